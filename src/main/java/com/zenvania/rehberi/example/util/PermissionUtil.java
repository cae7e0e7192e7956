/*
 * Holds two helpers: one sets a window's layout direction from the saved language, and the other
 * reports whether the device has a connected active network.
 */
package com.zenvania.rehberi.example.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;

public class PermissionUtil {
    private final Activity activity;

    public PermissionUtil(Activity activity) {
        this.activity = activity;
    }

    // Lays the window out in the direction of the chosen language
    public void setupWindow(Window window) {
        String language = activity.getSharedPreferences("Application", Context.MODE_PRIVATE).getString("language", "");
        // Only "ar" gives right-to-left; every other value, including the empty default, gives
        // left-to-right.
        window.getDecorView().setLayoutDirection(language.equals("ar") ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo gives null, which counts as not connected.
        return info != null && info.isConnected();
    }
}
