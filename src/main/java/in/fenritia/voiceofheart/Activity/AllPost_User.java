/*
 * Shows one uploader's approved pictures by reusing the all-posts screen with a different address
 * and an extra id parameter taken from the launching intent.
 */
package in.fenritia.voiceofheart.Activity;

import android.os.Bundle;

import java.util.Map;

/** The approved pictures of the uploader of picture {@code id}, paged like all posts. */
public class AllPost_User extends NoThanks_AllPost {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Url is set before super.onCreate runs, so it is already in place for whatever the
        // parent's onCreate does with it.
        Url = "http://backend.example/iv/test/userpost";
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    void putParams(Map<String, String> params) {
        // The id extra is a picture id, not a user id.
        params.put("id", getIntent().getStringExtra("id"));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
