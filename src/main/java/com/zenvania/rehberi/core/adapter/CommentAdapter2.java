/*
 * Lists reviews as rows of user name and review text. The reviews field is public so a caller can
 * replace or change the list and then call refresh, which tells the RecyclerView that every row
 * may have changed.
 */
package com.zenvania.rehberi.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvania.rehberi.R;
import com.zenvania.rehberi.model.ReviewItem;

import java.util.List;

public class CommentAdapter2 extends RecyclerView.Adapter<CommentAdapter2.ViewHolder> {
    private final Context context;
    public List<ReviewItem> reviews;

    public CommentAdapter2(Context context, List<ReviewItem> reviews) {
        this.context = context;
        this.reviews = reviews;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView user, text;

        ViewHolder(View view) {
            super(view);
            user = view.findViewById(R.id.tv_comment_user);
            text = view.findViewById(R.id.tv_comment_text);
        }
    }

    /**
     * Call this after any change to reviews, or the list keeps its old rows and its count no
     * longer matches getItemCount.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Both texts come from the same position, and TextView shows a null value as empty text.
        holder.user.setText(reviews.get(position).getUserName());
        holder.text.setText(reviews.get(position).getReviewText());
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }
}
