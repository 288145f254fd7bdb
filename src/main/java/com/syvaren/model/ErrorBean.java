package com.syvaren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A refused request's body: the server's messages, each starting with the field it names.
 */
public class ErrorBean {

    @SerializedName("errors")
    @Expose
    private List<String> errors = new ArrayList<>();

    public List<String> getErrors() {
        return errors;
    }
}
