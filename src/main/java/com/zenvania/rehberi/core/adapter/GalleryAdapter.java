/*
 * Shows place images in a RecyclerView, one image per row, each loaded by Picasso from the fixed
 * base address followed by the image's file name.
 */
package com.zenvania.rehberi.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.zenvania.rehberi.R;
import com.zenvania.rehberi.model.PlaceImage;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<PlaceImage> images;

    public GalleryAdapter(Context context, ArrayList<PlaceImage> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The anonymous holder keeps no view fields because the root of row_gallery must itself be
        // an ImageView; binding casts itemView to ImageView and would throw ClassCastException
        // otherwise.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_gallery, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Picasso.get().load("https://places.example/" + images.get(position).getImage()).placeholder(R.drawable.place_holder_big)
                .into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
