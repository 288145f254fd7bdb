/*
 * Request body for rating a store: one score, serialized as score, null until setScore autoboxes a
 * float into it.
 */
package com.syvaren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Rate {

    @SerializedName("score")
    @Expose
    private Float score;

    public void setScore(float score) {
        this.score = score;
    }
}
