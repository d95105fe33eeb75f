/*
 * Stand-in for the Volley variant that the app imports (see Request): the callbacks that receive
 * an answer or an error, on the main thread.
 */
package com.android.volley;

import com.android.volley.error.VolleyError;

public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
