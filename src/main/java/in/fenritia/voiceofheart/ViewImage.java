/*
 * Picture viewer that reads an uploader name and an image URL from the launching intent. It shows
 * the name in a caption and loads the image with Glide, which falls back to a placeholder drawable
 * if loading fails.
 */
package in.fenritia.voiceofheart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class ViewImage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView uploadedBy = findViewById(R.id.view_uploadby);
        // A missing or empty name is shown as Admin; for example, a name of "" gives "Uploaded by
        // Admin".
        uploadedBy.setText("Uploaded by " + (name == null || name.equals("") ? "Admin" : name));
        Glide.with(this)
                .load(intent.getStringExtra("img"))
                .error(R.drawable.pleasewaitloading)
                .into((ImageView) findViewById(R.id.view_image));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up simply finishes this screen, so the user returns to whichever screen started it.
        finish();
        return true;
    }
}
