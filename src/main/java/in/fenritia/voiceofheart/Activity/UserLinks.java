/*
 * Fetches the links of the uploader of the picture whose id arrives in the intent, and lists them
 * as two-line rows of site and address. onCreate wires the list to the shared links collection,
 * then calls getLinks once. The Volley callback appends parsed rows to that same collection and
 * notifies the adapter. A tap opens the row's address in whatever app handles it.
 */
package in.fenritia.voiceofheart.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;

import in.fenritia.voiceofheart.MyApplication;
import in.fenritia.voiceofheart.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The approved links of the uploader of picture {@code id}, read-only; a tap opens the link. */
public class UserLinks extends AppCompatActivity {
    String LinksUrl = "http://backend.example/iv/test/userlinks";
    ListView listView;
    /**
     * The adapter is built over this exact list instance, so rows appear only after entries are
     * added here and notifyDataSetChanged runs.
     */
    List<Map<String, String>> links = new ArrayList<>();
    SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_links);
        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = findViewById(R.id.user_links_list);
        // Each map's "site" value fills the first text line and its "link" value fills the second.
        adapter = new SimpleAdapter(this, links, android.R.layout.simple_list_item_2,
                new String[]{"site", "link"}, new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter draws from, so it always names
                // the tapped row's map.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links.get(position).get("link"))));
            }
        });
        getLinks();
    }

    /**
     * Posts the intent's id and parses the reply as a JSON array of objects holding site and link
     * strings. A network failure and a malformed reply each show their own toast. Neither one
     * changes the list.
     */
    public void getLinks() {
        StringRequest strReq = new StringRequest(Request.Method.POST, LinksUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsn = new JSONArray(response);
                    // An empty array only shows a toast; the loop below then runs zero times, and
                    // the adapter is still notified.
                    if (jsn.length() == 0) {
                        Toast.makeText(UserLinks.this, "No Links Found..", Toast.LENGTH_SHORT).show();
                    }
                    for (int i = 0; i < jsn.length(); i++) {
                        JSONObject obj = jsn.getJSONObject(i);
                        Map<String, String> link = new HashMap<>();
                        link.put("site", obj.getString("site"));
                        link.put("link", obj.getString("link"));
                        links.add(link);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    Toast.makeText(UserLinks.this, "Something Error Please Try Again.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(UserLinks.this, "network error!", Toast.LENGTH_SHORT).show();
            }
        }) {
            // Volley calls this when it builds the body, so the id is read from the intent at send
            // time.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", getIntent().getStringExtra("id"));
                return params;
            }
        };
        // The request goes on the application's single shared queue rather than a queue made for
        // this screen.
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        requestQueue.add(strReq);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
