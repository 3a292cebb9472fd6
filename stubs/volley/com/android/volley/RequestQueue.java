/*
 * Stand-in for VolleyPlus's RequestQueue: each request runs over HttpURLConnection on a worker
 * thread, with the retry policy's timeout and tries, and its answer or error is delivered on the
 * main looper unless it was cancelled by then. stop() ends the worker threads.
 */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    /**
     * No answer is cached here, unlike Volley, which serves repeated GETs from its disk cache.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<Request<?>> current = ConcurrentHashMap.newKeySet();

    public <T> Request<T> add(final Request<T> request) {
        current.add(request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                VolleyError error = null;
                float timeout = request.retryPolicy.timeoutMs;
                for (int attempt = 0; attempt <= request.retryPolicy.maxRetries; attempt++) {
                    try {
                        final T response = request.parseResponse(perform(request, (int) timeout));
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                current.remove(request);
                                if (!request.isCanceled()) request.deliverResponse(response);
                            }
                        });
                        return;
                    } catch (Exception e) {
                        // Every exception, a parse failure too, is retried here and wrapped as a
                        // plain VolleyError; Volley never retries a parse failure and reports it
                        // as a ParseError.
                        error = e instanceof VolleyError ? (VolleyError) e : new VolleyError(e.toString(), e);
                        timeout += timeout * request.retryPolicy.backoffMultiplier;
                    }
                }
                final VolleyError failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        current.remove(request);
                        if (!request.isCanceled()) request.deliverError(failure);
                    }
                });
            }
        });
        return request;
    }

    /** Cancels every request of this queue that is not yet delivered and carries that tag. */
    public void cancelAll(Object tag) {
        for (Request<?> r : current) {
            if (r.getTag() == tag) r.cancel();
        }
    }

    public void stop() {
        executor.shutdownNow();
    }

    private static byte[] perform(Request<?> request, int timeoutMs) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            c.setConnectTimeout(timeoutMs);
            c.setReadTimeout(timeoutMs);
            c.setRequestMethod(request.method == Request.Method.POST ? "POST" : "GET");
            for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
                c.setRequestProperty(h.getKey(), h.getValue());
            }
            byte[] body = request.getBody();
            if (body != null) {
                c.setRequestProperty("Content-Type", request.getBodyContentType());
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = c.getResponseCode();
            if (status < 200 || status > 299) {
                throw new VolleyError("HTTP " + status + " for " + request.url);
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) bytes.write(buf, 0, n);
                return bytes.toByteArray();
            }
        } finally {
            c.disconnect();
        }
    }
}
