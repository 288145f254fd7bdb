/*
 * Holds one bookable date from the slots endpoint: the date string, whether free slots exist, its
 * Slot list, and three money fields for discount, gateway commission and handling fees, each with
 * a plain getter and setter.
 */
package com.syvaren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DateTime implements Serializable {

    @SerializedName("date")
    @Expose
    private String date;

    @SerializedName("free_slots_available")
    @Expose
    private boolean freeSlotsAvailable;

    /**
     * Starts as an empty list, so an object built by the no-argument constructor whose slots are
     * never set returns an empty list from getSlots rather than null; setSlots stores the given
     * list itself.
     */
    @SerializedName("slots")
    @Expose
    private List<Slot> slots = new ArrayList<>();

    /**
     * The three amounts are boxed Doubles that stay null when no value was supplied, so callers
     * must check them before unboxing into arithmetic.
     */
    @SerializedName("discount")
    @Expose
    private Double discount;

    @SerializedName("payment_gateway_commission")
    @Expose
    private Double paymentGatewayCommission;

    @SerializedName("internet_handling_fees")
    @Expose
    private Double internetHandlingFees;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isFreeSlotsAvailable() {
        return freeSlotsAvailable;
    }

    public void setFreeSlotsAvailable(boolean freeSlotsAvailable) {
        this.freeSlotsAvailable = freeSlotsAvailable;
    }

    public List<Slot> getSlots() {
        return slots;
    }

    public void setSlots(List<Slot> slots) {
        this.slots = slots;
    }


    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public Double getInternetHandlingFees() {
        return internetHandlingFees;
    }

    public void setInternetHandlingFees(Double internetHandlingFees) {
        this.internetHandlingFees = internetHandlingFees;
    }

    public Double getPaymentGatewayCommission() {
        return paymentGatewayCommission;
    }

    public void setPaymentGatewayCommission(Double paymentGatewayCommission) {
        this.paymentGatewayCommission = paymentGatewayCommission;
    }
}
