/*
 * One gallery image: the file name GalleryAdapter appends to its base address.
 */
package com.zenvania.rehberi.model;

import com.google.gson.annotations.SerializedName;

public class PlaceImage {
    @SerializedName("image")
    private String image;

    public String getImage() {
        return image;
    }
}
