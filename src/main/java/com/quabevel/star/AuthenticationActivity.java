package com.quabevel.star;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.quabevel.star.utility.LocaleHelper;

/**
 * The launcher: takes the subscriber code into "LoginType"/"code", which every other screen reads,
 * and opens the menu; with a code already stored it goes straight to the menu. A language chosen in
 * the settings ("linxinfo"/"langue") is applied first.
 */
public class AuthenticationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String langue = getSharedPreferences("linxinfo", MODE_PRIVATE).getString("langue", "");
        if (!langue.isEmpty()) LocaleHelper.setLocale(getApplicationContext(), langue);
        final SharedPreferences pref = getSharedPreferences("LoginType", MODE_PRIVATE);
        if (!pref.getString("code", "").isEmpty()) {
            openMenu();
            return;
        }
        setContentView(R.layout.activity_authentication);
        final EditText code = findViewById(R.id.code);
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = code.getText().toString().trim();
                if (value.isEmpty()) return;
                pref.edit().putString("code", value).apply();
                openMenu();
            }
        });
    }

    private void openMenu() {
        startActivity(new Intent(getApplicationContext(), MenuActivity.class));
        finish();
    }
}
