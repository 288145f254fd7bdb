/*
 * Carries the owner part of a shop sign-up body: the constructor sets all four fields and there
 * are no getters, so Gson serialization under the @SerializedName keys is how its values leave the
 * object.
 */
package com.syvaren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The shop owner's account in a shop sign-up.
 */
public class owner_attributes {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("password")
    @Expose
    private String password;

    @SerializedName("cell_number")
    @Expose
    private String cell_number;

    public owner_attributes(String name, String email, String password, String cell_number) {
        this.name = name;
        this.email = email;
        this.password = password;
        this.cell_number = cell_number;
    }
}
