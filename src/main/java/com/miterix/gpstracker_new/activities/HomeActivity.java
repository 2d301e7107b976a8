/*
 * Main menu screen shown after login: it loads the user's vehicle list and any server message,
 * offers voice questions, and opens the feature screens. onCreate wires the views and then starts
 * two CommonAsyncTask requests, vehicle.php into objRes and message.php into objRes2, using
 * separate fields so the two replies don't overwrite each other. Voice input runs through
 * promptSpeechInput, onActivityResult and callSearchAPI, which refills pDataSource for the list
 * adapter. Either startup request failing sends the user back to LoginActivity, and the
 * isFinishing checks stop a second failure from doing so again.
 */
package com.miterix.gpstracker_new.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.activities.home.Home_BalanceActivity;
import com.miterix.gpstracker_new.activities.home.Home_ComplaintActivity;
import com.miterix.gpstracker_new.activities.home.Home_LiveStatusActivity;
import com.miterix.gpstracker_new.activities.home.Home_MapViewActivity;
import com.miterix.gpstracker_new.activities.home.Home_NotificationActivity;
import com.miterix.gpstracker_new.activities.home.Home_SettingsActivity;
import com.miterix.gpstracker_new.activities.home.RestAPI;
import com.miterix.gpstracker_new.ble.Home_StartStopActivity;
import com.miterix.gpstracker_new.model.Global;
import com.miterix.gpstracker_new.netutil.CommonAsyncTask;
import com.miterix.gpstracker_new.netutil.WebServiceClient;
import com.miterix.gpstracker_new.util.PrefHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Activity implements View.OnClickListener {

        private TextView txtSpeechInput;
        ImageView btnSpeak;
        /**
         * Request code for the speech recognizer; onActivityResult matches it to pick out the
         * recognizer's reply.
         */
        private final int REQ_CODE_SPEECH_INPUT = 100;  

        ImageView imgACBalance, imgLiveStatus, imgViewOnMap, imgReports,imgAlerts, imgComplaint,imgSettings, imgExit, imgStartStop ;
        ListViewListAdapter adapter;
        /**
         * Parsed vehicle.php reply, written by the request step of callVehicleNo and read by its
         * finish step.
         */
        private JSONObject objRes;
        private JSONArray objResArray;
        /**
         * Parsed message.php reply; onTaskFinish of callgetmsg reassigns it to the inner
         * "response" object before reading status and msg.
         */
        private JSONObject objRes2;
        /**
         * Set from the message.php reply just before showMessage runs, which reads it as its text.
         */
        public String msgshow;
        private String strRes;
        ListView listContent;
        /**
         * Rows shown in listContent; callSearchAPI clears and refills this same list object, then
         * calls notifyDataSetChanged on the adapter built over it.
         */
        ArrayList<String> pDataSource = new ArrayList<String>();
        /**
         * Points at whichever task was started last; after onCreate that is the callgetmsg task.
         */
        private CommonAsyncTask mAsyncTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
     		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_home);

        btnSpeak = (ImageView) findViewById(R.id.btnSpeak);
        btnSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button image is swapped while the recognizer is open and swapped back to
                // png_splash_logo once a result, a cancel or a search reply arrives.
                btnSpeak.setImageResource( R.drawable.png_splash_logo1);
                promptSpeechInput();
            }
        });


        txtSpeechInput = (TextView) findViewById(R.id.txtSpeechInput);
        listContent = (ListView) findViewById(R.id.listContent);
        // The adapter is created once over pDataSource; later searches change the list's contents
        // rather than the adapter.
        adapter = new ListViewListAdapter(this, pDataSource);
        listContent.setAdapter(adapter);

		imgLiveStatus = (ImageView) findViewById(R.id.imgLiveStatus);
		imgViewOnMap = (ImageView) findViewById(R.id.imgViewMap);
		imgReports = (ImageView) findViewById(R.id.imgReport);
		imgAlerts = (ImageView) findViewById(R.id.imgAlerts);
		imgComplaint = (ImageView) findViewById(R.id.imgCompliant);
		imgSettings = (ImageView) findViewById(R.id.imgSetting);
		imgStartStop = (ImageView) findViewById(R.id.imgStartStop);
                imgACBalance = (ImageView) findViewById(R.id.imgBalance);
                imgExit = (ImageView) findViewById(R.id.imgExit);
                
		imgLiveStatus.setOnClickListener(this);
		imgViewOnMap.setOnClickListener(this);
		imgReports.setOnClickListener(this);
		imgAlerts.setOnClickListener(this);
		imgComplaint.setOnClickListener(this);
		imgSettings.setOnClickListener(this);
                imgStartStop.setOnClickListener(this);
                imgACBalance.setOnClickListener(this);
                imgExit.setOnClickListener(this);

		// Order of startup: fonts, then the vehicle list request, then the message request; the
		// two requests run as separate tasks and may finish in either order.
		setFont();
		callVehicleNo();
    callgetmsg();
	}

    public void setFont(){
        Typeface font1 = Typeface.createFromAsset(getAssets(), "ft.ttf");
        Typeface font2 = Typeface.createFromAsset(getAssets(), "quicksand_regular.otf");
        Typeface font3 = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");

    }

    /**
     * Opens the platform speech recognizer in free-form mode with the device's default locale, and
     * expects the result in onActivityResult under REQ_CODE_SPEECH_INPUT.
     */
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                " Hi, Please ask me ..");

        // Devices with no activity able to handle ACTION_RECOGNIZE_SPEECH throw
        // ActivityNotFoundException here, which is turned into a toast instead of a crash.
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            // In this case the button keeps the listening image set in its click handler, because
            // onActivityResult is never called.
            Toast.makeText(getApplicationContext(),
                    "Sorry Speech not supported in this device",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receiving speech input
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // A cancelled recognition or a missing result intent restores the idle button
                // image and sends no search.
                if (resultCode == RESULT_OK && null != data) {

                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Only the first and usually most likely transcription is used; for a result
                    // list of "where is my car" and "wear is my car", just "where is my car" is
                    // shown and searched.
                    txtSpeechInput.setText("Question: "+result.get(0));
                    callSearchAPI(result.get(0));

                } else {
                    btnSpeak.setImageResource( R.drawable.png_splash_logo);
                }
                break;
            }

        }
    }

    /**
     * Sends the spoken text as "str" together with the stored username to voice_search.php through
     * RestAPI, and on completion shows each string of the reply's "response" array as one list
     * row.
     */
    private void callSearchAPI(String str){
        //call REST API
        RestAPI restapi = RestAPI.getInstance();
        Map<String,String> hmAPI = new HashMap<>();
        hmAPI.put("str", str);
        hmAPI.put("username", PrefHelper.getUsername());
        restapi.new callGetAPI(HomeActivity.this, "voice_search.php" , hmAPI, true, new RestAPI.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(String result) {
                try {
                    // The list is cleared before parsing, so a malformed reply leaves it empty or
                    // holding the rows added before the error.
                    pDataSource.clear();
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("response");
                    // For a reply of {"response":["a","b"]} the loop adds two rows, "a" and "b",
                    // in array order.
                    for(int i=0;i<jsonArray.length();i++){
                        String strTemp = jsonArray.getString(i);
                        pDataSource.add(strTemp);
                    }
                    adapter.notifyDataSetChanged();
                    btnSpeak.setImageResource( R.drawable.png_splash_logo);
                }catch (Exception e){
                    adapter.notifyDataSetChanged();
                    btnSpeak.setImageResource( R.drawable.png_splash_logo);
                }
            }

        }).execute();
    }

        /**
         * Fetches the vehicles for the stored username and password from vehicle.php; on success
         * the global vehicle list is rebuilt and the launch message shown, otherwise the user is
         * logged out or returned to LoginActivity.
         */
        public void callVehicleNo() {
                mAsyncTask = new CommonAsyncTask(HomeActivity.this, true, new CommonAsyncTask.asyncTaskListener() {
                        @Override
                        public Boolean onTaskExecuting() {
                                try {
                                        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                                                .addFormDataPart("username",PrefHelper.getUsername())
                                                .addFormDataPart("password",PrefHelper.getPassword())
                                                .build();
                                        WebServiceClient sc = new WebServiceClient(HomeActivity.this);
                                        objRes = new JSONObject(sc.sendDataToServerNew( Global.SERVER_URL + "vehicle.php", body));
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
                                                // A missing "status" key throws JSONException and
                                                // only produces the parse-error toast, with no
                                                // logout.
                                                if (objRes.getBoolean("status")) {
                                                        objResArray = objRes.getJSONArray("response");
                                                        // Global.g_vehicleNos is emptied before refilling,
                                                        // so after this it holds exactly the "a" values of
                                                        // this reply and nothing from an earlier load.
                                                        Global.g_vehicleNos.clear();
                                                        for (int i = 0; i < objResArray.length(); i++) {
                                                                JSONObject temp = objResArray.getJSONObject(i);
                                                                String str = temp.getString("a");
                                                                Global.g_vehicleNos.add(str);
                                                        }
                                                        // Runs after the list is filled; showAlert shows the
                                                        // "msg" extra this activity was started with, if
                                                        // there is one.
                                                        showAlert();
                                                }else{
                                                        Toast.makeText(HomeActivity.this,objRes.getString("msg"),Toast.LENGTH_SHORT).show();
                                                        // A status of false from the server clears the
                                                        // stored logged-in flag before the activity finishes
                                                        // and LoginActivity is opened.
                                                        PrefHelper.setPrefValueBoolean(PrefHelper.PREF_LOGGED_IN, false);
                                                        finish();
                                                        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        startActivity(i);
                                                }

                                        } catch (JSONException e) {
                                                Toast.makeText(HomeActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                                                e.printStackTrace();
                                        }
                                        
                                        
                                } else if (!isFinishing()) {
                                        // Reached on a network or parse failure while the activity
                                        // is not already finishing, so when both startup requests
                                        // fail only the first one to finish closes this screen and
                                        // opens LoginActivity.
                                        Toast.makeText(HomeActivity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                                         finish();
                                         Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                                         i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                         startActivity(i);
                                }
                        }
                });
                mAsyncTask.execute(new Void[0]);
        }

        /**
         * Returns the app's versionName from the package manager, which callgetmsg sends as the
         * "version" field.
         */
        private String getVersionNumber() {
          String v = null;
          try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            v = pInfo.versionName;
          } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // This fallback text is sent to the server in place of a version name when the package
            // lookup fails.
            v = "Unkown";
          }

          return v;
        }

    /**
     * Posts username, password and version to message.php; the reply either asks for an app update
     * or carries a message to show, and a failed request returns the user to LoginActivity.
     */
    public void callgetmsg() {
            mAsyncTask = new CommonAsyncTask(HomeActivity.this, true, new CommonAsyncTask.asyncTaskListener() {
                @Override
                public Boolean onTaskExecuting() {
                    try {
                        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                                .addFormDataPart("username",PrefHelper.getUsername())
                                .addFormDataPart("password",PrefHelper.getPassword())
                                .addFormDataPart("version",getVersionNumber())
                                .build();
                        WebServiceClient sc = new WebServiceClient(HomeActivity.this);
                        objRes2 = new JSONObject(sc.sendDataToServerNew( Global.SERVER_URL + "message.php", body));
                        if (objRes2 == null) {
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
                          // The useful fields sit inside a nested "response" object, so a reply
                          // such as {"response":{"status":true,"msg":"Hello"}} is unwrapped first
                          // and then shows "Hello".
                          objRes2 = objRes2.getJSONObject("response");
                          if (objRes2.getBoolean("status")) {
                              // Only the exact, case-sensitive text "Update Application" opens the
                              // update dialog; any other msg is shown as plain text, and a status
                              // of false shows nothing.
                              if (objRes2.getString("msg").equals("Update Application")) {
                                showUpdateAlert();
                              } else {
                                msgshow = objRes2.getString("msg");
                                showMessage();
                              }
                          }
                        } catch (JSONException e) {
                            Toast.makeText(HomeActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    } else if (!isFinishing()) {
                        // Same failure path as callVehicleNo, guarded by isFinishing so two failed
                        // startup requests don't both open LoginActivity.
                        Toast.makeText(HomeActivity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                         finish();
                         Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                         i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                         startActivity(i);
                    }
                }
            });
            mAsyncTask.execute(new Void[0]);
    }

        /**
         * Shows the "msg" extra of the launching intent in the dialog_alert layout, like showAlert
         * but without its empty-message check.
         */
        private void showVoice() {
           String msg = getIntent().getStringExtra("msg");
           final android.app.Dialog dialog = new android.app.Dialog(this);
           dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
           dialog.setContentView(R.layout.dialog_alert);
           dialog.setTitle("");
           // Touches outside the dialog don't close it; the cancel image or the back key does.
           dialog.setCanceledOnTouchOutside(false);
           TextView txtMessage = (TextView) dialog.findViewById(R.id.txtAlertMessage);
           ImageView imgCancel = (ImageView) dialog.findViewById(R.id.imgCancel);
           txtMessage.setText(msg);
           imgCancel.setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View v) {
                 dialog.dismiss();
                 
              }
           });
           dialog.show();
         }

        /**
         * Shows the "msg" extra passed to this activity in the custom alert dialog, called after
         * the vehicle list loads.
         */
        private void showAlert() {
                String msg = getIntent().getStringExtra("msg");
                // A missing or empty extra skips the dialog entirely, so a normal launch without a
                // message shows nothing.
                if(msg == null || msg.length() == 0) return;
                final android.app.Dialog dialog = new android.app.Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_alert);
                dialog.setTitle("");
                dialog.setCanceledOnTouchOutside(false);
                TextView txtMessage = (TextView) dialog.findViewById(R.id.txtAlertMessage);
                ImageView imgCancel = (ImageView) dialog.findViewById(R.id.imgCancel);
                txtMessage.setText(msg);
                imgCancel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                dialog.dismiss();
                                
                        }
                });
                dialog.show();
        }
        private void showMessage() {
         // Reads the text stored by callgetmsg; a null or empty msg shows no dialog.
         String msg = msgshow;
         if(msg == null || msg.length() == 0) return;
         final android.app.Dialog dialog = new android.app.Dialog(this);
         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         dialog.setContentView(R.layout.dialog_alert);
         dialog.setTitle("");
         dialog.setCanceledOnTouchOutside(false);
         TextView txtMessage = (TextView) dialog.findViewById(R.id.txtAlertMessage);
         ImageView imgCancel = (ImageView) dialog.findViewById(R.id.imgCancel);
         txtMessage.setText(msg);
         imgCancel.setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View v) {
                 dialog.dismiss();
               
              }
         });
         dialog.show();
        }

        /**
         * Tells the user to update and sends them to the store page for this package when they
         * close the dialog.
         */
        private void showUpdateAlert() {
         String msg = "Your App Needs to be updated. \nPlease update app ! ";

         final android.app.Dialog dialog = new android.app.Dialog(this);
         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         dialog.setContentView(R.layout.dialog_alert);
         dialog.setTitle("");
         dialog.setCanceledOnTouchOutside(false);
         TextView txtMessage = (TextView) dialog.findViewById(R.id.txtAlertMessage);
         ImageView imgCancel = (ImageView) dialog.findViewById(R.id.imgCancel);
         txtMessage.setText(msg);
         imgCancel.setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View v) {
                 dialog.dismiss();
                 // The store address is built from this app's own package name, so the link always
                 // points at the installed app's listing.
                 final String appPackageName = getPackageName();
                 try {
                   // The market: scheme opens an installed store app; without one it throws
                   // ActivityNotFoundException and the web address below is opened instead.
                   startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                 } catch (android.content.ActivityNotFoundException anfe) {
                   startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                 }
              }
         });
         dialog.show();
        }

          	/**
          	 * Dispatches on the identity of the tapped image, opening one feature screen per
          	 * image; only the exit image finishes this activity.
          	 */
          	@Override
                public void onClick(View v) {
                        if (v == imgLiveStatus) {
                                startActivity(new Intent(HomeActivity.this, Home_LiveStatusActivity.class));
                        } else if (v == imgViewOnMap) {
                                startActivity(new Intent(HomeActivity.this, Home_MapViewActivity.class));
                        } else if (v == imgReports) {
                                startActivity(new Intent(HomeActivity.this, ReportActivity.class));
                        } else if (v == imgAlerts) {
                                startActivity(new Intent(HomeActivity.this, Home_NotificationActivity.class));
                        } else if (v == imgComplaint) {
                                startActivity(new Intent(HomeActivity.this, Home_ComplaintActivity.class));
                        } else if (v == imgSettings) {
                                startActivity(new Intent(HomeActivity.this, Home_SettingsActivity.class));
                        } else if (v == imgStartStop) {
                                startActivity(new Intent(HomeActivity.this, Home_StartStopActivity.class));
                        } else if (v == imgACBalance) {
                                startActivity(new Intent(HomeActivity.this, Home_BalanceActivity.class));
                        } else if (v == imgExit) {
                                // Exit closes only this activity; any screens below it in the task
                                // stay in place.
                                finish();
                        }
                }

	
}
