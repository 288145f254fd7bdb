/*
 * Holds the weekdays read from the active_days_in_a_week key; the list is final and starts empty,
 * and getActiveDays returns it directly, so a caller's edits change this object.
 */
package com.syvaren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Hours implements Serializable {

    @SerializedName("active_days_in_a_week")
    @Expose
    private final List<String> active_days_in_a_week = new ArrayList<>();

    /**
     *
     * @return
     * The active_days_in_a_week
     */
    public List<String> getActiveDays() {
        return active_days_in_a_week;
    }
}
