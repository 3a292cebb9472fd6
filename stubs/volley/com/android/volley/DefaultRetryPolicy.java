/*
 * Stand-in for VolleyPlus's DefaultRetryPolicy: the timeout of each try and how many more tries a
 * request gets.
 */
package com.android.volley;

public class DefaultRetryPolicy {
    public static final float DEFAULT_BACKOFF_MULT = 1f;

    final int timeoutMs;
    final int maxRetries;
    final float backoffMultiplier;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.timeoutMs = initialTimeoutMs;
        this.maxRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }
}
