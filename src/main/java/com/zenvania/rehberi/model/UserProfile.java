/*
 * A signed-in user's id, read by Gson from the user_id key.
 */
package com.zenvania.rehberi.model;

import com.google.gson.annotations.SerializedName;

public class UserProfile {
    @SerializedName("user_id")
    private String userId;

    public String getUserId() {
        return userId;
    }
}
