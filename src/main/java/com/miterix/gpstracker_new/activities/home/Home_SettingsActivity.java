/*
 * Provides the settings screen for one tracked vehicle. It loads that vehicle's SMS, voice and app
 * alert flags and its mobile number from the server, lets the user flip each alert or change the
 * number or password, and offers logout, language and add-vehicle navigation. Picking a vehicle in
 * the spinner runs callGetSettings, which sets the ON/OFF switch layouts and fills the number
 * field. Tapping an alert row flips its switch pair on screen first; the matching request method
 * then reads the visible half to send ON or OFF, and on success copies the flag into PrefHelper.
 * Every request goes through CommonAsyncTask, sends the stored username and password plus the
 * selected vehicle as multipart form fields, and keeps the parsed reply in the shared objRes field
 * for the finish step.
 */
package com.miterix.gpstracker_new.activities.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import java.util.Locale;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the one click listener for every button and row, so onClick dispatches by
 * comparing the clicked view against each field in turn.
 */
public class Home_SettingsActivity extends Activity implements View.OnClickListener{

    Spinner spinnerVehicleNo;
    SpinnerVehicleNoAdapter vehicleNoAdapter;
    TextView txtAlerts, txtSMSAlertLabel, txtVoiceAlertLabel, txtAppAlertLabel;
    TextView txtChangePassword, txtChangeMobileNumber;
    EditText edtNewPassword, edtNewMobileNumber;
    Button btnChangePassword, btnChangeMobileNumber, btnLogout, btnChangeLanguage;
    RelativeLayout relativeVoiceAlerts, relativeSMSAlerts, relativeAppAlerts;
    /**
     * Each alert is shown by a pair of layouts, and at any moment one is VISIBLE and the other
     * GONE. Which one is visible is the only on-screen record of the switch state, and the request
     * methods read it to choose the value they send.
     */
    LinearLayout swtichSMSAlerON, swtichSMSAlertOFF, swtichVoiceAlertON, swtichVoiceAlertOFF, swtichAppAlertON, swtichAppAlertOFF;
    LinearLayout linearHome;
    TextView txtHome, txtScreenTitle;
    ImageView imgAddVehicle;
    /**
     * Holds the most recently started request. Each call method replaces it, so an earlier task is
     * no longer referenced from here once another starts.
     */
    private CommonAsyncTask mAsyncTask = null;

    /**
     * Shared by all request methods: each executing step overwrites it with the parsed reply, and
     * the matching finish step reads it. If two requests overlap, the later reply replaces the
     * earlier one.
     */
    private JSONObject objRes;
    private JSONArray objResArray;
    private String strRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before the findViewById calls below, because those lookups search the layout
        // set here.
        setContentView(R.layout.activity_settings);

        linearHome = (LinearLayout) findViewById(R.id.linearHome);
        txtHome = (TextView) findViewById(R.id.txtHome);
        txtScreenTitle = (TextView) findViewById(R.id.txtScreenTitle);

        spinnerVehicleNo = (Spinner) findViewById(R.id.spinnerVehicleNo);
        txtAlerts = (TextView) findViewById(R.id.txtAlerts);
        txtSMSAlertLabel = (TextView) findViewById(R.id.txtSMSAlertLabel);
        txtVoiceAlertLabel = (TextView) findViewById(R.id.txtVoiceAlertLabel);
        txtAppAlertLabel = (TextView) findViewById(R.id.txtAppAlertLabel);
        txtChangePassword = (TextView) findViewById(R.id.txtChangePassword);
        edtNewPassword = (EditText) findViewById(R.id.edtNewPassword);
        btnChangePassword = (Button) findViewById(R.id.btnChangePassword);
        txtChangeMobileNumber = (TextView) findViewById(R.id.txtChangeMobileNumber);
        edtNewMobileNumber = (EditText) findViewById(R.id.edtNewMobileNumber);
        btnChangeMobileNumber = (Button) findViewById(R.id.btnChangeMobileNumber);
        btnLogout = (Button) findViewById(R.id.btnLogout);
        btnChangeLanguage = (Button) findViewById(R.id.btnChangeLanguage);

