/*
 * Shows categories in a two-column grid loaded from getAllCategories and opens a PlaceListFragment
 * for the tapped one. onCreateView binds the views and then starts a CategoriesLoader, whose
 * constructor shows the progress bar and enqueues the request. Its callback replaces the
 * categories list, builds a new adapter and hides the progress bar, or shows the empty view on
 * failure. The click handler reads from the same categories field, so a tap uses the list the last
 * response stored there.
 */
package com.zenvania.rehberi.b.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvania.rehberi.MyApplication;
import com.zenvania.rehberi.R;
import com.zenvania.rehberi.b.api.ApiClient;
import com.zenvania.rehberi.b.api.ApiService;
import com.zenvania.rehberi.core.adapter.CategoryAdapter;
import com.zenvania.rehberi.example.activity.MainActivity;
import com.zenvania.rehberi.example.util.RecyclerItemClickListener;
import com.zenvania.rehberi.model.Category;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class CategoryFragment extends Fragment  {
    RecyclerView recyclerView;
    /**
     * Starts empty and is replaced wholesale by the response list; the click handler indexes into
     * it by adapter position.
     */
    ArrayList<Category> categories;
    CategoryAdapter adapter;
    ProgressBar progressBar;
    private LinearLayout emptyView;
    public CategoryFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        MyApplication.getInstance();
        categories=new ArrayList<>();
        progressBar=view.findViewById(R.id.progressBar);
        recyclerView=view.findViewById(R.id.vertical_courses_list);
        emptyView=view.findViewById(R.id.lyt_not_found);
        recyclerView.setHasFixedSize(true);
        // Two columns; PlaceListFragment inflates the same layout with one.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
        recyclerView.setFocusable(false);
        // With nested scrolling off, the grid moves with its scrolling parent instead of scrolling
        // by itself.
        recyclerView.setNestedScrollingEnabled(false);

           // The constructor does all the work, setting the loading state and enqueuing the
           // request; the object itself is not kept.
           new CategoriesLoader();


        ////////////on item click/////////////
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView ,new RecyclerItemClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {


                // Items exist only after populateAdapter has run on the response list, so position
                // always indexes the list that adapter was built from.
                String title = categories.get(position).getCategoryName();
                Bundle bundle = new Bundle();
                bundle.putString("name",title);
                // PlaceListFragment reads this "Id" key as the category id for its request.
                bundle.putString("Id", categories.get(position).getCategoryId());
                FragmentManager fragManager =  getParentFragmentManager() ;
                Fragment fragment = new PlaceListFragment();
                fragment.setArguments(bundle);
                FragmentTransaction ft = fragManager.beginTransaction();

                // Hiding instead of replacing keeps this fragment and its loaded grid alive, so
                // popping the back stack shows it again without a new request.
                ft.hide(CategoryFragment.this);
                // The title serves as both the fragment tag and the back-stack entry name.
                ft.add(R.id.fragment1,fragment,title);
                ft.addToBackStack(title);
                ft.commit();

                ((MainActivity)requireActivity()).setToolbarTitle(title);

            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
        setHasOptionsMenu(true);
        return view;
    }
    /**
     * While loading, only the progress bar shows; afterwards the list is shown but the empty view
     * is left as the callback set it.
     */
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
        // getContext returns null once the fragment is detached, so a late reply skips building
        // the adapter; otherwise the empty view shows only when the list has no items.
        if (getContext() != null) {
            adapter = new CategoryAdapter(getContext(), 1, categories);
            recyclerView.setAdapter(adapter);
            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    // Fetches all categories and fills the grid
    private class CategoriesLoader {
        private CategoriesLoader() {
           setLoading(true);

            ApiClient.getRetrofit().create(ApiService.class).getCategories().enqueue(new Callback<List<Category>>() {
                @Override
                public void onFailure(@NonNull Call<List<Category>> call, @NonNull Throwable t) {

                    // Set before setLoading(false), which does not touch the empty view, so it
                    // stays visible after a failure.
                    emptyView.setVisibility(View.VISIBLE);
                    setLoading(false);

                }

                @Override
                public void onResponse(@NonNull Call<List<Category>> call,@NonNull Response<List<Category>> response) {
                    // Retrofit leaves the body null for non-2xx replies, so those are sent down
                    // the failure path wrapped in an HttpException.
                    if (response.body() == null) { onFailure(call, new HttpException(response)); return; }


                     // The cast holds because Gson builds an ArrayList for a List target.
                     categories = (ArrayList<Category>) response.body();
                    populateAdapter();
                    setLoading(false);


                }
            });



        }
    }


}
