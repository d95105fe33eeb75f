/*
 * Shows a fixed terms-and-conditions layout under a titled action bar whose up arrow finishes the
 * activity, returning to whichever screen opened it.
 */
package in.fenritia.voiceofheart.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import in.fenritia.voiceofheart.R;

public class Terms_condition extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_condition);
        getSupportActionBar().setTitle("Terms and Conditions");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
