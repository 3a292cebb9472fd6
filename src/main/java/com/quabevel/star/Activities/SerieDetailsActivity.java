/*
 * Shows a series' detail screen. It reads a Serie passed as JSON in the intent, posts an encoded
 * "series_info" request, and lists the returned episodes in a horizontal RecyclerView. onCreate
 * wires the views and starts fetchEpisodes. The success listener fills both episode lists, builds
 * the season spinner through GetSeasons, and only then calls SetUpUI for the header, artwork and
 * rating stars. Spinner selections switch the adapter between the full list and one season, and
 * tapping an episode opens StreamingPlayerActivity; requests carry the activity as tag so
 * onDestroy can cancel them.
 */
package com.quabevel.star.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.error.VolleyError;
import com.android.volley.request.ByteRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.quabevel.star.R;
import com.quabevel.star.adapter.EpisodeAdapter;
import com.quabevel.star.objects.Episode;
import com.quabevel.star.objects.RequestObject;
import com.quabevel.star.objects.Serie;
import com.quabevel.star.utility.StringXORer;
import com.quabevel.star.utility.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.blurry.Blurry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SerieDetailsActivity extends AppCompatActivity implements EpisodeAdapter.ItemClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Built around the initial episodes list in onCreate and later given new lists through
     * Datachange by the response listener and the season filter.
     */
    EpisodeAdapter adapter;
    RecyclerView recyclerView;
    Serie serie;
    TextView category, name, datetime;
    ImageButton back, trailler ,info;
    Spinner spiner1;
    ProgressBar loading;
    ArrayList<String> seasons;
    /**
     * Distinct season numbers in first-seen order; entry k belongs to spinner position k+1 because
     * position 0 is the "all" label.
     */
    ArrayList<String> IndexSeason;
    /**
     * The list currently shown: a season filter built from Allepisodes or, after the "all" entry
     * is selected, the very same list object as Allepisodes.
     */
    ArrayList<Episode> episodes;
    /**
     * Every episode from the response, left unchanged by filtering so any season list can be
     * rebuilt from it.
     */
    ArrayList<Episode> Allepisodes;
    /**
     * Account code read from the "LoginType" preferences in onCreate, empty if none is stored, and
     * sent with the episode request.
     */
    String code;
    /**
     * Bound to the main looper so the blur work posted from Glide callbacks runs on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    private boolean isdone = false;
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serie_details);
        mRequestQueue = Volley.newRequestQueue(this);
        Gson gson = new Gson();
        // The caller must put the series as JSON under "serie"; the request, the dialog, the
        // header and the adapter all read this object.
        serie = gson.fromJson(getIntent().getStringExtra("serie"), Serie.class);
        SharedPreferences settings = getSharedPreferences("LoginType", MODE_PRIVATE);
        code = settings.getString("code", "");
        recyclerView = findViewById(R.id.episodes);
        loading = findViewById(R.id.pBar);
        // The list stays hidden behind the progress bar until the success listener in
        // fetchEpisodes swaps them.
        recyclerView.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        category = findViewById(R.id.category);
        name = findViewById(R.id.name);
        datetime = findViewById(R.id.datetime);
        trailler = findViewById(R.id.trailler);
        trailler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(SerieDetailsActivity.this, R.string.no_trailer_available, Toast.LENGTH_SHORT).show();
            }
        });
        spiner1 = findViewById(R.id.spinner1);
        spiner1.requestFocus();
        spiner1.setOnItemSelectedListener(this);
        back = findViewById(R.id.exit);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        info = findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog alertDialog = new AlertDialog.Builder(
                        SerieDetailsActivity.this, R.style.AppCompatAlertDialogStyle).create();
                alertDialog.setTitle(serie.getTitle());
                alertDialog.setMessage(getString(R.string.serie_name) +  serie.getTitle()+"\n" + getString(R.string.genre) +   serie.getGenre()+"\n" + getString(R.string.cast) +   serie.getCast()+"\n" + getString(R.string.rate) +   serie.getRating()+"/10" +"\n" + getString(R.string.releasedate) +   serie.getReleaseDate()+"\n" + getString(R.string.plot) +   serie.getPlot());
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
            }
        });
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        episodes = new ArrayList<>();
        Allepisodes = new ArrayList<>();
        // The adapter starts with the still empty episodes list; the response listener fills it
        // and calls Datachange.
        adapter = new EpisodeAdapter(this, episodes, serie);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
        // Builds the JSON body for the "series_info" action with the code and series id, then
        // encodes it with StringXORer and Utils.XORKey before it is posted.
        String body = new RequestObject(SerieDetailsActivity.this, "series_info", code, "", "", serie.getId()).getJson();
        body = StringXORer.encode(body, Utils.XORKey);
        this.fetchEpisodes(body);

    }

    /**
     * Called only from the success path of fetchEpisodes, after the list has been made visible; it
     * fills the header from serie, loads and blurs the artwork and draws the rating.
     */
    public void SetUpUI() {
        category.setText(serie.getGenre());
        name.setText(serie.getTitle());
        datetime.setText(serie.getReleaseDate());
        ImageView cover = findViewById(R.id.cover);
        RoundedImageView bg_s = findViewById(R.id.bg_serie);
        // On API levels above M, Glide loads the icon; the blur runs in both the success and the
        // failure listener, so the cover is blurred even when the fallback newbg3 image is shown.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Glide.with(this).load(serie.getIcon()).error(R.drawable.newbg3).placeholder(R.drawable.newbg3).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false lets Glide set the drawable itself, and posting defers the
                    // blur until after that, so the capture of the root view runs once the image
                    // is in place.
                    handler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    Blurry.with(getApplicationContext()).radius(10).sampling(2).color(Color.argb(66, 0, 0, 0)).capture(findViewById(R.id.root)).into(cover);
                                }
                            }, 0);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    handler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    Blurry.with(getApplicationContext()).radius(10).sampling(2).color(Color.argb(66, 0, 0, 0)).capture(findViewById(R.id.root)).into(cover);

                                }
                            }, 0);
                    return false;
                }
            }).into(cover);
            Glide.with(this).load(serie.getIcon()).into(bg_s);
        } else {
            // With no icon, only the cover gets the bundled newbg3 image and bg_serie is left as
            // it is.
            if (serie.getIcon() == null || serie.getIcon().isEmpty()) {
                Picasso.get().load(R.drawable.newbg3).error(R.drawable.newbg3).placeholder(R.drawable.newbg3).into(cover, new Callback() {
                    @Override
                    public void onSuccess() {
                        Blurry.with(getApplicationContext()).radius(10).sampling(2).color(Color.argb(66, 0, 0, 0)).capture(findViewById(R.id.root)).into(cover);
                    }

                    @Override
                    public void onError(Exception e) {
                        Blurry.with(getApplicationContext()).radius(10).sampling(2).color(Color.argb(66, 0, 0, 0)).capture(findViewById(R.id.root)).into(cover);
                    }
                });
            } else {
                // bg_serie gets the icon with its own placeholder, and the cover loads it again
                // with a callback that blurs it whether loading succeeds or fails.
                Picasso.get().load(serie.getIcon()).error(R.drawable.placeholder).placeholder(R.drawable.placeholder).into(bg_s);
                Picasso.get().load(serie.getIcon()).error(R.drawable.newbg3).placeholder(R.drawable.newbg3).into(cover, new Callback() {
                    @Override
                    public void onSuccess() {
                        Blurry.with(getApplicationContext()).radius(10).sampling(2).color(Color.argb(66, 0, 0, 0)).capture(findViewById(R.id.root)).into(cover);
                    }

                    @Override
                    public void onError(Exception e) {
                        Blurry.with(getApplicationContext()).radius(10).sampling(2).color(Color.argb(66, 0, 0, 0)).capture(findViewById(R.id.root)).into(cover);
                    }
                });

            }
        }

        // "N/A" or any other text that is no number shows five white stars
        if (serie.getRating().equals("N/A") || !serie.getRating().matches("\\d+(\\.\\d+)?")) {
            for (int i = 0; i < 5; i++) {
                // Star views are found by their resource names star0 to star4, so the layout must
                // define all five ids.
                int starId = getApplicationContext().getResources().getIdentifier("star" + i, "id", getApplicationContext().getPackageName());
                ImageView star = findViewById(starId);
                star.setImageResource(R.drawable.ic_star_white_1svg);
            }
        } else {
            // Rating is out of 10, shown as five stars with half steps
            float rating = Float.parseFloat(serie.getRating()) / 2;
            // For a rating of "7.4" the value is 3.7, so stars 0 to 2 turn gold here.
            for (int i = 0; i < (int) rating; i++) {

                int starId = getApplicationContext().getResources().getIdentifier("star" + i, "id", getApplicationContext().getPackageName());
                ImageView star = findViewById(starId);
                star.setImageResource(R.drawable.ic_star_gold_1svg);

            }
            for (int i = (int) rating; i < 5; i++) {
                // Only the first star after the gold ones can be half; with 3.7, star 3 is half
                // because 0.7 >= 0.5 and star 4 is white. A "10" gives 5.0, so this loop does not
                // run.
                if (i == (int) rating && rating - (int) rating >= 0.5) {
                    int starId = getApplicationContext().getResources().getIdentifier("star" + i, "id", getApplicationContext().getPackageName());
                    ImageView star = findViewById(starId);
                    star.setImageResource(R.drawable.ic_star_half_goldsvg);
                } else {
                    int starId = getApplicationContext().getResources().getIdentifier("star" + i, "id", getApplicationContext().getPackageName());
                    ImageView star = findViewById(starId);
                    star.setImageResource(R.drawable.ic_star_white_1svg);
                }

            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /** An answer that comes after the screen is gone is dropped. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels what was tagged in fetchEpisodes, then stops the queue created in onCreate.
        mRequestQueue.cancelAll(this);
        mRequestQueue.stop();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The player gets the episode serialized with Gson under "episode" and "ismovie" set to
        // false.
        Episode ep = adapter.getItem(position);
        Intent i = new Intent(getApplicationContext(), StreamingPlayerActivity.class);
        Gson gson = new Gson();
        i.putExtra("ismovie", false);
        i.putExtra("episode", gson.toJson(ep));
        startActivity(i);
    }

    /**
     * Posts the body as a form field to Utils.URL and parses the reply, decoded with the same key,
     * as a JSON array of episodes.
     */
    private void fetchEpisodes(final String body) {
        ByteRequest req = new ByteRequest(Request.Method.POST, Utils.URL,
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {
                        Log.e("response", "      " + StringXORer.decode(response, Utils.XORKey));
                        try {
                            // Each element is parsed twice, so Allepisodes and episodes start out
                            // holding separate Episode objects with the same data.
                            JSONArray resultat = new JSONArray(StringXORer.decode(response, Utils.XORKey));
                            Log.e("SIZE REP", "      " + resultat.length());
                            Gson gson = new Gson();
                            for (int i = 0; i < resultat.length(); i++) {
                                Log.e("INDEX REP", "      " + i);
                                final JSONObject jsonChildNode = resultat.getJSONObject(i);
                                Allepisodes.add(gson.fromJson(jsonChildNode.toString(), Episode.class));
                                episodes.add(gson.fromJson(jsonChildNode.toString(), Episode.class));
                            }
                            adapter.Datachange(episodes);
                        } catch (JSONException err) {
                            Log.d("Error", err.toString());
                            Toast.makeText(SerieDetailsActivity.this, R.string.error_loading_data, Toast.LENGTH_SHORT).show();
                        }
                        // Must follow the parse because GetSeasons reads episodes to build the
                        // spinner entries.
                        GetSeasons();
                        isdone = true;
                        recyclerView.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                        SetUpUI();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.e("Error: ", error.getMessage());
                // On a network or server error only the progress bar is hidden; the list stays
                // hidden and SetUpUI is not called.
                loading.setVisibility(View.GONE);
                Toast.makeText(SerieDetailsActivity.this, R.string.error_loading_data, Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "multipart/form-data");
                params.put("User-Agent", "PANORAMA IPTV Player BetaV2");
                return params;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The encoded request body travels as a single form field named "json".
                params.put("json", body);

                return params;
            }

        };

        // A 30 second timeout with zero retries, so a slow or failed request reaches the error
        // listener after one attempt.
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        req.setTag(this);
        mRequestQueue.add(req);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is the "all" entry and points episodes back at the full list; other positions
        // shift by one into IndexSeason. With seasons 1, 1, 2 the entries are All, Season 1,
        // Season 2, and position 2 picks IndexSeason.get(1), season "2".
        if (spiner1.getSelectedItemPosition() == 0) {
            episodes = Allepisodes;
            adapter.Datachange(episodes);
        } else {
            GetEpisodeBySeason("" + IndexSeason.get(spiner1.getSelectedItemPosition() - 1));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Called after episodes holds the full parsed list; setting a new adapter replaces any earlier
     * spinner entries.
     */
    public void GetSeasons() {
        IndexSeason = new ArrayList<>();
        seasons = new ArrayList<>();
        seasons.add(getString(R.string.all));
        for (int i = 0; i < episodes.size(); i++) {
            // contains keeps only the first appearance of each season number, so the spinner
            // follows the order of the response.
            if (!IndexSeason.contains(episodes.get(i).getSeason_num())) {
                IndexSeason.add(episodes.get(i).getSeason_num());
                seasons.add("Season " + episodes.get(i).getSeason_num());
            }
        }
        ArrayAdapter adapter1 = new ArrayAdapter(this.getApplicationContext(), R.layout.color_spinner_layout, seasons);
        adapter1.setDropDownViewResource(R.layout.spinner_dropdown_layout);
        spiner1.setAdapter(adapter1);
    }

    /**
     * Builds a new list instead of editing episodes, so filtering never changes Allepisodes;
     * seasons match by String equals on the season number.
     */
    public void GetEpisodeBySeason(String Season) {
        episodes = new ArrayList<Episode>();
        for (int i = 0; i < Allepisodes.size(); i++) {
            if (Allepisodes.get(i).getSeason_num().equals(Season))
                episodes.add(Allepisodes.get(i));
        }
        adapter.Datachange(episodes);
    }
}
