/*
 * Shows the signed-in user's name, email, phone and photo from the preferences file that Login
 * fills. Three buttons open the same post-list activity for pending, approved or rejected posts.
 * The fragment is its own click listener, and onClick tells the buttons apart by view id.
 */
package in.fenritia.voiceofheart.Fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import in.fenritia.voiceofheart.Activity.MyPending_Post;
import in.fenritia.voiceofheart.R;

import static android.content.Context.MODE_PRIVATE;

/** The signed-in user's details and the way to their posts by status. */
public class User_Profile extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        // Missing values fall back to empty strings, so the text fields show blank rather than
        // failing.
        SharedPreferences sharedPref = getActivity().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        ((TextView) view.findViewById(R.id.profile_name)).setText(sharedPref.getString("fname", ""));
        ((TextView) view.findViewById(R.id.profile_email)).setText(sharedPref.getString("email", ""));
        ((TextView) view.findViewById(R.id.profile_phone)).setText(sharedPref.getString("phone", ""));
        // With an empty photo address, Glide falls back to the loading drawable set as the error
        // image.
        Glide.with(this)
                .load(sharedPref.getString("photo", ""))
                .error(R.drawable.pleasewaitloading)
                .into((ImageView) view.findViewById(R.id.profile_photo));
        view.findViewById(R.id.btn_pending).setOnClickListener(this);
        view.findViewById(R.id.btn_approved).setOnClickListener(this);
        view.findViewById(R.id.btn_rejected).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // A single activity serves all three lists; the "type" extra picks the status and "name"
        // becomes its title.
        Intent intent = new Intent(getActivity(), MyPending_Post.class);
        // sts as the backend keeps it: 0 pending, 1 approved, 2 rejected
        if (v.getId() == R.id.btn_pending) {
            intent.putExtra("type", "0");
            intent.putExtra("name", "Pending Posts");
        } else if (v.getId() == R.id.btn_approved) {
            intent.putExtra("type", "1");
            intent.putExtra("name", "Approved Posts");
        } else {
            // Every view that is not the pending or approved button lands here, and only the
            // rejected button is also registered.
            intent.putExtra("type", "2");
            intent.putExtra("name", "Rejected Posts");
        }
        startActivity(intent);
    }
}
