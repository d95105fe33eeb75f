/*
 * Splash screen that loads the category list and then routes the user. About 3 seconds after
 * creation it checks connectivity; if the device is online and the screen is in the foreground, it
 * POSTs for the categories. Each category is then saved as an Album through SharedPreference, and
 * the screen opens Home when an email is stored or Login otherwise. Connectivity changes reported
 * through the MyApplication listener run the same check again, and the resumed flag, kept by the
 * lifecycle methods, gates both the request and the offline toast.
 */
package in.fenritia.voiceofheart;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;

import in.fenritia.voiceofheart.Models.Album;
import in.fenritia.voiceofheart.app.ConnectivityReceiver;
import in.fenritia.voiceofheart.share.SharedPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlashForm extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    ImageView imageView;
    String user, user1;
    Activity activity;
    /**
     * Reads the stored Album list at creation and rewrites it after each successful category
     * fetch.
     */
    SharedPreference sharedPreference = new SharedPreference();


    /**
     * Loaded once in onCreate; later code only tests it for null, to decide whether the stored
     * list is cleared before new entries are written.
     */
    ArrayList<Album> favorites = new ArrayList<>();
    List<Album> albumList = new ArrayList<>();
    /**
     * 1 after onResume or onRestart and 0 after onPause or onStop; showSnack does nothing while it
     * is 0, so a backgrounded splash neither requests nor toasts.
     */
    int resumed = 0;
    Handler handler;
    Runnable connectionCheck;
    /**
     * Holds the last parsed response; a parse failure leaves it as an empty array, so the length
     * check still runs without a null.
     */
    JSONArray categories;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_form);
        imageView = findViewById(R.id.flashimage);
        this.getSharedPreferences("ah_firebase", MODE_PRIVATE);
        activity = this;
        favorites = sharedPreference.getFavorites(activity);
        handler = new Handler();
        connectionCheck = new Runnable() {
            @Override
            public void run() {
                checkConnection();
            }

        };

        // Runs only this one delayed check; later checks come from onNetworkConnectionChanged.
        handler.postDelayed(connectionCheck, 3000);

    }

    private void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }

    /**
     * Despite its name it shows a toast only when offline; when online it starts the category
     * request instead. For example, connected with resumed 1 calls getcategory, and disconnected
     * with resumed 0 does nothing at all.
     */
    private void showSnack(boolean isConnected) {
        String message;
        if (isConnected) {
            message = "Good! Connected to Internet";
        } else {
            message = "Sorry! Not connected to internet";
        }
        if (isConnected) {
            if (resumed == 1) {
                getcategory();
            }
        } else {
            if (resumed == 1) {
                Toast.makeText(FlashForm.this,message,Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = 1;
        // Registers on each resume so connectivity changes reach onNetworkConnectionChanged while
        // this screen is visible.
        MyApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Each reported change while resumed repeats the check, so regaining a connection sends a
        // new category request.
        showSnack(isConnected);
    }

    /**
     * POSTs with an empty body and handles the reply on the Volley callbacks. A non-empty JSON
     * array is saved and triggers navigation; an empty or unparseable reply shows a retry toast
     * and keeps the splash open.
     */
    public void getcategory (){





        String urlToRequest = "http://media-server.example/iv/iv/getcat";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlToRequest,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            categories = new JSONArray(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The empty fallback sends a malformed reply down the same "Please Try
                            // Again.." path as a genuinely empty list.
                            categories = new JSONArray();

                        }

                        if (categories.length() == 0) {
                            Toast.makeText(FlashForm.this, "Please Try Again..", Toast.LENGTH_SHORT).show();
                        } else {
                            // The two branches run the same steps, except that this one first
                            // clears the stored list so the fetched categories replace the old
                            // ones instead of being appended.
                            if (favorites != null){
                                sharedPreference.removeFavorite(activity);
                                // An element missing cat_id, name or image throws before
                                // addFavorite, so only that element is skipped and the remaining
                                // ones are still saved.
                                for (int i = 0; i < categories.length(); i++) {

                                    try {
                                        JSONObject object = categories.getJSONObject(i);

                                        // Receiving complete data

                                        Album album = new Album();
                                        album.setId(object.getString("cat_id"));
                                        album.setName(object.getString("name"));
                                        album.setImage(object.getString("image"));
                                        sharedPreference.addFavorite(activity, album);


                                    } catch (JSONException e) {
                                        e.printStackTrace();

                                    }
                                }
                                // Routing rests on the stored "email" key: present opens Home,
                                // absent opens Login; finish() keeps the splash off the back
                                // stack.
                                SharedPreferences sharedPref = getSharedPreferences("ah_firebase", MODE_PRIVATE);
                                user = sharedPref.getString("email", null);
                                if (user != null) {
                                    Intent open_v = new Intent(getBaseContext(), Home.class);
                                    startActivity(open_v);
                                    finish();
                                } else {
                                    Intent open_v = new Intent(getBaseContext(), Login.class);
                                    startActivity(open_v);
                                    finish();
                                }
                            } else {
                                for (int i = 0; i < categories.length(); i++) {

                                    try {
                                        JSONObject object = categories.getJSONObject(i);

                                        // Receiving complete data

                                        Album album = new Album();
                                        album.setId(object.getString("cat_id"));
                                        album.setName(object.getString("name"));
                                        album.setImage(object.getString("image"));
                                        sharedPreference.addFavorite(activity, album);


                                    } catch (JSONException e) {
                                        e.printStackTrace();

                                    }
                                }
                                SharedPreferences sharedPref = getSharedPreferences("ah_firebase", MODE_PRIVATE);
                                user = sharedPref.getString("email", null);
                                if (user != null) {
                                    Intent open_v = new Intent(getBaseContext(), Home.class);
                                    startActivity(open_v);
                                    finish();
                                } else {
                                    Intent open_v = new Intent(getBaseContext(), Login.class);
                                    startActivity(open_v);
                                    finish();
                                }
                            }

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Reports the failure in a toast and in a dialog showing the error text;
                        // this handler does not retry, so a new attempt waits for a connectivity
                        // change.
                        Toast.makeText(FlashForm.this, "network error!", Toast.LENGTH_SHORT).show();
                        new AlertDialog.Builder(FlashForm.this)
                                .setMessage(error.toString())
                                .show();

                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }


    @Override
    protected void onStop() {
        // Cleared before super so callbacks that arrive after the screen stops are ignored by
        // showSnack.
        resumed = 0;
        super.onStop();
    }

    @Override
    protected void onPause() {
        resumed = 0;
        super.onPause();
    }

    @Override
    protected void onRestart() {
        // Set again here because a restarted screen is about to return to the foreground; onResume
        // sets it as well.
        resumed = 1;
        super.onRestart();
    }
}
