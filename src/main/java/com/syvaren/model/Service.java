/*
 * Maps one service object of the shop API through Gson and also offers setters, so code can build
 * or change instances by hand; it is Serializable, and the picker's SelectService extends it with
 * a checked flag.
 */
package com.syvaren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One service of a shop: its price, its length in minutes and whom it is for ("men" or "women").
 */
public class Service implements Serializable {

    @SerializedName("id")
    @Expose
    private long id;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * A primitive double, so a price missing from the JSON reads as 0.0, never null.
     */
    @SerializedName("price")
    @Expose
    private double price;

    /**
     * Minutes, per the class comment; being primitive, an absent duration reads as 0.
     */
    @SerializedName("duration")
    @Expose
    private long duration;

    @SerializedName("gender")
    @Expose
    private String gender;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
