/*
 * Shows and edits a user's six profile links: Facebook, Instagram, blog, website, WhatsApp and
 * YouTube. onCreate binds the views and calls getLinks, which posts the user id from the
 * "ah_firebase" preferences and fills the six link fields and labels from the first object of the
 * returned JSON array. editlinkInit then wires the buttons. Each edit icon calls OpenDialogEdit
 * with a position from 1 to 6, which picks the dialog title and the stored link to prefill, and
 * the refresh icon reloads through getLinks. In the dialog, Update stores the trimmed text in
 * newLink and flags the field when it is empty.
 */
package in.fenritia.voiceofheart.Activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;

import in.fenritia.voiceofheart.MyApplication;
import in.fenritia.voiceofheart.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Links extends AppCompatActivity {
    /**
     * Six edit icons, one per link, plus the refresh icon.
     */
    ImageView fbimg, instaimg, bgimg,siteimg,whatsimg,youimg,refreshimg;
    /**
     * Labels that show either the stored link or an "Add ..." placeholder.
     */
    TextView fbtxt, instatxt, bgtxt,sitetxt,whatstxt,youtxt;
    /**
     * Endpoint posted to by getLinks.
     */
    String LinksUrl ="http://appserver.example/iv/test/test";
    String UpdateLinksUrl ="http://appserver.example/iv/test/test1";
    /**
     * The six link fields are filled by getLinks and prefill the edit dialog, and they stay null
     * until the first successful load. newLink holds the last text entered in the dialog.
     */
    String fb,insta,blogger,site,whatsapp,youtube,newLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_links);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        fbimg = findViewById(R.id.fbedit);
        instaimg = findViewById(R.id.instaedit);
        bgimg = findViewById(R.id.bloggeredit);
        siteimg = findViewById(R.id.siteEdit);
        youimg = findViewById(R.id.youtubeEdit);
        whatsimg = findViewById(R.id.whatsappEdit);
        refreshimg = findViewById(R.id.refresh);

         fbtxt = findViewById(R.id.fbtext);

        instatxt = findViewById(R.id.instaname);

         bgtxt = findViewById(R.id.bloggername);

         sitetxt = findViewById(R.id.sitename);

        youtxt = findViewById(R.id.youtubename);

        whatstxt = findViewById(R.id.whatsappname);
        // The request is asynchronous, so the icons wired next can be tapped before the link
        // fields are filled.
        getLinks();

        editlinkInit();
    }

    /**
     * The positions passed here must match the branches in OpenDialogEdit: 1 Facebook, 2
     * Instagram, 3 blog, 4 website, 5 WhatsApp, 6 YouTube.
     */
    public void editlinkInit()
    {
        fbimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenDialogEdit(1);
            }
        });
        instaimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenDialogEdit(2);
            }
        });
        bgimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenDialogEdit(3);
            }
        });
        siteimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenDialogEdit(4);
            }
        });
        whatsimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenDialogEdit(5);
            }
        });
        youimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenDialogEdit(6);
            }
        });
        refreshimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The labels only change when the new response arrives; the toast appears
                // immediately.
                Toast.makeText(Links.this, "Link Refreshing..", Toast.LENGTH_SHORT).show();
                getLinks();
            }
        });
        fbtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        instatxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        bgtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        sitetxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        whatstxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        youtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    /**
     * Set on each OpenDialogEdit call. Because it is static, all instances of this activity share
     * it.
     */
    static int pos;
    /**
     * A position outside 1 to 6 matches no branch, so the title and text keep their layout
     * defaults. Example: i = 4 sets the title "Website Link.." and prefills the field with site.
     */
    public void OpenDialogEdit(int i) {
        pos=i;
        View dialogView = getLayoutInflater().inflate(R.layout.layout_custom_dialog_rate_product, null);
        final EditText linkEdit =dialogView.findViewById(R.id.username);
        final TextView  titleText =dialogView.findViewById(R.id.txtname);
        if (pos==1)
        {
            titleText.setText("Facebook Link");
            linkEdit.setText(fb);
        }else if (pos==2)
        {
            titleText.setText("Instagram Link");
            linkEdit.setText(insta);
        }else if (pos==3)
        {
            titleText.setText("Blog Link..");
            linkEdit.setText(blogger);
        }else if (pos==4)
        {
            titleText.setText("Website Link..");
            linkEdit.setText(site);
        }else if (pos==5)
        {
            titleText.setText("WhatsApp Link..");
            linkEdit.setText(whatsapp);
        }else if (pos==6)
        {
            titleText.setText("YouTube Link..");
            linkEdit.setText(youtube);
        }
        
        // setCancelable(false) stops the back key and outside taps from closing the dialog, so
        // only the buttons wired below can close it.
        final AlertDialog dialog = new AlertDialog.Builder(Links.this)
                .setView(dialogView)
                .setTitle("Update Link")
                .setCancelable(false)
                .setPositiveButton("Update", null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        // Buttons are wired after show so the dialog stays open on invalid input
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                final Button positiveBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negativeBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                // Replacing the button's click listener drops the dialog's automatic dismiss, so
                // Cancel has to call dismiss itself.
                negativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Whitespace-only input trims to "" and gets the error. A non-empty link
                        // is only stored in newLink, and the dialog stays open.
                        newLink =linkEdit.getText().toString().trim();
                        if (newLink.equals("") || newLink.length() == 0) {
                            linkEdit.setError("Please Link");
                        }
                    }
                });
            }
        });

        dialog.show();
    }
    /**
     * Posts the user id and expects a top-level JSON array whose first object has all six keys.
     * getString throws on the first missing key: link fields read before that key keep their new
     * values, but no label is updated and the error toast shows.
     */
    public  void getLinks() {
        StringRequest linksRequest = new StringRequest(Request.Method.POST, LinksUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jo = jsonArray.getJSONObject(0);
                     fb = jo.getString("fb");
                     insta = jo.getString("insta");
                     blogger = jo.getString("blogger");
                     site = jo.getString("site");
                     whatsapp = jo.getString("whatsapp");
                     youtube = jo.getString("youtube");
                     // An empty value shows a placeholder instead of the link. Example: fb "" sets
                     // the label to "Add Facebook Link..", while fb "x" shows "x". The remaining
                     // five links follow the same rule.
                     if (fb.equals("")){
                        fbtxt.setText("Add Facebook Link..");
                    }else {
                         fbtxt.setText(fb);
                     }

                    if (insta.equals("")){
                        instatxt.setText("Add Instagram Link..");
                    }else {
                        instatxt.setText(insta);
                    } if (blogger.equals("")){
                        bgtxt.setText("Add Blog Link..");
                    }else {
                        bgtxt.setText(blogger);
                    } if (site.equals("")){
                        sitetxt.setText("Add Your Website..");
                    }else {
                        sitetxt.setText(site);
                    }
                    if (whatsapp.equals("")){
                        whatstxt.setText("Add Whatsapp Group..");
                    }else {
                        whatstxt.setText(whatsapp);
                    }
                    if (youtube.equals("")){
                        youtxt.setText("Add Youtube Link..");
                    }else {
                        youtxt.setText(youtube);
                    }

                } catch (JSONException err) {
                    Toast.makeText(Links.this, "Something Error Please Try Again.", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or server error, the link fields and labels keep whatever they held
                // before.
                Toast.makeText(Links.this, "Check Internet Connection...\nSomething Error Please Try Again.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                String prefname="ah_firebase";
                SharedPreferences pref= getSharedPreferences(prefname, MODE_PRIVATE);
                String u_id= pref.getString("id", null);
                params.put("id",u_id);

                return params;
            }
        };

        // The request is queued on the shared queue owned by MyApplication.
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        requestQueue.add(linksRequest);

    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;

    }
}
