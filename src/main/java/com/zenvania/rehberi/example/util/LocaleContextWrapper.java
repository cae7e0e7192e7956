/*
 * Applies the language saved under "language" in the "Application" preferences to a context, for
 * activities to wrap their base context with.
 */
package com.zenvania.rehberi.example.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

// Gives a screen the language chosen in LanguageActivity
public class LocaleContextWrapper extends ContextWrapper {

    public LocaleContextWrapper(Context base) {
        super(base);
    }

    public static Context wrap(Context context) {
        String language = context.getSharedPreferences("Application", Context.MODE_PRIVATE).getString("language", "");
        // An empty or missing setting returns the context unchanged, which keeps the system
        // locale.
        if (language.isEmpty()) {
            return context;
        }
        Locale locale = new Locale(language);
        // The current configuration is copied, so only the locale and the layout direction differ
        // from the base context's.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return new LocaleContextWrapper(context.createConfigurationContext(configuration));
    }
}
