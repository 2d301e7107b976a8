/*
 * Shows a live, filterable list of the account's vehicles and refreshes it by polling the server's
 * track.php every five seconds. callLiveTrack posts the saved username and password, parses each
 * row of the "response" array into a LiveTrackModel and fills pAllLiveTrack, from which
 * filterAdapter copies matching rows into pAdapterTrack, the list the adapter displays. Tapping a
 * row stores it in Global.g_selectedLiveTrackModel and opens a bottom sheet whose actions read
 * that shared selection to open reports, maps, calls, share links or geofence creation. A
 * successful poll schedules the next one through the Handler, and onDestroy stops that chain.
 */
package com.miterix.gpstracker_new.activities.home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ViewHolder;
import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.activities.SplashActivity;
import com.miterix.gpstracker_new.activities.report.Report_Trip_Activity;
import com.miterix.gpstracker_new.adapter.LiveStatusAdapter;
import com.miterix.gpstracker_new.adapter.SpinnerVehicleNoAdapter;
import com.miterix.gpstracker_new.ble.Home_StartStopActivity;
import com.miterix.gpstracker_new.model.Global;
import com.miterix.gpstracker_new.model.LiveTrackModel;
import com.miterix.gpstracker_new.netutil.CommonAsyncTask;
import com.miterix.gpstracker_new.netutil.WebServiceClient;
import com.miterix.gpstracker_new.util.PrefHelper;

import java.util.ArrayList;
import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles taps on the reload and home bars through onClick; list rows and dialog buttons use their
 * own listeners.
 */
public class Home_LiveStatusActivity extends Activity implements View.OnClickListener{

    LinearLayout linearHome, linearReload;
    TextView txtHome, txtScreenTitle, txtReload;
    /**
     * Holds only the most recently started request; each call* method overwrites it, so onDestroy
     * can cancel that one alone.
     */
    private CommonAsyncTask mAsyncTask = null;
    /**
     * strRes and objRes are written by onTaskExecuting and read back in onTaskFinish; all three
     * request kinds share these same fields.
     */
    private String strRes;
    private JSONObject objRes;
    private JSONArray objResArray;
    ListView listContents;
    LiveStatusAdapter liveStatusAdapter;
    Handler handler = new Handler();

    /**
     * pAllLiveTrack holds every vehicle from the last successful poll; pAdapterTrack is the
     * filtered subset shown on screen.
     */
    ArrayList<LiveTrackModel> pAllLiveTrack = new ArrayList<>();
    /**
     * The adapter was given this exact list instance, so it must be changed in place (clear/add)
     * and never reassigned, or the ListView would stop seeing updates.
     */
    ArrayList<LiveTrackModel> pAdapterTrack = new ArrayList<>();

    SpinnerVehicleNoAdapter vehicleNoAdapter;

    EditText edtVehicleNo;

