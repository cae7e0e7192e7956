/*
 * Keeps state that screens read and write directly through static fields, such as the location,
 * the search filter and the cached category lists. It also has helpers over the private
 * "Application" preferences file, which LocaleContextWrapper and ThemeUtil read too.
 */
package com.zenvania.rehberi.example.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.zenvania.rehberi.model.PlaceImage;
import com.zenvania.rehberi.model.UserProfile;

import java.util.ArrayList;

// State shared by the screens, and the user's preferences
public class AppData {
    public static String latitude, longitude;
    public static Location gpsLocation, networkLocation;
    // The search filter, set in NearPlaceActivity
    public static String categoryId = "", distance = "", cityId = "";
    /**
     * Raised when the filter changes, so that a screen reading it knows the search must run again.
     */
    public static boolean refreshSearch = false;
    public static boolean categoriesReady = false;
    /**
     * categoryNames and categoryIds are read in parallel by position (NearPlaceActivity maps a
     * spinner row to an id this way), so both lists must stay the same length and order.
     */
    public static ArrayList<String> categoryNames = new ArrayList<>();
    public static ArrayList<String> categoryIds = new ArrayList<>();
    public static ArrayList<PlaceImage> imageList = new ArrayList<>();
    public static int registrationStatus;
    public static String placeId;

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("Application", Context.MODE_PRIVATE);
    }

    public static String getUserId(Context context) {
        // "0" is what comes back when no user was saved, which the tests treat as signed out.
        return preferences(context).getString("user_id", "0");
    }

    public static void saveUser(Context context, UserProfile user) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getUserId already sees the new id.
        preferences(context).edit().putString("user_id", user.getUserId()).apply();
    }

    public static void saveLocation(Context context, String lat, String lng) {
        preferences(context).edit().putString("user_lat", lat).putString("user_long", lng).apply();
    }
}
