/*
 * Loads everyone's newest approved pictures into a vertical list, a page at a time. onCreateView
 * clears the list and requests the first page. A scroll listener asks for the next page when the
 * user drags down against the bottom edge. The itShouldLoadMore flag keeps a second request from
 * starting while one is in flight. Each reply's objects are appended as albums, and the adapter is
 * notified.
 */
package in.fenritia.voiceofheart.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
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

/** Everyone's newest approved pictures, a page at a time. */
public class New_Post extends Fragment {
    String Url = "http://backend.example/iv/iv/getallimage";
    private List<Album> albumList = new ArrayList<>();
    private AllPost_Adapter adapter;
    /**
     * False from the start of loadMore until either callback runs, so repeated scroll events at
     * the bottom send only one request.
     */
    private boolean itShouldLoadMore = true;
    ProgressWheel progressWheel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_no_thanks__all_post, container, false);
        progressWheel = view.findViewById(R.id.progress_wheel);
        RecyclerView recyclerView = view.findViewById(R.id.loadmore_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Taps on posts are deliberately ignored here; the listener only satisfies the adapter's
        // constructor.
        adapter = new AllPost_Adapter(getActivity(), albumList, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
            }
        });
        recyclerView.setAdapter(adapter);
        // Clearing first keeps a recreated view from appending a fresh first page after the rows
        // of an earlier one.
        albumList.clear();
        loadMore();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A positive direction asks whether the list can scroll further down. With dy > 0,
                // this fires only while the user drags downward at the end of the list.
                if (dy > 0 && !recyclerView.canScrollVertically(130) && itShouldLoadMore) {
                    loadMore();
                }
            }
        });
        return view;
    }

    private void loadMore() {
        progressWheel.setVisibility(View.VISIBLE);
        // Lowered before the request is queued, so a scroll event that arrives before the reply
        // cannot start a duplicate.
        itShouldLoadMore = false;
        StringRequest strReq = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Reset before the detach check, so the flag never stays stuck at false if the
                // fragment left during the request.
                itShouldLoadMore = true;
                progressWheel.setVisibility(View.GONE);
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONArray jsn = new JSONArray(response);
                    // An empty page means nothing more is available. The flag is already reset, so
                    // each further drag at the bottom asks again and shows this toast again.
                    if (jsn.length() == 0) {
                        Toast.makeText(getActivity(), "No  data available", Toast.LENGTH_SHORT).show();
                    }
                    for (int i = 0; i < jsn.length(); i++) {
                        JSONObject obj1 = jsn.getJSONObject(i);
                        Album a = new Album();
                        // Maps the server's field names onto Album. upload_id becomes the id,
                        // f_name the uploader, url the image, uploadtime the date, and name the
                        // category.
                        a.setId(obj1.getString("upload_id"));
                        a.setUploadBy(obj1.getString("f_name"));
                        a.setImage(obj1.getString("url"));
                        a.setUploadDate(obj1.getString("uploadtime"));
                        a.setCategory(obj1.getString("name"));
                        albumList.add(a);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not the expected JSON is reported with the same message as a
                    // network failure.
                    Toast.makeText(getActivity(), "network error!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                itShouldLoadMore = true;
                progressWheel.setVisibility(View.GONE);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "network error!", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Volley reads this when the request is sent, so lst is the number of posts
                // already held. It is 0 on the first call and 20 once 20 posts are listed.
                params.put("lst", String.valueOf(albumList.size()));
                return params;
            }
        };
        MyApplication.getInstance().getRequestQueue().add(strReq);
    }
}
