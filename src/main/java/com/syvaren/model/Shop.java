/*
 * Maps one store object of the stores endpoints through Gson into nested Rating, Image, Hours and
 * Service values. The lists start empty so a missing JSON key leaves an empty list rather than
 * null, though an explicit JSON null still replaces them. Only getters are offered, so instances
 * come from parsing, and getCapitizeName derives a display form of the name. The class is
 * Serializable, so a whole shop can ride in an intent extra.
 */
package com.syvaren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A shop as the stores endpoints return it, with its rating, photos, price range, hours and
 * services.
 */
public class Shop implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("latitude")
    @Expose
    private Double latitude;

    @SerializedName("longitude")
    @Expose
    private Double longitude;

    @SerializedName("rating")
    @Expose
    private Rating rating;

    @SerializedName("images")
    @Expose
    private List<Image> images = new ArrayList<>();

    /**
     * The highest service price first, then the lowest; empty for a shop without services.
     */
    @SerializedName("max_and_min_price")
    @Expose
    private List<Double> maxAndMinPrice = new ArrayList<>();

    @SerializedName("hours")
    @Expose
    private Hours hours;

    @SerializedName("services")
    @Expose
    private List<Service> services = new ArrayList<>();

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The name with the first letter of each word in upper case.
     */
    public String getCapitizeName() {
        StringBuilder capitalized = new StringBuilder();
        // name must be non-null here; splitting on single spaces keeps an empty word for each
        // extra space, and each still gets its separator, so "ab  cd" becomes "Ab  Cd" with both
        // spaces kept, while the rest of each word is left as is, so "mcDONALD" becomes
        // "McDONALD".
        for (String word : name.split(" ")) {
            // A space is added only once something has been written, so leading spaces are lost ("
            // ab" gives "Ab"), and split already drops trailing ones.
            if (capitalized.length() > 0) {
                capitalized.append(' ');
            }
            if (!word.isEmpty()) {
                capitalized.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return capitalized.toString();
    }

    public String getAddress() {
        return address;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Rating getRating() {
        return rating;
    }

    public List<Image> getImages() {
        return images;
    }

    public List<Double> getMaxAndMinPrice() {
        return maxAndMinPrice;
    }

    public Hours getHours() {
        return hours;
    }

    public List<Service> getServices() {
        return services;
    }
}
