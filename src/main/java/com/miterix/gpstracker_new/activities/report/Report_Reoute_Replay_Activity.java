/*
 * Lets a user pick a time window and a vehicle, fetches that vehicle's recorded positions from the
 * server, draws them as a red route on a map and replays them with a moving marker. The search
 * button checks the inputs and calls callHistory, which posts a form in the background and parses
 * the reply into pContentData. drawLine then draws the route and shows the first point. The play
 * button and the seek bar both move the shared index nPosition, and addMarker draws the point at
 * that index. The map field mv is set only in onMapReady, and drawLine and addMarker both draw on
 * it.
 */
package com.miterix.gpstracker_new.activities.report;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.activities.SplashActivity;
import com.miterix.gpstracker_new.adapter.SpinnerVehicleNoAdapter;
import com.miterix.gpstracker_new.model.Global;
import com.miterix.gpstracker_new.model.Report_Route_Model;
import com.miterix.gpstracker_new.netutil.CommonAsyncTask;
import com.miterix.gpstracker_new.netutil.WebServiceClient;
import com.miterix.gpstracker_new.util.PrefHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Report_Reoute_Replay_Activity extends FragmentActivity implements View.OnClickListener, OnMapReadyCallback {

    /**
     * The request started by the most recent search; each search replaces it with a new task.
     */
    private CommonAsyncTask mAsyncTask = null;

    LinearLayout linearHome, linearPlayPause;
    ImageView imgPlayPause, image_view;
    SeekBar seekbarReplay;
    TextView txtHome, txtScreenTitle, txtDateTime, txtAlertInfo, nameText;
    Button btnStartTime, btnEndTime, btnSelectVehicle, btnSearch;

    /**
     * The route points as LatLng values, rebuilt by drawLine from pContentData on every successful
     * search.
     */
    ArrayList<LatLng> aa_list;
    MapView mapView;
    LayoutInflater inflater;
    /**
     * Inflated once and never attached to a window; addMarker changes its image and text, then
     * renders it to a bitmap for each marker icon.
     */
    View markerview;
    GoogleMap mv;
    /**
     * The single replay marker; addMarker removes the previous one before adding a new one, so at
     * most one is tracked.
     */
    Marker m1;
    SpinnerVehicleNoAdapter vehicleNoAdapter;
    /**
     * Used only for the button labels, with a 12-hour clock and AM/PM; the request builds its own
     * date and time formats.
     */
    SimpleDateFormat mFormatter;

    /**
     * Both times stay null until a picker returns a value, and the search refuses to run while
     * either one is null.
     */
    Date startTime = null, endTime = null;
    String vehicleNumber = null;

    //Server Datas
    private String strRes;
    /**
     * Assigned on the background thread in onTaskExecuting and read on the UI thread in
     * onTaskFinish.
     */
    private JSONObject objRes;
    private JSONArray objResArray;

    /**
     * Points in the order the server sent them; nPosition and the seek bar progress both index
     * into this list.
     */
    ArrayList<Report_Route_Model> pContentData = new ArrayList<Report_Route_Model>();

    /**
     * Index of the next point the replay loop will show; 0 after each new route and after playback
     * reaches the end.
     */
    int nPosition = 0;
    /**
     * Controls the replay loop: clearing it makes the next scheduled tick return without
     * scheduling another.
     */
    boolean bPlaying = false;

    /**
     * Stores the chosen start and shows it on its button; cancelling leaves any earlier choice
     * unchanged.
     */
    private SlideDateTimeListener startTimeListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date startDate) {
            startTime = startDate;
            btnStartTime.setText(mFormatter.format(startDate) );
        }

        @Override
        public void onDateTimeCancel() {
        }
    };

    /**
     * Same as the start listener, but for the end of the search window.
     */
    private SlideDateTimeListener endTimeListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date endDate) {
            endTime = endDate;
            btnEndTime.setText(mFormatter.format(endDate) );
        }

        @Override
        public void onDateTimeCancel() {
        }
    };

    /**
     * Created during construction on the UI thread, so the replay ticks run there and may touch
     * the map and views.
     */
    Handler handler = new Handler();
    private Runnable runnable = new Runnable() {

        public void run() {
            // Returning here without reposting is what ends the chain of ticks after a pause.
            if(!bPlaying)   return;

            // End of the route: reset to the first point and show the play icon. With 3 points,
            // ticks show indexes 0, 1 and 2, and the fourth tick finds nPosition equal to 3 and
            // stops here.
            if( nPosition >= pContentData.size()) {
                nPosition = 0;
                bPlaying = false;
                imgPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.png_play));
                return;
            }

            if(nPosition < pContentData.size()) {
                // addMarker sets the seek bar to nPosition. When the value changes, the bar's
                // change listener runs, stores the same index and calls addMarker again for that
                // point. The nested setProgress has no change to report, so the calls stop there.
                addMarker(pContentData.get(nPosition));

                nPosition++;
                // Schedules the next point one second later, giving a replay speed of one recorded
                // point per second.
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_route_replay);

        linearHome = (LinearLayout) findViewById(R.id.linearHome);
        txtHome = (TextView) findViewById(R.id.txtHome);
        txtScreenTitle = (TextView) findViewById(R.id.txtScreenTitle);
        btnStartTime = (Button) findViewById(R.id.btnStartTime);
        btnEndTime = (Button) findViewById(R.id.btnEndTime);
        btnSelectVehicle = (Button) findViewById(R.id.btnSelectVehicle);
        btnSearch = (Button) findViewById(R.id.btnSearch);

        linearPlayPause = (LinearLayout) findViewById(R.id.linearPlayPause);
        imgPlayPause = (ImageView) findViewById(R.id.imgPlayPause);
        txtAlertInfo = (TextView) findViewById(R.id.txtAlertInfo);
        seekbarReplay = (SeekBar) findViewById(R.id.replaySeekBar);
        txtDateTime = (TextView) findViewById(R.id.txtDateTime);

        linearHome.setOnClickListener(this);
        btnStartTime.setOnClickListener(this);
        btnEndTime.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        btnSelectVehicle.setOnClickListener(this);
        linearPlayPause.setOnClickListener(this);
        // The pattern gives labels with a two-digit day, month and year, then hours and minutes
        // with AM or PM.
        mFormatter = new SimpleDateFormat("dd.MM.yy, hh:mm aa");

        setFont();

        mapView = (MapView) findViewById(R.id.map);

        // A MapView must receive the activity's lifecycle calls; onCreate gets the saved state
        // before the map is requested.
        mapView.onCreate(savedInstanceState);
        setUpMapIfNeeded();

        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The null parent means the view is never attached; it is only drawn off screen by
        // createDrawableFromView.
        markerview = inflater.inflate(R.layout.activity_mapmarker, null);

        nameText = (TextView) markerview.findViewById(R.id.text_title);
        image_view = (ImageView) markerview.findViewById(R.id.bike_image);

        seekbarReplay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch ( SeekBar seekBar ){
            }

            @Override
            public void onStartTrackingTouch ( SeekBar seekBar ){
            }

            @Override
            public void onProgressChanged ( SeekBar seekBar, int StartProgress,
                                            boolean fromUser){
                // The bar's maximum is the point count, so the last position has no point and is
                // ignored. With 10 points, progress 10 is skipped. fromUser is not checked, so
                // changes made by code also land here.
                if(StartProgress < pContentData.size()) {
                    nPosition = StartProgress;
                    addMarker(pContentData.get(nPosition));
                }
            }

        });
    }

    public void setFont() {
        Typeface tf_ft = Typeface.createFromAsset(getAssets(), "ft.ttf");
        Typeface tf_qk_regular = Typeface.createFromAsset(getAssets(), "quicksand_regular.otf");
        Typeface tf_rb_regular = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");
    }

    /**
     * Sends the chosen vehicle and time window in the background. On success it replaces
     * pContentData and redraws the route. If the request fails, it returns the user to
     * SplashActivity.
     */
    public void callHistory() {

        mAsyncTask = new CommonAsyncTask(this, true, new CommonAsyncTask.asyncTaskListener() {
            @Override
            public Boolean onTaskExecuting() {
                try {
                    // Each time is split into a date part and a 24-hour time part, and the saved
                    // login is sent with every request.
                    MultipartBody poBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("username", PrefHelper.getUsername())
                            .addFormDataPart("password", PrefHelper.getPassword())
                            .addFormDataPart("vehicle", vehicleNumber)
                            .addFormDataPart("fromdate", new SimpleDateFormat("yyyy-MM-dd").format(startTime))
                            .addFormDataPart("fromtime", new SimpleDateFormat("HH:mm:ss").format(startTime))
                            .addFormDataPart("todate", new SimpleDateFormat("yyyy-MM-dd").format(endTime))
                            .addFormDataPart("totime", new SimpleDateFormat("HH:mm:ss").format(endTime))
                            .build();

                    WebServiceClient webClient = new WebServiceClient(Report_Reoute_Replay_Activity.this);
                    // An exception from the network call or from parsing the reply is caught below
                    // and reported as failure.
                    objRes = new JSONObject(webClient.sendDataToServerNew(Global.SERVER_URL + "replay.php", poBody));
                    if (objRes == null)
                        return false;
                } catch (Exception e) {
                    return false;
                }

                return true;
            }

            @Override
            public void onTaskFinish(Boolean success) {

                if (success == true) {

                    try {

                        // A false status leaves the earlier route, the marker and pContentData
                        // untouched.
                        if(objRes.getBoolean("status")) {
                            // Cleared first so points from an earlier search do not mix with the
                            // new route.
                            pContentData.clear();
                            objResArray = objRes.getJSONArray("response");
                            for(int i=0; i< objResArray.length(); i++) {
                                JSONObject jsonObject = objResArray.getJSONObject(i);

                                Report_Route_Model item = new Report_Route_Model();
                                // The reply uses one-letter keys; each numeric value is read as a
                                // double and narrowed to float.
                                item.latitude   = (float)jsonObject.getDouble("a");
                                item.longitude  = (float)jsonObject.getDouble("b");
                                item.orientation = (float)jsonObject.getDouble("c");
                                item.speed      = (float)jsonObject.getDouble("d");
                                item.ignition   = jsonObject.getString("e");
                                item.alertInfo  = jsonObject.getString("f");
                                item.gpsSignal  = jsonObject.getString("g");
                                item.location   = jsonObject.getString("h");
                                item.dateTime   = jsonObject.getString("i");
                                item.mainPower  = jsonObject.getString("j");
                                item.odometer   = (float)jsonObject.getDouble("k");
                                pContentData.add( item );
                            }

                            drawLine();
                        }

                    } catch (JSONException e) {
                        Toast.makeText(Report_Reoute_Replay_Activity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(Report_Reoute_Replay_Activity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();

                    // CLEAR_TOP removes the activities above an existing SplashActivity in the
                    // task, so the user lands back on it.
                    Intent i = new Intent(getApplicationContext(), SplashActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        });
        mAsyncTask.execute();
    }

    /**
     * Draws the whole route, fits the camera to it and shows the first point; it is called only
     * after pContentData has been refilled.
     */
    public void drawLine() {
        // An empty result only shows a message; the map keeps what it was showing before.
        if( pContentData.size() == 0 ) {
            Toast.makeText(this, "There is no Results", Toast.LENGTH_SHORT).show();
            return;
        }

        aa_list = new ArrayList<LatLng>();

        for(int i=0; i<pContentData.size(); i++) {
            aa_list.add(new LatLng(pContentData.get(i).latitude, pContentData.get(i).longitude));
        }

        LatLngBounds.Builder builder = null;
        builder = new LatLngBounds.Builder();

        if (mv != null) {
            // Clearing removes the earlier polyline and marker before the new route is drawn.
            mv.clear();
        }

        PolylineOptions polygonOptions = new PolylineOptions()
                .width(5)
                .color(Color.RED)
                .geodesic(true);

        // Every point both widens the camera bounds and extends the polyline, so the camera frame
        // contains the whole route.
        for (int z = 0; z < aa_list.size(); z++) {
            LatLng point = aa_list.get(z);

            builder.include(point);
            polygonOptions.add(point);
        }

        mv.addPolyline(polygonOptions);

        LatLngBounds bounds = builder.build();
        // The bounds are padded by 21 pixels. The camera first jumps to them, then the same update
        // is animated.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 21);
        mv.moveCamera(cu);
        mv.animateCamera(cu);

        // Replay restarts at the first point. nPosition is reset here, as the bar's change
        // callback does not fire when the bar already stands at 0.
        nPosition = 0;
        // With a maximum equal to the size, progress runs from 0 to size, one step per point plus
        // a final step.
        seekbarReplay.setMax(pContentData.size());
        seekbarReplay.setProgress(0);

        // Shows the first point right away, before any playback starts.
        addMarker(pContentData.get(0));
    }

    /**
     * Places the marker for one point, updates the date and location text and the seek bar, and
     * pans the camera to the point.
     */
    public void addMarker( Report_Route_Model item ) {
        if (m1 != null) {
            m1.remove();
            m1 = null;
        }

        // Only the exact string "ON" selects the green icon; any other value, including lowercase,
        // selects the red one.
        if( item.ignition.equals("ON")) {
            image_view.setImageDrawable(getResources().getDrawable(R.drawable.cargreen));
        } else{
            image_view.setImageDrawable(getResources().getDrawable(R.drawable.carred));
        }

        nameText.setText("");

        // The icon is rendered again on every call because the view's image may have changed since
        // the last call.
        m1 = mv.addMarker(new MarkerOptions()
                .position(new LatLng(item.latitude, item.longitude ))
                .title( "" )
                .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, markerview))));

        txtDateTime.setText(item.dateTime);
        txtAlertInfo.setText(item.location);
        // Keeps the seek bar in step with the replay; see the runnable for the change listener
        // this can trigger.
        seekbarReplay.setProgress(nPosition);

        // Keeps the current zoom level and only pans to the point.
        CameraUpdate zoom= CameraUpdateFactory.newLatLngZoom(
                new LatLng(item.latitude, item.longitude), mv.getCameraPosition().zoom);
        mv.animateCamera(zoom);
    }

    /**
     * Renders a detached view into a bitmap of its measured size. The context must be an Activity
     * because of the cast. The screen sizes are passed straight in as measure specs; small values
     * like these carry the unspecified mode, so a wrap_content view takes its natural size.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    /**
     * If the check passes, the map view is resumed and the map is requested; it arrives in
     * onMapReady. Otherwise a dialog that cannot be cancelled offers to open the Maps store page.
     */
    private void setUpMapIfNeeded() {
        if (isGoogleMapsInstalled()) {
            mapView.onResume();
            mapView.getMapAsync(this);
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setMessage("Install Google Maps");
            alertDialog.setCancelable(false);

            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps"));
                    startActivity(intent);
                }
            });
            alertDialog.show();
        }
    }

    public boolean isGoogleMapsInstalled() {
        try {
            getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return true;
    }

    /**
     * Each click is matched by comparing the clicked view with the stored fields, in the order
     * shown.
     */
    @Override
    public void onClick(View v) {
        if( v == linearHome ) {
            finish();
        } else if( v == btnStartTime ) {
            // The picker opens at the current time with a 24-hour layout, while the button label
            // uses a 12-hour clock.
            new SlideDateTimePicker.Builder(getSupportFragmentManager())
                    .setListener(startTimeListener)
                    .setInitialDate(new Date())
                    .setIs24HourTime(true)
                    .build()
                    .show();
        } else if( v == btnEndTime ) {
            new SlideDateTimePicker.Builder(getSupportFragmentManager())
                    .setListener(endTimeListener)
                    .setInitialDate(new Date())
                    .setIs24HourTime(true)
                    .build()
                    .show();
        } else if( v == btnSelectVehicle ) {
            final Dialog dialog = new Dialog(Report_Reoute_Replay_Activity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_vehicle);
            dialog.setTitle("");
            Spinner spinnerVehicleNo = (Spinner) dialog.findViewById(R.id.spinnerVehicleNo);
            // The spinner lists the vehicle numbers held in Global.g_vehicleNos.
            vehicleNoAdapter = new SpinnerVehicleNoAdapter(Report_Reoute_Replay_Activity.this, Global.g_vehicleNos);
            spinnerVehicleNo.setAdapter(vehicleNoAdapter);

            Button btnSetVehicle = (Button) dialog.findViewById(R.id.btnSetVehicle);
            Button btnCancelVehicle = (Button) dialog.findViewById(R.id.btnCancelVehicle);

            btnCancelVehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btnSetVehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the Set button stores a vehicle; cancelling keeps any earlier choice.
                    vehicleNumber = (String) spinnerVehicleNo.getSelectedItem();
                    btnSelectVehicle.setText( vehicleNumber );
                    dialog.dismiss();
                }
            });

            btnCancelVehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        } else if( v == btnSearch ) {
            // The checks run in order, and only the first missing input is reported.
            if( startTime == null ) {
                Toast.makeText(Report_Reoute_Replay_Activity.this, "Please Select Start Date/Time", Toast.LENGTH_SHORT).show();
                return;
            }

            if( endTime == null ) {
                Toast.makeText(Report_Reoute_Replay_Activity.this, "Please Select End Date/Time", Toast.LENGTH_SHORT).show();
                return;
            }

            if( vehicleNumber == null ) {
                Toast.makeText(Report_Reoute_Replay_Activity.this, "Please Select Vehicle Number", Toast.LENGTH_SHORT).show();
                return;
            }

            // The replay is set to paused before new data arrives, so a running loop stops at its
            // next tick.
            imgPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.png_play));
            bPlaying = false;

            callHistory();
        } else if( v == linearPlayPause ) {
            // Toggles the replay; pausing only clears the flag and lets the pending tick end the
            // loop.
            bPlaying = !bPlaying;

            if(bPlaying) {
                imgPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.png_pause));
                // A tick still queued from before the pause is dropped, so only one loop runs.
                handler.removeCallbacks(runnable);
                // The first point shown is the one at nPosition, one second after pressing play,
                // so a paused or seeked replay resumes from there.
                handler.postDelayed(runnable, 1000);
            } else {
                imgPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.png_play));
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // The map is stored even when location permission is missing, so routes can be drawn
        // without it.
        mv = googleMap;
        // Checks if map is created successfully or not
        if (mv != null) {
            try {
                MapsInitializer.initialize(this);
            } catch (Exception e) {
                // Shows the exception text to the user instead of stopping the rest of the setup.
                Toast.makeText(this, "" + e.toString(), Toast.LENGTH_LONG).show();
            }

            // Without either location permission the request is made and the method returns. This
            // skips the my-location layer, the zoom and the map type, which the permission result
            // runs once location is granted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is the same value that onRequestPermissionsResult checks.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                return;
            }

            // Show the current location in Google Map
            mv.setMyLocationEnabled(true);

            // Set the map zoom
            mv.animateCamera(CameraUpdateFactory.zoomTo(12));

            // Labels will be added on map
            mv.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the fine location result decides: if coarse is granted but fine is not, the message
        // is shown. Otherwise the stored map is passed through onMapReady again to finish the
        // setup.
        if (requestCode == 1 && !isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Toast.makeText(this, "Can not proceed! i need permission", Toast.LENGTH_SHORT).show();
        } else if (requestCode == 1) {
            onMapReady(mv);
        }
    }

    /**
     * Returns the result of the first entry whose name matches, or false if none matches. With
     * permissions FINE and COARSE and results denied and granted, asking for FINE gives false.
     */
    public static boolean isPermissionGranted(String[] grantPermissions, int[] grantResults, String permission) {
        for (int i = 0; i < grantPermissions.length; i++) {
            if (permission.equals(grantPermissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    /**
     * Leaving the screen stops the playback loop and releases the map.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
        mapView.onDestroy();
    }
}
