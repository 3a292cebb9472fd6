package com.quabevel.star.objects;

import android.content.Context;

import com.google.gson.Gson;
import com.quabevel.star.utility.Utils;

/**
 * The body of a server call: the action, the subscriber's code and this device's MAC address, and
 * for some actions a category, a movie id or a series id.
 */
public class RequestObject {
    private final String action;
    private final String code;
    private final String mac;
    private String category;
    private String movie_id;
    private String series_id;

    public RequestObject(Context context, String action, String code) {
        this.action = action;
        this.code = code;
        this.mac = Utils.getMacAddr(context);
    }

    public RequestObject(Context context, String action, String code, String category) {
        this(context, action, code);
        this.category = category;
    }

    public RequestObject(Context context, String action, String code, String category, String movie_id) {
        this(context, action, code, category);
        this.movie_id = movie_id;
    }

    public RequestObject(Context context, String action, String code, String category, String movie_id, String series_id) {
        this(context, action, code, category, movie_id);
        this.series_id = series_id;
    }

    public String getJson() {
        return new Gson().toJson(this);
    }
}
