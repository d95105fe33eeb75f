/*
 * Password reset screen: it checks the typed address against an email pattern, shows a blocking
 * progress dialog, and POSTs the address as "mail". It then reads the "SUCESS" code of the first
 * record in the "records" array and maps each code to a toast. The screen closes only on code "1"
 * or when the user backs out, and every response path dismisses the dialog.
 */
package in.fenritia.voiceofheart;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends AppCompatActivity {
    /**
     * Endpoint that receives the reset request; SendMail posts to it.
     */
    String ForgotPass = "https://media-server.example/iv/Sendemail/sendmail";


    TextView forgot_button, backToLoginBtn;
    EditText registered_emailid;
    /**
     * Trimmed address captured at click time; getParams reads it when Volley builds the body, so
     * it must be set before SendMail runs.
     */
    String getmail;

    // Animation
    private static Animation shakeAnimation;
    /**
     * Created once in onCreate and shared by the click handler and both Volley listeners, each of
     * which dismisses it.
     */
    private ProgressDialog dialog1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // Status bar coloring is applied only on API 21 and above, where setStatusBarColor exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        // The up arrow ends in onSupportNavigateUp, which simply finishes this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Load ShakeAnimation
        shakeAnimation = AnimationUtils.loadAnimation(ForgotPassword.this,
                R.anim.shake);

        forgot_button = findViewById(R.id.forgot_button);
        registered_emailid = findViewById(R.id.registered_emailid);
        backToLoginBtn = findViewById(R.id.backToLoginBtn);

        backToLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog1 = new ProgressDialog(ForgotPassword.this);
        dialog1.setMessage("Please Wait...");
        dialog1.setCanceledOnTouchOutside(false);
        forgot_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getmail = registered_emailid.getText().toString().trim();
                Pattern p1 = Pattern.compile("\\b[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}\\b");
                Matcher mat1 = p1.matcher(getmail);
                // Tested first so blank input gets its own message; both conditions test the same
                // thing.
                if (getmail.equals("") || getmail.length() == 0) {
                    registered_emailid.startAnimation(shakeAnimation);
                    registered_emailid.setError("Please Enter email Id");
                } else if (!mat1.find()) {
                    registered_emailid.startAnimation(shakeAnimation);
                    registered_emailid.setError("Please Enter Valid email Id");
                } else {
                    // The dialog is not dismissed by outside touches (set above), so it blocks the
                    // screen until a listener dismisses it.
                    dialog1.show();
                    SendMail();
                }

            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void SendMail() {
        StringRequest request = new StringRequest(Request.Method.POST, ForgotPass,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject mainitem = new JSONObject(response);

                            JSONArray jsonArray = mainitem.getJSONArray("records");
                            // Only the first record is read; an empty array throws JSONException
                            // and lands in the generic error toast below.
                            JSONObject post = jsonArray.getJSONObject(0);
                            String result1 = post.getString("SUCESS");

                            // Code mapping: "0" and any unknown value give a generic error, "2"
                            // account blocked, "3" email not found, and "1" mail sent, after which
                            // the screen finishes.
                            if (result1.equals("0")) {
                                dialog1.dismiss();
                                Toast.makeText(ForgotPassword.this, "Something Error Please Try Again.", Toast.LENGTH_SHORT).show();
                            } else if (result1.equals("2")) {
                                dialog1.dismiss();
                                Toast.makeText(ForgotPassword.this, "Your account is Blocked by some reason..", Toast.LENGTH_SHORT).show();
                            } else if (result1.equals("1")) {
                                dialog1.dismiss();
                                Toast.makeText(ForgotPassword.this, "Mail sucessfully send please also check your spam folder..", Toast.LENGTH_SHORT).show();
                                finish();
                            } else if (result1.equals("3")) {
                                dialog1.dismiss();
                                Toast.makeText(ForgotPassword.this, "This Email is not found in our system..", Toast.LENGTH_SHORT).show();
                            } else {
                                dialog1.dismiss();
                                Toast.makeText(ForgotPassword.this, "Something Error Please Try Again.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            dialog1.dismiss();
                            Toast.makeText(ForgotPassword.this, "Something Error Please Try Again.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport or server failure: the dialog is dismissed and a connection
                        // hint is shown, with no retry.
                        dialog1.dismiss();
                        Toast.makeText(ForgotPassword.this, "Check Internet Connection...\nSomething Error Please Try Again.", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mail", getmail);
                return params;
            }
        };
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        requestQueue.add(request);
    }
}
