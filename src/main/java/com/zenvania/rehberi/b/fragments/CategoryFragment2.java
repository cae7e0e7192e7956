/*
 * Shows a paged list of places fetched with getLikeList, ten per page, and grows the list as the
 * user scrolls. A CategoryPageLoader is created for each page: it sends the request and appends
 * the results to the shared items list. The first response builds the adapter, and later responses
 * only refresh it. page, hasMore and initialLoad are shared between the loader callbacks and the
 * adapter's load-more listener. The host activity must be a MainActivity, since onAttach casts to
 * it and the request reads the user id from it.
 */
package com.zenvania.rehberi.b.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvania.rehberi.MyApplication;
import com.zenvania.rehberi.R;
import com.zenvania.rehberi.core.adapter.PlaceAdapter;
import com.zenvania.rehberi.b.api.ApiClient;
import com.zenvania.rehberi.b.api.ApiService;
import com.zenvania.rehberi.model.PlaceDetail;
import com.zenvania.rehberi.example.activity.MainActivity;
import com.zenvania.rehberi.example.util.AppData;
import com.zenvania.rehberi.example.util.OnLoadMoreListener;
import com.zenvania.rehberi.example.util.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class CategoryFragment2 extends Fragment {

    ProgressBar progressBar;
    private LinearLayout notFoundLayout;
    ArrayList<PlaceDetail> items;
    RecyclerView list;
    PlaceAdapter adapter;
    /**
     * One-based number of the last page requested. It is raised only by the load-more listener,
     * before the next loader is created.
     */
    int page = 1;
    /**
     * Set from the latest response. While false, scrolling to the end shows a toast instead of
     * requesting another page.
     */
    boolean hasMore = false;
    /**
     * True until the first load-more. It decides whether callbacks toggle the progress bar and
     * build the adapter, or only refresh the existing adapter.
     */
    boolean initialLoad = true;

    @SuppressLint("StaticFieldLeak")
    private class CategoryPageLoader {
        /**
         * Sends the request as soon as it is constructed. Nothing is kept on the instance, and the
         * Retrofit callback holds the results.
         */
        private CategoryPageLoader(int page){
            // The range is end-exclusive style, ten per page: page 1 asks for "0" to "10" and page
            // 3 asks for "20" to "30".
            final int to = page*10;
            final int from = to-10;

            // Only the first page hides the list behind the progress bar. Later pages show the
            // footer placeholder instead.
            if(mainActivity!=null && initialLoad)
                showLoading(true);


            ApiClient.getRetrofit().create(ApiService.class).
                    getLikeList(AppData.getUserId(mainActivity),String.valueOf(from),String.valueOf(to)).enqueue(new Callback<List<PlaceDetail>>() {
                @Override
                public void onFailure(Call<List<PlaceDetail>> call, Throwable t) {
                    if(initialLoad)
                        showLoading(false);

                }

                @Override
                public void onResponse(Call<List<PlaceDetail>> call, Response<List<PlaceDetail>> response) {
                    // A response without a body, such as an error status, goes down the same path
                    // as a network failure.
                    if (response.body() == null) { onFailure(call, new HttpException(response)); return; }

                    if(initialLoad)
                        showLoading(false);

                    List<PlaceDetail> data = response.body();

                    // Each page is appended, so the list holds every page received so far.
                    items.addAll(data);

                    // The not-found panel depends on the accumulated total, not the last page. An
                    // empty later page keeps the earlier items visible.
                    if(items.size()==0 )
                        notFoundLayout.setVisibility(View.VISIBLE);
                    else{

                        // Any non-empty page allows one more request. For example, a page of 4
                        // items sets it true, and only the following empty page sets it false.
                        if(data.size()>0)
                            hasMore = true;
                        else
                            hasMore = false;

                        if(initialLoad)
                            setupList();
                        else{
                            // Tells the adapter the pending load has finished, so it can fire
                            // onLoadMore again.
                            adapter.setLoaded();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });


        }
    }

    /**
     * Passing true hides the list and the not-found panel. Passing false shows the list again but
     * leaves the not-found panel as the caller set it.
     */
    private void showLoading(boolean b) {
        if(b){
            progressBar.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
            notFoundLayout.setVisibility(View.GONE);
        }else{
            progressBar.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }
    }

    private void setupList() {
        // Skipped when the fragment has no context, so no adapter is created and later pages are
        // never requested.
        if(getContext()!=null){
            adapter = new PlaceAdapter(getContext(), items, list);
            list.setAdapter(adapter);
            if(adapter.getItemCount()==0)
                notFoundLayout.setVisibility(View.VISIBLE);
            else
                notFoundLayout.setVisibility(View.GONE);

            adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {

                    if(hasMore){

                        // The null entry is the adapter's footer placeholder while the next page
                        // loads. It is removed before the request, so items never contains null
                        // when the response appends data.
                        items.add(null);
                        list.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyItemInserted(items.size() - 1);
                            }
                        });

                        //Load more data for reyclerview
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //Remove loading item
                                items.remove(items.size() - 1);
                                // After removing the last entry, the new size equals the index the
                                // placeholder held.
                                adapter.notifyItemRemoved(items.size());

                                // When offline, the placeholder is removed but no request is made
                                // and page stays the same, so a later scroll can try again.
                                if (PermissionUtil.isConnected(mainActivity)) {
                                    initialLoad = false;
                                    page++;
                                    new CategoryPageLoader(page);
                                }
                            }
                        }, 1200);
                    }else{
                        Toast.makeText(getContext(), getString(R.string.no_more), Toast.LENGTH_SHORT).show();
                    }



                }
            });
        }



    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);

        MyApplication.getInstance();
        items = new ArrayList<>();
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        list = (RecyclerView) view.findViewById(R.id.vertical_courses_list);
        notFoundLayout = (LinearLayout) view.findViewById(R.id.lyt_not_found);

        list.setHasFixedSize(true);

        list.setLayoutManager(new GridLayoutManager(getContext(),1));
        list.setFocusable(false);
        list.setNestedScrollingEnabled(false);
        new CategoryPageLoader(page);
        setHasOptionsMenu(true);
        return view;
    }

    MainActivity mainActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Throws ClassCastException if the fragment is attached to any other activity.
        mainActivity = (MainActivity)context;
    }
}
