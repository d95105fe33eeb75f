/*
 * Lists the user's posts that have one status, in pages, and loads another page each time the list
 * is scrolled to the bottom. onCreate reads the status and title from the intent extras, styles
 * the toolbar, starts the banner ad and calls loadMore once. loadMore POSTs the stored user id,
 * the status and the current list size, then appends each returned object to albumList. The
 * itShouldLoadMore flag is cleared while a request is out and set again when any reply or error
 * arrives, so scrolling cannot start a second request while one is pending.
 */
package in.fenritia.voiceofheart.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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

import in.fenritia.voiceofheart.Adapter.MyPost_Adapter;
import in.fenritia.voiceofheart.CustomItemClickListener;
import in.fenritia.voiceofheart.Models.Album;
import in.fenritia.voiceofheart.MyApplication;
import in.fenritia.voiceofheart.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPending_Post extends AppCompatActivity {
    private RecyclerView recyclerView;
    private MyPost_Adapter adapter;
    private List<Album> albumList;
    ProgressDialog progressDialog;
    /**
     * Endpoint for the paged request; the reply is parsed as a top-level JSON array.
     */
    String Url="http://backend.example/iv/test/myuserpost";
    /**
     * Latest parsed page, kept in a field so the parse block and the loop after it share it.
     */
    JSONArray jsn;
    /**
     * Status from the "type" extra, sent as "sts" with every page request to choose which posts
     * come back.
     */
    String type;
    String name;
    /**
     * False while a page request is out; the scroll listener checks it so pages are not requested
     * twice.
     */
    private boolean itShouldLoadMore = true;
    int posi =0;
    AdView mAdView;
    ProgressWheel progressWheel;
    String cat,title;
    int colr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pending__post);
        Intent intent = getIntent();
        type=intent.getStringExtra("type");
        name=intent.getStringExtra("name");
        getSupportActionBar().setTitle(name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Toolbar toolbar = findViewById(R.id.action_bar);
        if (toolbar != null) {
            // Title text and toolbar background are recolored only when the toolbar view is found.
            toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimary));
            toolbar.setBackgroundColor(getResources().getColor(R.color.list_action));
        }
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        // Tints the back arrow with the same color as the title text.
        drawable.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        // Initializes the ads SDK before the banner requests its first ad.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView=findViewById(R.id.adView1showsong);
        mAdView.loadAd(new AdRequest.Builder().build());
        mAdView.setAdListener(new AdListener(){
            // Requests a new ad right away each time loading fails.
            public void onAdFailedToLoad(int errror){mAdView.loadAd(new AdRequest.Builder().build());}
            public void onAdLoaded(){
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        progressWheel = findViewById(R.id.progress_wheel);
        albumList = new ArrayList<>();
        progressDialog = new ProgressDialog(MyPending_Post.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        recyclerView = findViewById(R.id.loadmore_recycler_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new MyPost_Adapter(this, albumList, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

            }
        });
        recyclerView.setAdapter(adapter);
        // Loads the first page; later pages come only from the scroll listener.
        loadMore();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // bottom reached while scrolling down: fetch the next page
                if (dy > 0 && !recyclerView.canScrollVertically(130) && itShouldLoadMore) {
                    progressWheel.setVisibility(View.VISIBLE);
                    loadMore();
                }}});
    }
    private void loadMore(){
        progressWheel.setVisibility(View.VISIBLE);
        itShouldLoadMore = false;
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Reset before parsing so any outcome, including a bad reply, lets the next scroll
                // try again.
                itShouldLoadMore = true;
                try {
                    jsn = new JSONArray(response);
                } catch (JSONException e) {
                    // An unparseable reply stops here without changing the list.
                    progressDialog.dismiss();
                    e.printStackTrace();
                    progressWheel.setVisibility(View.GONE);
                    Toast.makeText(MyPending_Post.this, "network error!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty page means nothing more to show; because the flag is already reset,
                // each further scroll at the bottom asks again and repeats this toast.
                if (jsn.length() == 0) {
                    Toast.makeText(MyPending_Post.this, "No  data available", Toast.LENGTH_SHORT).show();
                    progressWheel.setVisibility(View.GONE);
                    progressDialog.dismiss();
                } else {
                    for (int i = 0; i < jsn.length(); i++) {
                        try {
                            JSONObject obj1 = jsn.getJSONObject(i);
                            Album a = new Album();
                            a.setId(obj1.getString("image_id"));
                            a.setImage(obj1.getString("url"));
                            a.setUploadDate(obj1.getString("uploadtime"));
                            a.setReject_reason(obj1.getString("reject_reason"));
                            a.setCategory(obj1.getString("name"));
                            albumList.add(a);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressWheel.setVisibility(View.GONE);
                            progressDialog.dismiss();
                            Toast.makeText(MyPending_Post.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Notified once after the whole page is appended, not per item.
                    adapter.notifyDataSetChanged();
                    progressWheel.setVisibility(View.GONE);
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                itShouldLoadMore = true;
                progressDialog.dismiss();
                Toast.makeText(MyPending_Post.this, "network error!", Toast.LENGTH_SHORT).show();
                // Shows the raw error text in a popup alongside the toast.
                AlertDialog.Builder dialog = new AlertDialog.Builder(MyPending_Post.this);
                dialog.setMessage(e.toString());
                dialog.show();
                progressWheel.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                SharedPreferences mPrefs = getSharedPreferences("ah_firebase", MODE_PRIVATE);
                params.put("id",mPrefs.getString("id", null));
                // lst is the number of posts already listed, so each request tells the server how
                // far the list has got; for example, after replies of 10 and 10 items, lst is 20.
                params.put("lst", String.valueOf(albumList.size()));
                params.put("sts", type);
                return params;
            }
        };
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        requestQueue.add(strReq);
    }
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
