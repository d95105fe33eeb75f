/*
 * Lets the user pick a picture from the device and a category, then posts both as a request for
 * approval. The picker result is read fully into memory. It is shown as a preview and kept as
 * Base64 text in encodedImage. The category dropdown is filled from the saved category list in the
 * same order, so the chosen index pos selects the matching Album. Upload runs only once both a
 * picture and a category are set. Success clears the picture but keeps the category.
 */
package in.fenritia.voiceofheart.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import in.fenritia.voiceofheart.Models.Album;
import in.fenritia.voiceofheart.MyApplication;
import in.fenritia.voiceofheart.R;
import in.fenritia.voiceofheart.share.SharedPreference;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;

/** Picks a picture on the device and a category, and uploads it for approval. */
public class UploadImage extends Fragment {
    /**
     * Request code that marks the picker's reply in onActivityResult.
     */
    static final int PICK_IMAGE = 1;
    String UploadUrl = "http://backend.example/iv/test/uploadimage";
    ImageView preview;
    MaterialBetterSpinner spinner;
    /**
     * Same order as the dropdown's names, so a dropdown position is also a valid index here.
     */
    List<Album> categories;
    /**
     * Null until a picture has been read. It is set back to null after a successful upload, so the
     * same picture cannot be sent twice without picking it again.
     */
    String encodedImage;
    /**
     * -1 means no category has been chosen yet; otherwise it is the tapped dropdown position.
     */
    int pos = -1;
    private ProgressDialog dialog1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_image, container, false);
        preview = view.findViewById(R.id.upload_preview);
        spinner = view.findViewById(R.id.upload_category);
        categories = new SharedPreference().getFavorites(getActivity());
        if (categories == null) {
            categories = new ArrayList<>();
        }
        List<String> names = new ArrayList<>();
        for (Album category : categories) {
            names.add(category.getName());
        }
        // The names are built from categories in one pass, keeping the positions in the two lists
        // aligned.
        spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, names));
        spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                pos = position;
            }
        });
        dialog1 = new ProgressDialog(getActivity());
        dialog1.setMessage("Uploading...");
        dialog1.setCanceledOnTouchOutside(false);
        view.findViewById(R.id.choose_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        view.findViewById(R.id.upload_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picture is checked before the category, so a user missing both sees only the
                // picture message first.
                if (encodedImage == null) {
                    Toast.makeText(getActivity(), "Please Choose a Picture.", Toast.LENGTH_SHORT).show();
                } else if (pos == -1) {
                    spinner.setError("Please Select Category.");
                } else {
                    upload();
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and empty results are ignored, so an earlier picture and its preview
        // stay in place.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            try {
                InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream, which ends the loop; each pass copies up to
                // 8192 bytes.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                byte[] picture = bytes.toByteArray();
                // The preview is decoded from the same bytes that are uploaded. If the data cannot
                // be decoded, the preview is cleared but the bytes are still encoded.
                preview.setImageBitmap(BitmapFactory.decodeByteArray(picture, 0, picture.length));
                // NO_WRAP leaves out line breaks, so the whole picture travels as one unbroken
                // form value.
                encodedImage = Base64.encodeToString(picture, Base64.NO_WRAP);
            } catch (IOException e) {
                Toast.makeText(getActivity(), "Can't read this picture.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void upload() {
        dialog1.show();
        StringRequest request = new StringRequest(Request.Method.POST, UploadUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog1.dismiss();
                try {
                    // The reply is expected to be an object whose "records" array holds a status
                    // under the key spelled "SUCESS"; "1" means accepted.
                    String result = new JSONObject(response).getJSONArray("records").getJSONObject(0).getString("SUCESS");
                    if (result.equals("1")) {
                        encodedImage = null;
                        // The preview is cleared together with encodedImage, so what is shown
                        // always matches what would be uploaded.
                        preview.setImageDrawable(null);
                        Toast.makeText(getActivity(), "Picture Uploaded, it shows once approved.", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), "Error to Upload Picture.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "Something Error Please Try Again.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog1.dismiss();
                Toast.makeText(getActivity(), "Check Internet Connection...\nSomething Error Please Try Again.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The user id that Login stored at sign-in. Without a prior sign-in, this puts
                // null in the request.
                params.put("id", getActivity().getSharedPreferences("ah_firebase", MODE_PRIVATE).getString("id", null));
                // Valid only because the upload button reaches upload() when pos is not -1.
                params.put("cat_id", categories.get(pos).getId());
                params.put("image", encodedImage);
                return params;
            }
        };
        MyApplication.getInstance().getRequestQueue().add(request);
    }
}
