/*
 * Gson target for one place, read by PlaceAdapter: title, address and image fill a row, the id
 * opens the detail screen, and the two rating fields are joined into its text.
 */
package com.zenvania.rehberi.model;

import com.google.gson.annotations.SerializedName;

public class PlaceDetail {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("image")
    private String image;
    @SerializedName("address")
    private String address;
    /**
     * Ratings are kept as strings, so PlaceAdapter shows them as sent, with no number formatting.
     */
    @SerializedName("rate_avg")
    private String rateAvg;
    @SerializedName("total_rate")
    private String totalRate;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getAddress() {
        return address;
    }

    public String getRateAvg() {
        return rateAvg;
    }

    public String getTotalRate() {
        return totalRate;
    }
}
