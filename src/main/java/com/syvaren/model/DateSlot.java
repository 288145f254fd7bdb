/*
 * Maps the display_time, slot, time and to_time JSON keys to long fields in a package-private
 * class with no accessors.
 */
package com.syvaren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class DateSlot {

    @SerializedName("display_time")
    @Expose
    private long display_time;

    @SerializedName("slot")
    @Expose
    private long slot;

    @SerializedName("time")
    @Expose
    private long time;

    @SerializedName("to_time")
    @Expose
    private long to_time;

}
