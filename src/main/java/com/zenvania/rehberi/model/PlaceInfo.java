/*
 * Gson model for one place's details as the API returns them. Each field is bound to the
 * snake_case JSON key in its annotation and is read through a getter; there are no setters.
 * Coordinates, rating, rating count and distance stay as strings, as in the tests' rate of "2.0"
 * and count of "1", while liked is an int.
 */
package com.zenvania.rehberi.model;

import com.google.gson.annotations.SerializedName;

public class PlaceInfo {
    @SerializedName("place_name")
    private String placeName;
    @SerializedName("place_image")
    private String placeImage;
    @SerializedName("place_address")
    private String placeAddress;
    @SerializedName("place_phone")
    private String placePhone;
    @SerializedName("place_email")
    private String placeEmail;
    @SerializedName("place_website")
    private String placeWebsite;
    @SerializedName("place_lat")
    private String placeLat;
    @SerializedName("place_long")
    private String placeLong;
    @SerializedName("rate")
    private String rate;
    @SerializedName("rate_count")
    private String rateCount;
    /**
     * If this key is missing from the JSON, Gson leaves it at 0, just as it leaves missing string
     * fields null.
     */
    @SerializedName("liked")
    private int liked;
    @SerializedName("distance")
    private String distance;

    public String getPlaceName() {
        return placeName;
    }

    public String getPlaceImage() {
        return placeImage;
    }

    public String getPlaceAddress() {
        return placeAddress;
    }

    public String getPlacePhone() {
        return placePhone;
    }

    public String getPlaceEmail() {
        return placeEmail;
    }

    public String getPlaceWebsite() {
        return placeWebsite;
    }

    public String getPlaceLat() {
        return placeLat;
    }

    public String getPlaceLong() {
        return placeLong;
    }

    public String getRate() {
        return rate;
    }

    public String getRateCount() {
        return rateCount;
    }

    public int getLiked() {
        return liked;
    }

    public String getDistance() {
        return distance;
    }
}
