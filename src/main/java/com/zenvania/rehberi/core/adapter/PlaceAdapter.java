/*
 * Binds place details into rows that open the detail screen when tapped, and drives paging through
 * a listener and the loading flag. Binding the last place row asks the listener for more, once,
 * until the caller calls setLoaded. The caller may append a null item to show a loading row, then
 * add the new results. The RecyclerView is needed only to post that request, so it may be null
 * when no listener is set, as in CourseAdapter.
 */
package com.zenvania.rehberi.core.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.zenvania.rehberi.R;
import com.zenvania.rehberi.example.activity.ActivityDetail;
import com.zenvania.rehberi.example.util.OnLoadMoreListener;
import com.zenvania.rehberi.model.PlaceDetail;

import java.util.ArrayList;

// Place rows; a null item is shown as a loading row
public class PlaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<PlaceDetail> places;
    private final RecyclerView recyclerView;
    /**
     * Null means no paging, so reaching the end of the list triggers nothing.
     */
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from the moment a load is asked for until setLoaded, so rebinding the last row does not
     * ask again.
     */
    private boolean loading;

    public PlaceAdapter(Context context, ArrayList<PlaceDetail> places, RecyclerView recyclerView) {
        this.context = context;
        this.places = places;
        this.recyclerView = recyclerView;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoaded() {
        loading = false;
    }

    static class PlaceHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title, address, rate;

        PlaceHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_place);
            title = view.findViewById(R.id.tv_place_title);
            address = view.findViewById(R.id.tv_place_address);
            rate = view.findViewById(R.id.tv_place_rate);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the null loading item and type 0 a place; onCreateViewHolder picks the
        // layout by the same numbers.
        return places.get(position) == null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.row_loading : R.layout.row_place;
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        // The loading row has nothing to bind, so a bare anonymous holder is enough.
        return viewType == 1 ? new RecyclerView.ViewHolder(view) {} : new PlaceHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PlaceDetail place = places.get(position);
        if (place == null) {
            // Returning here also means a loading row at the end of the list never starts another
            // load.
            return;
        }
        PlaceHolder row = (PlaceHolder) holder;
        row.title.setText(place.getTitle());
        row.address.setText(place.getAddress());
        // Rating text such as "4.5" with a total of "12" shows as "4.5 (12)", and a null field
        // shows as the word null.
        row.rate.setText(place.getRateAvg() + " (" + place.getTotalRate() + ")");
        Picasso.get().load("https://places.example/" + place.getImage()).placeholder(R.drawable.place_holder_big).into(row.image);
        row.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The place id goes as the "Id" extra, the same key SignInActivity uses when it
                // returns to ActivityDetail.
                context.startActivity(new Intent(context, ActivityDetail.class).putExtra("Id", place.getId()));
            }
        });
        // the list has reached its end
        if (position == places.size() - 1 && onLoadMoreListener != null && !loading) {
            // The flag is set before posting so that a rebind of the last row before the post runs
            // does not queue a second request.
            loading = true;
            // Posting runs the listener after the current layout pass, since RecyclerView throws
            // if its adapter is notified of changes while it is binding.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    onLoadMoreListener.onLoadMore();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return places.size();
    }
}
