/*
 * Gson wrapper whose results key holds a list of user profiles; if the key is absent, the list
 * stays null.
 */
package com.zenvania.rehberi.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SearchResponse {
    @SerializedName("results")
    private List<UserProfile> results;

    public List<UserProfile> getResults() {
        return results;
    }
}
