/*
 * Lets the user pick one of nine interface languages and restarts the app in it. Tapping a card
 * resets every card to the plain background, highlights the tapped one and records its code in
 * languageCode. The apply icon saves that code to the "Application" preferences, sets it as the
 * locale of the current resources and relaunches the launcher activity. attachBaseContext wraps
 * the base context with LocaleContextWrapper, as the other activities here do.
 */
package com.zenvania.rehberi.example.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zenvania.rehberi.R;
import com.zenvania.rehberi.example.util.LocaleContextWrapper;
import com.zenvania.rehberi.example.util.ThemeUtil;

import java.util.Locale;

public class LanguageActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView backButton, applyButton;
    public LinearLayout arabicLayout, chineseLayout, englishLayout, frenchLayout
            , hindiLayout, japaneseLayout, koreanLayout, portugueseLayout, russianLayout;

    /**
     * Defaults to English, so pressing apply without tapping a card saves "en".
     */
    public String languageCode="en";

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }
    @Override
    public void onClick(View v) {
        // Resets all nine cards first so that exactly one card is highlighted after each tap.
        applyCardBackgrounds();
        // The card's view id selects the code. The Chinese card's id is ch, but the code stored is
        // "zh", the ISO 639-1 code for Chinese.
        switch (v.getId()) {
            case R.id.ar: {
                languageCode = "ar";
                arabicLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.carde2));
            }
            break;
            case R.id.ja: {
                languageCode = "ja";
                japaneseLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.carde2));
            }
            break;
            case R.id.en: {
                languageCode = "en";
                englishLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.carde2));
            }
            break;
            case R.id.pt:{
                languageCode = "pt";
                portugueseLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.carde2));
            }break;
            case R.id.fr: {
                languageCode = "fr";
                frenchLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.carde2));
            }
            break;
            case R.id.hi: {
                languageCode = "hi";
                hindiLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.carde2));
            }
            break;

            case R.id.ko: {
                languageCode = "ko";
                koreanLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.carde2));
            }
            break;
            case R.id.ru: {
                languageCode = "ru";
                russianLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.carde2));
            }
            break;
            case R.id.ch: {
                languageCode = "zh";
                chineseLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.carde2));
            }
            break;
        }
    }

    private void applyCardBackgrounds() {

        // setBackground exists only from API 16 (Jelly Bean), so older versions use
        // setBackgroundDrawable with the same drawable.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            chineseLayout.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.card_bg1));
            arabicLayout.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.card_bg1));
            englishLayout.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.card_bg1));
            frenchLayout.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.card_bg1));
            hindiLayout.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.card_bg1));
            japaneseLayout.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.card_bg1));
            koreanLayout.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.card_bg1));
            portugueseLayout.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.card_bg1));
            russianLayout.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.card_bg1));

        } else {
            chineseLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.card_bg1));
            arabicLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.card_bg1));
            englishLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.card_bg1));
            frenchLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.card_bg1));
            hindiLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.card_bg1));
            japaneseLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.card_bg1));
            koreanLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.card_bg1));
            portugueseLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.card_bg1));
            russianLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.card_bg1));

        }

    }

    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(ThemeUtil.getThemeId(getApplicationContext()));
        setContentView(R.layout.activity_language);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });

        applyButton = findViewById(R.id.ask);
        // These view ids are the cases switched on in onClick, and each card gets this activity as
        // its listener just below.
        arabicLayout = findViewById(R.id.ar);
        frenchLayout = findViewById(R.id.fr);
        englishLayout = findViewById(R.id.en);
        hindiLayout = findViewById(R.id.hi);
        japaneseLayout = findViewById(R.id.ja);
        portugueseLayout = findViewById(R.id.pt);
        chineseLayout = findViewById(R.id.ch);
        koreanLayout = findViewById(R.id.ko);
        russianLayout = findViewById(R.id.ru);

        arabicLayout.setOnClickListener(this);
        frenchLayout.setOnClickListener(this);
        englishLayout.setOnClickListener(this);
        hindiLayout.setOnClickListener(this);
        japaneseLayout.setOnClickListener(this);
        portugueseLayout.setOnClickListener(this);
        chineseLayout.setOnClickListener(this);
        koreanLayout.setOnClickListener(this);
        russianLayout.setOnClickListener(this);

        applyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Log.e("LanguageActivity", "" + languageCode);
                // Saved before the restart so the choice is kept when the process ends below.
                saveLanguage(languageCode);

                Log.e("LanguageActivity", "" +languageCode);

                Resources resources = getResources();
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                android.content.res.Configuration configuration = resources.getConfiguration();
                // Changes the locale of the current resources right away, before the relaunch.
                configuration.setLocale(new Locale(languageCode));
                resources.updateConfiguration(configuration, displayMetrics);
                // Builds the intent for the app's launcher activity; CLEAR_TOP closes any
                // activities above it if it is already in the task.
                Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(mStartActivity);
                // On Android 10 (API 29) and later the process is ended right after the launcher
                // activity is started. On older versions the current process and its activities
                // keep running.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    System.exit(0);

            }
        });
    }
    @SuppressLint("ApplySharedPref")
    public void saveLanguage(String language) {
        // commit writes synchronously and returns only after the value is stored, which matters
        // because System.exit may follow at once.
        SharedPreferences.Editor editor = getSharedPreferences("Application", MODE_PRIVATE).edit();
        editor.putString("language", language);
        editor.commit();
    }
}
