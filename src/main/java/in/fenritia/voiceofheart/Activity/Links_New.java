/*
 * Shows the user's saved links in a vertical list and lets them add new ones, both through POST
 * requests on the app-wide Volley queue from MyApplication. onCreate builds the list, banner ad
 * and dialogs, then calls getLinks, which sends the id stored in the "ah_firebase" preferences and
 * replaces linkList in place with the parsed JSON array. The add-link menu item opens AddNewLink
 * only while fewer than 20 links are listed. That dialog validates the chosen category and URL,
 * posts them, and on success calls getLinks again so the list matches the server. The fields pos
 * and newLink carry the dialog's choice and text into the request's getParams, and builder is
 * reused for every add-link error popup.
 */
package in.fenritia.voiceofheart.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import in.fenritia.voiceofheart.Adapter.MyLinksAdapter;
import in.fenritia.voiceofheart.CustomItemClickListener;
import in.fenritia.voiceofheart.Models.LinkModel;
import in.fenritia.voiceofheart.MyApplication;
import in.fenritia.voiceofheart.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Links_New extends AppCompatActivity {
    AdView mAdView;
    private ProgressDialog dialog2;
    /**
     * Endpoint for AddNewLink's POST; its reply is read as an object whose "records" array holds
     * the status in its first element.
     */
    String UploadLinkUrl="http://backend.example/iv/test/addlink";
    /**
     * Endpoint for getLinks; its reply is parsed as a top-level JSON array with one object per
     * link.
     */
    String LinksUrl="http://backend.example/iv/test/test2";
    /**
     * Trimmed text from the add dialog, kept in a field so the request's getParams, which runs
     * later, sends the value that passed validation.
     */
    String newLink;
    RecyclerView recyclerView;
    private MyLinksAdapter adapter;
    /**
     * Backing list handed to the adapter; getLinks clears and refills this same instance so the
     * adapter's reference stays valid, and its size drives the 20-link limit.
     */
    private List<LinkModel> linkList;
    /**
     * Shared builder for the add-link error popups; each use sets title, icon and message again
     * before create, so nothing from an earlier popup carries over.
     */
    AlertDialog.Builder builder;
    /**
     * Most recent popup created from builder, held so its OK button can be recolored after show.
     */
    AlertDialog dialog;
    /**
     * Index into SPINNERLIST of the chosen category, or -1 while none is chosen; the add menu item
     * resets it so each new dialog starts unselected.
     */
    int pos=-1;
    /**
     * Category labels for the add dialog's spinner; the label text, not its index, is what gets
     * sent as "site".
     */
    String []SPINNERLIST= {"Facebook","Instagram","Blog","Website","YouTube","WhatsApp Group","Other"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_links__new);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        linkList = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // The listener body is empty, so tapping a row triggers nothing from this activity.
        adapter = new MyLinksAdapter(this, linkList, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

            }
        });
        mAdView=findViewById(R.id.adView1showsong);
        mAdView.loadAd(new AdRequest.Builder().build());
        mAdView.setAdListener(new AdListener(){
            // Requests a new ad right away each time loading fails.
            public void onAdFailedToLoad(int errror){mAdView.loadAd(new AdRequest.Builder().build());}
            public void onAdLoaded(){
                super.onAdLoaded();
                // The banner becomes visible only once an ad has actually loaded.
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        recyclerView.setAdapter(adapter);
        // Progress popup for the add-link request; tapping outside does not close it, and each
        // response and error path of that request dismisses it.
        dialog2 = new ProgressDialog(Links_New.this);
        dialog2.setMessage("Please Wait...");
        dialog2.setCanceledOnTouchOutside(false);
        builder = new AlertDialog.Builder(this);
        // The OK button of every popup built from builder just closes that popup.
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        // First load; the adapter is already attached, so the notify in the callback updates the
        // screen.
        getLinks();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Fetches the user's links and replaces the list contents. An empty array clears the list,
     * hides the RecyclerView and shows a toast; a non-empty one rebuilds linkList from each
     * object's "link", "id", "site" and "sts" fields.
     */
    public void getLinks(){
        StringRequest strReq = new StringRequest(Request.Method.POST,
                LinksUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsn = new JSONArray(response);
                    if (jsn.length() == 0) {
                        linkList.clear();
                        adapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.GONE);
                        Toast.makeText(Links_New.this, "No Data Found..", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // Shown again here because an earlier empty reply may have hidden it.
                        recyclerView.setVisibility(View.VISIBLE);
                        linkList.clear();
                        for (int i = 0; i < jsn.length(); i++) {
                            JSONObject obj = jsn.getJSONObject(i);
                            LinkModel model = new LinkModel();
                            model.setUrl(obj.getString("link"));
                            model.setId(obj.getString("id"));
                            model.setSite(obj.getString("site"));
                            // The server sends sts as a string, so it is parsed to an int before
                            // storing.
                            model.setSts(Integer.parseInt(obj.getString("sts")));
                            linkList.add(model);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A malformed reply or a missing key lands here; the adapter is not notified
                    // on this path.
                    Toast.makeText(Links_New.this, "Something Error Please Try Again.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Links_New.this, "Check Internet Connection...\nSomething Error Please Try Again.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The user id comes from the "ah_firebase" preferences; if none was stored, the
                // default sent is null.
                SharedPreferences mPrefs = getSharedPreferences("ah_firebase", MODE_PRIVATE);
                params.put("id",mPrefs.getString("id", null));
                return params;
            }
        };
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        requestQueue.add(strReq);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.links_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case R.id.menu_add_link:
                pos=-1;
                // The count is from the last getLinks reply, so the limit reflects the server
                // state at that load. At 20 or more entries only a toast appears and no dialog
                // opens.
                if(linkList.size()>=20)
                    Toast.makeText(Links_New.this,"You Can Add Only 20 Links",Toast.LENGTH_LONG).show();
                else
                    AddNewLink();
                return true;
            case R.id.menu_refresh_link:
                // Reloads the list from the server, replacing what is shown.
                getLinks();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Builds and shows the add-link dialog; it stays open until the server confirms the add or the
     * user presses Cancel.
     */
    public void AddNewLink(){
        LayoutInflater li = getLayoutInflater();
        View promptsView = li.inflate(R.layout.cudtom_add_new_link, null);

        final EditText linkEdit=promptsView.findViewById(R.id.linkvalue);
        final  MaterialBetterSpinner spinner=promptsView.findViewById(R.id.android_material_design_spinner);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, SPINNERLIST);
        spinner.setAdapter(adapter2);
        spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only picking an item from the dropdown sets pos, so it stays -1 until the user
                // makes a choice.
                pos = position;
            }
        });

        // setCancelable(false) stops back presses and outside taps from closing it, so the only
        // ways out are Cancel and a confirmed add.
        final AlertDialog linkDialog = new AlertDialog.Builder(this)
                .setView(promptsView)
                .setTitle("Add Link")
                .setCancelable(false)
                .setPositiveButton("Add", null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        // buttons are wired up after showing so that "Add" does not close the dialog on invalid input
        linkDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // AlertDialog creates its buttons during show, so getButton only returns them
                // here, after the dialog is displayed.
                Button button = linkDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negative_but = linkDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negative_but.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v){
                        // Cancel must dismiss explicitly because its default click handling was
                        // replaced by this listener.
                        linkDialog.dismiss();
                    }
                });
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        newLink = linkEdit.getText().toString().trim();
                        if (pos == -1) {
                            spinner.setError("Please Select Category.");
                        } else if (newLink.equals("") || newLink.length()==0) {
                            linkEdit.setError("Please Link");
                        }else if(!newLink.matches("(http://|https://).*")){
                            linkEdit.setError("Please Enter Correct Link.");
                        }
                        else {
                            // The add dialog stays open under the progress popup, so after a
                            // failure the user can correct the input and press Add again.
                            dialog2.show();

                            StringRequest strReq = new StringRequest(Request.Method.POST,
                                    UploadLinkUrl, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject msg1 = new JSONObject(response);
                                        JSONArray jsn = msg1.getJSONArray("records");
                                        JSONObject msg = jsn.getJSONObject(0);
                                        // The status is the string under "SUCESS" in records[0]:
                                        // "1" means added, while "0" and any other value show an
                                        // error popup; a missing key throws into the catch below.
                                        String sts = msg.getString("SUCESS");
                                        if (sts.equals("0")) {
                                            builder.setTitle("Error ");
                                            builder.setIcon(R.drawable.ic_error_red);
                                            builder.setMessage("Error to Add Link.");
                                            dialog = builder.create();
                                            dialog.show();
                                            // The button is recolored only after show because it
                                            // does not exist before the popup is displayed.
                                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#51616A"));
                                            dialog2.dismiss();
                                        } else if (sts.equals("1")) {
                                            // Only success closes the add dialog, and the reload
                                            // makes the new link appear and updates the count the
                                            // 20-link check uses.
                                            linkDialog.dismiss();
                                            dialog2.dismiss();
                                            Toast.makeText(Links_New.this, "Link Added Sucessfully", Toast.LENGTH_SHORT).show();
                                            getLinks();
                                        } else {
                                            builder.setTitle("Error ");
                                            builder.setIcon(R.drawable.ic_error_red);
                                            builder.setMessage("Error to add link...");
                                            dialog = builder.create();
                                            dialog.show();
                                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#51616A"));
                                            dialog2.dismiss();
                                        }
                                    } catch (JSONException e) {
                                        // A reply that isn't the expected JSON shape gets a
                                        // generic error popup; the add dialog stays open.
                                        builder.setTitle("Error ");
                                        builder.setIcon(R.drawable.ic_error_red);
                                        builder.setMessage("Something Error Please Try Again.");
                                        dialog = builder.create();
                                        dialog.show();
                                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#51616A"));
                                        dialog2.dismiss();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Network or server failure; the popup suggests checking the
                                    // connection, and the add dialog stays open for a retry.
                                    builder.setTitle("Error ");
                                    builder.setIcon(R.drawable.ic_error_red);
                                    builder.setMessage("Check Internet Connection...\nSomething Error Please Try Again.");
                                    dialog = builder.create();
                                    dialog.show();
                                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#51616A"));
                                    dialog2.dismiss();
                                }
                            }) {
                                @Override
                                public Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<String, String>();
                                    SharedPreferences mPrefs = getSharedPreferences("ah_firebase", MODE_PRIVATE);
                                    params.put("id", mPrefs.getString("id", null));
                                    params.put("url", newLink);
                                    // getParams reads the pos and newLink fields when Volley
                                    // builds the body; the label at that index, not the number, is
                                    // sent.
                                    params.put("site", SPINNERLIST[pos]);
                                    return params;
                                }
                            };

                            RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
                            requestQueue.add(strReq);
                        }
                    }
                });
            }
        });
        // Showing the dialog fires onShow, which wires up both buttons.
        linkDialog.show();
    }
}
