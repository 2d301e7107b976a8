/*
 * Lets a user request password help from the server, by email using the text in edtUsername or by
 * SMS using the text in edtPhoneNumber. A tap on either button reaches onClick, which refuses an
 * empty field with a toast and otherwise calls callSendEmail or callSendSMS. Each of these builds
 * a CommonAsyncTask whose listener posts a multipart form with "option" and "method" to
 * password.php and parses the reply into the shared objRes field. onTaskFinish then reads objRes
 * and shows its "msg" in an AlertDialog, or, when the request step failed, shows a toast and goes
 * back to SplashActivity.
 */
package com.miterix.gpstracker_new.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.model.Global;
import com.miterix.gpstracker_new.netutil.CommonAsyncTask;
import com.miterix.gpstracker_new.netutil.WebServiceClient;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotActivity extends Activity implements View.OnClickListener {
        TextView txtForgotPassword, txtOption1, txtOption2, txtBottom1, txtBottom2,txtSiteAddress;
        EditText edtUsername, edtPhoneNumber;
        Button btnSendEmail, btnSendSMS;
        private String strRes;
        /**
         * Written by onTaskExecuting and read by onTaskFinish of the same task, so the finish step
         * depends on the request step having stored the parsed reply here first; the email and SMS
         * requests both use this one field.
         */
        private JSONObject objRes;
        private JSONArray objResArray;
        /**
         * Replaced by each new send request; it holds only the most recently started task.
         */
        private CommonAsyncTask mAsyncTask = null;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                // The layout must be set before the findViewById calls below, or they would find
                // no views and the later listener and typeface calls would fail on null.
                setContentView(R.layout.activity_forgot);
                txtForgotPassword = (TextView) findViewById(R.id.txtForgotPassword);
                txtOption1 = (TextView) findViewById(R.id.txtOption1);
                txtOption2 = (TextView) findViewById(R.id.txtOption2);
                txtBottom2 = (TextView) findViewById(R.id.txtBottom2);
                txtSiteAddress=(TextView)findViewById(R.id.txtSiteAddress);
                edtUsername = (EditText) findViewById(R.id.edtUsername);
                edtPhoneNumber = (EditText) findViewById(R.id.edtPhoneNumber);
                btnSendEmail = (Button) findViewById(R.id.btnSendEmail);
                btnSendSMS = (Button) findViewById(R.id.btnSendSMS);

                btnSendEmail.setOnClickListener(this);
                btnSendSMS.setOnClickListener(this);

                setFont();
        }

        /**
         * Loads three typefaces from the app's assets and assigns them: font1 to the heading and
         * option labels, font3 to the two input fields, and font2 to both buttons.
         */
        public void setFont() {
                Typeface font1 = Typeface.createFromAsset(getAssets(), "ft.ttf");
                Typeface font2 = Typeface.createFromAsset(getAssets(), "quicksand_regular.otf");
                Typeface font3 = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");
                // Loading Font Face
                txtForgotPassword.setTypeface(font1);
                txtOption1.setTypeface(font1);
                txtOption2.setTypeface(font1);
                txtSiteAddress.setTypeface(font1);
                txtBottom2.setTypeface(font1);

                // This second call on txtSiteAddress comes after the font1 call above, so font3 is
                // the typeface the label ends up with.
                txtSiteAddress.setTypeface(font3);
                edtUsername.setTypeface(font3);
                edtPhoneNumber.setTypeface(font3);

                btnSendSMS.setTypeface(font2);
                btnSendEmail.setTypeface(font2);
        }

        /**
         * Sends the typed phone number with method "sms"; the flow and result handling match
         * callSendEmail except for the field read and the method value.
         */
        public void callSendSMS() {
                        mAsyncTask = new CommonAsyncTask(ForgotActivity.this, true, new CommonAsyncTask.asyncTaskListener() {
                                @Override
                                public Boolean onTaskExecuting() {
                                        try {
                                                List<NameValuePair> params = new ArrayList<>();
                                                params.add(new BasicNameValuePair("option",  edtPhoneNumber.getText().toString()));
                                                params.add(new BasicNameValuePair("method",  "sms"));
                                                // The multipart form body is what is actually sent,
                                                // carrying the phone number under "option" and the
                                                // literal "sms" under "method".
                                                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                                                                                        .addFormDataPart("option",  edtPhoneNumber.getText().toString())
                                                                                        .addFormDataPart("method",  "sms")
                                                                                        .build();
                                                WebServiceClient sc = new WebServiceClient(ForgotActivity.this);
                                                // Posts the form to password.php under
                                                // Global.SERVER_URL and parses the returned text as
                                                // a JSON object; text that is not a JSON object
                                                // throws, and the catch below turns that into a
                                                // false result.
                                                objRes = new JSONObject(sc.sendDataToServerNew( Global.SERVER_URL + "password.php", body));
                                                if (objRes == null) {
                                                        return false;
                                                }
                                        } catch (Exception ex) {
                                
                                                // Any failure while sending or parsing, network or
                                                // JSON, is reported to onTaskFinish only as false,
                                                // with no detail kept.
                                                return false;
                                        }

                                        return true;
                                }

                                @Override
                                public void onTaskFinish(Boolean result) {
                                        // True means objRes holds a parsed reply; the dialog shows
                                        // the server's own "msg" text, so success and error
                                        // messages from the server look the same here.
                                        if (result) {
                                                try {
                                                    if ( objRes.has("msg")) {
                                                            showDialog(objRes.getString("msg"));
                                                    } else {
                                                            // A reply without a "msg" key still counts as a
                                                            // successful request and shows this fixed notice
                                                            // instead.
                                                            showDialog("There is no msg on API");
                                                    }
                                                } catch (JSONException e) {
                                                        Toast.makeText(ForgotActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                                                        e.printStackTrace();
                                                }


                                        } else {
                                                // On a failed request the user is sent to
                                                // SplashActivity; FLAG_ACTIVITY_CLEAR_TOP removes
                                                // any activities stacked above an existing
                                                // SplashActivity in the task, this screen included.
                                                Toast.makeText(ForgotActivity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                                                 Intent i = new Intent(getApplicationContext(), SplashActivity.class);
                                                 i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                 startActivity(i);
                                        }
                                }
                        });
                        // Starts the task right away; tapping again before it finishes starts a
                        // second task that also writes objRes.
                        mAsyncTask.execute(new Void[0]);
        }

    /**
     * Sends the text of edtUsername with method "email" to password.php; the request and result
     * handling are otherwise the same as in callSendSMS.
     */
    public void callSendEmail() {
            mAsyncTask = new CommonAsyncTask(ForgotActivity.this, true, new CommonAsyncTask.asyncTaskListener() {
                @Override
                public Boolean onTaskExecuting() {
                    try {
                        List<NameValuePair> params = new ArrayList<>();
                        params.add(new BasicNameValuePair("option", edtUsername.getText().toString()));
                        params.add(new BasicNameValuePair("method", "email"));
                        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                                .addFormDataPart("option", edtUsername.getText().toString())
                                .addFormDataPart("method", "email")
                                .build();
                        WebServiceClient sc = new WebServiceClient(ForgotActivity.this);
                        // The field text is read inside the request step itself, so the value sent
                        // is whatever the field holds when this line runs.
                        objRes = new JSONObject(sc.sendDataToServerNew(Global.SERVER_URL + "password.php", body));
                        if (objRes == null) {
                            return false;
                        }
                    } catch (Exception ex) {

                        return false;
                    }
                    return true;
                }

                @Override
                public void onTaskFinish(Boolean result) {
                    if (result) {
                        try {
                            if ( objRes.has("msg")) {
                                showDialog(objRes.getString("msg"));
                            } else {
                                // Reached when the parsed reply has no "msg" key.
                                showDialog("There is no msg on API");
                            }
                        } catch (JSONException e) {
                            Toast.makeText(ForgotActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }


                    } else {
                        Toast.makeText(ForgotActivity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                        // Failure sends the user back to SplashActivity with
                        // FLAG_ACTIVITY_CLEAR_TOP, as in the SMS path.
                        Intent i = new Intent(getApplicationContext(), SplashActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                }
            });
            mAsyncTask.execute(new Void[0]);
    }

    /**
     * Shows msg in a titled AlertDialog whose single OK button only closes it; both send flows
     * report their outcome through this method.
     */
    public  void showDialog(String msg){
        new AlertDialog.Builder(this)
                .setTitle("Alert")
                .setMessage(msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        // Left empty because the dialog closes itself on a button press; no other
                        // action follows.
                        public void onClick(DialogInterface dialog, int which) {


                        }
                })
                .show();
    }
        @Override
        public void onClick(View v) {
                // Dispatches on the identity of the clicked view, so only the two button instances
                // registered in onCreate trigger a request.
                if (v == btnSendEmail) {
                        // Only a completely empty field is refused; a field holding just spaces
                        // has length above zero and is still sent.
                        if(edtUsername.getText().toString().length() == 0){
                                Toast.makeText(this, "Input Registered Email Address", Toast.LENGTH_SHORT).show();
                                return;
                        }
                        callSendEmail();
                } else if(v==btnSendSMS) {
                        if(edtPhoneNumber.getText().toString().length() == 0){
                                Toast.makeText(this, "Input Registered Phone Number", Toast.LENGTH_SHORT).show();
                                return;
                        }
                        callSendSMS();
                }
        }
}