        relativeSMSAlerts = (RelativeLayout) findViewById(R.id.relativeSMSAlerts);
        relativeVoiceAlerts = (RelativeLayout) findViewById(R.id.relativeVoiceAlert);
        relativeAppAlerts = (RelativeLayout) findViewById(R.id.relativeAppAlert);

        swtichSMSAlerON = (LinearLayout) findViewById(R.id.swtichSMSAlertON);
        swtichSMSAlertOFF = (LinearLayout) findViewById(R.id.swtichSMSAlertOFF);
        swtichVoiceAlertON = (LinearLayout) findViewById(R.id.swtichVoiceAlertON);
        swtichVoiceAlertOFF = (LinearLayout) findViewById(R.id.swtichVoiceAlertOFF);
        swtichAppAlertON = (LinearLayout) findViewById(R.id.swtichAppAlertON);
        swtichAppAlertOFF = (LinearLayout) findViewById(R.id.swtichAppAlertOFF);

        imgAddVehicle = (ImageView) findViewById(R.id.imgAddVehicle);

        // All listeners point at this activity, so any new clickable view also needs a branch in
        // onClick.
        btnChangeMobileNumber.setOnClickListener(this);
        btnChangePassword.setOnClickListener(this);
        btnChangeLanguage.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        relativeSMSAlerts.setOnClickListener(this);
        relativeAppAlerts.setOnClickListener(this);
        relativeVoiceAlerts.setOnClickListener(this);
        linearHome.setOnClickListener(this);
        imgAddVehicle.setOnClickListener(this);

        // The spinner items come from the global vehicle list. The request methods cast the
        // selected item to String, so the list must hold strings.
        vehicleNoAdapter = new SpinnerVehicleNoAdapter(this, Global.g_vehicleNos);
        spinnerVehicleNo.setAdapter(vehicleNoAdapter);

        setFont();

