/*
 * Sends start and stop commands for the selected vehicle in two ways: as a form post to the
 * server, or as text over a Bluetooth serial link. The Start and Stop buttons post through
 * CommonAsyncTask, and the response's "status" and "c" fields decide which message is shown. For
 * Bluetooth, tapping the status icon while disconnected opens BLEDeviceActivity. The returned
 * address resets the session and binds and starts SerialService. onServiceConnected attaches this
 * screen as the SerialListener and connects once per pick. Incoming data answers the login prompt,
 * builds a log once logged in, and raises relay alerts.
 */
package com.miterix.gpstracker_new.ble;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.HtmlCompat;

import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.activities.SplashActivity;
import com.miterix.gpstracker_new.adapter.SpinnerVehicleNoAdapter;
import com.miterix.gpstracker_new.model.Global;
import com.miterix.gpstracker_new.netutil.CommonAsyncTask;
import com.miterix.gpstracker_new.netutil.ProgressHUD;
import com.miterix.gpstracker_new.netutil.WebServiceClient;
import com.miterix.gpstracker_new.util.PrefHelper;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_StartStopActivity extends Activity implements View.OnClickListener, SerialListener, ServiceConnection {

    /**
     * Pending covers the time between connect() and the success or error callback; send only works
     * in True, and the icon only opens the device picker in False.
     */
    private enum Connected {False, Pending, True}

    TextView txtHome;
    TextView txtScreenTitle;
    Spinner spinnerVehicleNo;
    TextView txtWarning;
    TextView txtWarningLabel1;
    TextView txtWarningLabel2;
    SpinnerVehicleNoAdapter vehicleNoAdapter;
    Button btnStart, btnStop;
    LinearLayout linearHome;
    private CommonAsyncTask mAsyncTask = null;
    /**
     * Written in onTaskExecuting and read in onTaskFinish; callStart and callStop both use this
     * one field.
     */
    private JSONObject objRes;
    private String strRes;
    private JSONArray objResArray;


    /**
     * Request code that onActivityResult matches to take the picked device address.
     */
    private final int BLE_DEVICE_ACTIVITY = 101;
    TextView tvBleConnected;
    ImageView ivBleStatus;
    Button btnBleStart, btnBleStop, btnBleLogs;
    private String deviceAddress;
    private SerialService service;
    /**
     * Device log kept as HTML-style text with <br/> line breaks; it only grows after login and is
     * cleared when a new device is picked.
     */
    private String receiveText = "";

    private Connected connected = Connected.False;
    /**
     * Makes onServiceConnected call connect only once after each device pick, not on every later
     * bind.
     */
    private boolean initialStart = true;
    /**
     * True when the last received fragment ended with a carriage return, so a line feed at the
     * start of the next fragment is treated as the same line break.
     */
    private boolean pendingNewline = false;
    private boolean loggedIn = false;
    /**
     * Appended to every sent command; while it is empty, receive also runs the CR/LF fragment
     * handling.
     */
    private String newline = "";

    private ProgressHUD mProgressHud = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_stop);

        linearHome = findViewById(R.id.linearHome);
        txtHome = findViewById(R.id.txtHome);
        txtScreenTitle = findViewById(R.id.txtScreenTitle);
        spinnerVehicleNo = findViewById(R.id.spinnerVehicleNo);
        txtWarning = findViewById(R.id.txtWarning);
        txtWarningLabel1 = findViewById(R.id.txtWarningLabel1);
        btnStart = findViewById(R.id.btnStart);
        btnStop = findViewById(R.id.btnStop);

        linearHome.setOnClickListener(this);
        btnStart.setOnClickListener(this);
        btnStop.setOnClickListener(this);

        ivBleStatus = findViewById(R.id.iv_ble_status);
        tvBleConnected = findViewById(R.id.tv_ble_connected);
        btnBleStart = findViewById(R.id.btn_ble_start_my_car);
        btnBleStop = findViewById(R.id.btn_ble_stop_my_car);
        btnBleLogs = findViewById(R.id.btn_ble_send_logs);

        ivBleStatus.setOnClickListener(this);
        btnBleStart.setOnClickListener(this);
        btnBleStop.setOnClickListener(this);
        btnBleLogs.setOnClickListener(this);

        vehicleNoAdapter = new SpinnerVehicleNoAdapter(this, Global.g_vehicleNos);
        spinnerVehicleNo.setAdapter(vehicleNoAdapter);

        // Preselects the vehicle passed in the "vehicle" extra, matched without regard to case; if
        // it is absent or not found, the spinner keeps its default selection.
        String currentVehicle = getIntent().getStringExtra("vehicle");

        if (currentVehicle != null) {
            for (int i = 0; i < Global.g_vehicleNos.size(); i++) {
                if (Global.g_vehicleNos.get(i).equalsIgnoreCase(currentVehicle)) {
                    spinnerVehicleNo.setSelection(i);
                    break;
                }
            }
        }

        setFont();
    }

    public void setFont() {
        Typeface.createFromAsset(getAssets(), "ft.ttf");
        Typeface.createFromAsset(getAssets(), "quicksand_regular.otf");
        Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");
    }

    public void callStart() {
        // onTaskExecuting posts the form and returns false on any exception; onTaskFinish gets
        // that result.
        mAsyncTask = new CommonAsyncTask(this, true, new CommonAsyncTask.asyncTaskListener() {
            @Override
            public Boolean onTaskExecuting() {
                try {
                    MultipartBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("username", PrefHelper.getUsername())
                            .addFormDataPart("password", PrefHelper.getPassword())
                            .addFormDataPart("vehicle", (String) spinnerVehicleNo.getSelectedItem())
                            .addFormDataPart("action", "start")
                            .build();

                    WebServiceClient webClient = new WebServiceClient(Home_StartStopActivity.this);
                    objRes = new JSONObject(webClient.sendDataToServerNew(Global.SERVER_URL + "ctrl.php", formBody));

                    if (objRes == null) {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }

                return true;
            }

            @Override
            public void onTaskFinish(Boolean invokeSuccess) {

                if (invokeSuccess) {
                    try {
                        // Nothing is shown when "status" is false. Missing "a" or "b" gives an
                        // error toast. If "c" is "1", a dialog shows "b" and "a"; any other value
                        // shows the "via Server" toast.
                        if (objRes.getBoolean("status")) {
                            JSONObject responseObject = objRes.getJSONObject("response");
                            if (responseObject.isNull("a") || responseObject.isNull("b")) {
                                Toast.makeText(Home_StartStopActivity.this, "Error Null Response from Server", Toast.LENGTH_LONG).show();
                                return;
                            }

                            // getString throws JSONException when "c" is absent, so that case ends
                            // in the parse-error toast below.
                            String c = responseObject.getString("c");

                            if (c.equals("1")) {

                                // "b" is passed as the message text and "a" as the number, in that
                                // order.
                                sendSMS(responseObject.getString("b"), responseObject.getString("a"));

                                Toast.makeText(Home_StartStopActivity.this, "Command Sent !!", Toast.LENGTH_LONG).show();

                            } else {

                                Toast.makeText(Home_StartStopActivity.this, "Command Sent via Server !!", Toast.LENGTH_LONG).show();
                            }

                        }

                    } catch (JSONException e) {
                        Toast.makeText(Home_StartStopActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                } else {
                    // Any failure in the request, including a response that is not JSON, shows a
                    // toast and starts SplashActivity with CLEAR_TOP.
                    Toast.makeText(Home_StartStopActivity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }

        });
        mAsyncTask.execute();
    }

    /**
     * Same flow as callStart, with action "stop" and a shorter toast when a field is null.
     */
    public void callStop() {
        mAsyncTask = new CommonAsyncTask(this, true, new CommonAsyncTask.asyncTaskListener() {
            @Override
            public Boolean onTaskExecuting() {
                try {
                    MultipartBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("username", PrefHelper.getUsername())
                            .addFormDataPart("password", PrefHelper.getPassword())
                            .addFormDataPart("vehicle", (String) spinnerVehicleNo.getSelectedItem())
                            .addFormDataPart("action", "stop")
                            .build();

                    WebServiceClient webClient = new WebServiceClient(Home_StartStopActivity.this);
                    objRes = new JSONObject(webClient.sendDataToServerNew(Global.SERVER_URL + "ctrl.php", formBody));

                    if (objRes == null) {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }

                return true;
            }

            @Override
            public void onTaskFinish(Boolean invokeSuccess) {

                if (invokeSuccess) {
                    try {
                        if (objRes.getBoolean("status")) {
                            JSONObject responseObject = objRes.getJSONObject("response");
                            if (responseObject.isNull("a") || responseObject.isNull("b")) {
                                Toast.makeText(Home_StartStopActivity.this, "Error", Toast.LENGTH_LONG).show();
                                return;
                            }

                            String c = responseObject.getString("c");

                            if (c.equals("1")) {

                                sendSMS(responseObject.getString("b"), responseObject.getString("a"));

                                Toast.makeText(Home_StartStopActivity.this, "Command Sent !!", Toast.LENGTH_LONG).show();

                            } else {

                                Toast.makeText(Home_StartStopActivity.this, "Command Sent via Server !!", Toast.LENGTH_LONG).show();
                            }


                        }
                    } catch (JSONException e) {
                        Toast.makeText(Home_StartStopActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(Home_StartStopActivity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }

        });
        mAsyncTask.execute();
    }

    /**
     * Shows an alert dialog with both strings in its message; the OK button only dismisses it.
     */
    public void sendSMS(String Sms, String Number) {

        AlertDialog.Builder builder = new AlertDialog.Builder(Home_StartStopActivity.this);
        builder.setTitle("Alert")
                .setMessage("Command Sent Successfully:" + Sms + ":" + Number)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
        builder.show();
    }


    @Override
    public void onClick(View v) {
        if (v == btnStart) {
            callStart();
        } else if (v == btnStop) {
            callStop();
        } else if (v == linearHome) {
            finish();
        } else if (v == ivBleStatus) {
            // Only while disconnected: stops the service and unbinds it, ignoring the error if it
            // is not bound, so the service starts fresh for the next device.
            if (connected == Connected.False) {
                stopService(new Intent(this, SerialService.class));
                try { unbindService(this); } catch(Exception ignored) {}
                startActivityForResult(new Intent(this, BLEDeviceActivity.class), BLE_DEVICE_ACTIVITY);
            }
        } else if (v == btnBleStart) {
            // Both commands go over the serial link; send refuses with a toast unless the state is
            // True.
            send("startv");
        } else if (v == btnBleStop) {
            send("stopv");
        } else if (v == btnBleLogs) {
            // The log holds <br/> markup, so fromHtml turns it back into plain lines before
            // sharing.
            if (!receiveText.isEmpty()) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "BLE Logs");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, HtmlCompat.fromHtml(receiveText, 0).toString());
                startActivity(Intent.createChooser(sharingIntent, "Share logs to"));
            } else
                Toast.makeText(this, getResources().getString(R.string.key_ble_no_logs), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful pick that carries data. Resetting the session fields means
        // connect runs on the next onServiceConnected and the log starts empty. startService keeps
        // the service running apart from the binding.
        if (requestCode == BLE_DEVICE_ACTIVITY && resultCode == RESULT_OK && data != null) {
            deviceAddress = data.getStringExtra("device");
            initialStart = true;
            receiveText = "";
            loggedIn = false;
            pendingNewline = false;
            bindService(new Intent(this, SerialService.class), this, Context.BIND_AUTO_CREATE);
            startService(new Intent(this, SerialService.class));
        }

    }

    /*
     * Serial + UI
     */
    private void connect() {
        try {
            // An unknown or malformed address throws here and goes to onSerialConnectError, which
            // calls disconnect; disconnect also handles the progress dialog not having been shown
            // yet.
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);
            mProgressHud = ProgressHUD.show(this, getResources().getString(R.string.key_ble_connecting), true, false, null);
            // Stays Pending until onSerialConnect sets True or an error callback sets False
            // through disconnect.
            connected = Connected.Pending;
            SerialSocket socket = new SerialSocket(getApplicationContext(), device);
            service.connect(socket);
        } catch (Exception e) {
            onSerialConnectError(e);
        }
    }

    /**
     * Called from both error callbacks and from onDestroy; it expects service to be bound, because
     * it calls service.disconnect without a null check.
     */
    private void disconnect() {
        if(mProgressHud != null)
            mProgressHud.hide();
        connected = Connected.False;
        service.disconnect();
        ivBleStatus.setImageDrawable(getResources().getDrawable(R.drawable.icon_ble_disconnected));
        tvBleConnected.setText(getResources().getString(R.string.key_ble_not_connedted));
    }

    private void send(String str) {

        if(connected != Connected.True) {
            Toast.makeText(this, getResources().getString(R.string.key_ble_not_connedted), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            String msg;
            byte[] data;

            msg = str;
            // The bytes are the command plus newline, encoded with the platform default charset;
            // newline is empty, so only the command is sent.
            data = (str + newline).getBytes();
            SpannableStringBuilder spn = new SpannableStringBuilder(msg  + '\n');
            spn.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorSendText)), 0, spn.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Sent commands enter the log only after login, with no separator, so they run into
            // the device output that follows.
            if(loggedIn)
                receiveText += str;

            // A write failure goes to onSerialIoError, which shows a toast and disconnects.
            service.write(data);
        } catch (Exception e) {
            onSerialIoError(e);
        }
    }

    private void receive(byte[] data) {
        // Each callback delivers one fragment, decoded with the platform default charset.
        String msg = new String(data);
        if(newline.equals("") && msg.length() > 0) {
            msg = msg.replace("", "");
            // special handling if CR and LF come in separate fragments
            if (pendingNewline && msg.charAt(0) == '\n') {
                // Removes the last two characters of the log for a CR/LF pair split across
                // fragments; a log shorter than two characters is left alone.
                Editable edt = new SpannableStringBuilder(receiveText);
                if (edt.length() > 1)
                    edt.replace(edt.length() - 2, edt.length(), "");
                receiveText = edt.toString();
            }
            // Records whether this fragment ends with a carriage return, for the check on the next
            // fragment.
            pendingNewline = msg.charAt(msg.length() - 1) == '\r';
        }
        // Matches only within a single fragment, and replies with a fixed string through send,
        // which needs the state to be True.
        if(msg.contains("Password:"))
            send("ttysms");
        // Once set, this stays true until a new device is picked; the fragment that holds the
        // login message is itself logged.
        if(msg.contains("Logged in!"))
            loggedIn = true;

        if(loggedIn) {
            // CRLF becomes <br/> so the logs button can convert the text back; the "SiWi" text is
            // removed before the fragment is added.
            String logText = msg.replace("\r\n", "<br/>").replace("SiWi", "");
            receiveText += TextUtil.toCaretString(logText, newline.length() != 0);
        }

        // "Relay On" shows "Stop Command Sent!" and "Relay Off" shows "Start Command Sent!"; On is
        // checked first, so one fragment raises at most one dialog.
        if(msg.contains("Relay On")) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Alert");
            alert.setMessage("Stop Command Sent!");
            alert.show();
        } else if(msg.contains("Relay Off")) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Alert");
            alert.setMessage("Start Command Sent!");
            alert.show();
        }
	}

    @Override
    public void onSerialConnect() {
        // Hides the progress dialog opened in connect and switches the icon and label to
        // connected.
        connected = Connected.True;
        if(mProgressHud != null)
            mProgressHud.hide();
        Toast.makeText(this, getResources().getString(R.string.key_ble_serial_connected), Toast.LENGTH_LONG).show();
        ivBleStatus.setImageDrawable(getResources().getDrawable(R.drawable.icon_ble_connected));
        tvBleConnected.setText(getResources().getString(R.string.key_ble_connedted));
    }

    @Override
    public void onSerialConnectError(Exception e) {
        // The exception message is added to the error text, then disconnect resets the state and
        // the UI.
        Toast.makeText(this, getResources().getString(R.string.key_ble_serial_connection_error) + e.getMessage(), Toast.LENGTH_LONG).show();
        disconnect();
    }

    @Override
    public void onSerialRead(byte[] data) {
        receive(data);
    }

    @Override
    public void onSerialIoError(Exception e) {
        Toast.makeText(this, getResources().getString(R.string.key_ble_serial_io_error) + e.getMessage(), Toast.LENGTH_LONG).show();
        disconnect();
    }

    /*
     * Lifecycle
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // Assumes the binder is SerialService's SerialBinder; attach registers this screen to
        // receive the SerialListener callbacks.
        service = ((SerialService.SerialBinder) binder).getService();
        service.attach(this);
        if(initialStart) {
            initialStart = false;
            // initialStart is cleared first, so a later rebind to the same service does not
            // connect again.
            runOnUiThread(this::connect);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Once service is null, onStart and onStop skip the attach and detach calls.
        service = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attaches again when the screen returns; onStop detaches unless the stop comes from a
        // configuration change.
        if(service != null)
            service.attach(this);
    }

    @Override
    public void onStop() {
        if(service != null && !isChangingConfigurations())
            service.detach();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Disconnects only if a connection exists or is pending, then stops and unbinds the
        // service so it does not outlive this screen.
        if (connected != Connected.False)
            disconnect();
        stopService(new Intent(this, SerialService.class));
        try { unbindService(this); } catch(Exception ignored) {}
        super.onDestroy();
    }

}
