/*
 * Inflates the settings screen and makes two of its rows open other screens. Tapping the language
 * row starts LanguageActivity and tapping the theme row starts ThemeActivity, each through a plain
 * Intent built from the fragment's context.
 */
package com.zenvania.rehberi.b.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenvania.rehberi.R;
import com.zenvania.rehberi.example.activity.LanguageActivity;
import com.zenvania.rehberi.example.activity.ThemeActivity;

public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        view.findViewById(R.id.lyt_language).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), LanguageActivity.class));
            }
        });

        view.findViewById(R.id.lyt_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ThemeActivity.class));
            }
        });
        return view;
    }
}
