/*
 * Shows a paged list of posts and loads another page each time the list is scrolled to the bottom.
 * onCreate starts the banner ad, attaches AllPost_Adapter and loads the first page, and the scroll
 * listener fetches the following ones. loadMore POSTs the current list size as "lst", plus
 * whatever putParams adds, and appends each returned post to albumList. itShouldLoadMore blocks
 * overlapping requests until a reply or error arrives.
 */
package in.fenritia.voiceofheart.Activity;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.pnikosis.materialishprogress.ProgressWheel;

import in.fenritia.voiceofheart.Adapter.AllPost_Adapter;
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

public class NoThanks_AllPost extends AppCompatActivity {
    private RecyclerView recyclerView;
    private AllPost_Adapter adapter;
    private List<Album> albumList;
    JSONArray jsn;
    private boolean itShouldLoadMore = true;
    int posi =0;
    AdView mAdView;
    ProgressWheel progressWheel;
    /**
     * Endpoint for the paged request; its reply is parsed as a top-level JSON array.
     */
    String Url="http://backend.example/iv/iv/getallimage";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_thanks__all_post);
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
        recyclerView = findViewById(R.id.loadmore_recycler_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        adapter = new AllPost_Adapter(this, albumList, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Stores the tapped row's position.
                posi = position;
            }
        });
        recyclerView.setAdapter(adapter);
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
                // Reset before parsing so a failed or empty reply still lets the next scroll
                // retry.
                itShouldLoadMore = true;
                try {
                    jsn = new JSONArray(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressWheel.setVisibility(View.GONE);
                    Toast.makeText(NoThanks_AllPost.this, "network error!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty page adds nothing; each further scroll at the bottom requests again and
                // repeats this toast.
                if (jsn.length() == 0) {
                    Toast.makeText(NoThanks_AllPost.this, "No  data available", Toast.LENGTH_SHORT).show();
                    progressWheel.setVisibility(View.GONE);
                } else {
                    for (int i = 0; i < jsn.length(); i++) {
                        try {
                            JSONObject obj1 = jsn.getJSONObject(i);
                            Album a = new Album();
                            // Here the id comes from "upload_id" and the uploader's name from
                            // "f_name", unlike the pending-posts list.
                            a.setId(obj1.getString("upload_id"));
                            a.setUploadBy(obj1.getString("f_name"));
                            a.setImage(obj1.getString("url"));
                            a.setUploadDate(obj1.getString("uploadtime"));
                            a.setCategory(obj1.getString("name"));
                            albumList.add(a);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressWheel.setVisibility(View.GONE);
                        }
                    }
                    // Notified once after the whole page is appended.
                    adapter.notifyDataSetChanged();
                    progressWheel.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                itShouldLoadMore = true;
                Toast.makeText(NoThanks_AllPost.this, "network error!", Toast.LENGTH_SHORT).show();
                AlertDialog.Builder dialog = new AlertDialog.Builder(NoThanks_AllPost.this);
                dialog.setMessage(e.toString());
                dialog.show();
                progressWheel.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The offset is the number of posts already held, for example 20 after two replies
                // of 10.
                params.put("lst", String.valueOf(albumList.size()));
                // Called after "lst" is set, so an entry it put under "lst" would replace the
                // count.
                putParams(params);
                return params;
            }
        };
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        requestQueue.add(strReq);
    }
    /**
     * Adds extra request fields to the page request; this body adds none, so only "lst" is sent.
     */
    void putParams(Map<String, String> params) {
    }
}
