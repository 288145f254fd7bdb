package com.syvaren.model;

/**
 * A service in the picker, with whether the user ticked it.
 */
public class SelectService extends Service {

    private boolean checked;

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
