/*
 * Stand-in for VolleyPlus's JsonObjectRequest: sends the JSON object, if any, and parses the answer
 * as one.
 */
package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONObject;

public class JsonObjectRequest extends Request<JSONObject> {
    private final JSONObject body;
    private final Response.Listener<JSONObject> listener;

    public JsonObjectRequest(int method, String url, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.body = body;
        this.listener = listener;
    }

    @Override
    protected byte[] getBody() throws Exception {
        return body == null ? null : body.toString().getBytes("UTF-8");
    }

    @Override
    protected String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    protected JSONObject parseResponse(byte[] data) throws Exception {
        // This is always read as UTF-8; Volley takes the charset from the answer's Content-Type
        // header.
        return new JSONObject(new String(data, "UTF-8"));
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
