/*
 * Stand-in for VolleyPlus's ByteRequest: the answer's body as bytes.
 */
package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;

public class ByteRequest extends Request<byte[]> {
    private final Response.Listener<byte[]> listener;

    public ByteRequest(int method, String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected byte[] parseResponse(byte[] data) {
        return data;
    }

    @Override
    protected void deliverResponse(byte[] response) {
        listener.onResponse(response);
    }
}
