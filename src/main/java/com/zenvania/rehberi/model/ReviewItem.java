/*
 * One review as Gson reads it from user_name and review_text; CommentAdapter2 shows both in a row.
 */
package com.zenvania.rehberi.model;

import com.google.gson.annotations.SerializedName;

public class ReviewItem {
    @SerializedName("user_name")
    private String userName;
    @SerializedName("review_text")
    private String reviewText;

    public String getUserName() {
        return userName;
    }

    public String getReviewText() {
        return reviewText;
    }
}
