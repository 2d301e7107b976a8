/*
 * Files a complaint about one of the user's vehicles. The user picks a vehicle number from a
 * spinner filled from Global.g_vehicleNos, enters a 10-character contact number and a problem
 * description, and submits. onClick checks the two text fields and then calls callComplaint, whose
 * listener posts the form to complaint.php in onTaskExecuting and handles the parsed reply, held
 * in objRes, in onTaskFinish. On success, showDialog displays the string the server returns.
 * Errors show toasts, and a failed request returns to SplashActivity.
 */
package com.miterix.gpstracker_new.activities.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.activities.SplashActivity;
import com.miterix.gpstracker_new.adapter.SpinnerVehicleNoAdapter;
import com.miterix.gpstracker_new.model.Global;
import com.miterix.gpstracker_new.netutil.CommonAsyncTask;
import com.miterix.gpstracker_new.netutil.WebServiceClient;
import com.miterix.gpstracker_new.util.PrefHelper;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_ComplaintActivity extends Activity implements View.OnClickListener {

    LinearLayout linearHome;
    TextView txtHome;
    TextView txtScreenTitle;
    Spinner spinnerVehicleNo;
    TextView txtMobileNumber, txtDescription;
    EditText edtMobileNumber;
    EditText edtProblem;

    SpinnerVehicleNoAdapter vehicleNoAdapter;
    Button btnSubmit;

    private String strRes;
    /**
     * Parsed reply written by onTaskExecuting and read by onTaskFinish only when that step
     * reported success.
     */
    private JSONObject objRes;
    private JSONArray objResArray;

    private CommonAsyncTask mAsyncTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);

        linearHome = (LinearLayout)findViewById(R.id.linearHome);
        txtHome = (TextView)findViewById(R.id.txtHome);
        txtScreenTitle = (TextView)findViewById(R.id.txtScreenTitle);

        spinnerVehicleNo = (Spinner)findViewById(R.id.spinnerVehicleNo);
        txtMobileNumber = (TextView)findViewById(R.id.txtMobileNumber);

        txtDescription = (TextView)findViewById(R.id.txtDescription);
        edtMobileNumber = (EditText)findViewById(R.id.edtMobileNumber);
        edtProblem = (EditText)findViewById(R.id.edtProblem);
        btnSubmit = (Button)findViewById(R.id.btnSubmit);


        btnSubmit.setOnClickListener(this);
        linearHome.setOnClickListener(this);

        // The spinner's entries come from the shared Global.g_vehicleNos list, so they depend on
        // that list being filled before this screen opens.
        vehicleNoAdapter = new SpinnerVehicleNoAdapter(this, Global.g_vehicleNos);
        spinnerVehicleNo.setAdapter(vehicleNoAdapter);
        setFont();
    }

    public void setFont()
    {
        Typeface.createFromAsset(getAssets(),"ft.ttf");
        Typeface.createFromAsset(getAssets(),"quicksand_regular.otf");
        Typeface.createFromAsset(getAssets(),"roboto_regular.ttf");
    }

    public void callComplaint()
    {
        mAsyncTask = new CommonAsyncTask(this, true, new CommonAsyncTask.asyncTaskListener() {

            @Override
            public Boolean onTaskExecuting() {
                boolean isSuccess = true;
                try {

                    // The vehicle part takes the spinner's current selection cast to String. A
                    // failing cast, like any send or parse error, is caught below and reported as
                    // failure.
                    MultipartBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", PrefHelper.getUsername())
                            .addFormDataPart("password", PrefHelper.getPassword())
                            .addFormDataPart("vehicle", (String)spinnerVehicleNo.getSelectedItem())
                            .addFormDataPart("contactno", edtMobileNumber.getText().toString())
                            .addFormDataPart("problem", edtProblem.getText().toString())
                            .build();

                    WebServiceClient objWB = new WebServiceClient(Home_ComplaintActivity.this);
                    String strRes = objWB.sendDataToServerNew(Global.SERVER_URL + "complaint.php", requestBody);
                    // A reply that isn't a JSON object throws here and takes the same failure path
                    // as a network error.
                    objRes = new JSONObject(strRes);

                    if (objRes == null)
                        isSuccess = false;
                } catch (Exception ex) {
                    isSuccess = false;
                }
                return isSuccess;
            }

            @Override
            public void onTaskFinish(Boolean isSuccess) {
                if (isSuccess) {
                    try {
                        // A true status must come with a response object whose a field is shown in
                        // the dialog; a missing one leads to the JSON Parse Error toast. A false
                        // status gets a generic toast, because no server message is read here.
                        boolean status = objRes.getBoolean("status");
                        if(status) {
                            JSONObject current = objRes.getJSONObject("response");
                            showDialog(current.getString("a"));
                        }
                        else
                        {
                            Toast.makeText(Home_ComplaintActivity.this,"Complaint Error", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(Home_ComplaintActivity.this,"JSON Parse Error!",Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Home_ComplaintActivity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                    // A failed request leaves this screen for SplashActivity, and CLEAR_TOP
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

    /**
     * Shows the given text in a dialog built from dialog_compliant. Only the OK button clears the
     * mobile and problem fields, and the spinner keeps its selection. The back key can still
     * cancel the dialog, since Dialog is cancelable by default, and then it closes without
     * clearing the fields.
     */
    public void showDialog(String ticket)
    {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_compliant);
        dialog.setTitle("Alert");
        Button btnOK = (Button)dialog.findViewById(R.id.btnOK);
        TextView txtTicketNo = (TextView)dialog.findViewById(R.id.txtTicketNo);

        txtTicketNo.setText(ticket);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                edtMobileNumber.setText("");
                edtProblem.setText("");
            }
        });
        dialog.setCanceledOnTouchOutside(false); // Outside touch doesn't dismiss the dialog
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // linearHome works as a back control and closes the screen without submitting.
        if(view == linearHome){
            finish();
        }
        else if(view == btnSubmit){
            // The mobile number must be exactly 10 characters and the problem non-empty. The first
            // failing check shows its toast and stops, and the vehicle selection is not checked.
            if(edtMobileNumber.getText().length() != 10)
            {
                Toast.makeText(Home_ComplaintActivity.this,"Invalid Mobile Number Only 10 Digits Allowed", Toast.LENGTH_SHORT).show();
                return;
            }

            if(edtProblem.getText().length() == 0)
            {
                Toast.makeText(Home_ComplaintActivity.this,"Input Description", Toast.LENGTH_SHORT).show();
                return;
            }

            callComplaint();
        }
    }
}
