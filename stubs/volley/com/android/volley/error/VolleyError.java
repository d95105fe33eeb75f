/*
 * Stand-in for the Volley variant that the app imports (see com.android.volley.Request): the error
 * handed to an ErrorListener when a request fails.
 */
package com.android.volley.error;

public class VolleyError extends Exception {

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