    /**
     * Passed to CommonAsyncTask for each live-track poll; it starts false, and reload sets it to
     * false again.
     */
    boolean bLoadingDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_status);

        linearHome = (LinearLayout) findViewById(R.id.linearHome);
        txtHome = (TextView) findViewById(R.id.txtHome);
        txtScreenTitle = (TextView) findViewById(R.id.txtScreenTitle);

        txtReload = (TextView) findViewById(R.id.txtReload);
        edtVehicleNo = (EditText) findViewById(R.id.edtVehicleNo);

        linearReload = (LinearLayout) findViewById(R.id.linearReload);

        listContents = (ListView) findViewById(R.id.listContents);
        // The adapter renders pAdapterTrack directly, so filterAdapter followed by
        // notifyDataSetChanged is all it takes to change what is shown.
        liveStatusAdapter = new LiveStatusAdapter(this, pAdapterTrack);
        listContents.setAdapter(liveStatusAdapter);

        listContents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes the filtered list, not pAllLiveTrack, so the model matches
                // the row the user sees; every dialog action below reads this global instead of
                // capturing the row.
                Global.g_selectedLiveTrackModel = pAdapterTrack.get(position);
                final DialogPlusBuilder dialog = DialogPlus.newDialog(Home_LiveStatusActivity.this);
                dialog.setContentHolder(new ViewHolder(R.layout.dialog_live_status_row));
                dialog.setGravity(Gravity.BOTTOM);
                dialog.setCancelable(true);

                dialog.setOnClickListener(new com.orhanobut.dialogplus.OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialogPlus, View view) {
                        switch (view.getId()) {
                            case R.id.linearDialogTrip: {
                                Intent intent = new Intent(Home_LiveStatusActivity.this, Report_Trip_Activity.class);
                                // Trip and Lock receive the vehicle number as an extra; Expense,
                                // Document and LiveMap get no extra and are started with the
                                // selection left only in Global.g_selectedLiveTrackModel.
                                intent.putExtra("vehicle", Global.g_selectedLiveTrackModel.vehicleNo);
                                startActivity(intent);
                                dialogPlus.dismiss();
                            } break;
                            case R.id.linearDialogExpense: {
                                Intent intent = new Intent(Home_LiveStatusActivity.this, LiveStatus_ExpenseActivity.class);
                                startActivity(intent);
                                dialogPlus.dismiss();
                            }
                            break;
                            case R.id.linearDialogNavigate: {
                                try {
                                    // Latitude and longitude arrive as strings; a null or
                                    // non-numeric value throws here and lands in the catch, which
                                    // leaves the sheet open and shows a toast.
                                    Float nLatitue = Float.parseFloat(Global.g_selectedLiveTrackModel.latitude);
                                    Float nLongitude = Float.parseFloat(Global.g_selectedLiveTrackModel.longitude);

                                    String strURI = String.format(Locale.ENGLISH, "geo:%f,%f", nLatitue, nLongitude);

                                    Intent  mIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(strURI));
                                    // Example: latitude "12.5", longitude "77.25", vehicle "AB12"
                                    // give q=12.5,77.25(AB12), so the maps query places a pin
                                    // labelled with the vehicle number.
                                    String strLink = "http://maps.google.com/maps?q=" + nLatitue + "," + nLongitude + "(" + Global.g_selectedLiveTrackModel.vehicleNo + ")&iwloc=A&hl=es";
                                    mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strLink));
                                    // Restricting the intent to the maps package means
                                    // resolveActivity returns null when that app is missing, which
                                    // selects the toast branch instead of a crash from
                                    // startActivity.
                                    mIntent.setPackage("com.google.android.apps.maps");
                                    if (mIntent.resolveActivity(getPackageManager()) != null) {
                                        startActivity(mIntent);
                                    }else{
                                        Toast.makeText(Home_LiveStatusActivity.this, "There is no google map app", Toast.LENGTH_SHORT).show();
                                    }
                                    dialogPlus.dismiss();
                                }
                                catch (Exception ex) {
                                    Toast.makeText(Home_LiveStatusActivity.this, "Latitude and Logintude parsing error", Toast.LENGTH_LONG).show();
                                }
                            }
                            break;
                            case R.id.linearDialogShare: {
                                // The sheet stays open behind the share dialog; only the share
                                // dialog is dismissed when its buttons are used.
                                showValidityDialog();
                            }
                            break;
                            case R.id.linearDialogCall: {
                                // The server can send the text "null" for a missing number, so
                                // both a real null and that literal string skip the call.
                                if (Global.g_selectedLiveTrackModel.mobile != null && !Global.g_selectedLiveTrackModel.mobile.equalsIgnoreCase("null")) {
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:"+Global.g_selectedLiveTrackModel.mobile));
                                    // Without CALL_PHONE, this tap only asks for the permission
                                    // with request code 1; the call is not placed and the sheet
                                    // stays open, so the user must tap Call again after granting.
                                    if (ActivityCompat.checkSelfPermission(Home_LiveStatusActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        // Permission not granted, request the permission
                                        ActivityCompat.requestPermissions(Home_LiveStatusActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                                    } else {
                                        // Permission already granted, start the call intent
                                        startActivity(intent);
                                        dialogPlus.dismiss();
                                    }
                                }
                            }
                            break;
                            case R.id.linearDialogDocument: {
                                Intent intent = new Intent(Home_LiveStatusActivity.this, LiveStatus_DocumentActivity.class);
                                startActivity(intent);
                                dialogPlus.dismiss();
                            }
                            break;
                            case R.id.linearDialogLiveMap: {
                                Intent intent = new Intent(Home_LiveStatusActivity.this, LiveStatus_MapViewActivity.class);
                                startActivity(intent);
                                dialogPlus.dismiss();
                            }
                            break;
                            case R.id.linearDialogLock:
                            {
                                Intent intent = new Intent(Home_LiveStatusActivity.this, Home_StartStopActivity.class);
                                intent.putExtra("vehicle", Global.g_selectedLiveTrackModel.vehicleNo);
                                startActivity(intent);
                                dialogPlus.dismiss();
                            }
                            break;
                            case R.id.linearDialogGeoFence:{
                                // Like Share, this opens a second dialog over the sheet without
                                // dismissing it.
                                createGeofence();
                            }
                            break;

                        }
                    }
                });
                DialogPlus dialogPlus = dialog.create();
                dialogPlus.show();
            }
        });

        linearReload.setOnClickListener(this);
        linearHome.setOnClickListener(this);

        setFont();

        // The first fetch starts before the filter watcher is attached; the box is empty then, so
        // the first refresh shows all rows.
        callLiveTrack();

        edtVehicleNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String stryNo = edtVehicleNo.getText().toString();
                filterAdapter(stryNo);
            }
        });
    }

    public void setFont() {
        Typeface tf = Typeface.createFromAsset(getAssets(), "ft.ttf");
        Typeface mFace = Typeface.createFromAsset(getAssets(), "quicksand_regular.otf");
        Typeface mThinFace = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");
    }

    /**
     * Shared by the share and geofence dialogs as the spinner's backing list; each dialog clears
     * and refills it before building its adapter.
     */
    ArrayList<String> pValidityType = new ArrayList<>();

    /**
     * Posted by callLiveTrack after each successful reply, which makes the polling loop: reply,
     * wait 5000 ms, request again.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Repeat the API call here
            callLiveTrack();
        }
    };

    /**
     * Lets the user pick a validity unit and enter a value, then asks the server for a share link
     * for the selected vehicle.
     */
    private void showValidityDialog() {

        pValidityType.clear();
        pValidityType.add("Hour");
        pValidityType.add("Day");
        pValidityType.add("Week");
        pValidityType.add("Month");
        pValidityType.add("Year");

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_livestatus_share_link);

        dialog.setTitle("");

        // The spinner reuses SpinnerVehicleNoAdapter, here fed the five unit names; the selected
        // string is sent as-is, e.g. "Day".
        final android.widget.Spinner spinnerValidityType = (android.widget.Spinner) dialog.findViewById(R.id.spinnerValidityType);
        vehicleNoAdapter = new SpinnerVehicleNoAdapter(this, pValidityType);
        spinnerValidityType.setAdapter(vehicleNoAdapter);

        final EditText edtAmount = (EditText) dialog.findViewById(R.id.edtAmount);

        Button btnSetVehicle, btnCancelVehicle;
        btnSetVehicle = (Button) dialog.findViewById(R.id.btnSetVehicle);
        btnCancelVehicle = (Button) dialog.findViewById(R.id.btnCancelVehicle);

        btnCancelVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnSetVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked; any text, numeric or not, is sent as validity_value
                // for the server to judge.
                if (edtAmount.getText().length() == 0) {
                    Toast.makeText(Home_LiveStatusActivity.this, "Please input validity value", Toast.LENGTH_SHORT).show();
                } else {
                    String strValidityType = (String) spinnerValidityType.getSelectedItem();
                    String strValidityValue = edtAmount.getText().toString();
                    // Dismissing before the request means a failed call cannot be retried from the
                    // same dialog; the user reopens it from the sheet.
                    dialog.dismiss();
                    callShareLinkAPI(strValidityType, strValidityValue);
                }
            }
        });

        btnCancelVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Asks for a fence name for the selected vehicle and sends it to new_fence.php.
     */
    private void createGeofence() {

        pValidityType.clear();
        // The spinner here has exactly one entry, the selected vehicle number, and that value goes
        // out in the validity_type field of the request.
        pValidityType.add(Global.g_selectedLiveTrackModel.vehicleNo);


        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_livestatus_geofence);

        dialog.setTitle("");

        final android.widget.Spinner spinnerValidityType = (android.widget.Spinner) dialog.findViewById(R.id.spinnerValidityType);
        vehicleNoAdapter = new SpinnerVehicleNoAdapter(this, pValidityType);
        spinnerValidityType.setAdapter(vehicleNoAdapter);

        // Despite the variable name, this field holds the fence name, posted as fence_name.
        final EditText edtAmount = (EditText) dialog.findViewById(R.id.edtfencename);


        Button btnSetVehicle, btnCancelVehicle;
        btnSetVehicle = (Button) dialog.findViewById(R.id.btnSetVehicle);
        btnCancelVehicle = (Button) dialog.findViewById(R.id.btnCancelVehicle);

        btnCancelVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnSetVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edtAmount.getText().length() == 0) {
                    Toast.makeText(Home_LiveStatusActivity.this, "Please input validity value", Toast.LENGTH_SHORT).show();
                } else {
                    String strValidityType = (String) spinnerValidityType.getSelectedItem();
                    String strValidityValue = edtAmount.getText().toString();
                    dialog.dismiss();
                    callgeofenceAPI(strValidityType, strValidityValue);
                }
            }
        });

        btnCancelVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }



    /**
     * Runs on CommonAsyncTask: onTaskExecuting does the network work and returns success, and
     * onTaskFinish reacts on the UI side using objRes.
     */
    public void callgeofenceAPI(String strValidityType, String strValidityValue) {
        mAsyncTask = new CommonAsyncTask(this, true, new CommonAsyncTask.asyncTaskListener() {

            @Override
            public Boolean onTaskExecuting() {
                boolean bRet = false;
                try {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("username", PrefHelper.getUsername())
                            .addFormDataPart("password", PrefHelper.getPassword())
                            .addFormDataPart("vehicle", Global.g_selectedLiveTrackModel.vehicleNo)
                            .addFormDataPart("validity_type", strValidityType)
                            .addFormDataPart("fence_name", strValidityValue);

                    RequestBody requestBody = builder.build();

                    WebServiceClient client = new WebServiceClient(Home_LiveStatusActivity.this);
                    // The reply must be JSON: a non-JSON body throws in the JSONObject constructor
                    // and the task returns false, which takes the failure branch below.
                    strRes = client.sendDataToServerNew(Global.SERVER_URL + "new_fence.php", requestBody);

                    objRes = new JSONObject(strRes);

                    if(objRes != null) {
                        bRet = true;
                    }
                }
                catch (Exception e) {
                    bRet = false;
                }
                return bRet;
            }

            @Override
            public void onTaskFinish(Boolean result) {

                if (result == true) {
                    try {
                        // A missing "status" key throws JSONException and shows the parse-error
                        // toast; otherwise the server's "msg" is shown whether the fence was
                        // created or not.
                        boolean bState = objRes.getBoolean("status");
                        if (bState) {
                            Toast.makeText(Home_LiveStatusActivity.this,objRes.optString("msg"), Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(Home_LiveStatusActivity.this,objRes.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch(JSONException e) {
                        Toast.makeText(Home_LiveStatusActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
                else {
                    // Any network or JSON-construction failure sends the user back to the splash
                    // screen; CLEAR_TOP removes activities above an existing splash instance in
                    // the task.
                    Toast.makeText(Home_LiveStatusActivity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

            }
        });
        mAsyncTask.execute();
        // This runs right after the request is started, not after its reply, and it resets the
        // vehicle filter so the full list shows again.
        edtVehicleNo.setText("");
    }

    /**
     * Same request/response pattern as callgeofenceAPI, posting to tracking_share.php with
     * validity_type and validity_value.
     */
    public void callShareLinkAPI(String strValidityType, String strValidityValue) {
        mAsyncTask = new CommonAsyncTask(this, true, new CommonAsyncTask.asyncTaskListener() {

            @Override
            public Boolean onTaskExecuting() {
                boolean bRet = false;
                try {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("username", PrefHelper.getUsername())
                            .addFormDataPart("password", PrefHelper.getPassword())
                            .addFormDataPart("vehicle", Global.g_selectedLiveTrackModel.vehicleNo)
                            .addFormDataPart("validity_type", strValidityType)
                            .addFormDataPart("validity_value", strValidityValue);

                    RequestBody requestBody = builder.build();

                    WebServiceClient client = new WebServiceClient(Home_LiveStatusActivity.this);
                    strRes = client.sendDataToServerNew(Global.SERVER_URL + "tracking_share.php", requestBody);

                    objRes = new JSONObject(strRes);

                    if(objRes != null) {
                        bRet = true;
                    }
                }
                catch (Exception e) {
                    bRet = false;
                }
                return bRet;
            }

            @Override
            public void onTaskFinish(Boolean result) {

                if (result == true) {
                    try {
                        boolean bState = objRes.getBoolean("status");
                        // Only a true status with a "url" continues to sharing; a false status
                        // ends silently with no toast, and a missing "url" shows the parse-error
                        // toast.
                        if (bState) {
                            String strLink = objRes.getString("url");
                            shareLink(strLink);
                        }
                    }
                    catch(JSONException e) {
                        Toast.makeText(Home_LiveStatusActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
                else {
                    Toast.makeText(Home_LiveStatusActivity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

            }
        });
        mAsyncTask.execute();
        edtVehicleNo.setText("");
    }

    /**
     * Wraps the link in a plain-text ACTION_SEND and always shows the system chooser, so the user
     * picks the app on each share.
     */
    private void shareLink(String link) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share Location");
        shareIntent.putExtra(Intent.EXTRA_TEXT, link);
        startActivity(Intent.createChooser(shareIntent, "Share Location to"));
    }

    /**
     * Fetches the current state of every vehicle for the saved account, rebuilds both lists and
     * reapplies the filter text; on success it reschedules itself through runnable.
     */
    public void callLiveTrack() {
        mAsyncTask = new CommonAsyncTask(this, bLoadingDialog, new CommonAsyncTask.asyncTaskListener() {

            @Override
            public Boolean onTaskExecuting() {
                boolean bRet = false;
                try {
                    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("username", PrefHelper.getUsername())
                            .addFormDataPart("password", PrefHelper.getPassword());

                    RequestBody requestBody = builder.build();

                    WebServiceClient client = new WebServiceClient(Home_LiveStatusActivity.this);
                    // Each poll re-sends the stored credentials; no session state is kept between
                    // requests in this class.
                    strRes = client.sendDataToServerNew(Global.SERVER_URL + "track.php", requestBody);

                    objRes = new JSONObject(strRes);

                    if(objRes != null) {
                        bRet = true;
                    }
                }
                catch (Exception e) {
                    bRet = false;
                }
                return bRet;
            }

            @Override
            public void onTaskFinish(Boolean result) {

                if (result == true) {
                    try {
                        boolean bState = objRes.getBoolean("status");
                        if (bState) {
                            // Both lists are cleared before parsing, so a JSONException partway
                            // through leaves them holding only the rows parsed so far, and no next
                            // poll is scheduled.
                            pAllLiveTrack.clear();
                            pAdapterTrack.clear();

                            // A status of true without a "response" array throws here and stops
                            // the polling loop, as does any false status, since the postDelayed
                            // call below is then skipped.
                            objResArray = objRes.getJSONArray("response");

                            for (int i = 0; i < objResArray.length(); i++) {

                                JSONObject row = objResArray.getJSONObject(i);

                                LiveTrackModel pModel = new LiveTrackModel();

                                // Rows use single-letter keys; each getString/getInt below throws
                                // if its key is absent or, for getInt, not numeric, which aborts
                                // the whole refresh.
                                pModel.vehicleNo = row.getString("a");
                                pModel.latitude = row.getString("b");
                                pModel.longitude = row.getString("c");

                                pModel.km = row.getInt("d");
                                pModel.mainPower = row.getString("e");
                                pModel.gpsSignalAvilabilty = row.getString("f");
                                pModel.satelliteNo = row.getInt("g");
                                pModel.orientation = row.getInt("h");
                                pModel.location = row.getString("i");
                                pModel.ignition = row.getString("j");
                                pModel.idling = row.getString("k");
                                pModel.datetime = row.getString("l");
                                pModel.standingSince = row.getString("m");
                                pModel.iconName = row.getString("n");
                                pModel.alertStatus = row.getString("o");
                                pModel.q = row.getString("q");
                                pModel.speed = row.getString("p");
                                pModel.sos = row.getString("s");
                                pModel.mobile = row.getString("u");
                                // ign_lock is the only optional field: a row without it, or with a
                                // non-integer value, gets 2.
                                pModel.ign_lock = row.optInt("ign_lock", 2);

                                pAllLiveTrack.add(pModel);
                                pAdapterTrack.add(pModel);
                            }

                            // The loop filled pAdapterTrack with every row; this rebuilds it from
                            // the current filter text so a typed filter survives each five-second
                            // refresh.
                            String strVno = edtVehicleNo.getText().toString();
                            filterAdapter(strVno);

                            // Polling continues only through this line; a failed poll does not
                            // reschedule, and the failure branch leaves for the splash screen.
                            handler.postDelayed(runnable, 5000);
                        }
                    }
                    catch(JSONException e) {
                        Toast.makeText(Home_LiveStatusActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
                else {
                    // This failure path also runs on a background poll, so a network failure while
                    // the screen is idle sends the user to the splash screen.
                    Toast.makeText(Home_LiveStatusActivity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

            }
        });
        mAsyncTask.execute();
    }

    /**
     * Tells the ListView that pAdapterTrack changed so it redraws from the list's current
     * contents.
     */
    public void setListAdapter() {
        liveStatusAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds pAdapterTrack from pAllLiveTrack using a case-insensitive substring match on
     * vehicle number, then refreshes the list.
     */
    public void filterAdapter(String vehicle) {
        pAdapterTrack.clear();

        // An empty filter copies every row, so clearing the box restores the full list.
        if (vehicle.length() == 0) {
            pAdapterTrack.addAll(pAllLiveTrack);
        } else {
            for (int i = 0; i < pAllLiveTrack.size(); i ++) {
                LiveTrackModel pModel = pAllLiveTrack.get(i);

                // Example: filter "ab" lowercases to "ab" and matches "KA01AB1234" through
                // "ka01ab1234"; lowercasing uses the default locale.
                if (pModel.vehicleNo.toLowerCase().contains(vehicle.toLowerCase())) {
                    pAdapterTrack.add(pModel);
                }
            }
        }

        setListAdapter();
    }

    @Override
    public void onClick(View view) {
        // The two bars are identified by reference, so each listener is matched to the exact view
        // stored in onCreate.
        if (view == linearReload) {
            bLoadingDialog = false;
            // Starts a fetch right away; if it succeeds it posts runnable again, alongside any
            // poll already pending, and onDestroy's removeCallbacks removes every pending post.
            callLiveTrack();
        } else if (view == linearHome) {
            // Finishing triggers onDestroy, which removes the pending poll.
            finish();
        }
    }

    /**
     * Leaving the screen ends the polling loop: the next poll is dropped, and so is the reply to a
     * request still on its way, which would otherwise schedule another.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must run on every exit path; runnable holds a reference to this Activity through
        // callLiveTrack and would keep firing after the screen closed.
        handler.removeCallbacks(runnable);
        if (mAsyncTask != null)
            mAsyncTask.cancel(false);
    }

}
