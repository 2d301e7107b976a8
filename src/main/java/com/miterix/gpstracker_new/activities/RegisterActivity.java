/*
 * Collects a new account's username, name, mobile number, email, company and address, and onClick
 * requires each one to be non-empty before sending. callRegister posts them as a multipart form,
 * along with a fixed app name, to new_user.php through CommonAsyncTask. The background callback
 * leaves the parsed JSON in objRes, and the finish callback reads its "response" object. On
 * success it shows the message and closes the screen; a refusal appears in an OK-only dialog.
 * Network or parse failures show a retry toast instead.
 */
package com.miterix.gpstracker_new.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.model.Global;
import com.miterix.gpstracker_new.netutil.CommonAsyncTask;
import com.miterix.gpstracker_new.netutil.WebServiceClient;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {
    EditText edtUsername, edtName, edtMobileNumber, edtEmail, edtCompany, edtAddress;
    Button btnRegister;

    private String strRes;
    /**
     * Holds the whole reply after the background callback and is then replaced in onTaskFinish by
     * its nested "response" object.
     */
    private JSONObject objRes;
    private JSONArray objResArray;
    /**
     * Replaced by a new task on every callRegister call.
     */
    private CommonAsyncTask mAsyncTask = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        edtUsername = (EditText) findViewById(R.id.edtUsername);
        edtName = (EditText) findViewById(R.id.edtName);
        edtMobileNumber = (EditText) findViewById(R.id.edtMobileNumber);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtCompany = (EditText) findViewById(R.id.edtCompany);
        edtAddress = (EditText) findViewById(R.id.edtAddress);

        btnRegister = (Button) findViewById(R.id.btnRegister);

        btnRegister.setOnClickListener(this);
        setFont();
    }

    /**
     * Creates three typefaces from asset files on every call. The address field gets a different
     * face from the other inputs, and the button gets a third one.
     */
    public void setFont(){
        Typeface tfFaktPrite = Typeface.createFromAsset(getAssets(), "ft.ttf");
        Typeface tfQuicksand = Typeface.createFromAsset(getAssets(), "quicksand_regular.otf");
        Typeface tfRoboto = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");

        edtUsername.setTypeface(tfFaktPrite);
        edtName.setTypeface(tfFaktPrite);
        edtMobileNumber.setTypeface(tfFaktPrite);
        edtEmail.setTypeface(tfFaktPrite);
        edtCompany.setTypeface(tfFaktPrite);
        edtAddress.setTypeface(tfRoboto);
        btnRegister.setTypeface(tfQuicksand);
    }

    public void callRegister() {
        // The two callbacks share the server reply only through the objRes field: onTaskExecuting
        // fills it, and onTaskFinish reads it only when the first one returned true.
        mAsyncTask = new CommonAsyncTask(RegisterActivity.this, true, new CommonAsyncTask.asyncTaskListener() {
            @Override
            public Boolean onTaskExecuting() {
                try {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                    nameValuePairs.add(new BasicNameValuePair("username", edtUsername.getText().toString()));
                    nameValuePairs.add(new BasicNameValuePair("name", edtName.getText().toString()));
                    nameValuePairs.add(new BasicNameValuePair("mobileno", edtMobileNumber.getText().toString()));
                    nameValuePairs.add(new BasicNameValuePair("company", edtCompany.getText().toString()));
                    nameValuePairs.add(new BasicNameValuePair("address", edtAddress.getText().toString()));
                    nameValuePairs.add(new BasicNameValuePair("email", edtEmail.getText().toString()));
                    nameValuePairs.add(new BasicNameValuePair("app_name", "phoenix"));

                    // This multipart body is what gets sent; its fields match those checked in
                    // onClick, plus the fixed app_name value.
                    MultipartBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", edtUsername.getText().toString())
                            .addFormDataPart("name", edtName.getText().toString())
                            .addFormDataPart("mobileno", edtMobileNumber.getText().toString())
                            .addFormDataPart("company", edtCompany.getText().toString())
                            .addFormDataPart("address", edtAddress.getText().toString())
                            .addFormDataPart("email", edtEmail.getText().toString())
                            .addFormDataPart("app_name", "phoenix")
                            .build();

                    String strURL = Global.SERVER_URL + "new_user.php";
                    WebServiceClient webServiceClient = new WebServiceClient(RegisterActivity.this);
                    // The reply body must parse as a JSON object; any other body throws here and
                    // becomes false.
                    objRes = new JSONObject(webServiceClient.sendDataToServerNew(strURL, requestBody));
                    if (objRes == null) {
                        return false;
                    }
                } catch (Exception e) {
                    // Any exception while building, sending or parsing gives false, and the user
                    // sees the generic retry toast.
                    return false;
                }
                return true;
            }

            @Override
            public void onTaskFinish(Boolean isSuccess) {
                if (isSuccess) {
                    try {
                        // A reply without "response" or "status" throws JSONException and shows
                        // the parse-error toast.
                        objRes = objRes.getJSONObject("response");
                        if (objRes.getBoolean("status")) {
                            // The long toast stays visible after finish closes the screen and
                            // returns to the previous activity.
                            Toast.makeText(RegisterActivity.this, objRes.optString("msg"), Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            // On refusal the screen stays open with the fields intact, so the user
                            // can correct them and try again.
                            showDialog((objRes.optString("msg")));
                        }
                    } catch (JSONException e) {
                        Toast.makeText(RegisterActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(RegisterActivity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mAsyncTask.execute();
    }

    /**
     * The OK listener is empty, so tapping OK only dismisses the dialog through AlertDialog's
     * default behaviour, and the form is left as it was.
     */
    public void showDialog(String msg_response) {
        new AlertDialog.Builder(RegisterActivity.this)
                .setTitle("Alert")
                .setMessage(msg_response)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        if (v == btnRegister) {
            // The fields are checked in the order username, name, email, mobile, company, address,
            // and only the first empty one is reported. Text made only of spaces passes because
            // only length zero is rejected.
            if (edtUsername.getText().toString().length() == 0) {
                Toast.makeText(RegisterActivity.this, "Please input username", Toast.LENGTH_SHORT).show();
                return;
            }
            if (edtName.getText().toString().length() == 0) {
                Toast.makeText(RegisterActivity.this, "Please input name", Toast.LENGTH_SHORT).show();
                return;
            }
            if (edtEmail.getText().toString().length() == 0) {
                Toast.makeText(RegisterActivity.this, "Please input email", Toast.LENGTH_SHORT).show();
                return;
            }
            if (edtMobileNumber.getText().toString().length() == 0) {
                Toast.makeText(RegisterActivity.this, "Please input mobile number", Toast.LENGTH_SHORT).show();
                return;
            }
            if (edtCompany.getText().toString().length() == 0) {
                Toast.makeText(RegisterActivity.this, "Please input company", Toast.LENGTH_SHORT).show();
                return;
            }
            if (edtAddress.getText().toString().length() == 0) {
                Toast.makeText(RegisterActivity.this, "Please input address", Toast.LENGTH_SHORT).show();
                return;
            }

            // Reached only when all six fields are non-empty.
            callRegister();
        }
    }
}
