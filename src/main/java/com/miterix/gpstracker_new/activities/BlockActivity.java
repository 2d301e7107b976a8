/*
 * Shows the blocked-service screen: onCreate inflates activity_blocked, binds six text views and
 * the balance button, applies bundled fonts and makes the activity the button's click listener.
 * setFont must run after the findViewById calls, because it calls setTypeface on those fields.
 * callLogin makes the same server-list request as BaseActivity. It posts a form with
 * app_name=phoenix to get_server_list.php, parses the reply into objRes in the background and
 * checks it for status 1 when the task finishes.
 */
package com.miterix.gpstracker_new.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.netutil.CommonAsyncTask;
import com.miterix.gpstracker_new.netutil.WebServiceClient;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockActivity extends Activity implements View.OnClickListener {
    private CommonAsyncTask mAsyncTask = null;
    Button btnViewBalacne;
    private String strRes;
    /**
     * Shared by the two task callbacks: set from the server reply in onTaskExecuting and read in
     * onTaskFinish.
     */
    private JSONObject objRes;
    private JSONArray objResArray;
    TextView txtServiceBarred,txtSiteAddress,txtPhone1,txtPhone2,txtDescription1,txtDescription2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked);

        txtServiceBarred = findViewById(R.id.txtServiceBarred);
        txtSiteAddress = findViewById(R.id.txtSiteAddress);
        txtDescription1 = findViewById(R.id.txtDescription1);
        txtDescription2 = findViewById(R.id.txtDescription2);
        txtPhone1 = findViewById(R.id.txtPhone1);
        txtPhone2 = findViewById(R.id.txtPhone2);
        btnViewBalacne = findViewById(R.id.btnViewBalance);
        setFont();

        btnViewBalacne.setOnClickListener(this);
    }


    /**
     * The description and phone texts get ft.ttf, the site address gets roboto_regular.ttf and the
     * button gets quicksand_regular.otf. txtServiceBarred keeps the font set by the layout.
     */
    public void setFont() {
        Typeface font_txt_regular = Typeface.createFromAsset(getAssets(), "ft.ttf");
        Typeface font_button_regular = Typeface.createFromAsset(getAssets(), "quicksand_regular.otf");
        Typeface font_editext_regular = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");

        txtDescription1.setTypeface(font_txt_regular);
        txtDescription2.setTypeface(font_txt_regular);

        txtPhone1.setTypeface(font_txt_regular);
        txtPhone2.setTypeface(font_txt_regular);

        txtSiteAddress.setTypeface(font_editext_regular);
        btnViewBalacne.setTypeface(font_button_regular);


    }
    @Override
    public void onClick(View view) {
    }


    public void callLogin() {
        mAsyncTask = new CommonAsyncTask(BlockActivity.this, true, new CommonAsyncTask.asyncTaskListener() {

            @Override
            public Boolean onTaskExecuting() {
                try {
                    WebServiceClient client = new WebServiceClient(BlockActivity.this);

                    MultipartBody requestBody1 = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("app_name","phoenix")
                            .build();


                    // Any exception here, from the network call or from JSON parsing, makes the
                    // task report false.
                    objRes = new JSONObject(client.sendDataToServerNew("get_server_list.php", requestBody1));

                    if (objRes == null) {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }
                return true;
            }

            @Override
            public void onTaskFinish(Boolean isSuccess) {
                if (isSuccess) {
                    try {
                        // Example: a reply of {"status":0} skips the array and shows nothing,
                        // while a reply without "status" throws and shows the parse-error toast.
                        if (objRes.getInt("status") == 1) {
                            objResArray = objRes.getJSONArray("server");
                            for (int i = 0; i < objResArray.length(); i++) {

                            }
                        }

                    } catch (JSONException e) {
                        Toast.makeText(BlockActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(BlockActivity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                    // On failure the user returns to SplashActivity, and CLEAR_TOP finishes any
                    // activities stacked above an existing one.
                    Intent callMain = new Intent(getApplicationContext(), SplashActivity.class);
                    callMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(callMain);
                }
            }
        });
        mAsyncTask.execute();
    }

}
