/*
 * Gson maps a photo's JSON onto a nested Medium holding the url; either level is null when its key
 * is absent, so getMedium().getUrl() must allow for null.
 */
package com.syvaren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A shop photo; the medium size is the one shown.
 */
public class Image implements Serializable {

    @SerializedName("medium")
    @Expose
    private Medium medium;

    public Medium getMedium() {
        return medium;
    }

    public static class Medium implements Serializable {

        @SerializedName("url")
        @Expose
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
