package com.zenvania.rehberi.core.adapter;

import android.content.Context;

import com.zenvania.rehberi.model.PlaceDetail;

import java.util.ArrayList;

// The home page's favourites strip: place rows without load-more
public class CourseAdapter extends PlaceAdapter {

    public CourseAdapter(Context context, int type, ArrayList<PlaceDetail> places) {
        super(context, places, null);
    }
}
