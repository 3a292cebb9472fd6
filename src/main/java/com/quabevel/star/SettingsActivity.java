/*
 * A settings screen where a column of menu buttons chooses which one of five panels is visible. It
 * also switches the app language, shows subscription details fetched from a server, and lets the
 * user reassign four remote colour keys to four functions. onCreate wires the views, posts an
 * encoded subscription query through Volley, and restores saved key colours from the "KeyConfig"
 * preferences. Key assignment is a step sequence: RemoteKeyConfig starts it, onKeyDown takes each
 * colour key, and SetConfig, UpdateColor and Next share the fields index, currentFunction, config
 * and the four colour flags to record the choice and move to the next function.
 */
package com.quabevel.star;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.error.VolleyError;
import com.android.volley.request.ByteRequest;
import com.android.volley.toolbox.Volley;
import com.quabevel.star.objects.RequestObject;
import com.quabevel.star.utility.LocaleHelper;
import com.quabevel.star.utility.StringXORer;
import com.quabevel.star.utility.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends AppCompatActivity {
    /**
     * The five section buttons each reveal the panel of the same name; en and fr are the language
     * choices.
     */
    Button account, about, language, remote, update, en, fr,logout;
    LinearLayoutCompat accountL, aboutL, languageL, remoteL, updateL;
    /**
     * Passed to setTextSize(float), which reads them as scaled pixels; the selected menu entry is
     * drawn at 30 instead of 20.
     */
    int menuTextSize = 20;
    int selectedMenuTextSize = 30;
    TextView create_date, expire_date,osd;
    /**
     * Login code read from the "LoginType" preferences in onCreate, or an empty string if none is
     * saved; it is sent in the subscription request.
     */
    String code;
    /**
     * Created in onCreate before getSubscription is called, since that method adds its request to
     * this queue.
     */
    private RequestQueue mRequestQueue;
    TextView mac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        mRequestQueue = Volley.newRequestQueue(this);
        SharedPreferences sp = getSharedPreferences("LoginType", MODE_PRIVATE);
        code = sp.getString("code", "");
        fr = findViewById(R.id.langue_fr);
        en = findViewById(R.id.langue_en);
        // config_btn is declared further down the class; it must be found here because the layout
        // lookups below depend on it being set before any listener is attached.
        config_btn = findViewById(R.id.config_btn);
        // Only "en" checks the English button; every other language, for example "de", falls
        // through to the French check mark.
        String langue = Locale.getDefault().getLanguage();
        Log.e("LANGUE   ", langue);
        switch (langue) {
            case "en":
                selectView("en");
                break;
            case "fr":
                selectView("fr");
                break;
            default:
                selectView("fr");
                break;
        }
        create_date = findViewById(R.id.create_date);
        expire_date = findViewById(R.id.expire_date);
        osd = findViewById(R.id.osd);
        // The request JSON is built for the "active" action and XOR-encoded with Utils.XORKey; the
        // response is decoded with the same key in getSubscription.
        RequestObject RO = new RequestObject(this, "active", code);
        String json = RO.getJson();
        json = StringXORer.encode(json, Utils.XORKey);
        getSubscription(json);
        mac = findViewById(R.id.mac_adress);
        mac.setText(Utils.getMacAddr(getApplicationContext()));

        accountL = findViewById(R.id.layout_account);
        languageL = findViewById(R.id.layout_language);
        remoteL = findViewById(R.id.layout_remote);
        updateL = findViewById(R.id.layout_update);
        aboutL = findViewById(R.id.layout_about);
        account = findViewById(R.id.account);
        about = findViewById(R.id.about);
        language = findViewById(R.id.language);
        remote = findViewById(R.id.remote);
        update = findViewById(R.id.update);
        logout = findViewById(R.id.deconnexion);
        // These four labels must be found before GetDefaultKeyRemote runs at the end of onCreate,
        // because it colours them and tints their left drawables.
        settings = findViewById(R.id.settings);
        search = findViewById(R.id.search);
        epg = findViewById(R.id.epg);
        favorites = findViewById(R.id.favorites);

        // Opens the confirmation dialog; the key assignment sequence starts only if the user
        // accepts it.
        config_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemoteKeyConfig();
            }
        });

        account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resetUIMenu must run first: it hides every panel and restores the default style
                // on all buttons, so running it after the highlight would undo it.
                resetUIMenu();
                v.setBackgroundResource(R.drawable.text_effect);
                ((Button) v).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                ((Button) v).setTextSize(selectedMenuTextSize);
                accountL.setVisibility(View.VISIBLE);
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View view) {
                                         // Clearing the whole "LoginType" file removes the saved
                                         // code along with any other login values, and
                                         // finishAffinity closes this task's activities so Back
                                         // cannot return to a logged-in screen.
                                         SharedPreferences preferences = getSharedPreferences("LoginType", MODE_PRIVATE);
                                         SharedPreferences.Editor editor = preferences.edit();
                                         editor.clear();
                                         editor.apply();
                                         Intent i = new Intent(getApplicationContext(), AuthenticationActivity.class);
                                         startActivity(i);
                                         finishAffinity();
                                     }
                                 }
        );
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetUIMenu();
                v.setBackgroundResource(R.drawable.text_effect);
                ((Button) v).setTextSize(selectedMenuTextSize);
                ((Button) v).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                aboutL.setVisibility(View.VISIBLE);

            }
        });

        language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetUIMenu();
                v.setBackgroundResource(R.drawable.text_effect);
                ((Button) v).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                ((Button) v).setTextSize(selectedMenuTextSize);
                languageL.setVisibility(View.VISIBLE);

            }
        });
        remote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetUIMenu();
                v.setBackgroundResource(R.drawable.text_effect);
                ((Button) v).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                ((Button) v).setTextSize(selectedMenuTextSize);
                remoteL.setVisibility(View.VISIBLE);

            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetUIMenu();
                v.setBackgroundResource(R.drawable.text_effect);
                ((Button) v).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                ((Button) v).setTextSize(selectedMenuTextSize);
                updateL.setVisibility(View.VISIBLE);

            }
        });
        // Both language buttons pass their own view id to LangueSelected, which picks the language
        // by id.
        fr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LangueSelected(v.getId());
            }
        });
        en.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LangueSelected(v.getId());
            }
        });

        // Starts with the account section selected, using the same steps as the account button's
        // click handler.
        resetUIMenu();
        account.setBackgroundResource(R.drawable.text_effect);
        account.setTextSize(selectedMenuTextSize);
        account.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        accountL.setVisibility(View.VISIBLE);
        // Must follow the lookups of the four function labels, which it colours.
        GetDefaultKeyRemote();
    }

    /**
     * Puts the check icon in the right-hand compound position of the chosen button and clears the
     * other button; any value other than "fr" selects English.
     */
    public void selectView(String langue) {
        Drawable img = getApplicationContext().getResources().getDrawable(R.drawable.ic_check_iconsvg);
        if (langue.equals("fr"))
        {
            fr.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
            en.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        else {
            en.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
            fr.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }


    /**
     * Restores text size and left-aligned gravity on all six menu buttons and the plain background
     * on the five section buttons, then hides all five panels, so callers only need to highlight
     * one button and show one panel.
     */
    public void resetUIMenu() {
        account.setTextSize(menuTextSize);
        account.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        about.setTextSize(menuTextSize);
        about.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        language.setTextSize(menuTextSize);
        language.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        remote.setTextSize(menuTextSize);
        remote.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        update.setTextSize(menuTextSize);
        update.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        logout.setTextSize(menuTextSize);
        logout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        account.setBackgroundResource(R.drawable.button);
        about.setBackgroundResource(R.drawable.button);
        language.setBackgroundResource(R.drawable.button);
        remote.setBackgroundResource(R.drawable.button);
        update.setBackgroundResource(R.drawable.button);
        accountL.setVisibility(View.GONE);
        aboutL.setVisibility(View.GONE);
        languageL.setVisibility(View.GONE);
        remoteL.setVisibility(View.GONE);
        updateL.setVisibility(View.GONE);

    }

    /**
     * Posts the encoded request as the form field "json" to Utils.URL and decodes the byte
     * response with the same XOR key before parsing it as JSON. A status of "100" fills the date
     * fields and the osd field. Any other status writes the text "null" to both dates and shows
     * the server's "message" in a dialog.
     */
    private void getSubscription(final String RequestData) {
        ByteRequest request = new ByteRequest(Request.Method.POST, Utils.URL, new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                Log.e("response", "      " + StringXORer.decode(response, Utils.XORKey));

                try {
                    // Any JSONException here, such as a missing "status", "expire" or "osd" key,
                    // ends in the catch below. The fields then keep their layout text, and in the
                    // else branch no dialog appears if "osd" is absent.
                    JSONObject jsonObject = new JSONObject(StringXORer.decode(response, Utils.XORKey));

                    if (jsonObject.getString("status").equals("100"))
                    {
                        expire_date.setText(jsonObject.get("expire").toString());
                        create_date.setText(jsonObject.get("expire").toString());
                        osd.setText(jsonObject.get("osd").toString());
                    }
                    else
                    {
                        expire_date.setText("null");
                        create_date.setText("null");
                        osd.setText(jsonObject.get("osd").toString());
                        AlertDialog alertDialog = new AlertDialog.Builder(SettingsActivity.this, R.style.AppCompatAlertDialogStyle).create();
                        alertDialog.setMessage(jsonObject.getString("message"));

                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                    }
                } catch (JSONException err) {
                    Log.d("Error", err.toString());

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts are only logged; the screen shows no error to the
                // user.
                VolleyLog.e("Error: ", error.getMessage());

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "multipart/form-data");
                headers.put("User-Agent", "PANORAMA IPTV Player BetaV2");
                return headers;
            }

            @Override
            public Map<String, String> getParams() {

                // The server receives the already-encoded payload under the single parameter name
                // "json".
                Map<String, String> params = new HashMap<String, String>();
                params.put("json", RequestData);

                return params;
            }
        };
        // A 30000 ms timeout with 0 retries, so a slow server produces exactly one error callback
        // after about 30 seconds and the request is never resent.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);
    }

    /**
     * Stores the language through LocaleHelper and writes the new locale into the current
     * Resources configuration. On API 17 and later it also sets the layout direction from that
     * locale. It then relaunches this activity with its own intent and finishes the old instance,
     * so the layout is inflated again with strings in the new language.
     */
    public void setLocale(String lang) {
        LocaleHelper.setLocale(getApplicationContext(), lang);
        Locale myLocale = new Locale(lang);
        Resources res = this.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration config = getResources().getConfiguration();
            config.setLayoutDirection(new Locale(lang));
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
        Intent refresh = this.getIntent();
        this.startActivity(refresh);
        this.finish();
    }

    /**
     * commit writes the "langue" value to "linxinfo" synchronously, so it is stored before
     * setLocale finishes this activity; ids other than the two language buttons change nothing.
     */
    public void LangueSelected(int x) {
        SharedPreferences pref = getSharedPreferences("linxinfo", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        switch (x) {
            case R.id.langue_fr:
                editor.putString("langue", "fr");
                editor.commit();
                setLocale("fr");
                LocaleHelper.setLocale(getApplicationContext(), "fr");
                break;
            case R.id.langue_en:
                editor.putString("langue", "en");
                editor.commit();
                setLocale("en");
                LocaleHelper.setLocale(getApplicationContext(), "en");
                break;
            default:
                break;
        }
    }

    /**
     * Function labels found in onCreate; the key sequence blinks and colours them one after
     * another.
     */
    TextView settings, favorites, search, epg;
    Button config_btn;
    /**
     * True only between accepting the configuration dialog and the fourth accepted colour key;
     * onKeyDown passes all keys on while it is false.
     */
    boolean config = false;
    /**
     * Each flag marks a colour key already used in the current pass, so no two functions get the
     * same key; all four are reset when a pass starts.
     */
    boolean GREEN = false;
    boolean RED = false;
    boolean BLUE = false;
    boolean YELLOW = false;
    /**
     * Step in the sequence: 0 favorites, 1 search, 2 epg, 3 settings, 4 finished. UpdateColor also
     * uses it to choose which label to recolour.
     */
    int index = 0;
    Animation animBlink;

    /**
     * For each function, -1 from getInt means no saved colour. The defaults are red for favorites,
     * green for search, blue for epg and yellow for settings, and they are saved as well as shown.
     * -1 is also the value of Color.WHITE, but the shown code only ever stores red, green, blue or
     * yellow, so -1 can only mean absent.
     */
    public void GetDefaultKeyRemote() {

        SharedPreferences SPRemoteConfig = getSharedPreferences("KeyConfig", MODE_PRIVATE);
        SharedPreferences.Editor SPEditor = SPRemoteConfig.edit();
        if (SPRemoteConfig.getInt("favorites", -1) == -1) {
            SetColor(favorites, Color.RED);
            SPEditor.putInt("favorites", Color.RED);
        } else {
            SetColor(favorites, SPRemoteConfig.getInt("favorites", -1));
        }
        if (SPRemoteConfig.getInt("search", -1) == -1) {
            SetColor(search, Color.GREEN);
            SPEditor.putInt("search", Color.GREEN);
        } else {
            SetColor(search, SPRemoteConfig.getInt("search", -1));
        }
        if (SPRemoteConfig.getInt("epg", -1) == -1) {
            SetColor(epg, Color.BLUE);
            SPEditor.putInt("epg", Color.BLUE);
        } else {
            SetColor(epg, SPRemoteConfig.getInt("epg", -1));
        }
        if (SPRemoteConfig.getInt("settings", -1) == -1) {
            SetColor(settings, Color.YELLOW);
            SPEditor.putInt("settings", Color.YELLOW);
        } else {
            SetColor(settings, SPRemoteConfig.getInt("settings", -1));
        }
        // One apply writes all defaults added above in a single asynchronous commit; keys that
        // already had a value are left unchanged.
        SPEditor.apply();
    }

    /**
     * The dialog cannot be dismissed by Back or by tapping outside; only its two buttons close it.
     * Accepting resets the pass state and whitens all four labels. It also hides config_btn so a
     * pass cannot be restarted midway, loads the blink animation, and calls Next with index 0 so
     * favorites starts blinking.
     */
    public void RemoteKeyConfig() {
        AlertDialog alertDialog = new AlertDialog.Builder(SettingsActivity.this, R.style.AppCompatAlertDialogStyle).create();
        alertDialog.setMessage(getString(R.string.message_change_config));
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.changer),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        config = true;
                        index = 0;
                        RED = GREEN = BLUE = YELLOW = false;
                        favorites.setTextColor(Color.WHITE);
                        setTextViewDrawableColor(favorites, Color.WHITE);
                        search.setTextColor(Color.WHITE);
                        setTextViewDrawableColor(search, Color.WHITE);
                        epg.setTextColor(Color.WHITE);
                        setTextViewDrawableColor(epg, Color.WHITE);
                        settings.setTextColor(Color.WHITE);
                        setTextViewDrawableColor(settings, Color.WHITE);
                        config_btn.setVisibility(View.GONE);
                        animBlink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
                        Next();
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    String currentFunction;

    /**
     * Stops the previous label's blink, starts the current one and sets currentFunction to the
     * preference key that SetConfig will write. Once index passes 3, it ends the mode, shows
     * config_btn again and confirms with a toast.
     */
    public void Next() {
        switch (index) {
            case 0:
                favorites.startAnimation(animBlink);
                currentFunction = "favorites";
                break;
            case 1:
                favorites.clearAnimation();
                search.startAnimation(animBlink);
                currentFunction = "search";

                break;
            case 2:
                search.clearAnimation();
                epg.startAnimation(animBlink);
                currentFunction = "epg";

                break;
            case 3:
                epg.clearAnimation();
                settings.startAnimation(animBlink);
                currentFunction = "settings";

                break;
            default:
                settings.clearAnimation();
                config_btn.setVisibility(View.VISIBLE);
                currentFunction = "";

                config = false;
                Toast.makeText(this, R.string.configuration_is_modified, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The colour keys are taken only while a configuration is in progress.
        if (!config)
            return super.onKeyDown(keyCode, event);
        // Order matters in each case: SetConfig and UpdateColor must see the current index and
        // currentFunction before index++ and Next move on. For example, pressing blue first at
        // index 0 stores blue under "favorites", colours favorites blue, sets index to 1 and
        // starts search blinking.
        switch (keyCode) {
            case KeyEvent.KEYCODE_PROG_RED:
                if (config && !RED) {
                    SetConfig(keyCode);
                    RED = true;
                    index++;
                    Next();
                } else
                    Toast.makeText(this, R.string.already_used, Toast.LENGTH_SHORT).show();
                // A colour key is consumed even when rejected as already used, so it never reaches
                // the default handling while configuring.
                return true;
            case KeyEvent.KEYCODE_PROG_GREEN:
                if (config && !GREEN) {
                    SetConfig(keyCode);
                    GREEN = true;
                    index++;
                    Next();
                } else
                    Toast.makeText(this, R.string.already_used, Toast.LENGTH_SHORT).show();
                return true;
            case KeyEvent.KEYCODE_PROG_YELLOW:
                if (config && !YELLOW) {
                    SetConfig(keyCode);
                    YELLOW = true;
                    index++;
                    Next();
                } else
                    Toast.makeText(this, R.string.already_used, Toast.LENGTH_SHORT).show();
                return true;
            case KeyEvent.KEYCODE_PROG_BLUE:
                if (config && !BLUE) {
                    SetConfig(keyCode);
                    BLUE = true;
                    index++;
                    Next();
                } else
                    Toast.makeText(this, R.string.already_used, Toast.LENGTH_SHORT).show();
                return true;
            default:
                return super.onKeyDown(keyCode, event);

        }

    }

    /**
     * Saves the colour of the pressed key under the preference name in currentFunction and
     * recolours the current label; any other key code saves nothing.
     */
    public void SetConfig(int keyCode) {
        SharedPreferences SPRemoteConfig = getSharedPreferences("KeyConfig", MODE_PRIVATE);
        SharedPreferences.Editor SPEditor = SPRemoteConfig.edit();

        switch (keyCode) {
            case KeyEvent.KEYCODE_PROG_RED:
                UpdateColor(Color.RED);
                SPEditor.putInt(currentFunction, Color.RED);
                SPEditor.apply();
                break;
            case KeyEvent.KEYCODE_PROG_GREEN:
                UpdateColor(Color.GREEN);
                SPEditor.putInt(currentFunction, Color.GREEN);
                SPEditor.apply();
                break;
            case KeyEvent.KEYCODE_PROG_YELLOW:
                UpdateColor(Color.YELLOW);
                SPEditor.putInt(currentFunction, Color.YELLOW);
                SPEditor.apply();
                break;
            case KeyEvent.KEYCODE_PROG_BLUE:
                UpdateColor(Color.BLUE);
                SPEditor.putInt(currentFunction, Color.BLUE);
                SPEditor.apply();
                break;
            default:
                break;
        }

    }

    /**
     * Recolours the label that matches index; for index 4 or more no label changes.
     */
    public void UpdateColor(int color) {
        switch (index) {
            case 0:
                favorites.setTextColor(color);
                setTextViewDrawableColor(favorites, color);
                break;
            case 1:
                search.setTextColor(color);
                setTextViewDrawableColor(search, color);
                break;
            case 2:
                epg.setTextColor(color);
                setTextViewDrawableColor(epg, color);
                break;
            case 3:
                settings.setTextColor(color);
                setTextViewDrawableColor(settings, color);
                break;
            default:
                break;

        }

    }

    /**
     * Sets the text colour and tints the left drawable together, so both always show the same key
     * colour.
     */
    public void SetColor(TextView TV, int color) {
        TV.setTextColor(color);
        setTextViewDrawableColor(TV, color);
    }

    // Tints the left compound drawable of the view
    private void setTextViewDrawableColor(TextView textView, int color) {
        // Precondition: the view has a left compound drawable, because index 0 of
        // getCompoundDrawables is the left slot and is null when nothing is set there.
        textView.getCompoundDrawables()[0].setTint(color);
    }
    @Override
    public void onBackPressed() {

        // After the default Back handling finishes this screen, MenuActivity is started
        // explicitly.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), MenuActivity.class);
        startActivity(i);
    }
}
