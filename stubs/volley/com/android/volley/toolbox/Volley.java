/*
 * Stand-in for the Volley variant that the app imports (see com.android.volley.Request): makes the
 * queue that sends requests.
 */
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {

    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue();
    }
}
