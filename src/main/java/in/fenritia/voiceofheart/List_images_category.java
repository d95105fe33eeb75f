/*
 * Shows the images of one category, passed in the launching intent as "cat", in a paged vertical
 * list. loadMore POSTs the number of items already loaded as "lst", together with the category id,
 * and appends the returned images to albumList before refreshing the adapter. A scroll listener
 * requests the next page when the user scrolls down at the bottom. The itShouldLoadMore flag keeps
 * only one request in flight, and a banner ad is loaded and requested again whenever it fails.
 */
package in.fenritia.voiceofheart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.pnikosis.materialishprogress.ProgressWheel;

import in.fenritia.voiceofheart.Adapter.List_Cat_Adapter;
import in.fenritia.voiceofheart.Models.Album;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class List_images_category extends AppCompatActivity {
    private RecyclerView recyclerView;
    private List_Cat_Adapter adapter;
    private List<Album> albumList;
    ProgressDialog progressDialog;
    ProgressWheel progressWheel;
    /**
     * Both come from intent extras; title labels the action bar and cat is sent as "cat_id" with
     * every page request.
     */
    String cat, title;
    JSONArray jsn;
    int colr;
    int posi = 0;
    /**
     * Set to false while a request is in flight and back to true in both Volley listeners; the
     * scroll listener starts a load only while it is true.
     */
    private boolean itShouldLoadMore = true;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_images_category);

        Intent i = getIntent();
        title = i.getStringExtra("title");
        cat = i.getStringExtra("cat");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
        Toolbar toolbar = findViewById(R.id.action_bar);
        if (toolbar != null) {
            toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimary));
            toolbar.setBackgroundColor(getResources().getColor(R.color.list_action));
        }
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        drawable.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        // Mobile Ads is initialized with the app id before the banner's first load request.
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        mAdView = findViewById(R.id.adView1showsong);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The banner is shown only once an ad has actually loaded.
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int error) {

                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }
        });
        progressWheel = findViewById(R.id.progress_wheel);

        albumList = new ArrayList<>();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        recyclerView = findViewById(R.id.loadmore_recycler_view);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The click callback is empty, so tapping a row does nothing here.
        adapter = new List_Cat_Adapter(this, albumList, new CustomItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {


            }
        });
        recyclerView.setAdapter(adapter);
        // The first page is requested at creation with "lst" equal to 0.
        loadMore();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically takes a direction, and only the sign of 130 matters:
                // positive checks downward, so this is true once the list cannot scroll further
                // down.
                boolean lastItemReached = !recyclerView.canScrollVertically(130);
                if (dy > 0 && lastItemReached && itShouldLoadMore) {
                    progressWheel.setVisibility(View.VISIBLE);
                    loadMore();
                }
            }
        });
    }

    private void loadMore() {
        progressWheel.setVisibility(View.VISIBLE);
        // The gate closes before sending, so scroll events during the request cannot start a
        // duplicate page load.
        itShouldLoadMore = false;

        String urlToRequest = "http://media-server.example/iv/iv/getimagenew";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlToRequest,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Reopened before parsing, so every outcome, including a parse failure,
                        // permits a later attempt.
                        itShouldLoadMore = true;
                        try {
                            jsn = new JSONArray(response);
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                            progressWheel.setVisibility(View.GONE);
                            Toast.makeText(List_images_category.this, "network error!", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // An empty page means there is nothing new, but the gate stays open, so
                        // each further downward scroll at the bottom requests again and repeats
                        // this toast.
                        if (jsn.length() == 0) {
                            Toast.makeText(List_images_category.this, "No  data available", Toast.LENGTH_SHORT).show();
                            progressWheel.setVisibility(View.GONE);
                            progressDialog.dismiss();
                        } else {
                            // An element missing upload_id, f_name, url or uploadtime throws
                            // before it is added; it is skipped with a toast of the exception
                            // message, and later elements are still processed.
                            for (int i = 0; i < jsn.length(); i++) {

                                try {
                                    JSONObject object = jsn.getJSONObject(i);

                                    // Receiving complete data

                                    Album album = new Album();

                                    album.setId(object.getString("upload_id"));
                                    album.setUploadBy(object.getString("f_name"));

                                    album.setImage(object.getString("url"));
                                    album.setUploadDate(object.getString("uploadtime"));

                                    albumList.add(album);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    progressWheel.setVisibility(View.GONE);
                                    progressDialog.dismiss();
                                    Toast.makeText(List_images_category.this, e.getMessage(), Toast.LENGTH_SHORT).show();

                                }

                            }
                            // One refresh after the whole page is appended, rather than one per
                            // item.
                            adapter.notifyDataSetChanged();
                            progressWheel.setVisibility(View.GONE);
                            progressDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors reopen the gate, hide the progress indicators and show both a
                        // toast and a dialog with the error text.
                        itShouldLoadMore = true;
                        progressDialog.dismiss();
                        Toast.makeText(List_images_category.this, "network error!", Toast.LENGTH_SHORT).show();
                        new AlertDialog.Builder(List_images_category.this)
                                .setMessage(error.toString())
                                .show();
                        progressWheel.setVisibility(View.GONE);
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // "lst" is the offset the server pages from: with 20 images already loaded, the
                // next request sends "lst" as 20.
                params.put("lst", String.valueOf(albumList.size()));
                params.put("cat_id", cat);
                return params;
            }
        };
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);

    }
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

}
