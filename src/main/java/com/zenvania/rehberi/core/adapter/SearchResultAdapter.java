/*
 * Backs a list widget with place summaries and filters them by name. items is what the widget
 * shows, all keeps the last full list, and filtered is filter's own result. Each filter call
 * therefore starts again from the full list instead of narrowing the previous result.
 */
package com.zenvania.rehberi.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenvania.rehberi.R;
import com.zenvania.rehberi.model.PlaceSummary;

import java.util.ArrayList;
import java.util.Locale;

public class SearchResultAdapter extends BaseAdapter {
    private final Context context;
    public ArrayList<PlaceSummary> items;
    // the whole last list, and what filter() made of it
    private ArrayList<PlaceSummary> all, filtered;

    public SearchResultAdapter(Context context, ArrayList<PlaceSummary> items) {
        this.context = context;
        this.items = items;
    }

    // Keeps the places whose name contains the text
    public void filter(String text) {
        // If items is still the list filter made last time, the saved full list stays; if a caller
        // has set a new items list since, that list becomes the full list. For example, with 5
        // places in items, filter("a") may keep 2, and a later filter("") shows all 5 again.
        if (items != filtered) {
            all = items;
        }
        filtered = new ArrayList<>();
        for (PlaceSummary place : all) {
            // Case is ignored using Locale.ROOT, so matching does not depend on the device
            // language; an empty text keeps every place, and a place with a null name throws.
            if (place.getPlaceName().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
                filtered.add(place);
            }
        }
        items = filtered;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when filtering moves rows.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled rows are rebound, and every shown field is set again, so nothing from the old
        // place carries over.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_place, parent, false);
        }
        PlaceSummary place = items.get(position);
        ((TextView) view.findViewById(R.id.tv_place_title)).setText(place.getPlaceName());
        ((TextView) view.findViewById(R.id.tv_place_address)).setText(place.getPlaceAddress());
        Picasso.get().load("https://places.example/" + place.getPlaceImage()).placeholder(R.drawable.place_holder_big)
                .into((ImageView) view.findViewById(R.id.iv_place));
        return view;
    }
}
