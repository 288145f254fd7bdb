/*
 * Package-private holder for a name, a cell and an email, each mapped to the JSON key of the same
 * name, with no accessors.
 */
package com.syvaren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

class RegisterData implements Serializable{


        @SerializedName("name")
        @Expose
        private String name;

        @SerializedName("cell")
        @Expose
        private String cell;

        @SerializedName("email")
        @Expose
        private String email;

}