        // Settings are fetched again each time a vehicle is chosen. A Spinner also reports its
        // first selection after layout, so the first vehicle's settings load when the screen
        // opens.
        spinnerVehicleNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                callGetSettings();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }


    /**
     * Configuration.locale is deprecated on newer Android versions, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    private String getCurrentDefaultLocaleStr(final Context context) {
        Configuration conf = context.getResources().getConfiguration();
        Locale loc = conf.locale;
        // The result is the default Locale in toString form, for example en_US for language en and
        // country US.
        return Locale.getDefault().toString();
    }


    public void setFont(){
        // Each call reads a font file from the APK assets. A missing file makes createFromAsset
        // throw, and because setFont runs inside onCreate that would stop the screen from opening.
        Typeface tfRobotoRegular = Typeface.createFromAsset(getAssets(), "ft.ttf");

        Typeface tfQuicksand = Typeface.createFromAsset(getAssets(), "quicksand_regular.otf");
        Typeface tfRoboto = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");
    }



    /**
     * Fetches the current settings for the selected vehicle from setting-info.php and applies them
     * to the three switch pairs and the mobile number field.
     */
    public void callGetSettings() {
        CommonAsyncTask.asyncTaskListener asyncListener = new CommonAsyncTask.asyncTaskListener() {

            @Override
            public Boolean onTaskExecuting() {
                try {
                    // The stored login is sent with each request, so the server checks credentials
                    // per call. Only the vehicle changes between spinner selections.
                    MultipartBody formBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", PrefHelper.getUsername())
                            .addFormDataPart("password", PrefHelper.getPassword())
                            .addFormDataPart("vehicle", (String)spinnerVehicleNo.getSelectedItem())
                            .build();

                    WebServiceClient client = new WebServiceClient(Home_SettingsActivity.this);

                    // The file name is appended directly to Global.SERVER_URL, so the base must
                    // already end where a file name can follow.
                    String res = client.sendDataToServerNew(Global.SERVER_URL + "setting-info.php", formBody);

                    // JSONObject throws JSONException when the reply is not a JSON object. That
                    // lands in the catch below and turns the task result into false.
                    objRes = new JSONObject(res);

                    if (objRes == null) {
                        return false;
                    }
                } catch (Exception e) {
                    // Any failure, whether building the form, the network call or parsing,
                    // collapses into the same false result, which the finish step handles as a
                    // generic error.
                    return false;
                }

                return true;
            }

            @Override
            public void onTaskFinish(Boolean result) {
                if (result) {
                    try {
                        // a: SMS alert, b: voice alert, d: app alert, c: mobile number
                        JSONObject objResponse = objRes.getJSONObject("response");
                        // Only the value 1 counts as on. Any other integer, such as 0 or 2, shows
                        // the OFF layout.
                        if(objResponse.getInt("a") == 1){
                            swtichSMSAlerON.setVisibility(View.VISIBLE);
                            swtichSMSAlertOFF.setVisibility(View.GONE);
                        }
                        else{
                            swtichSMSAlerON.setVisibility(View.GONE);
                            swtichSMSAlertOFF.setVisibility(View.VISIBLE);
                        }

                        if(objResponse.getInt("b") == 1){
                            swtichVoiceAlertON.setVisibility(View.VISIBLE);
                            swtichVoiceAlertOFF.setVisibility(View.GONE);
                        }
                        else{
                            swtichVoiceAlertON.setVisibility(View.GONE);
                            swtichVoiceAlertOFF.setVisibility(View.VISIBLE);
                        }

                        if(objResponse.getInt("d") == 1){
                            swtichAppAlertON.setVisibility(View.VISIBLE);
                            swtichAppAlertOFF.setVisibility(View.GONE);
                        }
                        else{
                            swtichAppAlertON.setVisibility(View.GONE);
                            swtichAppAlertOFF.setVisibility(View.VISIBLE);
                        }
                        // Pre-filling the field from key c means that pressing the change-number
                        // button without editing resends the current number.
                        edtNewMobileNumber.setText(objResponse.getString("c"));
                    } catch (JSONException e) {
                        Toast.makeText(Home_SettingsActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    // On a failed request the user is sent to SplashActivity instead of staying on
                    // this screen.
                    Toast.makeText(Home_SettingsActivity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(getApplicationContext(), SplashActivity.class);
                    // With CLEAR_TOP, if SplashActivity is already in the task, the activities
                    // above it, including this one, are finished.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }


        };
        mAsyncTask = new CommonAsyncTask(this, true, asyncListener);
        mAsyncTask.execute();
    }



    /**
     * Sends the voice alert state that is now shown on screen to setting.php. onClick has already
     * flipped the switch pair before calling this.
     */
    public void callVoiceAlert() {
        CommonAsyncTask.asyncTaskListener asyncListener = new CommonAsyncTask.asyncTaskListener() {

            @Override
            public Boolean onTaskExecuting() {
                try {
                    // The default is OFF; it becomes ON only when the ON layout is visible, so the
                    // value always reflects the post-tap state.
                    String Status = "OFF";
                    if(swtichVoiceAlertON.getVisibility() == View.VISIBLE) Status = "ON";

                    MultipartBody formBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", PrefHelper.getUsername())
                            .addFormDataPart("password", PrefHelper.getPassword())
                            .addFormDataPart("vehicle", (String)spinnerVehicleNo.getSelectedItem())
                            .addFormDataPart("action", "voicealert")
                            .addFormDataPart("value", Status)
                            .build();

                    WebServiceClient client = new WebServiceClient(Home_SettingsActivity.this);

                    // All update actions share setting.php and are told apart by the action field:
                    // voicealert, smsalert, appalert, changemobile or changepassword.
                    String res = client.sendDataToServerNew(Global.SERVER_URL + "setting.php", formBody);

                    objRes = new JSONObject(res);

                    if (objRes == null) {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }

                return true;
            }

            @Override
            public void onTaskFinish(Boolean result) {
                if (result) {
                    try {
                        // The preference is written only after a successful request, so
                        // PREF_VOICE_ALERT follows what the server accepted, not every tap.
                        if(swtichVoiceAlertON.getVisibility() == View.VISIBLE){
                            PrefHelper.setPrefValueBoolean(PrefHelper.PREF_VOICE_ALERT, true);
                        }
                        else{
                            PrefHelper.setPrefValueBoolean(PrefHelper.PREF_VOICE_ALERT, false);
                        }
                        // The reply's response field holds a message string for the user. If the
                        // field is missing, the exception is caught after the preference has
                        // already been written.
                        Toast.makeText(Home_SettingsActivity.this, objRes.getString("response"), Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        Toast.makeText(Home_SettingsActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Home_SettingsActivity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(getApplicationContext(), SplashActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }


        };
        mAsyncTask = new CommonAsyncTask(this, true, asyncListener);
        mAsyncTask.execute();
    }



    /**
     * Same flow as callVoiceAlert, with action smsalert and PREF_SMS_ALERT. For example, with SMS
     * shown ON, a tap hides ON and shows OFF. This method then sends value OFF, and on success
     * stores false.
     */
    public void callSMSAlert() {
        CommonAsyncTask.asyncTaskListener asyncListener = new CommonAsyncTask.asyncTaskListener() {

            @Override
            public Boolean onTaskExecuting() {
                try {
                    String Status = "OFF";
                    // This reads the switch after onClick's flip, so swapping the order in onClick
                    // would send the old state instead of the new one.
                    if(swtichSMSAlerON.getVisibility() == View.VISIBLE) Status = "ON";

                    MultipartBody formBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", PrefHelper.getUsername())
                            .addFormDataPart("password", PrefHelper.getPassword())
                            .addFormDataPart("vehicle", (String)spinnerVehicleNo.getSelectedItem())
                            .addFormDataPart("action", "smsalert")
                            .addFormDataPart("value", Status)
                            .build();

                    WebServiceClient client = new WebServiceClient(Home_SettingsActivity.this);

                    String res = client.sendDataToServerNew(Global.SERVER_URL + "setting.php", formBody);

                    objRes = new JSONObject(res);

                    if (objRes == null) {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }

                return true;
            }

            @Override
            public void onTaskFinish(Boolean result) {
                if (result) {
                    try {
                        if(swtichSMSAlerON.getVisibility() == View.VISIBLE){
                            // The stored flag is taken from the visible layout at finish time, not
                            // from the Status string sent earlier. A tap during the request could
                            // make the two differ.
                            PrefHelper.setPrefValueBoolean(PrefHelper.PREF_SMS_ALERT, true);
                        }
                        else{
                            PrefHelper.setPrefValueBoolean(PrefHelper.PREF_SMS_ALERT, false);
                        }
                        Toast.makeText(Home_SettingsActivity.this, objRes.getString("response"), Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        Toast.makeText(Home_SettingsActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Home_SettingsActivity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(getApplicationContext(), SplashActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }


        };
        mAsyncTask = new CommonAsyncTask(this, true, asyncListener);
        mAsyncTask.execute();
    }



    /**
     * Same flow as the voice and SMS methods, with action appalert and PREF_APP_ALERT.
     */
    public void callAppAlert() {
        CommonAsyncTask.asyncTaskListener asyncListener = new CommonAsyncTask.asyncTaskListener() {

            @Override
            public Boolean onTaskExecuting() {
                try {
                    String Status = "OFF";
                    if(swtichAppAlertON.getVisibility() == View.VISIBLE) Status = "ON";

                    MultipartBody formBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", PrefHelper.getUsername())
                            .addFormDataPart("password", PrefHelper.getPassword())
                            .addFormDataPart("vehicle", (String)spinnerVehicleNo.getSelectedItem())
                            .addFormDataPart("action", "appalert")
                            .addFormDataPart("value", Status)
                            .build();

                    WebServiceClient client = new WebServiceClient(Home_SettingsActivity.this);

                    String res = client.sendDataToServerNew(Global.SERVER_URL + "setting.php", formBody);

                    objRes = new JSONObject(res);

                    if (objRes == null) {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }

                return true;
            }

            @Override
            public void onTaskFinish(Boolean result) {
                if (result) {
                    try {
                        if(swtichAppAlertON.getVisibility() == View.VISIBLE){
                            PrefHelper.setPrefValueBoolean(PrefHelper.PREF_APP_ALERT, true);
                        }
                        else{
                            PrefHelper.setPrefValueBoolean(PrefHelper.PREF_APP_ALERT, false);
                        }
                        Toast.makeText(Home_SettingsActivity.this, objRes.getString("response"), Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        Toast.makeText(Home_SettingsActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Home_SettingsActivity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(getApplicationContext(), SplashActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }


        };
        mAsyncTask = new CommonAsyncTask(this, true, asyncListener);
        mAsyncTask.execute();
    }


    /**
     * Sends the text in the mobile number field as the new value for the selected vehicle. Nothing
     * is stored locally; the user only sees the server's message.
     */
    public void callChangeMobileNumber() {
        CommonAsyncTask.asyncTaskListener asyncListener = new CommonAsyncTask.asyncTaskListener() {

            @Override
            public Boolean onTaskExecuting() {
                try {

                    // The field text is sent as typed. onClick only rejects an empty field, so
                    // spaces or other characters reach the server unchanged.
                    MultipartBody formBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", PrefHelper.getUsername())
                            .addFormDataPart("password", PrefHelper.getPassword())
                            .addFormDataPart("vehicle", (String)spinnerVehicleNo.getSelectedItem())
                            .addFormDataPart("action", "changemobile")
                            .addFormDataPart("value", edtNewMobileNumber.getText().toString())
                            .build();

                    WebServiceClient client = new WebServiceClient(Home_SettingsActivity.this);

                    String res = client.sendDataToServerNew(Global.SERVER_URL + "setting.php", formBody);

                    objRes = new JSONObject(res);

                    if (objRes == null) {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }

                return true;
            }

            @Override
            public void onTaskFinish(Boolean result) {
                if (result) {
                    try {
                        Toast.makeText(Home_SettingsActivity.this, objRes.getString("response"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        Toast.makeText(Home_SettingsActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Home_SettingsActivity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(getApplicationContext(), SplashActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }


        };
        mAsyncTask = new CommonAsyncTask(this, true, asyncListener);
        mAsyncTask.execute();
    }


    /**
     * Asks the server to change the password, authenticating with the stored password and passing
     * the new one as value. On success the stored password is replaced, so later requests log in
     * with it.
     */
    public void callChangePassword() {
        CommonAsyncTask.asyncTaskListener asyncListener = new CommonAsyncTask.asyncTaskListener() {

            @Override
            public Boolean onTaskExecuting() {
                try {

                    MultipartBody formBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", PrefHelper.getUsername())
                            .addFormDataPart("password", PrefHelper.getPassword())
                            .addFormDataPart("vehicle", (String)spinnerVehicleNo.getSelectedItem())
                            .addFormDataPart("action", "changepassword")
                            .addFormDataPart("value", edtNewPassword.getText().toString())
                            .build();

                    WebServiceClient client = new WebServiceClient(Home_SettingsActivity.this);

                    String res = client.sendDataToServerNew(Global.SERVER_URL + "setting.php", formBody);

                    objRes = new JSONObject(res);

                    if (objRes == null) {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }

                return true;
            }

            @Override
            public void onTaskFinish(Boolean result) {
                if (result) {
                    try {
                        // The toast is shown before the preference write. If response is missing,
                        // getString throws and the stored password stays the old one, even though
                        // the server may have accepted the change.
                        Toast.makeText(Home_SettingsActivity.this, objRes.getString("response"), Toast.LENGTH_SHORT).show();

                        // This must happen, because every later request sends
                        // PrefHelper.getPassword(). Keeping the old value would make those
                        // requests use outdated credentials.
                        PrefHelper.setPrefValue(PrefHelper.PREF_PASSWORD, edtNewPassword.getText().toString());
                        // The field is cleared only after the new value has been read and stored
                        // above.
                        edtNewPassword.setText("");
                    } catch (JSONException e) {
                        Toast.makeText(Home_SettingsActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Home_SettingsActivity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(getApplicationContext(), SplashActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }


        };
        mAsyncTask = new CommonAsyncTask(this, true, asyncListener);
        mAsyncTask.execute();
    }

    @Override
    public void onClick(View v) {
        // For each alert row the switch pair is flipped first and the request sent second. The
        // request reads the flipped state to pick ON or OFF, so this order matters.
        if(v == relativeSMSAlerts){

            if(swtichSMSAlerON.getVisibility() == View.VISIBLE){
                swtichSMSAlerON.setVisibility(View.GONE);
                swtichSMSAlertOFF.setVisibility(View.VISIBLE);
            }
            else{
                swtichSMSAlerON.setVisibility(View.VISIBLE);
                swtichSMSAlertOFF.setVisibility(View.GONE);
            }
            callSMSAlert();
        }
        else if(v == relativeVoiceAlerts){
            if(swtichVoiceAlertON.getVisibility() == View.VISIBLE){
                swtichVoiceAlertON.setVisibility(View.GONE);
                swtichVoiceAlertOFF.setVisibility(View.VISIBLE);
            }
            else{
                swtichVoiceAlertON.setVisibility(View.VISIBLE);
                swtichVoiceAlertOFF.setVisibility(View.GONE);
            }
            callVoiceAlert();
        }
        else if(v == relativeAppAlerts){
            if(swtichAppAlertON.getVisibility() == View.VISIBLE){
                swtichAppAlertON.setVisibility(View.GONE);
                swtichAppAlertOFF.setVisibility(View.VISIBLE);
            }
            else{
                swtichAppAlertON.setVisibility(View.VISIBLE);
                swtichAppAlertOFF.setVisibility(View.GONE);
            }
            callAppAlert();
        }
        else if(v == btnChangeMobileNumber){
            // Only an empty field is rejected. Text made only of spaces has a length above 0 and
            // is sent.
            if(edtNewMobileNumber.getText().length() == 0){
                Toast.makeText(this, "Input New Mobile Number", Toast.LENGTH_SHORT).show();
                return;
            }

            callChangeMobileNumber();
        }
        else if(v == btnChangePassword){
            if(edtNewPassword.getText().length() == 0){
                Toast.makeText(this, "Input New Password", Toast.LENGTH_SHORT).show();
                return;
            }
            callChangePassword();
        }
        else if(v == linearHome){
            // Closes this screen and returns to whatever activity started it.
            finish();
        }
        else if(v == imgAddVehicle){
            // Opens the add-vehicle screen on top of this one. The spinner adapter here is built
            // once in onCreate from Global.g_vehicleNos.
            startActivity(new Intent(Home_SettingsActivity.this, Home_AddVehicleActivity.class));
        }
        else if(v == btnChangeLanguage){
            startActivity(new Intent(Home_SettingsActivity.this, LanguageActivity.class));
        }
        else if(v == btnLogout){
            // Stored login data is cleared before the splash screen starts, so it cannot reuse the
            // old session.
            PrefHelper.logOut();

            Intent i = new Intent(this, SplashActivity.class);
            // CLEAR_TASK together with NEW_TASK removes every activity in the task and starts
            // SplashActivity as its only one, so Back cannot return to this screen after logout.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
    }
}
