/*
 * Maps one discount object of the shop API through Gson, each field under the JSON key named in
 * its @SerializedName, so renaming a Java field leaves the wire format unchanged. The boxed
 * Integer fields stay null when the JSON omits them, and the id has no setter, so it is set only
 * by parsing. Being Serializable, a whole discount can be written with Java serialization.
 */
package com.syvaren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A shop's discount: amount off for bookings of at least booking_amount, "active" or "inactive".
 */
public class Discount implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("amount")
    @Expose
    private Integer amount;

    @SerializedName("booking_amount")
    @Expose
    private Integer bookingAmount;

    @SerializedName("status")
    @Expose
    private String status;

    public Integer getId() {
        return id;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public Integer getBookingAmount() {
        return bookingAmount;
    }

    public void setBookingAmount(Integer bookingAmount) {
        this.bookingAmount = bookingAmount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
