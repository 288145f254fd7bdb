/*
 * Stand-in for the Google Maps UI settings (see MapView).
 */
package com.google.android.gms.maps;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
