/*
 * Shows categories in a RecyclerView, each row holding the category's name and an image fetched by
 * Picasso. The adapter reads straight from the list it was given, so changes to that list appear
 * only after its owner notifies the adapter.
 */
package com.zenvania.rehberi.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.zenvania.rehberi.R;
import com.zenvania.rehberi.model.Category;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<Category> categories;

    public CategoryAdapter(Context context, int type, ArrayList<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    /**
     * Holds the two row views found once, so binding a recycled row does not search its layout
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_category);
            name = view.findViewById(R.id.tv_category);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_category, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Category category = categories.get(position);
        holder.name.setText(category.getCategoryName());
        // The image path is the fixed base address in the code followed by the stored file name,
        // and the placeholder shows while Picasso loads it.
        Picasso.get().load("https://places.example/" + category.getCategoryImage()).placeholder(R.drawable.place_holder_big).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
