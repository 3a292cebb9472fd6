/*
 * Shows the series catalogue in a four-column grid. onCreate builds an empty adapter, builds a
 * "series_list" request with the stored subscriber code, encodes it with StringXORer and posts it
 * through Volley. The answer is decoded back to a JSON array, turned into Serie objects and
 * swapped into the adapter. A tap serialises the chosen Serie to JSON for SerieDetailsActivity,
 * and the request queue is stopped in onDestroy.
 */
package com.quabevel.star;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
import com.quabevel.star.Activities.SerieDetailsActivity;
import com.quabevel.star.adapter.RecyclerViewSeriesAdapter;
import com.quabevel.star.objects.RequestObject;
import com.quabevel.star.objects.Serie;
import com.quabevel.star.utility.StringXORer;
import com.quabevel.star.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The series list: asks for "series_list" and opens SerieDetailsActivity for the tapped series.
 */
public class SeriesActivity extends AppCompatActivity implements RecyclerViewSeriesAdapter.ItemClickListener {

    RecyclerViewSeriesAdapter adapter;
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series);
        // Must exist before fetchSeries runs, since that method adds its request to this queue.
        mRequestQueue = Volley.newRequestQueue(this);
        // An empty default means that no code is stored, and the request is still sent with it.
        String code = getSharedPreferences("LoginType", MODE_PRIVATE).getString("code", "");

        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // Starts empty so that the grid can show before the answer arrives; Datachange later
        // replaces the list.
        adapter = new RecyclerViewSeriesAdapter(this, new ArrayList<Serie>());
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);

        String json = new RequestObject(this, "series_list", code).getJson();
        // The JSON body is XORed with the shared key and Base64-encoded before it is posted as the
        // "json" form field.
        fetchSeries(StringXORer.encode(json, Utils.XORKey));
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(getApplicationContext(), SerieDetailsActivity.class);
        // The Serie travels as a JSON string extra, so the details screen has to parse it back
        // with Gson.
        intent.putExtra("serie", new Gson().toJson(adapter.getItem(position)));
        startActivity(intent);
    }

    private void fetchSeries(final String json) {
        ByteRequest req = new ByteRequest(Request.Method.POST, Utils.URL,
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] rep) {
                        // Created before parsing. If the array cannot be read at all the grid is
                        // cleared; if one element fails, the elements parsed so far are still
                        // shown after the toast.
                        ArrayList<Serie> series = new ArrayList<>();
                        try {
                            // The raw bytes are the Base64 text of the XORed answer, and decode
                            // reverses both steps before JSON parsing.
                            JSONArray array = new JSONArray(StringXORer.decode(rep, Utils.XORKey));
                            Gson gson = new Gson();
                            for (int i = 0; i < array.length(); i++) {
                                // Each element is turned back into a string so that Gson can map
                                // its keys onto Serie's fields by name.
                                series.add(gson.fromJson(array.getJSONObject(i).toString(), Serie.class));
                            }
                        } catch (JSONException err) {
                            Log.d("Error", err.toString());
                            Toast.makeText(SeriesActivity.this, R.string.error_loading_data, Toast.LENGTH_SHORT).show();
                        }
                        adapter.Datachange(series);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, timeouts and non-2xx replies arrive here. The grid keeps
                // whatever it held, empty on first load.
                VolleyLog.e("Error: ", error.getMessage());
                Toast.makeText(SeriesActivity.this, R.string.error_loading_data, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("json", json);
                return params;
            }
        };
        // Waits up to 30 seconds and makes no retry, so a slow server produces one error toast
        // rather than a repeated post.
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(req);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads along with the activity that owns them.
        mRequestQueue.stop();
    }
}
