/*
 * Shows a home screen of channel packages as a swipeable carousel. onCreate fills in the date
 * labels and then posts an encoded "packages" request. The answer builds the package list, with a
 * local "favorites" package first, and hands it to a SwipeAdapter set on the ViewPager. Pressing
 * DPAD center opens LiveChannelActivity for the centered package. packages, viewPager and
 * changeItem are static, and packages and viewPager are replaced whenever onCreate runs;
 * PageTransformer tilts and scales each page by its distance from the center.
 */
package com.quabevel.star;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.error.VolleyError;
import com.android.volley.request.ByteRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.quabevel.star.adapter.SwipeAdapter;
import com.quabevel.star.objects.Channel;
import com.quabevel.star.objects.RequestObject;
import com.quabevel.star.utility.StringXORer;
import com.quabevel.star.utility.Utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwipeViewActivity extends AppCompatActivity {

    /**
     * List positions match pager positions: index 0 is favorites, and the server's packages follow
     * from index 1.
     */
    public static List<com.quabevel.star.objects.Package> packages;
    /**
     * This holds the pager position of the package opened last and is written only when DPAD
     * center opens one.
     */
    public static int changeItem = 0;
    ImageButton settings;
    String code;
    SwipeAdapter adapter;
    DisplayMetrics displayMetrics;
    ProgressBar loading;
    TextView day,month,daynbr;
    private RequestQueue mRequestQueue;
    public static  ViewPager viewPager;
    int currentItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swipe);

        mRequestQueue = Volley.newRequestQueue(this);
        SharedPreferences pref = getSharedPreferences("LoginType", MODE_PRIVATE);
        // This is the login code from SharedPreferences, or "" when none is saved, and it is sent
        // in the packages request.
        code = pref.getString("code", "");

        loading = findViewById(R.id.progress);
        loading.setVisibility(View.VISIBLE);
        settings=findViewById(R.id.settings);

        day=findViewById(R.id.day);
        month=findViewById(R.id.month);
        daynbr=findViewById(R.id.daynbr);
        SimpleDateFormat sdfDAY = null,sdfMONTH = null;

        // English day and month names are used only when the default language is "en"; every other
        // language gets French names.
        if(Locale.getDefault().getLanguage().equals("en")){
            sdfDAY = new SimpleDateFormat("EEEE",Locale.ENGLISH);
            sdfMONTH = new SimpleDateFormat("MMM",Locale.ENGLISH);
        }
        else
        {
            sdfDAY = new SimpleDateFormat("EEEE", Locale.FRANCE);
            sdfMONTH = new SimpleDateFormat("MMM", Locale.FRENCH);
        }
        Date d = new Date();
        String dayOfTheWeek = sdfDAY.format(d);
        String monthOfYear  = sdfMONTH.format(d);
        Calendar cal    = Calendar.getInstance();
        cal.setTime(d);
        // The "00" format pads the day of the month to two digits, so the 5th shows as "05".
        NumberFormat f = new DecimalFormat("00");
        daynbr.setText(f.format(cal.get(Calendar.DAY_OF_MONTH)));
        day.setText(dayOfTheWeek);
        month.setText(monthOfYear);

        displayMetrics = new DisplayMetrics();
        // The screen width is kept here for the pager's side padding, which is set once the answer
        // arrives.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The list must exist before the answer handler appends to it.
        packages = new ArrayList<>();
        viewPager = findViewById(R.id.viewpager);
        // The request carries the action "packages" and the login code, and it is encoded with
        // StringXORer before being sent.
        RequestObject r = new RequestObject(this,"packages", code);
        String req = r.getJson();
        req = StringXORer.encode(req, Utils.XORKey);
        getPackages(req);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(i);
            }
        });

         viewPager.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // DPAD center opens the selected package
                    if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER && adapter != null) {
                        Intent i=new Intent(getApplicationContext(), LiveChannelActivity.class);
                        i.putExtra("package",packages.get(viewPager.getCurrentItem()).getJson());
                        i.putExtra("totalpackage",adapter.getCount());
                        currentItem = viewPager.getCurrentItem();
                        changeItem = currentItem;
                        startActivity(i);
                        return true;
                    }
                    // Returning false for other keys lets the pager handle them itself.
                    return false;
                }
            });


    }

    /**
     * This method posts the encoded request to Utils.URL, decodes the reply with the same key, and
     * builds the carousel. It hides the spinner on success, on a parse failure and on a network
     * failure.
     */
    private void getPackages(final String req) {
        ByteRequest request = new ByteRequest(Request.Method.POST,
                Utils.URL, new Response.Listener<byte[]>() {

            @Override
            public void onResponse(byte[]  bresponse) {
                final String response = StringXORer.decode(bresponse, Utils.XORKey);
                Log.e("response", "      " + response);

                try {
                    JSONObject obj = new JSONObject(response);

                    // The answer must be an object holding a "packages" array; if it is missing, a
                    // JSONException is thrown and the catch shows the error toast.
                    JSONArray packagesArray = obj.getJSONArray("packages");

                    // Favorites is added before parsing begins. If a later element fails to parse,
                    // the list keeps favorites and the packages parsed so far, but no adapter is
                    // ever set.
                    packages.add(new com.quabevel.star.objects.Package(getApplicationContext(),"favorites"));

                    for (int i = 0; i < packagesArray.length(); i++) {

                        Gson g = new Gson();
                        // Gson builds the package itself, and its channels are parsed one by one
                        // below into Channel objects.
                        com.quabevel.star.objects.Package pack = g.fromJson(packagesArray.get(i).toString(), com.quabevel.star.objects.Package.class);
                        ArrayList<Channel> list = new ArrayList<>();
                        // A package without a channel array keeps none; its page says so.
                        if (!packagesArray.getJSONObject(i).isNull("pkg_channels")) {
                                for (int j = 0; j < packagesArray.getJSONObject(i).getJSONArray("pkg_channels").length(); j++) {
                                    list.add(g.fromJson(packagesArray.getJSONObject(i).getJSONArray("pkg_channels").get(j).toString(), Channel.class));
                                }
                                pack.setPkg_channels(list);
                        }
                                packages.add(pack);
                    }

                    adapter = new SwipeAdapter(packages,SwipeViewActivity.this);
                    viewPager = findViewById(R.id.viewpager);
                    viewPager.setClipToPadding(false);
                    // For example, a 1920-pixel-wide screen gives 480 pixels of padding on each
                    // side, leaving a 960-pixel center page. Because clipToPadding is false, the
                    // neighbouring pages show in the padding.
                    int paddingAmount = displayMetrics.widthPixels/4;
                    viewPager.setPadding(paddingAmount, 0, paddingAmount, 0);
                    viewPager.setAdapter(adapter);
                    viewPager.setPageTransformer(false, new PageTransformer());
                    loading.setVisibility(View.GONE);

                } catch (JSONException err) {
                    Log.d("Error", err.toString());
                    loading.setVisibility(View.GONE);
                    Toast.makeText(SwipeViewActivity.this, R.string.error_loading_data, Toast.LENGTH_SHORT).show();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                loading.setVisibility(View.GONE);
                Toast.makeText(SwipeViewActivity.this, R.string.error_loading_data, Toast.LENGTH_SHORT).show();
            }

        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "multipart/form-data");
                params.put("User-Agent","PANORAMA IPTV Player BetaV2");
                return params;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("json",req);
                return params;
            }
        };
        // The settings are a 30000 ms timeout and 0 retries, so there is a single attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This tag matches the cancelAll(this) call in onDestroy.
        request.setTag(this);

        mRequestQueue.add(request);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /** An answer that comes after the screen is gone is dropped. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRequestQueue.cancelAll(this);
        mRequestQueue.stop();
    }

    /**
     * Position is the page's offset from the center, where 0 is centered and ±1 is one page to
     * either side.
     */
    public class PageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            // The card tilts 10 degrees per page of offset, so a page one step to the right is
            // turned 10 degrees.
            page.findViewById(R.id.card).setRotationY(position * 10);

            // For example, the centered page (0) gets 1 / 1.5 + 0.6 ≈ 1.27 scale, a page at 0.5
            // gets ≈ 0.93, and a page at 1 shrinks to 0.6.
            float normalizedposition = Math.abs(Math.abs(position) - 1);
            page.setScaleX(normalizedposition / 1.5f + 0.6f);
            page.setScaleY(normalizedposition / 1.5f + 0.6f);
        }
    }
}
