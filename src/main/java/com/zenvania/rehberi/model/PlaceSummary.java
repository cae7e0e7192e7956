/*
 * Gson target for a search hit, mapped from the place_ JSON keys. SearchResultAdapter filters on
 * the name, which must not be null, and shows the name, address and image.
 */
package com.zenvania.rehberi.model;

import com.google.gson.annotations.SerializedName;

public class PlaceSummary {
    @SerializedName("place_id")
    private String placeId;
    @SerializedName("place_name")
    private String placeName;
    @SerializedName("place_image")
    private String placeImage;
    @SerializedName("place_address")
    private String placeAddress;

    public String getPlaceId() {
        return placeId;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getPlaceImage() {
        return placeImage;
    }

    public String getPlaceAddress() {
        return placeAddress;
    }
}
