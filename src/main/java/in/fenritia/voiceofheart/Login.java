/*
 * Signs a user in by email and password and stores the returned profile fields for the rest of the
 * app. Button taps go through checkValidation, which shakes and flags an empty field and otherwise
 * shows a progress dialog and calls userLogin. The reply's status code picks one of four messages
 * or, on success, saves six profile values, opens Home and closes this screen. Links open the
 * forgot-password screen and the sign-in-free browsing screen.
 */
package in.fenritia.voiceofheart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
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

import in.fenritia.voiceofheart.Activity.NoThanks_AllPost;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {
    String LoginUrl = "https://media-server.example/iv/Userlogin/login";

    EditText emailid, password;
    TextView loginButton, forgotPassword, noThanks;
    String getEmailId, getPassword;
    /**
     * Static, yet reloaded on every onCreate, so it always holds the animation from the latest
     * instance.
     */
    private static Animation shakeAnimation;
    private ProgressDialog dialog1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        emailid = findViewById(R.id.login_emailid);
        password = findViewById(R.id.login_password);
        loginButton = findViewById(R.id.loginBtn);
        forgotPassword = findViewById(R.id.forgot_password);
        noThanks = findViewById(R.id.nothanks);
        dialog1 = new ProgressDialog(this);
        dialog1.setMessage("Please Wait...");
        dialog1.setCanceledOnTouchOutside(false);

        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this, ForgotPassword.class));
            }
        });
        noThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this, NoThanks_AllPost.class));
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkValidation();
            }
        });
    }

    /**
     * Both inputs are trimmed, and only emptiness is checked. The email is checked first, so at
     * most one field is flagged per tap.
     */
    private void checkValidation() {
        getEmailId = emailid.getText().toString().trim();
        getPassword = password.getText().toString().trim();
        if (getEmailId.length() == 0) {
            emailid.startAnimation(shakeAnimation);
            emailid.setError("Please Enter email Id");
        } else if (getPassword.length() == 0) {
            password.startAnimation(shakeAnimation);
            password.setError("Please Enter Password");
        } else {
            // The dialog shown here is dismissed in both Volley callbacks, so it stays up until
            // the server replies or the request fails.
            dialog1.show();
            userLogin();
        }
    }

    private void userLogin() {
        StringRequest request = new StringRequest(Request.Method.POST, LoginUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog1.dismiss();
                        try {
                            // The reply is expected to carry a "records" array whose first object
                            // holds both the status and the profile fields.
                            JSONObject user = new JSONObject(response).getJSONArray("records").getJSONObject(0);
                            String result = user.getString("SUCESS");
                            // Status codes are 1 for success, 0 for a wrong password, 2 for a
                            // blocked account and 3 for an unknown email; anything else gets the
                            // generic message.
                            if (result.equals("1")) {
                                SharedPreferences.Editor editor = getSharedPreferences("ah_firebase", MODE_PRIVATE).edit();
                                // If any of these keys is missing, getString throws before commit.
                                // The edits are then dropped, and nothing is saved.
                                for (String key : new String[]{"id", "fname", "email", "phone", "photo", "f_id"}) {
                                    editor.putString(key, user.getString(key));
                                }
                                // commit writes synchronously, so Home and its fragments find the
                                // profile already stored when they read it.
                                editor.commit();
                                startActivity(new Intent(Login.this, Home.class));
                                // Finishing removes the login screen, so Back from Home does not
                                // return here.
                                finish();
                            } else if (result.equals("0")) {
                                password.startAnimation(shakeAnimation);
                                Toast.makeText(Login.this, "Wrong Password..", Toast.LENGTH_SHORT).show();
                            } else if (result.equals("2")) {
                                Toast.makeText(Login.this, "Your account is Blocked by some reason..", Toast.LENGTH_SHORT).show();
                            } else if (result.equals("3")) {
                                Toast.makeText(Login.this, "This Email is not found in our system..", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(Login.this, "Something Error Please Try Again.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(Login.this, "Something Error Please Try Again.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog1.dismiss();
                        Toast.makeText(Login.this, "Check Internet Connection...\nSomething Error Please Try Again.", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // These are the trimmed values captured by checkValidation, not the raw text
                // fields.
                params.put("email", getEmailId);
                params.put("password", getPassword);
                return params;
            }
        };
        RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
        requestQueue.add(request);
    }
}
