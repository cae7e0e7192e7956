/*
 * Gson target holding a city's id and name, read from the city_id and city_name JSON keys.
 */
package com.zenvania.rehberi.model;

import com.google.gson.annotations.SerializedName;

public class PlaceCity {
    @SerializedName("city_id")
    private String cityId;
    @SerializedName("city_name")
    private String cityName;

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }
}
