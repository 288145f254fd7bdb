package com.syvaren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A booking as the shop owner sees it: who, when, which services and the amount paid.
 */
public class Appointment {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("services")
    @Expose
    private String services;

    @SerializedName("time")
    @Expose
    private String time;

    @SerializedName("amount")
    @Expose
    private Double amount;

    public String getName() {
        return name;
    }

    public String getServices() {
        return services;
    }

    public String getTime() {
        return time;
    }

    public Double getAmount() {
        return amount;
    }
}
