/*
 * Saves the chosen theme name in the "Application" preferences and maps the saved name to a style
 * resource for activities to apply.
 */
package com.zenvania.rehberi.example.util;

import android.content.Context;

import com.zenvania.rehberi.R;

public class ThemeUtil {

    public static void setTheme(Context context, String theme) {
        context.getSharedPreferences("Application", Context.MODE_PRIVATE).edit().putString("theme", theme).apply();
    }

    public static int getThemeId(Context context) {
        String theme = context.getSharedPreferences("Application", Context.MODE_PRIVATE).getString("theme", "default");
        // Only "light" selects AppTheme_Light; "default" and any other value fall back to
        // AppTheme.
        return theme.equals("light") ? R.style.AppTheme_Light : R.style.AppTheme;
    }
}
