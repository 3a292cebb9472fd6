/*
 * Main menu that wires four buttons, each to start one screen: live TV packages, movies, series
 * and settings. The menu is not finished, so Back from any of them returns here.
 */
package com.quabevel.star;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The main menu: Live TV, Movies, Series and Settings.
 */
public class MenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        open(R.id.live, SwipeViewActivity.class);
        open(R.id.movies, MoviesActivity.class);
        open(R.id.series, SeriesActivity.class);
        open(R.id.settings, SettingsActivity.class);
    }

    /**
     * Binds one button id to an Intent for the given activity class. screen is final so that the
     * anonymous listener can capture it.
     */
    private void open(int button, final Class<?> screen) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), screen));
            }
        });
    }
}
