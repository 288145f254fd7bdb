/*
 * Carries the shop part of a shop sign-up body; the constructor fixes both fields, which Gson
 * writes under the keys name and address.
 */
package com.syvaren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The shop in a shop sign-up.
 */
public class store_attributes {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("address")
    @Expose
    private String address;

    public store_attributes(String name, String address) {
        this.name = name;
        this.address = address;
    }
}
