/*
 * Application subclass that records itself in a static field when created and lazily builds one
 * Volley request queue on the application context. It also installs the single listener that
 * ConnectivityReceiver notifies.
 */
package in.fenritia.voiceofheart;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import in.fenritia.voiceofheart.app.ConnectivityReceiver;

public class MyApplication extends Application {

    private static MyApplication mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until the framework runs onCreate, getInstance returns null.
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /** The one queue that every screen sends its requests through. */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built on the application context, so the queue holds no reference to any activity.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        // The slot is static and holds one listener, so each call replaces the previous one.
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
