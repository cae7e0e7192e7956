/*
 * Lets the user choose between two themes by tapping a card. Each tap stores the choice through
 * ThemeUtil and recreates the activity, whose onCreate applies the stored theme before inflating
 * the layout. Back, from the system key or the on-screen arrow, starts MainActivity and finishes
 * this screen.
 */
package com.zenvania.rehberi.example.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.zenvania.rehberi.R;
import com.zenvania.rehberi.example.util.ThemeUtil;

public class ThemeActivity extends AppCompatActivity {


    private CardView lightCard, defaultCard;


    @Override
    public void onBackPressed() {

        // Replaces the default back behavior: a new MainActivity is started and this screen
        // finishes.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setTheme(ThemeUtil.getThemeId(getApplicationContext()));

        setContentView(R.layout.activity_theme);

        lightCard = (CardView)findViewById(R.id.light);
        defaultCard = (CardView)findViewById(R.id.def);

        defaultCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThemeUtil.setTheme(getApplicationContext(), "default");
                // recreate() runs onCreate again, where setTheme picks up the value just saved.
                recreate();
            }
        });


        lightCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThemeUtil.setTheme(getApplicationContext(), "light");
                recreate();
            }
        });


        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the arrow through onBackPressed so it behaves exactly like the system
                // back key.
                onBackPressed();
            }
        });

    }


}
