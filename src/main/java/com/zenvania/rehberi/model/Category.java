/*
 * Gson target for one category: the SerializedName values map the JSON keys to fields, and
 * CategoryAdapter shows the name and loads the image file name.
 */
package com.zenvania.rehberi.model;

import com.google.gson.annotations.SerializedName;

public class Category {
    @SerializedName("cid")
    private String categoryId;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("category_image")
    private String categoryImage;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryImage() {
        return categoryImage;
    }
}
