/*
 * Shows the detail screen for one movie. The movie arrives as JSON in the launching intent, and
 * onCreate wires the buttons and then posts an encoded "movies_info" request for that movie's id.
 * When the answer arrives, fetchMovieInfo parses it into movieInfo and calls SetUpUI, which loads
 * the poster and a blurred cover image and fills the texts and the five rating stars. The answer
 * handler, SetUpUI and the info button all share movieInfo, which stays null until a parsed answer
 * has arrived. Requests are tagged with this activity so that onDestroy can cancel any still
 * pending.
 */
package com.quabevel.star.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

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
import com.quabevel.star.R;
import com.quabevel.star.objects.Movie;
import com.quabevel.star.objects.MovieInfo;
import com.quabevel.star.objects.RequestObject;
import com.quabevel.star.utility.StringXORer;
import com.quabevel.star.utility.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.blurry.Blurry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieDetailsActivity extends AppCompatActivity {

    TextView category,name,description, langue;
    Movie movie;
    ImageButton trailler,subtitle,info,play,back;
    /**
     * This handler is bound to the main looper and is used only to delay the cover blur in the
     * Glide callbacks until the callback has returned.
     */
    final android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
    MovieInfo movieInfo;
    /**
     * This is the login code read from SharedPreferences ("" when none is saved), and it is sent
     * inside every request this screen makes.
     */
    String code;
    /**
     * The queue is created in onCreate and stopped in onDestroy, so each instance of this activity
     * owns its own queue.
     */
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_details);
        // The queue must exist before fetchMovieInfo runs at the end of onCreate.
        mRequestQueue = Volley.newRequestQueue(this);
        SharedPreferences pref = getSharedPreferences("LoginType", MODE_PRIVATE);
        code = pref.getString("code", "");
        Gson g = new Gson();
        // Callers must put the movie under "movie" as Gson JSON, because its id is needed for the
        // details request below.
        movie = g.fromJson(getIntent().getStringExtra("movie"),Movie.class);

        final ImageView film = findViewById(R.id.img_film);

        film.setBackgroundTintList(ColorStateList.valueOf(Color.RED));

        info  = findViewById(R.id.info);
        subtitle  = findViewById(R.id.subtitle);
        trailler  = findViewById(R.id.trailler);
        play  = findViewById(R.id.play);
        category = findViewById(R.id.category);
        name = findViewById(R.id.movie_name);
        description = findViewById(R.id.description);
        langue= findViewById(R.id.langue);

        back = findViewById(R.id.exit);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player gets the same Movie serialized back to JSON under "movie", with
                // "ismovie" set to true.
                Intent i=new Intent(getApplicationContext(), StreamingPlayerActivity.class);
                i.putExtra("ismovie",true);
                Gson g =new Gson();
                i.putExtra("movie",g.toJson(movie));
                startActivity(i);
            }
        });

        // The trailer and subtitle buttons only show a toast and make no request.
        trailler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(MovieDetailsActivity.this, R.string.no_trailer_available, Toast.LENGTH_SHORT).show();
            }
        });

        subtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(MovieDetailsActivity.this, R.string.no_subtitle_available, Toast.LENGTH_SHORT).show();
            }
        });

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing to tell until the details have come.
                if (movieInfo == null)
                    return;
                AlertDialog alertDialog = new AlertDialog.Builder(MovieDetailsActivity.this,R.style.AppCompatAlertDialogStyle).create();
                alertDialog.setTitle(movieInfo.getStream_display_name());
                // The message is built from localized labels, each followed by its value on its
                // own line, and the rate is shown as "x/10".
                alertDialog.setMessage(getString(R.string.movie_name)+movieInfo.getStream_display_name()+"\n"+
                        getString(R.string.genre)+ movieInfo.getGenre()+"\n"+
                        getString(R.string.cast)+ movieInfo.getCast()+"\n"+
                        getString(R.string.rate)+ movieInfo.getRate()+"/10\n"+
                        getString(R.string.duration)+ movieInfo.getDuration()+"\n"+
                        getString(R.string.plot)+ movieInfo.getPlot()+"");
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
            }
        });


        // The request carries the action "movies_info", the login code, an empty string and the
        // movie id. It is serialized and then encoded with StringXORer and Utils.XORKey, and
        // fetchMovieInfo sends it unchanged.
        RequestObject r = new RequestObject(this,"movies_info", code,"",movie.getId());
        String req = r.getJson();
        req = StringXORer.encode(req, Utils.XORKey);
        fetchMovieInfo(req);
    }

    /**
     * This method posts the encoded request to Utils.URL and decodes the reply bytes with the same
     * key. It ends either by calling SetUpUI or by showing an error toast.
     */
    private void fetchMovieInfo(final String req) {
        ByteRequest request = new ByteRequest(Request.Method.POST,
                Utils.URL, new Response.Listener<byte[]>() {

            @Override
            public void onResponse(byte[]  bresponse) {
                final String response = StringXORer.decode(bresponse, Utils.XORKey);
                Log.e("response", "      " + response);

                try {
                    // The answer is expected to be a JSON array of info objects. Each element
                    // overwrites movieInfo, so when there are several only the last one is kept,
                    // and an empty array leaves movieInfo null.
                    JSONArray array = new JSONArray(response);

                    Log.e("SIZE REP", "      " + array.length());
                    Gson g = new Gson();
                    for(int i=0;i<array.length();i++)
                    {
                        Log.e("INDEX REP", "      " + i);
                        final JSONObject jsonChildNode = array.getJSONObject(i);
                        movieInfo= g.fromJson(jsonChildNode.toString(),MovieInfo.class);
                    }

                } catch (JSONException err) {
                    // A malformed element ends the loop early, and whatever was parsed before it
                    // stays in movieInfo. The null check below then chooses between SetUpUI and
                    // the error toast.
                    Log.d("Error", err.toString());
                }

                if (movieInfo != null)
                    SetUpUI();
                else
                    Toast.makeText(MovieDetailsActivity.this, R.string.error_loading_data, Toast.LENGTH_SHORT).show();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                // A network error or timeout leaves movieInfo null, so the info button keeps doing
                // nothing.
                Toast.makeText(MovieDetailsActivity.this, R.string.error_loading_data, Toast.LENGTH_SHORT).show();
            }

        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "multipart/form-data");
                // A fixed User-Agent string is sent with every details request.
                params.put("User-Agent","LYNX 1000plus 2.1.1");
                return params;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The encoded request travels in the single form field "json".
                params.put("json",req);
                return params;
            }
        };
        // The settings are a 30000 ms timeout and 0 retries, so there is one attempt and then the
        // error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This tag matches the cancelAll(this) call in onDestroy.
        request.setTag(this);

        mRequestQueue.add(request);
    }

    /**
     * This method requires movieInfo to be non-null, and it is only called from the answer handler
     * after that check. It must run on the main thread because it touches views.
     */
    public void SetUpUI()
    {
        // Above API 23 (M) the images are loaded with Glide; on API 23 and below they are loaded
        // with Picasso.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {


            // In this branch the poster view also gets movie_image, while the Picasso branch uses
            // stream_icon for it. The placeholder shows while loading and on error.
            Glide.with(this).load(movieInfo.getMovie_image()).error(R.drawable.placeholder).placeholder(R.drawable.placeholder).into((ImageView) findViewById(R.id.img_film));
            Glide.
                    with(this).
                    load(movieInfo.getMovie_image()).
                    centerCrop().
                    error(R.drawable.newbg1).
                    placeholder(R.drawable.newbg1).
                    listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Posting with a 0 delay queues the blur behind the current
                            // main-thread work, so it runs after this callback has returned.
                            // Blurry snapshots the whole root view, blurs it with radius 10 on a
                            // half-size sample, tints it black at alpha 66 of 255, and draws the
                            // result into cover.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Blurry.with(getApplicationContext()).radius(10).sampling(2).color(Color.argb(66, 0, 0, 0)).capture(findViewById(R.id.root)).into((ImageView) findViewById(R.id.cover));
                                }
                            }, 0);
                            // Returning false leaves Glide to show the error drawable itself.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Blurry.with(getApplicationContext()).radius(10).sampling(2).color(Color.argb(66, 0, 0, 0)).capture(findViewById(R.id.root)).into((ImageView) findViewById(R.id.cover));
                                }
                            }, 0);
                            // Returning false lets Glide put the loaded image into cover.
                            return false;
                        }
                    }).
                    into((ImageView) findViewById(R.id.cover));

        } else {
            // A null or empty icon falls back to the local placeholder_oops image.
            if (movieInfo.getStream_icon() != null && !movieInfo.getStream_icon().equals(""))
                Picasso.get().load(movieInfo.getStream_icon()).error(R.drawable.placeholder).placeholder(R.drawable.placeholder).into((ImageView) findViewById(R.id.img_film));
            else
                Picasso.get().load(R.drawable.placeholder_oops).error(R.drawable.placeholder).placeholder(R.drawable.placeholder).into((ImageView) findViewById(R.id.img_film));

            if (movieInfo.getMovie_image() != null && !movieInfo.getMovie_image().equals(""))
                Picasso.get().load(movieInfo.getMovie_image()).error(R.drawable.newbg1).placeholder(R.drawable.newbg1).into((ImageView) findViewById(R.id.cover), new Callback() {
                    // Both onSuccess and onError run the same blur, so cover ends up blurred
                    // whether or not the load worked; async() keeps the blur work off the main
                    // thread.
                    @Override
                    public void onSuccess() {
                        Blurry.
                                with(getApplicationContext()).
                                radius(10).
                                sampling(2).
                                color(Color.argb(66, 0, 0, 0)).async().
                                capture(findViewById(R.id.root)).
                                into((ImageView) findViewById(R.id.cover));
                    }

                    @Override
                    public void onError(Exception e) {
                        Blurry.
                                with(getApplicationContext()).
                                radius(10).
                                sampling(2).
                                color(Color.argb(66, 0, 0, 0)).async().
                                capture(findViewById(R.id.root)).
                                into((ImageView) findViewById(R.id.cover));
                    }
                });
            else
                Picasso.get().load(R.drawable.newbg1).error(R.drawable.newbg1).placeholder(R.drawable.newbg1).into((ImageView) findViewById(R.id.cover), new Callback() {
                    // With no movie image, newbg1 itself is loaded so that the blur still has a
                    // background to capture.
                    @Override
                    public void onSuccess() {
                        Blurry.
                                with(getApplicationContext()).
                                radius(10).
                                sampling(2).
                                color(Color.argb(66, 0, 0, 0)).async().
                                capture(findViewById(R.id.root)).
                                into((ImageView) findViewById(R.id.cover));
                    }

                    @Override
                    public void onError(Exception e) {
                        Blurry.
                                with(getApplicationContext()).
                                radius(10).
                                sampling(2).
                                color(Color.argb(66, 0, 0, 0)).async().
                                capture(findViewById(R.id.root)).
                                into((ImageView) findViewById(R.id.cover));
                    }
                });

        }

        category.setText(movieInfo.getGenre());
        name.setText(movieInfo.getStream_display_name());
        // The langue view shows the duration value.
        langue.setText(movieInfo.getDuration());
        description.setText(movieInfo.getPlot());

        Log.e("RATE  " , movieInfo.getRate());

        // The rate is out of 10 and is shown on five stars (star0..star4); "N/A" or any other
        // text that is no number shows them all white
        if (movieInfo.getRate().equals("N/A") || !movieInfo.getRate().matches("\\d+(\\.\\d+)?")) {
            for (int i = 0; i < 5; i++) {
                int starId = getApplicationContext().getResources().getIdentifier("star" +
                                i, "id",
                        getApplicationContext().getPackageName());
                ((ImageView) findViewById(starId)).setImageResource(R.drawable.ic_star_white_1svg);
            }
        }
        else
        {
            // The stars are found by the resource name "star"+i at run time. For example, "7.5"
            // gives 3.75, so stars 0–2 turn gold, star 3 becomes half because 0.75 ≥ 0.5, and star
            // 4 stays white. "10" gives 5, which turns all five gold and leaves the second loop
            // empty.
            float rate = (Float.parseFloat(movieInfo.getRate()))/2;
            for (int i = 0; i < (int)rate; i++) {
                int starId = getApplicationContext().getResources().getIdentifier("star" +
                                i, "id",
                        getApplicationContext().getPackageName());
                ((ImageView) findViewById(starId)).setImageResource(R.drawable.ic_star_gold_1svg);
            }


            for (int i = (int)rate; i < 5; i++) {

                // A half star is possible only at the first position after the gold ones. For
                // example, "6.8" gives 3.4, so star 3 stays white because 0.4 < 0.5.
                if(i == ((int)rate) && rate - ((int)rate) >= 0.5)
                {
                    int starId = getApplicationContext().getResources().getIdentifier("star" +
                                    i, "id",
                            getApplicationContext().getPackageName());
                    ((ImageView) findViewById(starId)).setImageResource(R.drawable.ic_star_half_goldsvg);
                }
                else
                {
                    int starId = getApplicationContext().getResources().getIdentifier("star" +
                                    i, "id",
                            getApplicationContext().getPackageName());
                    ((ImageView) findViewById(starId)).setImageResource(R.drawable.ic_star_white_1svg);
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
        // stop() then ends the worker threads of the queue made in onCreate.
        mRequestQueue.cancelAll(this);
        mRequestQueue.stop();
    }
}
