/*
 * Stand-in for the Volley variant that the app imports (packages com.android.volley.request and
 * com.android.volley.error), which no registry serves. A request: its URL, its form parameters and
 * where its answer goes. RequestQueue sends it.
 */
package com.android.volley;

import com.android.volley.error.VolleyError;

import java.util.Map;

public abstract class Request<T> {

    /** The app sends every request as POST, so that is the one method kept. */
    public interface Method {
        int POST = 1;
    }

    private final String url;
    private final Response.ErrorListener errorListener;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.url = url;
        this.errorListener = errorListener;
    }

    public String getUrl() {
        return url;
    }

    /** The form fields sent in the POST body; none by default. */
    public Map<String, String> getParams() {
        return null;
    }

    protected abstract void deliverResponse(String body);

    protected void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
