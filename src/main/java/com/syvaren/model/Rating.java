/*
 * Carries one rating record as the server sends it, each of its eight fields mapped to the
 * snake_case JSON key of the same name, with a plain getter and setter for every one. All fields
 * are boxed numbers or strings, so absent keys read back as null, except avg.
 */
package com.syvaren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Rating implements Serializable{


    /**
     * Timestamps stay the raw strings from the response; no date parsing happens in this class.
     */
    @SerializedName("updated_at")
    @Expose
    private String updated_at;

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("cacheable_id")
    @Expose
    private Integer cacheable_id;

    @SerializedName("cacheable_type")
    @Expose
    private String cacheable_type;

    @SerializedName("dimension")
    @Expose
    private String dimension;

    @SerializedName("qty")
    @Expose
    private Integer qty;

    /**
     * Starts at 0, so for an object from the no-argument constructor getAvg returns 0 instead of
     * null when no avg was supplied; setAvg(null) still stores null.
     */
    @SerializedName("avg")
    @Expose
    private Integer avg = 0;

    @SerializedName("created_at")
    @Expose
    private String created_at;


    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCacheable_id() {
        return cacheable_id;
    }

    public void setCacheable_id(Integer cacheable_id) {
        this.cacheable_id = cacheable_id;
    }

    public String getCacheable_type() {
        return cacheable_type;
    }

    public void setCacheable_type(String cacheable_type) {
        this.cacheable_type = cacheable_type;
    }

    public Integer getAvg() {
        return avg;
    }

    public void setAvg(Integer avg) {
        this.avg = avg;
    }


    public Integer getQty() {
        return qty;
    }

    public void setQty(Integer qty) {
        this.qty = qty;
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }


    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

}
