/*
 * Lets the user pick a category, a distance and a city for the home search. On Apply it writes the
 * choice into AppData's static filter fields, raises refreshSearch and closes. Category rows come
 * from AppData's cached lists. City rows are fetched from the server while the screen is open and
 * appended after a leading "all" row, with cityIds kept index-aligned to the city spinner's rows.
 */
package com.zenvania.rehberi.example.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvania.rehberi.R;
import com.zenvania.rehberi.b.api.ApiClient;
import com.zenvania.rehberi.b.api.ApiService;
import com.zenvania.rehberi.example.util.AppData;
import com.zenvania.rehberi.example.util.ConnectivityUtil;
import com.zenvania.rehberi.example.util.LocaleContextWrapper;
import com.zenvania.rehberi.example.util.ThemeUtil;
import com.zenvania.rehberi.model.PlaceCity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

// The search filter: a category, a distance and a city for the home search
public class NearPlaceActivity extends AppCompatActivity {

    private Spinner categorySpinner, citySpinner;
    private EditText distanceEdit;
    // the first row of each spinner picks nothing
    private final ArrayList<String> cityIds = new ArrayList<>();

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context before super is called means every resource this activity
        // loads uses the saved language.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView, since views take their styling from the
        // theme in force when they are inflated.
        setTheme(ThemeUtil.getThemeId(getApplicationContext()));
        setContentView(R.layout.activity_near_place);

        categorySpinner = findViewById(R.id.spinner_category);
        citySpinner = findViewById(R.id.spinner_city);
        distanceEdit = findViewById(R.id.edt_distance);

        // Row 0 is "all", so spinner position p above 0 stands for AppData.categoryNames[p-1], and
        // the same offset is used for the ids on Apply.
        ArrayList<String> categories = new ArrayList<>();
        categories.add(getString(R.string.filter_all));
        categories.addAll(AppData.categoryNames);
        categorySpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories));

        final ArrayList<String> cities = new ArrayList<>();
        cities.add(getString(R.string.filter_all));
        // The empty id at index 0 pairs with the "all" row, so cityIds.get(position) works for
        // every row, including position 0 before any city has arrived.
        cityIds.add("");
        final ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cities);
        citySpinner.setAdapter(cityAdapter);
        // The request runs asynchronously, so the spinner shows only "all" until it answers, and
        // Apply pressed earlier stores an empty city id.
        ApiClient.getRetrofit().create(ApiService.class).getCities().enqueue(new Callback<List<PlaceCity>>() {
            @Override
            public void onResponse(Call<List<PlaceCity>> call, Response<List<PlaceCity>> response) {
                // A response with no body, such as an error status, is passed to onFailure wrapped
                // in an HttpException, so the user sees the same connection message as for a
                // network failure.
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                for (PlaceCity city : response.body()) {
                    cities.add(city.getCityName());
                    // Name and id are appended together, which keeps both lists the same length
                    // and in the same order as the spinner rows.
                    cityIds.add(city.getCityId());
                }
                // The adapter was given the list before these rows were added, so it has to be
                // told to redraw.
                cityAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<PlaceCity>> call, Throwable t) {
                ConnectivityUtil.showMessage(getString(R.string.internet_connection), NearPlaceActivity.this);
            }
        });

        Button applyButton = findViewById(R.id.button_apply);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int category = categorySpinner.getSelectedItemPosition();
                // For example, position 0 stores "" and position 3 stores
                // AppData.categoryIds.get(2).
                AppData.categoryId = category > 0 ? AppData.categoryIds.get(category - 1) : "";
                // The distance is kept as trimmed raw text, so an empty field stores "" and no
                // number check is made here.
                AppData.distance = distanceEdit.getText().toString().trim();
                AppData.cityId = cityIds.get(citySpinner.getSelectedItemPosition());
                // The flag marks that the filter has changed, for whichever screen reads AppData
                // next.
                AppData.refreshSearch = true;
                finish();
            }
        });
    }
}
