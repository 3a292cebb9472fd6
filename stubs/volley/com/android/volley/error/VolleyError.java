/*
 * Stand-in for VolleyPlus's VolleyError.
 */
package com.android.volley.error;

public class VolleyError extends Exception {
    public VolleyError(String message) {
        super(message);
    }

    /**
     * Unlike Volley's, this carries no networkResponse with the failed answer's status and body.
     */
    public VolleyError(String message, Throwable cause) {
        super(message, cause);
    }
}
