/*
 * Builds the home screen: a three-column grid of categories, a horizontal strip of the first page
 * of getLikeList places, and a search box whose results appear in a ListView over the page. A
 * HomeLoader starts both requests in parallel when the view is created. The category response also
 * fills the AppData name and id lists and sets AppData.categoriesReady, which gates the filter
 * icon. Search fetches the whole result set once, using the filters held in AppData, and then
 * narrows it locally with the adapter's filter on each keystroke. Tapping a category hides this
 * fragment under a PlaceListFragment on the back stack.
 */
package com.zenvania.rehberi.b.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvania.rehberi.MyApplication;
import com.zenvania.rehberi.R;
import com.zenvania.rehberi.core.adapter.CategoryAdapter;
import com.zenvania.rehberi.core.adapter.CourseAdapter;
import com.zenvania.rehberi.core.adapter.SearchResultAdapter;
import com.zenvania.rehberi.b.api.ApiClient;
import com.zenvania.rehberi.b.api.ApiService;
import com.zenvania.rehberi.b.cache.FavouriteDbHelper;
import com.zenvania.rehberi.model.Category;
import com.zenvania.rehberi.model.PlaceDetail;
import com.zenvania.rehberi.model.PlaceSummary;
import com.zenvania.rehberi.example.activity.ActivityDetail;
import com.zenvania.rehberi.example.activity.MainActivity;
import com.zenvania.rehberi.example.activity.NearPlaceActivity;
import com.zenvania.rehberi.example.util.AppData;
import com.zenvania.rehberi.example.util.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class HomeFragment extends Fragment {

    ProgressBar progressBar;
    public RecyclerView favoriteList;
    ArrayList<Category> categories;
    ArrayList<PlaceDetail> favorites;
    RecyclerView latestCategoriesList;
    private LinearLayout notFoundLayout;
    CategoryAdapter latestCategoryAdapter;
    CourseAdapter favoriteAdapter;
    MainActivity mainActivity;
    TextView favoriteViewAll, categoryViewAll;
    RelativeLayout favoriteContainer;
    private ImageView settingsIcon, nearbyIcon,filterIcon;
    /**
     * Static, so it is shared across instances of this fragment. onDestroyView clears it when it
     * still points at this fragment's list.
     */
    public static ListView listView;
    private EditText searchField;
    private SearchResultAdapter searchAdapter;
    /**
     * A cache of the last server result. search() refetches only while it is empty or
     * AppData.refreshSearch is set.
     */
    private ArrayList<PlaceSummary> searchResults;


    /**
     * Runs on every text change with the full field text. The network fetch and the local
     * filtering below are independent, so a keystroke made while the first fetch is pending is
     * filtered against the old, possibly empty, cache.
     */
    private void search(final String query){
            // An empty server result leaves the cache empty, so the next keystroke fetches again.
            if(searchResults.size()==0 || AppData.refreshSearch){
                AppData.refreshSearch = false;
                ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);

                // The query is sent as an empty string. Only the category, distance and city
                // filters from AppData restrict the server result, and the text is applied
                // locally.
                apiService.searchPlaces(AppData.getUserId(mainActivity), "", AppData.categoryId,AppData.distance,AppData.cityId).enqueue(new Callback<List<PlaceSummary>>() {
                    @Override
                    public void onFailure(Call<List<PlaceSummary>> call, Throwable t) {
                    }
                    @Override
                    public void onResponse(Call<List<PlaceSummary>> call, Response<List<PlaceSummary>> response) {
                        if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                        // The cast requires the body to be an ArrayList. The whole cache is
                        // replaced, including what the adapter later reads.
                        searchResults = (ArrayList<PlaceSummary>)response.body();

                        // query is the text captured when this call started. If the field was
                        // cleared meanwhile, a non-empty captured query can still reopen the list.
                        if(searchResults.size()!=0 && !query.equals("")){
                            if(listView.getVisibility()!= View.VISIBLE)
                                listView.setVisibility(View.VISIBLE);
                            // The adapter and click listener are created once. Later responses
                            // only swap the adapter's item list.
                            if(searchAdapter==null){
                                searchAdapter = new SearchResultAdapter(mainActivity, searchResults);
                                listView.setAdapter(searchAdapter);
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent intent = new Intent(mainActivity, ActivityDetail.class);
                                        // It reads the adapter's current items rather than
                                        // searchResults, so the position matches the filtered rows
                                        // on screen.
                                        intent.putExtra("Id",searchAdapter.items.get(position).getPlaceId());
                                        mainActivity.startActivity(intent);
                                    }
                                });
                            }
                            else{
                                searchAdapter.items = searchResults;
                                searchAdapter.notifyDataSetChanged();
                            }
                            searchAdapter.filter(query);
                        }

                    }
                });

            }


        // This synchronous branch uses whatever is cached now. On the very first keystroke the
        // cache is empty, so the list stays hidden until the response above shows it.
        if(!query.equals("")){
            if(searchResults.size()!=0){
                if(listView.getVisibility()!= View.VISIBLE)
                    listView.setVisibility(View.VISIBLE);
                if(searchAdapter==null){
                    searchAdapter = new SearchResultAdapter(mainActivity, searchResults);
                    listView.setAdapter(searchAdapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(mainActivity, ActivityDetail.class);
                            intent.putExtra("Id",searchAdapter.items.get(position).getPlaceId());
                            mainActivity.startActivity(intent);
                        }
                    });
                }
                // Unlike the response path, the adapter's items are not replaced here, so it keeps
                // filtering the list it already holds.
                searchAdapter.filter(query);
            }else{
                if(listView.getVisibility() != View.GONE)
                    listView.setVisibility(View.GONE);
            }
        }else{
            if(listView.getVisibility() != View.GONE)
                listView.setVisibility(View.GONE);
        }

    }

    /**
     * Passing true hides the category grid and the not-found panel. Passing false shows the grid
     * but leaves the not-found panel as the caller set it.
     */
    private void showLoading(boolean b) {
        if(b){
            progressBar.setVisibility(View.VISIBLE);
            latestCategoriesList.setVisibility(View.GONE);
            notFoundLayout.setVisibility(View.GONE);
        }else{
            progressBar.setVisibility(View.GONE);
            latestCategoriesList.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Constructing it starts both requests. They complete in either order and touch separate
     * views.
     */
    private class HomeLoader {
        private HomeLoader() {

            showLoading(true);

            ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);

            apiService.getCategories().enqueue(new Callback<List<Category>>() {
                @Override
                public void onFailure(Call<List<Category>> call, Throwable t) {
                    // On failure categoriesReady is still set, so the filter icon works with
                    // whatever category lists AppData already held.
                    notFoundLayout.setVisibility(View.VISIBLE);
                    showLoading(false);
                    AppData.categoriesReady = true;
                }
                @Override
                public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                    if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                    categories = (ArrayList<Category>)response.body();
                    Log.e("HomeFragment",categories.size()+"");
                    setupCategories();
                    showLoading(false);
                    // Both lists are rebuilt in the same loop, so index i in categoryNames and
                    // categoryIds always refers to the same category.
                    AppData.categoryNames.clear();
                    AppData.categoryIds.clear();
                    for(int i = 0; i< categories.size(); i++){
                        AppData.categoryNames.add(categories.get(i).getCategoryName());
                        AppData.categoryIds.add(categories.get(i).getCategoryId());
                    }
                    AppData.categoriesReady = true;

                }
            });

            // Requests only the range "0" to "10", the same first page that CategoryFragment2
            // loads.
            apiService.getLikeList(AppData.getUserId(mainActivity), "0", "10").enqueue(new Callback<List<PlaceDetail>>() {
                @Override
                public void onFailure(Call<List<PlaceDetail>> call, Throwable t) {
                    Log.e("HomeFragment",""+t.getMessage());
                    // Any failure, including a missing body, hides the whole strip rather than
                    // showing an empty one.
                    if(favoriteContainer.getVisibility()!= View.GONE)
                        favoriteContainer.setVisibility(View.GONE);
                }
                @Override
                public void onResponse(Call<List<PlaceDetail>> call, Response<List<PlaceDetail>> response) {
                    Log.e("HomeFragment", response+"");
                    if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                    favorites = (ArrayList<PlaceDetail>)response.body();
                    setupFavorites();
                }
            });
        }
    }


    /**
     * A new adapter is made on each call. The strip stays visible only when at least one item came
     * back.
     */
    private void setupFavorites() {
        favoriteAdapter = new CourseAdapter(getContext(), 0, favorites);
        favoriteList.setAdapter(favoriteAdapter);

        if(favorites.size()==0){
            if(favoriteContainer.getVisibility()!=View.GONE)
                favoriteContainer.setVisibility(View.GONE);
        }
        else
        if(favoriteContainer.getVisibility()!=View.VISIBLE)
            favoriteContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Uses the categories field as it is when called, so the adapter shares the list that the item
     * click handler indexes into.
     */
    private void setupCategories() {

        latestCategoryAdapter = new CategoryAdapter(getContext(), 0, categories);
        latestCategoriesList.setAdapter(latestCategoryAdapter);

        if(categories.size()==0)
            notFoundLayout.setVisibility(View.VISIBLE);
        else
            notFoundLayout.setVisibility(View.GONE);

    }

    @Override
    public void onResume() {
        super.onResume();



    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The lists are created empty before the loader starts, so the views have data even if a
        // request fails.
        favorites = new ArrayList<>();
        new FavouriteDbHelper(getContext());
        MyApplication.getInstance();
        categories = new ArrayList<>();
        favoriteContainer = (RelativeLayout)view.findViewById(R.id.rv_fav);
        categoryViewAll = (TextView)view.findViewById(R.id.category_view_all);
        favoriteViewAll = (TextView)view.findViewById(R.id.favrite_view_all);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        latestCategoriesList = (RecyclerView) view.findViewById(R.id.rv_latest_cat);
        notFoundLayout = (LinearLayout) view.findViewById(R.id.lyt_not_found);
        favoriteList = (RecyclerView) view.findViewById(R.id.vertical_courses_list);

        settingsIcon = view.findViewById(R.id.iv_famuse);
        nearbyIcon = view.findViewById(R.id.iv_nearby);
        filterIcon = view.findViewById(R.id.iv_filter);


        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity opens only after the category request has finished, successfully or
                // not.
                if(AppData.categoriesReady){
                    Intent intent = new Intent(mainActivity, NearPlaceActivity.class);
                    mainActivity.startActivity(intent);
                }

            }
        });

        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment frag1 = new SettingsFragment();
                mainActivity.showFragment(frag1, getString(R.string.menu_setting), mainActivity.fragmentManager);


            }
        });

        nearbyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the same activity as the filter icon, but without waiting for categories.
                Intent intent = new Intent(mainActivity, NearPlaceActivity.class);
                mainActivity.startActivity(intent);
            }
        });
        // The grid is made unfocusable and not independently scrollable, so it scrolls with the
        // surrounding page.
        latestCategoriesList.setHasFixedSize(true);
        latestCategoriesList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        latestCategoriesList.setFocusable(false);
        latestCategoriesList.setNestedScrollingEnabled(false);

        favoriteViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment2 = new CategoryFragment2();
                mainActivity.showFragment(fragment2, getString(R.string.menu_favorite), mainActivity.fragmentManager);
            }
        });


        categoryViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Fragment fragment2 = new CategoryFragment();
                mainActivity.showFragment(fragment2, getString(R.string.menu_category), mainActivity.fragmentManager);
            }
        });


        favoriteList.setHasFixedSize(true);

        favoriteList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        favoriteList.setFocusable(false);
        // Requests start only after both lists and the container have been looked up, since the
        // callbacks use them.
        new HomeLoader();
        latestCategoriesList.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), latestCategoriesList, new RecyclerItemClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the categories field, which the adapter also shows, so grid
                // order and list order match.
                String title = categories.get(position).getCategoryName();
                Bundle args = new Bundle();
                args.putString("name", title);
                args.putString("Id", categories.get(position).getCategoryId());

                FragmentManager fragmentManager =  getParentFragmentManager();
                Fragment fragment = new PlaceListFragment();
                fragment.setArguments(args);

                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // This fragment is hidden, not replaced, so its views and search state remain. The
                // back-stack entry named by the title brings it back on Back.
                transaction.hide(HomeFragment.this);
                // The category name is also the fragment tag, so two categories with the same name
                // share a tag.
                transaction.add(R.id.fragment1, fragment, title);
                transaction.addToBackStack(title);
                transaction.commit();

                ((MainActivity) requireActivity()).setToolbarTitle(title);


            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
        setHasOptionsMenu(true);

        listView = (ListView)view.findViewById(R.id.listview);



        listView.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stops the scrolling parent from taking the gesture while a finger is on
                        // the results list.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ListView touch events.
                v.onTouchEvent(event);
                // Returns true so the parent never handles these events. Scrolling and clicks come
                // only from the list's own onTouchEvent call above.
                return true;
            }
        });


        searchField = (EditText)view.findViewById(R.id.edt_search);

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than the CharSequence s. Both hold the same text at this
                // point.
                search(searchField.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Created before the view is returned, which is before the user can type, so search()
        // always finds a list.
        searchResults = new ArrayList<>();
        return view;
    }

    @Override
    public void onDestroyView() {
        // the static list would keep this view, and its activity, after it is gone
        if (listView == getView().findViewById(R.id.listview))
            listView = null;
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mainActivity = (MainActivity)context;
    }
}
