/*
 * Stand-in for the Volley variant that the app imports (see com.android.volley.Request): a request
 * whose answer is the response body as text.
 */
package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;

public class StringRequest extends Request<String> {

    private final Response.Listener<String> listener;

    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected void deliverResponse(String body) {
        listener.onResponse(body);
    }
}
