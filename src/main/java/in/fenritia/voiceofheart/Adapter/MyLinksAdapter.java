/*
 * Lists the user's submitted links with site name, URL and review status, and lets each row be
 * opened, copied or deleted on the server. Tapping the URL opens it through an ACTION_VIEW intent,
 * and a long press copies it to the clipboard. The delete icon asks for confirmation, and then
 * deleteLink posts the stored user id and the link id with Volley. On a success reply the item is
 * removed from the shared list and every row is rebound. The dialog field holds the last
 * confirmation dialog so the success path can dismiss it.
 */
package in.fenritia.voiceofheart.Adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;

import in.fenritia.voiceofheart.CustomItemClickListener;
import in.fenritia.voiceofheart.Models.LinkModel;
import in.fenritia.voiceofheart.MyApplication;
import in.fenritia.voiceofheart.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLinksAdapter extends RecyclerView.Adapter<MyLinksAdapter.ViewHolder> {
    private List<LinkModel> LinkModelList;
    private Context mContext;
    CustomItemClickListener listener;
    AlertDialog dialog;
    /**
     * Obtained once in the constructor and reused by every row's long press.
     */
    ClipboardManager myClipboard;
    /**
     * Endpoint that receives the delete POST built in deleteLink.
     */
    String DeleteLinkUrl = "http://app.example/iv/test/deletelink";


    /**
     * Caches the site, URL, status and delete views of one links_raw row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView fbtext,liststs,sitename;
        public ImageView fbdelete;
        ViewHolder(View view) {
            super(view);
            sitename = view.findViewById(R.id.sitename);
            fbtext = view.findViewById(R.id.fbtext);
            liststs = view.findViewById(R.id.liststs);
            fbdelete = view.findViewById(R.id.fbdelete);
        }
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.links_raw, parent, false);
        final ViewHolder mViewHolder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because a recycled holder shows different
                // links over its life.
                listener.onItemClick(v, mViewHolder.getPosition());
            }
        });
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final LinkModel linkModel = LinkModelList.get(position);
        holder.fbtext.setText(linkModel.getUrl());
        // Status codes map 0 to Pending, 1 to Approved and 2 to Rejected, each with its own color;
        // any other code leaves the view's text and color unchanged.
        if (linkModel.getSts()==0){
            holder.liststs.setText("Pending");
            holder.liststs.setTextColor(mContext.getResources().getColor(R.color.colorPending));
        }else  if (linkModel.getSts()==1){
            holder.liststs.setText("Approved");
            holder.liststs.setTextColor(mContext.getResources().getColor(R.color.colorApprove));
        }else  if (linkModel.getSts()==2){
            holder.liststs.setText("Rejected");
            holder.liststs.setTextColor(mContext.getResources().getColor(R.color.colorReject));
        }
        holder.sitename.setText(linkModel.getSite());
        holder.fbtext.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press so it does not also fire the click that
                // opens the link.
                ClipData myClip = ClipData.newPlainText("text", linkModel.getUrl());
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(mContext, "Link Copied", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        holder.fbtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity throws ActivityNotFoundException when no installed app handles the
                // parsed URI.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(linkModel.getUrl()));
                mContext.startActivity(i);
            }
        });
        holder.fbdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Passes the position captured at bind time, which deleteLink uses both
                        // for the request body and for the removal.
                        deleteLink(position);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                // Not cancelable, so the dialog closes only through Yes or No.
                builder.setCancelable(false);
                builder.setTitle("Delete ");
                builder.setIcon(R.drawable.ic_delete_red);
                builder.setMessage("Are you sure want to delete this link..");

                //Creating dialog box
                dialog = builder.create();
                dialog.show();

            }
        });

    }

    @Override
    public int getItemCount() {
        return LinkModelList.size();
    }
    /**
     * Keeps the caller's list itself, so a successful delete also removes the item from the
     * caller's list.
     */
    public MyLinksAdapter(Context mContext, List<LinkModel> linkList, CustomItemClickListener listener) {
        this.LinkModelList = linkList;
        this.mContext = mContext;
        this.listener=listener;
        myClipboard = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
    }


    /**
     * Sends the delete request for the link at position. The list changes only when the server
     * reports success, so a failed call or a network error leaves the row in place.
     */
    public void deleteLink(final int position) {
        StringRequest request = new StringRequest(Request.Method.POST, DeleteLinkUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // The reply must be an object whose records array holds at least one
                            // object with a SUCESS key; any other shape throws JSONException and
                            // shows the error toast.
                            JSONArray records = jObj.getJSONArray("records");
                            JSONObject record = records.getJSONObject(0);
                            String result=record.getString("SUCESS");
                            // Both 0 and any unknown value show the error toast; only 1 removes
                            // the row.
                            if (result.equals("0")){
                                Toast.makeText(mContext, "Error to Delete Link", Toast.LENGTH_SHORT).show();
                            }else if (result.equals("1")){
                                dialog.dismiss();
                                Toast.makeText(mContext, "Link Delete Sucessfully", Toast.LENGTH_SHORT).show();
                                // remove shifts every later item down by one, so
                                // notifyDataSetChanged rebinds all rows and their handlers pick up
                                // the new positions.
                                LinkModelList.remove(position);
                                notifyDataSetChanged();
                            }else {
                                Toast.makeText(mContext, "Error to Delete Link", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            Toast.makeText(mContext, "Error to Delete Link", Toast.LENGTH_SHORT).show();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, "Check Connection\nError to Delete Link", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // getParams runs when Volley builds the body, not when deleteLink is called, so
                // the user id and the link at position are read at send time. The user id comes
                // from the ah_firebase preferences and is null if none was stored.
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("ah_firebase",Context.MODE_PRIVATE);
                String id = sharedPreferences.getString("id", null);
                params.put("id", id);
                params.put("l_id", LinkModelList.get(position).getId());

                return params;
            }
        };

        //Adding request to the queue
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        requestQueue.add(request);

    }
}
