/*
 * Shows a four-column grid of movies fetched from a remote endpoint, lets the user narrow it by a
 * category chosen in a spinner and by a title search, and opens a details screen for a tapped
 * movie. onCreate builds the views and then sends two POST requests on one Volley queue, one for
 * the movie list and one for the categories. Each request carries an XOR-encoded JSON payload, and
 * each reply is XOR-decoded with the same key before being parsed as a JSON array; the two replies
 * can arrive in either order. State is shared through fields: movies holds every movie,
 * moviesFilter holds the subset for the selected category, isFilter says which of the two is the
 * base list, and currentMovies is what the adapter was last given. Searching and clearing the
 * search work on top of whichever base list isFilter selects.
 */
package com.quabevel.star;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.error.VolleyError;
import com.android.volley.request.ByteRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.quabevel.star.Activities.MovieDetailsActivity;
import com.quabevel.star.SQLite.DataBase;
import com.quabevel.star.adapter.RecyclerViewFilmAdapter;
import com.quabevel.star.objects.Category;
import com.quabevel.star.objects.Movie;
import com.quabevel.star.objects.RequestObject;
import com.quabevel.star.utility.StringXORer;
import com.quabevel.star.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives grid taps through the adapter's ItemClickListener and category choices through the
 * spinner's OnItemSelectedListener.
 */
