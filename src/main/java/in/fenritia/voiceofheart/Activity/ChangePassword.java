/*
 * Lets a signed-in user change their password. onCreate binds the three password fields, a
 * show/hide checkbox and two buttons, and the change button runs checkValidation. checkValidation
 * trims the inputs into shared fields and stops at the first failed check with a shake and an
 * inline error. When every check passes, it posts the old and new password, plus the user id and
 * email from the "ah_firebase" preferences, through the app-wide Volley queue. A status in the
 * first "records" entry picks the message, and only status "1" closes the screen. The progress
 * dialog is shown before posting and dismissed on every response, parse-error and network-error
 * path.
 */
package in.fenritia.voiceofheart.Activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class ChangePassword extends AppCompatActivity {

    TextView change_button,backHome;

    /**
     * Loaded in onCreate and reused by every validation failure and by the old-password rejection,
     * so it is null until onCreate has run.
     */
    private static Animation shakeAnimation;

    /**
     * One checkbox drives the visibility of all three password fields together.
     */
    private static CheckBox show_hide_password;
    /**
     * Target of the POST built in checkValidation.
     */
    String ChangePasswordUrl ="https://appserver.example/iv/Forgotpass/updatepass";
    /**
     * Modal progress indicator shown while the request is in flight; it is created once in
     * onCreate and reused for every attempt.
     */
    private ProgressDialog dialog1;
    TextView registered_oldpass,registered_newpass,registered_new_repass;
        /**
         * Written by checkValidation before the request is queued; getParams reads the first two
         * later, when Volley builds the request body.
         */
        String getOldPassword, getnewPassword, getConfirmPassword ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        registered_new_repass = findViewById(R.id.registered_new_repass);
        registered_newpass = findViewById(R.id.registered_newpass);
        registered_oldpass = findViewById(R.id.registered_oldpass);


        show_hide_password = findViewById(R.id.show_hide_password);
        show_hide_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button,boolean isChecked) {

                // If it is checked then show password else hide
                // password
                if (isChecked) {

                    show_hide_password.setText(R.string.hide_pwd);// change
                    // checkbox
                    // text

                    registered_new_repass.setInputType(InputType.TYPE_CLASS_TEXT);
                    registered_new_repass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// show
                    // password
                    registered_newpass.setInputType(InputType.TYPE_CLASS_TEXT);
                    registered_newpass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// show
                    registered_oldpass.setInputType(InputType.TYPE_CLASS_TEXT);
                    registered_oldpass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// show

                } else {
                    // Unchecked: each field goes back to the text-password input type with the
                    // masking transformation.
                    show_hide_password.setText(R.string.show_pwd);// change
                    // checkbox
                    // text

                    registered_new_repass.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    registered_new_repass.setTransformationMethod(PasswordTransformationMethod.getInstance());// hide
                    // password
                    registered_newpass.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    registered_newpass.setTransformationMethod(PasswordTransformationMethod.getInstance());// hide
                    registered_oldpass.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    registered_oldpass.setTransformationMethod(PasswordTransformationMethod.getInstance());// hide
                }

            }
        });

        // The up arrow is handled by onSupportNavigateUp, which closes the screen just like
        // backHome.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);

         backHome = findViewById(R.id.backHome);
        change_button = findViewById(R.id.change_button);
         dialog1 = new ProgressDialog(this);
        dialog1.setMessage("Please Wait...");
          // Touches outside the dialog do not hide it, so it stays up until a response or error
          // arrives.
          dialog1.setCanceledOnTouchOutside(false);
        backHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        change_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                checkValidation();

            }
        });
    }

    /**
     * Checks run in a fixed order (old, new, confirm, match), and only the first failure is
     * reported. A whitespace-only entry trims to "" and counts as empty. Example: old "abc", new
     * "x1", confirm "x2" passes the three empty checks, then fails the match, so both new fields
     * shake and only the confirm field shows the error.
     */
    private void checkValidation() {

        getOldPassword = registered_oldpass.getText().toString().trim();
        getnewPassword= registered_newpass.getText().toString().trim();
        getConfirmPassword = registered_new_repass.getText().toString().trim();
        

        if (getOldPassword.equals("") || getOldPassword.length() == 0) {
            registered_oldpass.startAnimation(shakeAnimation);
            registered_oldpass.setError("Please Enter Old Password");

        }else if (getnewPassword.equals("") || getnewPassword.length() == 0) {
            registered_newpass.startAnimation(shakeAnimation);
            registered_newpass.setError("Please Enter New password");

        }
        else if (getConfirmPassword.equals("") || getConfirmPassword.length() == 0) {
            registered_new_repass.startAnimation(shakeAnimation);
            registered_new_repass.setError("Please Re-Enter new Password");

        }
        // Check if new password and confirm password equals
        else if (!getConfirmPassword.equals(getnewPassword)) {
            registered_newpass.startAnimation(shakeAnimation);
            registered_new_repass.startAnimation(shakeAnimation);
            registered_new_repass.setError("Password Not Match");

        }

        else {
            // Shown before queueing, so every callback below must dismiss it.
            dialog1.show();
            StringRequest changePasswordRequest = new StringRequest(Request.Method.POST, ChangePasswordUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        // Expects an object whose "records" array has at least one object with a
                        // "SUCESS" key. Non-JSON text, a missing key or an empty array throws
                        // JSONException, which the catch below handles.
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("records");
                        JSONObject jo = jsonArray.getJSONObject(0);

                        // Read as a string, so numeric values such as 1 compare against "1" too.
                        String status = jo.getString("SUCESS");

                        // Status "0": the error goes on the old-password field and the screen
                        // stays open for another try.
                        if (status.equals("0")) {
                            dialog1.dismiss();
                            registered_oldpass.setError("Old password not match.");
                            registered_oldpass.setAnimation(shakeAnimation);
                            Toast.makeText(ChangePassword.this, "Old password not match.", Toast.LENGTH_LONG).show();

                        }
                        else if (status.equals("1")) {
                            dialog1.dismiss();
                            Toast.makeText(ChangePassword.this, "Password Change Sucessfully..", Toast.LENGTH_LONG).show();
                            finish();

                        } else if (status.equals("2")) {
                             dialog1.dismiss();

                            Toast.makeText(ChangePassword.this, "Your Account is blocked u can't change your password...", Toast.LENGTH_LONG).show();
                        }else if (status.equals("3")) {
                            dialog1.dismiss();

                            Toast.makeText(ChangePassword.this, "Error to change Password please Try Again..", Toast.LENGTH_LONG).show();
                        }
                        else {
                            dialog1.dismiss();

                            Toast.makeText(ChangePassword.this, "Error to change Password please Try Again..", Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException err) {

                        dialog1.dismiss();

                        Toast.makeText(ChangePassword.this, "Error to change Password please Try Again..", Toast.LENGTH_LONG).show();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Reached on network or server failure; no field errors are set, so the user
                    // can resubmit at once.
                    dialog1.dismiss();

                    Toast.makeText(ChangePassword.this, "Error to change Password please Try Again.. Check Your Internet Connection", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();



                    String prefname="ah_firebase";
                    SharedPreferences pref= getSharedPreferences(prefname, MODE_PRIVATE);
                    String e_mail= pref.getString("email", null);
                    String u_id= pref.getString("id", null);

                    params.put("o_pass",getOldPassword);
                    params.put("n_pass",getnewPassword);
                    params.put("u_id",u_id);
                    params.put("e_mail",e_mail);

                    return params;
                }
            };

            // The request goes on the shared queue owned by MyApplication rather than on a queue
            // created here.
            RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
            requestQueue.add(changePasswordRequest);

        }
    }


    /**
     * Returning true marks the up navigation as handled after finishing.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;

    }
}
