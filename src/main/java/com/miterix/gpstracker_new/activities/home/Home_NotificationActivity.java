/*
 * Shows a paged list of alerts for the vehicle chosen in a spinner. Choosing a vehicle empties the
 * shared alert list, resets the paging fields and requests the first page, while scrolling to the
 * bottom of the list raises the offset by 10 and requests the next page. Each request goes through
 * CommonAsyncTask: the executing callback posts credentials, vehicle and an "offset,10" limit to
 * alert.php and keeps the parsed reply in objRes, then the finish callback appends rows to pAlerts
 * and creates or refreshes the AlertAdapter. A failed request opens SplashActivity.
 */
package com.miterix.gpstracker_new.activities.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.activities.SplashActivity;
import com.miterix.gpstracker_new.adapter.AlertAdapter;
import com.miterix.gpstracker_new.adapter.SpinnerVehicleNoAdapter;
import com.miterix.gpstracker_new.model.AlertInfoModel;
import com.miterix.gpstracker_new.model.Global;
import com.miterix.gpstracker_new.netutil.CommonAsyncTask;
import com.miterix.gpstracker_new.netutil.WebServiceClient;
import com.miterix.gpstracker_new.util.PrefHelper;

import java.util.ArrayList;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_NotificationActivity extends Activity implements View.OnClickListener {

    LinearLayout linearHome;
    TextView txtHome;
    TextView txtScreenTitle;
    Spinner spinnerVehicleNo;
    ListView listContents;

    private CommonAsyncTask mAsyncTask = null;
    private JSONObject objRes;
    private JSONArray objResArray;
    private String strRes;

    SpinnerVehicleNoAdapter vehicleNoAdapter;

    /**
     * Every loaded page is appended to this list, and the first successful response hands it to
     * the new AlertAdapter.
     */
    ArrayList<AlertInfoModel> pAlerts = new ArrayList<>();
    AlertAdapter alertAdapter;

    /**
     * Offset of the next page's first row: 0 for the first page, then 10, 20 and so on, so the
     * third page sends "20,10".
     */
    int nMin = 0;

    /**
     * Row count at which the last page load was started, so that repeated onScroll calls at the
     * same bottom position do not request the same page again.
     */
    int preLast = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);


        linearHome = findViewById(R.id.linearHome);
        txtHome = findViewById(R.id.txtHome);
        txtScreenTitle = findViewById(R.id.txtScreenTitle);
        spinnerVehicleNo = findViewById(R.id.spinnerVehicleNo);
        listContents = findViewById(R.id.listContents);



        linearHome.setOnClickListener(this);

        setFont();

        // spinner for vehicleNo
        vehicleNoAdapter = new SpinnerVehicleNoAdapter(this, Global.g_vehicleNos);
        spinnerVehicleNo.setAdapter(vehicleNoAdapter);

        spinnerVehicleNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Clearing and notifying before the reload empties the list on screen, so alerts
                // from the previous vehicle are not mixed with the new ones.
                pAlerts.clear();
                if (alertAdapter != null)
                    alertAdapter.notifyDataSetChanged();
                nMin = 0;
                preLast = 0;
                callAlertInfo();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        listContents.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // i is the first visible row, i1 the visible count and i2 the total, so the sum
                // equals the total only when the last row is on screen; for example 3 + 7 = 10
                // with 10 rows loaded.
                int lastitem = i + i1;

                // load the next page of 10 once the end of the list is reached
                if(lastitem == i2)
                {
                    // With an empty list the sum is 0 + 0 = 0, which matches the initial preLast,
                    // so no extra page is requested before the first one arrives; with 10 rows
                    // preLast becomes 10 and nMin becomes 10.
                    if(preLast !=lastitem)
                    {
                        nMin += 10;
                        preLast = lastitem;
                        callAlertInfo();
                    }
                }
            }
        });
    }

    public void setFont() {

        Typeface ftxt = Typeface.createFromAsset(getAssets(), "ft.ttf");
        Typeface fQuiek = Typeface.createFromAsset(getAssets(), "quicksand_regular.otf");
        Typeface fRegular = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");


    }

    public void callAlertInfo() {

        mAsyncTask = new CommonAsyncTask(Home_NotificationActivity.this, true, new CommonAsyncTask.asyncTaskListener() {
            @Override
            public Boolean onTaskExecuting() {
                try {
                    MultipartBody formBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", PrefHelper.getUsername())
                            .addFormDataPart("password", PrefHelper.getPassword())
                            .addFormDataPart("vehicle", (String) spinnerVehicleNo.getSelectedItem())
                            .addFormDataPart("limit", nMin + ",10")
                            .build();

                    WebServiceClient webServiceClient = new WebServiceClient(Home_NotificationActivity.this);
                    // Any network or JSON error ends up in the catch below and returns false,
                    // which makes onTaskFinish take the failure branch.
                    objRes = new JSONObject(webServiceClient.sendDataToServerNew(Global.SERVER_URL + "alert.php", formBody));

                    if (objRes == null) return false;
                } catch (Exception e) {
                    return false;
                }

                return true;
            }

            @Override
            public void onTaskFinish(Boolean result) {

                if (result) {
                    try {
                        // If status is false, nothing is added and no message is shown.
                        if (objRes.getBoolean("status")) {

                            objResArray = objRes.getJSONArray("response");

                            for (int i = 0; i < objResArray.length(); i++) {

                                JSONObject json = objResArray.getJSONObject(i);

                                AlertInfoModel alertInfoModel = new AlertInfoModel();

                                // A missing "a" or "b" key throws JSONException, which shows the
                                // parse toast; rows added before the failing item stay in pAlerts,
                                // but setAdapter is not called.
                                alertInfoModel.datetime = json.getString("a");
                                alertInfoModel.alert = json.getString("b");

                                pAlerts.add(alertInfoModel);
                            }

                            setAdapter();

                        }
                    } catch (JSONException e) {
                        Toast.makeText(Home_NotificationActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                } else {
                    // request failed
                    Toast.makeText(Home_NotificationActivity.this, "Error Please Try Again " + PrefHelper.getUsername(), Toast.LENGTH_SHORT).show();

                    // Any failed request, including the first page, leaves this screen for
                    // SplashActivity, and FLAG_ACTIVITY_CLEAR_TOP clears activities above an
                    // existing instance of it.
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        mAsyncTask.execute();
    }

    public void setAdapter() {

        // The adapter is created on the first successful page only; later pages just pass the
        // current vehicle and notify, because the rows were already added to pAlerts.
        if (alertAdapter != null) {
            alertAdapter.setVehicleNo((String) spinnerVehicleNo.getSelectedItem());
            alertAdapter.notifyDataSetChanged();
        } else {
            alertAdapter = new AlertAdapter(Home_NotificationActivity.this, (String) spinnerVehicleNo.getSelectedItem(), pAlerts);
            listContents.setAdapter(alertAdapter);
        }
    }


    @Override
    public void onClick(View view) {

        // The home button closes this screen and returns to the previous activity.
        if (view == linearHome) {
            finish();
        }

    }
}