public class MoviesActivity extends AppCompatActivity implements RecyclerViewFilmAdapter.ItemClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Created over the initial empty movies list, it later receives whole replacement lists
     * through Datachange.
     */
    RecyclerViewFilmAdapter adapter;
    /**
     * Spinner labels: index 0 is the localized "all" entry, and index i > 0 names categories.get(i
     * - 1).
     */
    ArrayList<String> moviesTypes;
    /**
     * Every movie from the last successful list reply; the reply replaces it as a whole rather
     * than appending to it.
     */
    ArrayList<Movie> movies;
    /**
     * The list most recently handed to the adapter, so it reflects both category and search
     * filtering.
     */
    ArrayList<Movie> currentMovies;

    ProgressBar loading;
    RecyclerView recyclerView;
    Spinner spiner1;
    DataBase dataBase;
    SearchView searchView;
    String dataMovies;
    SharedPreferences prefsMovies;
    /**
     * Movies of the selected category; it is only read while isFilter is true.
     */
    ArrayList<Movie> moviesFilter;
    /**
     * True when a spinner entry other than the first is chosen; decides whether search and reset
     * work on moviesFilter or on movies.
     */
    boolean isFilter = false;
    /**
     * Categories in reply order, kept parallel to moviesTypes but shifted by one; getTypes appends
     * to it without clearing it.
     */
    ArrayList<Category> categories = new ArrayList<>();
    private RequestQueue mRequestQueue;
    /**
     * Value stored under "code" in the LoginType preferences, or an empty string when absent; it
     * is sent with both requests.
     */
    String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movies);

        // One queue serves both requests and is stopped in onDestroy.
        mRequestQueue = Volley.newRequestQueue(this);

        SharedPreferences getPrefs = getSharedPreferences("LoginType",
                Context.MODE_PRIVATE);

        code = getPrefs.getString("code", "");

        dataBase = new DataBase(getApplicationContext());
        prefsMovies = getSharedPreferences("Movies",
                Context.MODE_PRIVATE);

        dataMovies = prefsMovies.getString("movies", "");



        searchView = findViewById(R.id.search);

        // Focusing the search field, for instance through the D-pad long press in onKeyDown, opens
        // the soft keyboard for the focused view.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showInputMethod(v.findFocus());
                }
            }
        });

        // Focus is dropped so the keyboard does not open as the screen appears; the spinner takes
        // focus further down.
        searchView.clearFocus();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false keeps the SearchView's default submit handling.
                SearchMovie(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Clearing the text restores the current base list without running a search; a
                // non-empty change does nothing until it is submitted.
                if (newText.equals("")) {


                    currentMovies = isFilter ? moviesFilter : movies;
                    adapter.Datachange(currentMovies);
                    recyclerView.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    recyclerView.scrollToPosition(0);
                }

                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the field resets the grid in the same way that clearing its text does.
                if (!isFilter)
                    currentMovies = movies;
                else
                    currentMovies = moviesFilter;

                adapter.Datachange(currentMovies);
                recyclerView.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                recyclerView.scrollToPosition(0);

                return false;
            }
        });

        recyclerView = findViewById(R.id.recycler);
        loading = findViewById(R.id.pBar);

        // The grid stays hidden behind the progress bar until the movie list reply arrives.
        recyclerView.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);


        spiner1 = findViewById(R.id.spinner1);
        spiner1.requestFocus();
        spiner1.setOnItemSelectedListener(this);


        // set up the RecyclerView
        int numberOfColumns = 4;
        recyclerView.setLayoutManager(new GridLayoutManager(this, numberOfColumns));
        movies = new ArrayList<>();
        // The adapter starts on the empty movies list; fetchJsonMovies later replaces that list.
        adapter = new RecyclerViewFilmAdapter(this, movies);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this,
                R.array.travelreasons, R.layout.color_spinner_layout);

        Log.e("ENCOUR", "RECYCLER");

        adapter2.setDropDownViewResource(R.layout.spinner_dropdown_layout);

        // Request for "movies_list" with the "all" argument; its JSON text is XOR-encoded with
        // Utils.XORKey before sending.
        RequestObject req = new RequestObject(this, "movies_list", code, "all");

        String json = req.getJson();
        json = StringXORer.encode(json, Utils.XORKey);

        fetchJsonMovies(json);


        // The category request is sent right after the movie request, and nothing fixes the order
        // in which their replies arrive.
        RequestObject reqCat = new RequestObject(this, "movies_cat", code);

        String jsonCat = reqCat.getJson();
        jsonCat = StringXORer.encode(jsonCat, Utils.XORKey);

        getTypes(jsonCat);



    }

    private void showInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The null check covers the case where the system service is unavailable; flag 0 asks for
        // no special show behavior.
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }


    /**
     * Case-insensitive substring match on titles: the query "man" matches "Batman" because
     * "BATMAN" contains "MAN". The local moviesFilter shadows the field, so the category subset in
     * this.moviesFilter is read here but never replaced.
     */
    private void SearchMovie(String query) {


        ArrayList<Movie> moviesFilter = new ArrayList<>();

        // Searches the category subset when one is active, otherwise the full list.
        if (!isFilter) {
            for (int i = 0; i < movies.size(); i++) {
                if (movies.get(i).getTitle().toUpperCase().indexOf(query.toUpperCase()) != -1) {
                    moviesFilter.add(movies.get(i));
                }
            }
        } else {
            for (int i = 0; i < this.moviesFilter.size(); i++) {
                if (this.moviesFilter.get(i).getTitle().toUpperCase().indexOf(query.toUpperCase()) != -1) {
                    moviesFilter.add(this.moviesFilter.get(i));
                }
            }
        }


        // An empty result leaves the grid showing its previous list.
        if (moviesFilter.size() != 0) {
            currentMovies = moviesFilter;
            adapter.Datachange(currentMovies);
            recyclerView.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
            recyclerView.scrollToPosition(0);
        }

    }


    @Override
    public void onItemClick(View view, int position) {
        Log.i("TAG", "You clicked number " + adapter.getItem(position) + ", which is at cell position " + position);

        // The movie is passed as a Gson JSON string under the "movie" extra, to be read back by
        // MovieDetailsActivity.
        Movie m = adapter.getItem(position);
        Intent intent = new Intent(getApplicationContext(), MovieDetailsActivity.class);
        Gson gson = new Gson();
        intent.putExtra("movie", gson.toJson(m));
        startActivity(intent);

    }


    /**
     * Posts the encoded payload to Utils.URL. On success it replaces movies, applies any active
     * category and reveals the grid. The decoded reply must be a JSON array of objects that Gson
     * maps onto Movie.
     */
    private void fetchJsonMovies(final String json) {

        // prepare the Request
        ByteRequest req = new ByteRequest(Request.Method.POST, Utils.URL,
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] rep) {

                        Log.e("response", "      " + StringXORer.decode(rep, Utils.XORKey));
                        // Built separately and assigned only after the whole array has parsed, so
                        // a JSONException leaves the previous movies untouched.
                        ArrayList<Movie> Allmovies = new ArrayList<>();
                        try {

                            JSONArray array = new JSONArray(StringXORer.decode(rep, Utils.XORKey));

                            Log.e("SIZE REP", "      " + array.length());
                            Gson gson = new Gson();
                            for (int i = 0; i < array.length(); i++) {

                                Log.e("INDEX REP", "      " + i);

                                JSONObject jsonChildNode = array.getJSONObject(i);
                                Movie mo = gson.fromJson(jsonChildNode.toString(), Movie.class);
                                Allmovies.add(mo);

                            }

                            movies = Allmovies;
                            // A category picked while the list was on its way still filters it.
                            if (isFilter)
                                SetListMoviesByCathegorie(categories.get(spiner1.getSelectedItemPosition() - 1).getCat_id());
                            else
                                adapter.Datachange(movies);
                            recyclerView.scrollToPosition(0);
                        } catch (JSONException err) {
                            Log.d("Error", err.toString());
                            Toast.makeText(MoviesActivity.this, R.string.error_loading_data, Toast.LENGTH_SHORT).show();
                        }


                        // Reached both after success and after a JSONException, so the grid is
                        // shown in either case, still holding the old list on a parse failure.
                        recyclerView.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                // On a network error only the progress bar is hidden; the grid keeps its GONE
                // state from onCreate if no list was shown before.
                loading.setVisibility(View.GONE);
                Toast.makeText(MoviesActivity.this, R.string.error_loading_data, Toast.LENGTH_SHORT).show();
            }
        }) {


            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                // Header map sent with the POST; the payload itself travels in the parameter map
                // from getParams.
                params.put("Content-Type", "multipart/form-data");
                params.put("User-Agent", "PANORAMA IPTV Player BetaV2");

                return params;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The already-encoded payload goes out as the single form field "json".
                params.put("json", json);
                return params;
            }


        };


        // A 30000 ms timeout with 0 retries means a slow server produces one failure after 30
        // seconds rather than a repeated POST.
        req.setRetryPolicy(new DefaultRetryPolicy(30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(req);
    }

    /**
     * Fetches the categories and fills the spinner. moviesTypes is reset to just the "all" label
     * before the request, so the spinner's first entry means no filter.
     */
    public void getTypes(final String json) {

        moviesTypes = new ArrayList<>();
        moviesTypes.add(getString(R.string.all));

        ByteRequest req = new ByteRequest(Request.Method.POST, Utils.URL,
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] rep) {
                        Log.e("response1", "      " + StringXORer.decode(rep, Utils.XORKey));
                        try {

                            JSONArray array = new JSONArray(StringXORer.decode(rep, Utils.XORKey));
                            Gson gson = new Gson();

                            for (int i = 0; i < array.length(); i++) {

                                // array.get(i).toString() gives the object's JSON text for Gson.
                                // Each category is added to categories and its name to moviesTypes
                                // in the same step, which keeps the two lists aligned.
                                Category category = gson.fromJson(array.get(i).toString(), Category.class);
                                categories.add(category);
                                moviesTypes.add(category.getCat_name());
                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.color_spinner_layout, moviesTypes);
                            adapter.setDropDownViewResource(R.layout.spinner_dropdown_layout);
                            // Giving the spinner an adapter can make it select an entry, which
                            // then reaches onItemSelected.
                            spiner1.setAdapter(adapter);

                        } catch (JSONException err) {
                            // A parse failure leaves the spinner without categories and shows up
                            // only in the log.
                            Log.d("Error", err.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed category request is only logged, with no toast.
                VolleyLog.e("Error: ", error.getMessage());
            }
        }) {


            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "multipart/form-data");
                params.put("User-Agent", "PANORAMA IPTV Player BetaV2");
                return params;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("json", json);


                return params;
            }
        };


        req.setRetryPolicy(new DefaultRetryPolicy(30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(req);

    }

    /**
     * Keeps the movies whose getCatid equals the given id exactly: with catids "3", "5", "3" and
     * the id "3", two movies are shown. It sets isFilter itself, so the movie list callback can
     * call it directly.
     */
    public void SetListMoviesByCathegorie(String cathegorie_id) {
        isFilter = true;
        recyclerView.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);

        moviesFilter = new ArrayList<>();
        for (int i = 0; i < movies.size(); i++) {

            if (movies.get(i).getCatid().equals(cathegorie_id))
                moviesFilter.add(movies.get(i));
        }

        currentMovies = moviesFilter;
        adapter.Datachange(currentMovies);
        recyclerView.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        recyclerView.scrollToPosition(0);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        // Reads the spinner's selection instead of pos; index 0 is the "all" label, and later
        // indices map to categories at an offset of one.
        int posCat = spiner1.getSelectedItemPosition();

        if (posCat == 0) {
            // Resetting isFilter makes later searches and resets use the full list.
            isFilter = false;
            currentMovies = movies;
            adapter.Datachange(currentMovies);

        } else {
            isFilter = true;
            SetListMoviesByCathegorie(categories.get(posCat - 1).getCat_id());
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Log.d("TAG", "Down time is" + event.getDownTime() + "with action:" + event
                .getAction() + "with repeat count" + event.getRepeatCount()
                + "with long press" + event.isLongPress());

        // long press on D-pad up moves focus to the search field
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.isLongPress()) {
            searchView.requestFocus();
            // Returning true consumes the long press, so the default handling does not also act on
            // it.
            return true;
        }

        // Every other key keeps the activity's default behavior.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers once the activity is gone.
        mRequestQueue.stop();
    }

}
