/*
 * Collects a new vehicle's details from eight input fields, checks them when the add button is
 * tapped, and posts them with the saved login to the server's add_vehicle.php endpoint. onClick
 * runs the checks and calls callAddVehicle only if every check passes. callAddVehicle gives a
 * CommonAsyncTask listener two steps: onTaskExecuting sends the form and parses the reply into the
 * objRes field, and onTaskFinish reads that field to show a result toast. A failed send or an
 * unparseable reply instead shows an error and starts SplashActivity with FLAG_ACTIVITY_CLEAR_TOP,
 * while tapping linearHome just closes the screen.
 */
package com.miterix.gpstracker_new.activities.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.activities.SplashActivity;
import com.miterix.gpstracker_new.model.Global;
import com.miterix.gpstracker_new.netutil.CommonAsyncTask;
import com.miterix.gpstracker_new.netutil.WebServiceClient;
import com.miterix.gpstracker_new.util.PrefHelper;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_AddVehicleActivity extends Activity implements View.OnClickListener {

    LinearLayout linearHome;
    TextView txtHome;
    TextView txtScreenTitle;
    EditText edtCustomerMobileNumber, edtVehicleRegistrationNumber;
    EditText edtVehicleModel, edtDeviceImeiNumber, edtDeviceSimNumber;
    EditText edtOdometerReading, edtDealerName, edtTechName;
    Button btnAddVehicle;


    private String strRes;
    /**
     * Holds the parsed reply. onTaskExecuting writes it and onTaskFinish reads it, so onTaskFinish
     * can only rely on it when isSuccess is true.
     */
    private JSONObject objRes;
    private JSONArray objResArray;

    /**
     * Each add tap that passes validation builds a new task and overwrites this reference.
     */
    private CommonAsyncTask mAsyncTask = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vehicle);

        linearHome = (LinearLayout)findViewById(R.id.linearHome);
        txtHome = (TextView)findViewById(R.id.txtHome);
        txtScreenTitle = (TextView)findViewById(R.id.txtScreenTitle);

        edtCustomerMobileNumber = (EditText)findViewById(R.id.edtCustomerMobileNumber);
        edtVehicleRegistrationNumber = (EditText)findViewById(R.id.edtVehicleRegistrationNumber);
        edtVehicleModel = (EditText)findViewById(R.id.edtVehicleModel);
        edtDeviceImeiNumber = (EditText)findViewById(R.id.edtDeviceImeiNumber);
        edtDeviceSimNumber = (EditText)findViewById(R.id.edtDeviceSimNumber);
        edtOdometerReading = (EditText)findViewById(R.id.edtOdometerReading);
        edtDealerName = (EditText)findViewById(R.id.edtDealerName);
        edtTechName = (EditText)findViewById(R.id.edtTechName);

        btnAddVehicle = (Button)findViewById(R.id.btnAddVehicle);

        // Both the home strip and the add button go to onClick, which tells them apart by
        // comparing the view reference.
        linearHome.setOnClickListener(this);
        btnAddVehicle.setOnClickListener(this);

        setFont();
    }

    public void setFont()
    {
        Typeface.createFromAsset(getAssets(),"ft.ttf");
        Typeface.createFromAsset(getAssets(),"quicksand_regular.otf");
        Typeface.createFromAsset(getAssets(),"roboto_regular.ttf");
    }

    /**
     * Field text is read inside onTaskExecuting when the task runs, so the request carries the
     * values present at that moment.
     */
    public void callAddVehicle()
    {
        mAsyncTask = new CommonAsyncTask(this, true, new CommonAsyncTask.asyncTaskListener() {

            @Override
            public Boolean onTaskExecuting() {
                boolean isSuccess = true;
                try {

                    // Builds a multipart form: the stored username and password from PrefHelper go
                    // with every request, and each remaining part maps one EditText to the server
                    // field name it expects.
                    MultipartBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", PrefHelper.getUsername())
                            .addFormDataPart("password", PrefHelper.getPassword())
                            .addFormDataPart("vehicle_number", edtVehicleRegistrationNumber.getText().toString())
                            .addFormDataPart("vehicle_model", edtVehicleModel.getText().toString())
                            .addFormDataPart("cust_mobno", edtCustomerMobileNumber.getText().toString())
                            .addFormDataPart("imei_number", edtDeviceImeiNumber.getText().toString())
                            .addFormDataPart("sim_number", edtDeviceSimNumber.getText().toString())
                            .addFormDataPart("odometer_reading", edtOdometerReading.getText().toString())
                            .addFormDataPart("dealer_name", edtDealerName.getText().toString())
                            .addFormDataPart("tech_name", edtTechName.getText().toString())
                            .build();

                    WebServiceClient objWB = new WebServiceClient(Home_AddVehicleActivity.this);
                    String strRes = objWB.sendDataToServerNew(Global.SERVER_URL + "add_vehicle.php", requestBody);
                    // new JSONObject throws JSONException when the reply isn't a JSON object, and
                    // the catch below turns that into isSuccess false, the same path as a network
                    // failure.
                    objRes = new JSONObject(strRes);

                    if (objRes == null)
                        isSuccess = false;
                } catch (Exception ex) {
                    // Every exception, whether from the network or from parsing, ends here and is
                    // reported only as false; the cause is not kept.
                    isSuccess = false;
                }
                return isSuccess;
            }

            @Override
            public void onTaskFinish(Boolean isSuccess) {
                if (isSuccess) {
                    try {
                        JSONObject current = objRes;
                        // getBoolean throws if status is missing or isn't a boolean, which leads
                        // to the JSON Parse Error toast. A false status shows the server's msg
                        // text, read with optString so a missing msg doesn't throw.
                        if (!current.getBoolean("status")) {
                            String strMessage = current.optString("msg");
                            Toast.makeText(Home_AddVehicleActivity.this, strMessage, Toast.LENGTH_LONG).show();
                        }
                        else {
                            // After a successful add, the form stays filled and the screen stays
                            // open.
                            Toast.makeText(Home_AddVehicleActivity.this,"Vehicle Add Success!",Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        Toast.makeText(Home_AddVehicleActivity.this,"JSON Parse Error!",Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Home_AddVehicleActivity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                    // A failed request leaves this screen and goes to SplashActivity. CLEAR_TOP
                    // removes any activities above an existing SplashActivity instance in the
                    // task.
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                }
            }
        });
        mAsyncTask.execute();
    }

    @Override
    public void onClick(View view) {
        // linearHome works as a back control and closes this screen without sending anything.
        if(view == linearHome){
            finish();
        }
        else if(view == btnAddVehicle){
            // Checks run top to bottom and return at the first failure, so each tap shows at most
            // one toast. The customer mobile must be exactly 10 characters, so 9 or 11 both fail,
            // and most other fields only need to be non-empty. Length counts characters; the
            // content itself isn't checked here.
            if(edtCustomerMobileNumber.getText().length() != 10)
            {
                Toast.makeText(Home_AddVehicleActivity.this,"Check Customer Mobile Number", Toast.LENGTH_SHORT).show();
                return;
            }

            if(edtVehicleRegistrationNumber.getText().length() == 0)
            {
                Toast.makeText(Home_AddVehicleActivity.this,"Please input vehicle registration number", Toast.LENGTH_SHORT).show();
                return;
            }

            if(edtVehicleModel.getText().length() == 0)
            {
                Toast.makeText(Home_AddVehicleActivity.this,"Please input vehicle model", Toast.LENGTH_SHORT).show();
                return;
            }

            if(edtDeviceImeiNumber.getText().length() == 0)
            {
                Toast.makeText(Home_AddVehicleActivity.this,"Check Device IMEI Number Length", Toast.LENGTH_SHORT).show();
                return;
            }

            if(edtDeviceSimNumber.getText().length() != 15)
            {
                Toast.makeText(Home_AddVehicleActivity.this,"Check Device Sim Number", Toast.LENGTH_SHORT).show();
                return;
            }

            if(edtOdometerReading.getText().length() == 0)
            {
                Toast.makeText(Home_AddVehicleActivity.this,"Please input Odometer Reading", Toast.LENGTH_SHORT).show();
                return;
            }

            if(edtDealerName.getText().length() == 0)
            {
                Toast.makeText(Home_AddVehicleActivity.this,"Please input Dealer name", Toast.LENGTH_SHORT).show();
                return;
            }

            if(edtTechName.getText().length() == 0)
            {
                Toast.makeText(Home_AddVehicleActivity.this,"Please input Technician name", Toast.LENGTH_SHORT).show();
                return;
            }


            //add vehicle here
            callAddVehicle();
        }
    }
}
