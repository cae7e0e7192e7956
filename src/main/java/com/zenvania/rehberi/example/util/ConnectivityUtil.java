/*
 * Checks the connection when constructed and, if PermissionUtil reports none, shows a short toast
 * with the no-internet message through the showMessage helper.
 */
package com.zenvania.rehberi.example.util;

import android.app.Activity;
import android.widget.Toast;

import com.zenvania.rehberi.R;

public class ConnectivityUtil {

    public ConnectivityUtil(Activity activity) {
        if (!PermissionUtil.isConnected(activity)) {
            showMessage(activity.getString(R.string.internet_connection), activity);
        }
    }

    public static void showMessage(String message, Activity activity) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
