/*
 * Lists the places of one category in a single-column list, using the category id from the
 * fragment arguments and the user id that AppData returns for the host activity. onAttach stores
 * the host as a MainActivity, and the lifecycle runs it before onCreateView starts a PlacesLoader
 * that uses it. The loader shows the progress bar, enqueues singleCategory, then replaces the
 * places list and rebuilds the adapter, or shows the empty view on failure.
 */
package com.zenvania.rehberi.b.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvania.rehberi.MyApplication;
import com.zenvania.rehberi.R;
import com.zenvania.rehberi.b.api.ApiClient;
import com.zenvania.rehberi.b.api.ApiService;
import com.zenvania.rehberi.core.adapter.PlaceAdapter;
import com.zenvania.rehberi.example.activity.MainActivity;
import com.zenvania.rehberi.example.util.AppData;
import com.zenvania.rehberi.model.PlaceDetail;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class PlaceListFragment extends Fragment  {
    RecyclerView recyclerView;
    ArrayList<PlaceDetail> places;
    PlaceAdapter adapter;
    ProgressBar progressBar;
    private LinearLayout emptyView;
    String categoryId;
    /**
     * Set in onAttach by a cast, so hosting this fragment in any activity other than MainActivity
     * throws ClassCastException.
     */
    MainActivity activity;
    public PlaceListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        // Without arguments categoryId stays null, and Retrofit leaves a null field out of the
        // form body.
        if(getArguments()!=null) {
            categoryId=             getArguments().getString("Id");
        }

        MyApplication.getInstance();
        places=new ArrayList<>();
        progressBar=view.findViewById(R.id.progressBar);
        recyclerView=view.findViewById(R.id.vertical_courses_list);
        emptyView=view.findViewById(R.id.lyt_not_found);
        recyclerView.setHasFixedSize(true);
        // One column in the same fragment_category layout that CategoryFragment uses with two.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);


        // As in CategoryFragment, constructing the loader starts the request; categoryId must
        // already be read above.
        new PlacesLoader();


        setHasOptionsMenu(true);

        return view;
    }
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void populateAdapter() {
        if (getContext() != null) {
            // The adapter is also handed the RecyclerView itself, not only the data.
            adapter = new PlaceAdapter(getContext(),places,recyclerView );
            recyclerView.setAdapter(adapter);

            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before onCreateView, so activity is set when PlacesLoader calls AppData.getUserId
        // with it.
        activity=(MainActivity)context;


    }

    // Fetches the places of the selected category
    private class PlacesLoader {
        private PlacesLoader() {
            setLoading(true);

            ApiClient.getRetrofit().create(ApiService.class).getPlacesByCategory(AppData.getUserId(activity),categoryId).enqueue(new Callback<List<PlaceDetail>>() {
                @Override
                public void onFailure(@NonNull Call<List<PlaceDetail>> call, @NonNull Throwable t) {

                    // Shown before setLoading(false), which leaves the empty view alone, so it
                    // stays visible after a failure.
                    emptyView.setVisibility(View.VISIBLE);
                    setLoading(false);

                }

                @Override
                public void onResponse(@NonNull Call<List<PlaceDetail>> call,@NonNull Response<List<PlaceDetail>> response) {
                    // A reply with no body, such as a non-2xx status, is routed to onFailure as an
                    // HttpException.
                    if (response.body() == null) { onFailure(call, new HttpException(response)); return; }


                    // Relies on Gson deserializing a List target as an ArrayList.
                    places = (ArrayList<PlaceDetail>) response.body();
                    populateAdapter();
                    setLoading(false);


                }
            });



        }
    }


}
