package com.syvaren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No accessors; these fields are only ever set through Gson deserialization.
 */
class RegisterData implements Serializable{


        @SerializedName("name")
        @Expose
        private long name;

        @SerializedName("cell")
        @Expose
        private long cell;

        @SerializedName("email")
        @Expose
        private long email;

}
