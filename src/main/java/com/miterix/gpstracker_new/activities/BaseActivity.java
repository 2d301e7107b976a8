/*
 * A base screen that loads the report_history layout, binds its header views, loads three font
 * assets and can request the server list. callLogin posts a form with app_name set to phoenix to
 * get_server_list.php. The response is parsed in the background into objRes, and the finish
 * callback then reads it. A failed request sends the user back to SplashActivity.
 */
package com.miterix.gpstracker_new.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.netutil.CommonAsyncTask;
import com.miterix.gpstracker_new.netutil.WebServiceClient;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends Activity implements View.OnClickListener{

    TextView txtHome, txtScreenTitle;
    LinearLayout linearHome;
    private CommonAsyncTask mAsyncTask = null;
    private String strRes;
    /**
     * Written by onTaskExecuting and read by onTaskFinish, so it carries the parsed response from
     * one callback to the other.
     */
    private JSONObject objRes;
    private JSONArray objResArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_history);

        linearHome = findViewById(R.id.linearHome);
        txtHome = findViewById(R.id.txtHome);
        txtScreenTitle = findViewById(R.id.txtScreenTitle);
        setFont();
    }

    @Override
    public void onClick(View view) {
    }


    public void setFont() {

        Typeface font_txt_regular = Typeface.createFromAsset(getAssets(), "ft.ttf");
        Typeface font_button_regular = Typeface.createFromAsset(getAssets(), "quicksand_regular.otf");
        Typeface font_editext_regular = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");

    }
    public void Login() {

    }

    public void callLogin() {
        mAsyncTask = new CommonAsyncTask(BaseActivity.this, true, new CommonAsyncTask.asyncTaskListener() {

            @Override
            public Boolean onTaskExecuting() {
                try {
                    WebServiceClient client = new WebServiceClient(BaseActivity.this);

                    MultipartBody requestBody1 = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("app_name","phoenix")
                            .build();


                    // Any failure, whether a network error or a reply that is not a JSON object,
                    // is caught below and reported as false.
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
                        // A missing "status" or "server" key throws JSONException and shows the
                        // parse-error toast, and a status other than 1 ends quietly with no
                        // message.
                        if (objRes.getInt("status") == 1) {
                            objResArray = objRes.getJSONArray("server");
                            for (int i = 0; i < objResArray.length(); i++) {

                            }
                        }

                    } catch (JSONException e) {
                        Toast.makeText(BaseActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    // On failure the user sees a toast and is sent back to SplashActivity, and
                    // CLEAR_TOP finishes any activities above an existing splash screen in the
                    // task.
                    Toast.makeText(BaseActivity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                    Intent callMain = new Intent(getApplicationContext(), SplashActivity.class);
                    callMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(callMain);
                }
            }
        });
        mAsyncTask.execute();
    }
}
