/*
 * Shows the sign-in form and sends the login request. On start it asks for the phone-state
 * permission, restores saved credentials when remember-me is set, and, if Google Play services is
 * available, fetches a Firebase messaging token into Global.gcmID. Tapping login checks both
 * fields and the token, then callLogin posts a multipart form with the credentials, a device
 * identifier, the token, the app version and build details to login.php through CommonAsyncTask.
 * The background callback leaves the parsed JSON in objRes, and the finish callback reads it. On
 * success it opens HomeActivity; otherwise the msg text chooses the block screen, the store page
 * or a toast. The token arrives asynchronously, so a login tap made before it is stored only gets
 * the retry toast.
 */
package com.miterix.gpstracker_new.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.model.Global;
import com.miterix.gpstracker_new.netutil.CommonAsyncTask;
import com.miterix.gpstracker_new.netutil.WebServiceClient;
import com.miterix.gpstracker_new.util.PrefHelper;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
    /**
     * Request code passed with the error dialog that checkPlayServices shows when the Play
     * services problem can be fixed by the user.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    TextView txtSignIn, txtSiteAddress, txtVersion, txtForgotPassword;
    EditText edtUsername, edtPassword;
    CheckBox chkRememberMe;
    Button btnLogin, btnRegister;

    private String strRes;
    /**
     * Set to the whole reply by the background callback, then replaced in onTaskFinish by its
     * nested "response" object; the two callbacks share the result only through this field.
     */
    private JSONObject objRes;
    private JSONArray objResArray;
    /**
     * Replaced by a new task on every callLogin call.
     */
    private CommonAsyncTask mAsyncTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        txtSignIn = (TextView) findViewById(R.id.txtSignIn);
        txtSiteAddress = (TextView) findViewById(R.id.txtSiteAddress);
        txtVersion = (TextView) findViewById(R.id.txtVersion);
        // The same getVersionNumber value is sent as the "version" form field at login.
        txtVersion.setText("Version: " + getVersionNumber());
        edtUsername = (EditText) findViewById(R.id.edtUsername);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        chkRememberMe = (CheckBox) findViewById(R.id.chkRememberMe);
        txtForgotPassword = (TextView) findViewById(R.id.txtForgotPassword);

        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnRegister = (Button) findViewById(R.id.btnRegister);

        chkRememberMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The flag is saved as soon as the box changes, even if login never succeeds; the
                // username and password are only stored after a successful login.
                PrefHelper.setPrefValueBoolean(PrefHelper.PREF_REMEMBER_ME, b);
            }
        });

        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        txtForgotPassword.setOnClickListener(this);

        // Request permission
        TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Asked for early so getDeviceInformation can read telephony identifiers later;
            // without the grant that method returns an empty string.
            ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }
        setFont();

        // Only the flag decides whether the fields are filled; if no credentials were ever saved,
        // the fields get whatever PrefHelper returns for the missing keys.
        if (PrefHelper.getPrefValueBoolean(PrefHelper.PREF_REMEMBER_ME)) {
            edtUsername.setText(PrefHelper.getPrefValue(PrefHelper.PREF_USERNAME));
            edtPassword.setText(PrefHelper.getPrefValue(PrefHelper.PREF_PASSWORD));
            chkRememberMe.setChecked(true);
        } else {
            chkRememberMe.setChecked(false);
        }

        // The token is requested only when Play services reports success; otherwise Global.gcmID
        // stays as it was, and Login refuses to send while it is null or empty.
        if (checkPlayServices() == true){
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            // A failed token fetch leaves Global.gcmID unchanged rather than
                            // clearing it.
                            if (!task.isSuccessful()) {
                                return;
                            }

                            // Get new FCM registration token
                            Global.gcmID = task.getResult();
                        }
                    });
        }
    }


    /**
     * Creates the typefaces from asset files on every call and applies them to the form views; the
     * version text and both buttons keep their layout fonts.
     */
    public void setFont() {
        Typeface tfFaktPrite = Typeface.createFromAsset(getAssets(), "ft.ttf");
        Typeface tfQuicksand = Typeface.createFromAsset(getAssets(), "quicksand_regular.otf");
        Typeface tfRoboto = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");

        txtSignIn.setTypeface(tfFaktPrite);
        txtSiteAddress.setTypeface(tfRoboto);
        txtForgotPassword.setTypeface(tfRoboto);
        chkRememberMe.setTypeface(tfRoboto);
        edtUsername.setTypeface(tfRoboto);
        edtPassword.setTypeface(tfRoboto);
    }

    /**
     * Returns this package's versionName, or the placeholder text when the package manager cannot
     * find the package.
     */
    private String getVersionNumber() {
        String version = "Unkown";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public void callLogin() {
        // onTaskExecuting only builds and sends the request and reports a Boolean; onTaskFinish
        // gets that Boolean and reads the reply that was left in objRes.
        mAsyncTask = new CommonAsyncTask(LoginActivity.this, true, new CommonAsyncTask.asyncTaskListener() {
            @Override
            public Boolean onTaskExecuting() {
                try {
                    // The text fields are read at send time, so edits made after tapping login but
                    // before the task runs are what gets sent.
                    MultipartBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", edtUsername.getText().toString())
                            .addFormDataPart("password", edtPassword.getText().toString())
                            .addFormDataPart("imei", getDeviceInformation())
                            .addFormDataPart("gcmid", Global.gcmID)
                            .addFormDataPart("appid", "phoenix")
                            .addFormDataPart("version", getVersionNumber())
                            .addFormDataPart("os", "android")
                            .addFormDataPart("info", "android_" + Build.VERSION.SDK_INT + "_" + Build.MODEL + "_" + Build.MANUFACTURER)
                            .build();

                    WebServiceClient webServiceClient = new WebServiceClient(LoginActivity.this);
                    // The whole reply body must be a JSON object; an error page or empty body
                    // makes the constructor throw, and the catch below turns that into false.
                    objRes = new JSONObject(webServiceClient.sendDataToServerNew(Global.SERVER_URL + "login.php", requestBody));
                    if (objRes == null) {
                        return false;
                    }
                } catch (Exception e) {
                    // Any exception while building, sending or parsing ends here, and onTaskFinish
                    // then shows the generic retry toast.
                    return false;
                }
                return true;
            }

            @Override
            public void onTaskFinish(Boolean isSuccess) {
                if (isSuccess) {
                    try {
                        // A reply without a "response" object, or without "status" in it, throws
                        // JSONException and lands in the parse-error toast.
                        LoginActivity.this.objRes = LoginActivity.this.objRes.getJSONObject("response");
                        if (LoginActivity.this.objRes.getBoolean("status")) {
                            // The logged-in flag and both credentials are saved whether or not
                            // remember-me is checked.
                            PrefHelper.setPrefValueBoolean(PrefHelper.PREF_LOGGED_IN, true);
                            PrefHelper.setPrefValue(PrefHelper.PREF_USERNAME, edtUsername.getText().toString());
                            PrefHelper.setPrefValue(PrefHelper.PREF_PASSWORD, edtPassword.getText().toString());

                            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                            // optString gives an empty string when the reply has no msg, so
                            // HomeActivity always gets a non-null extra.
                            intent.putExtra("msg", LoginActivity.this.objRes.optString("msg"));
                            startActivity(intent);
                            // Finishing removes the login screen from the back stack, so Back from
                            // HomeActivity does not return here.
                            finish();
                        } else {
                            // Every refused login clears the logged-in flag before the msg text is
                            // examined.
                            PrefHelper.setPrefValueBoolean(PrefHelper.PREF_LOGGED_IN, false);
                            // The msg text is compared exactly and case-sensitively; "Blocked"
                            // opens BlockActivity but leaves this screen open below it.
                            if (LoginActivity.this.objRes.getString("msg").equals("Blocked")) {
                                Intent intent = new Intent(LoginActivity.this, BlockActivity.class);
                                startActivity(intent);
                            } else if (LoginActivity.this.objRes.getString("msg").equals("Update Application")) {
                                String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                try {
                                    // The market: scheme is tried first, and the web listing URL
                                    // is used only if no app can handle it.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                            } else {
                                // Any other refusal message is shown to the user as the server
                                // sent it.
                                Toast.makeText(LoginActivity.this, LoginActivity.this.objRes.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        Toast.makeText(LoginActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mAsyncTask.execute();
    }

    /**
     * Checks the username, then the password, then the token, and stops at the first failure with
     * a toast; a field holding only spaces passes because only length zero is rejected.
     */
    public void Login() {
        if (edtUsername.getText().toString().length() == 0) {
            Toast.makeText(LoginActivity.this, "Input Username", Toast.LENGTH_SHORT).show();
            return;
        }

        if (edtPassword.getText().toString().length() == 0) {
            Toast.makeText(LoginActivity.this, "Input password", Toast.LENGTH_SHORT).show();
            return;
        }

        if (Global.gcmID != null && Global.gcmID.length() != 0) {
            callLogin();
        } else {
            Toast.makeText(LoginActivity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields set in onCreate; clicks from any other
        // view do nothing.
        if (v == btnLogin) {
            Login();
        } else if (v == txtForgotPassword) {
            Intent intent = new Intent(LoginActivity.this, ForgotActivity.class);
            startActivity(intent);
        } else if (v == btnRegister) {
            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Returns the first non-null identifier in a fixed order: the device id or ANDROID_ID, the
     * line number, the subscriber id, ANDROID_ID again, and finally the Wi-Fi MAC address. It
     * returns an empty string when the permission is missing (and asks for it again) or when any
     * call throws. It returns null if every source is null.
     */
    public String getDeviceInformation() {
        try {
            final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                return "";
            }

            final String tmDevice, tmSerial;

            // From Android 10 (Q) the Settings ANDROID_ID is used instead of the telephony device
            // id; below that it is used only when the device id is null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                tmDevice = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            } else if (tm.getDeviceId() != null) {
                tmDevice = tm.getDeviceId();
            } else {
                tmDevice = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            }

            if (tmDevice != null) {
                return tmDevice;
            }

            // These fallbacks are reached only when tmDevice came back null.
            final String tmPhone = tm.getLine1Number();

            if (tmPhone != null) {
                return tmPhone;
            }

            tmSerial = tm.getSubscriberId();

            if (tmSerial != null) {
                return tmSerial;
            }

            final String androidId1 = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

            if (androidId1 != null) {
                return androidId1;
            }

            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            WifiInfo wInfo = wm.getConnectionInfo();

            String macAddress = wInfo.getMacAddress();

            if (macAddress != null) {
                return macAddress;
            }

            return null;
        } catch (Exception e) {
            // Exceptions such as a SecurityException from a telephony call become an empty
            // identifier, so the login form still gets a value.
            return "";
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. A problem the user can fix shows the Play
     * services dialog, any other problem is only logged, and both cases return false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("GCM", "This device don't support GooglePlayService.");
            }
            return false;
        }
        return true;
    }

}
