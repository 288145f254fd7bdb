package com.syvaren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One 15-minute time slot of a day: its shown time, the seats left and "free" or "busy".
 */
public class Slot implements Serializable {

    @SerializedName("display_time")
    @Expose
    private String displayTime;

    @SerializedName("seats")
    @Expose
    private Integer seats;

    @SerializedName("slot")
    @Expose
    private String slot;

    public String getDisplayTime() {
        return displayTime;
    }

    public Integer getSeats() {
        return seats;
    }

    public String getSlot() {
        return slot;
    }
}
