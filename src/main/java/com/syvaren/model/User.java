/*
 * Maps the user object returned by sign-in and sign-up through Gson with getters only;
 * SessionManager.saveUser copies all five fields into preferences, turning storeId into a string
 * or storing null when the JSON has no store_id.
 */
package com.syvaren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A signed-in or newly signed-up user. user_type is "owner" or "customer"; store_id is the
 * owner's shop.
 */
public class User {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("user_type")
    @Expose
    private String userType;

    @SerializedName("store_id")
    @Expose
    private Integer storeId;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getToken() {
        return token;
    }

    public String getUserType() {
        return userType;
    }

    public Integer getStoreId() {
        return storeId;
    }
}
