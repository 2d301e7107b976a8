/*
 * Shows one selected vehicle's live position on a Google map and refreshes it by polling a
 * tracking endpoint every five seconds. Once the map is ready and location permission is present,
 * the map-loaded callback starts callLiveTrack. Each reply whose status is true is parsed into
 * LiveTrackModel entries, and the first entry drives the vehicle marker, the detail panel and the
 * scheduling of the next poll. The first reply, and any reply where the vehicle is not
 * green-iconed with a new timestamp, rebuilds the marker through makeMaker1; other replies slide
 * and turn the existing marker through animateMarker. The device's own position is drawn as a
 * second marker using LocationManager data.
 */
package com.miterix.gpstracker_new.activities.home;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.activities.SplashActivity;
import com.miterix.gpstracker_new.model.Global;
import com.miterix.gpstracker_new.model.LiveTrackModel;
import com.miterix.gpstracker_new.netutil.CommonAsyncTask;
import com.miterix.gpstracker_new.netutil.WebServiceClient;
import com.miterix.gpstracker_new.util.PrefHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays three roles: it is the click target for the home button, the LocationListener that
 * getLocation registers with both providers, and the OnMapReadyCallback passed to getMapAsync.
 */
public class LiveStatus_MapViewActivity extends Activity implements View.OnClickListener, LocationListener,
        OnMapReadyCallback {
    LinearLayout linearHome,linearDetail;
    RadioButton radioStreet,radioSatellite,radioTraffic;
    TextView txtHome,txtScreenTitle;
    EditText edtVehicleNo;
    MapView mapView;
    TextView txtLocation,txtInputStatus,txtSpeed,txtStoppage,txtLastStop,txtIdlingToday,txtRunning,txtTopSpeed,
    txtTodayKm,txtOdometerT;
    /**
     * The vehicle marker. makeMaker1 reassigns it after clearing the map, and animateMarker and
     * rotateMarker move it, so those two depend on makeMaker1 having run at least once. The mdraw
     * gate in onTaskFinish enforces this.
     */
    Marker m1;
    /**
     * Timestamp of the first record in the previous reply. If the new reply carries the same
     * value, the marker is rebuilt rather than animated.
     */
    public String prevdatetime="";
    /**
     * Angle the last rotation was aimed at. It is used as the starting angle of the next
     * rotateMarker call.
     */
    public float startorient=0;
    TextView nameText,txtNetwork,txtLastData;
    View markerview;
    LayoutInflater inflater;
    ImageView image_view;
    Handler handler = new Handler();
    ArrayList<LatLng> aa_list;
    GoogleMap mv;
    /**
     * Set to 0 until makeMaker1 has drawn the vehicle once, then 1. onTaskFinish only chooses the
     * sliding animation after that.
     */
    int mdraw = 0;
    /**
     * Set to true until the first marker build has fitted the camera. Later rebuilds leave the
     * user's pan and zoom alone.
     */
    boolean bMoveCamera = true;
    /**
     * Both lists are cleared and refilled with the same model objects on every successful reply.
     * All drawing code reads entry 0 as the tracked vehicle.
     */
    ArrayList<LiveTrackModel> pAdapterTrack = new ArrayList<LiveTrackModel>();
    ArrayList<LiveTrackModel> pAllLiveTrack = new ArrayList<LiveTrackModel>();
    /**
     * The device's own position marker. drawMyPosition removes it and replaces it, and several
     * paths draw it only while it is still null.
     */
    Marker marker = null;

    /**
     * 60000 ms is one minute between location updates, and 10 is the minimum movement in metres
     * before another update is delivered.
     */
    private static final long MIN_TIME_BW_UPDATES = 60000;
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    private CommonAsyncTask mAsyncTask = null;
    private JSONObject objRes;
    private String strRes;
    private org.json.JSONArray objResArray;

    /**
     * Posted by onTaskFinish 5000 ms after a successful reply, which makes the polling a chain of
     * delayed single calls rather than a fixed timer. onDestroy removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            callLiveTrack();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livestatus_map_view);

        linearHome = (LinearLayout)findViewById(R.id.linearHome);
        txtHome = (TextView)findViewById(R.id.txtHome);
        txtScreenTitle = (TextView)findViewById(R.id.txtScreenTitle);
        edtVehicleNo = (EditText) findViewById(R.id.edtVehicleNo);
        radioStreet = (RadioButton)findViewById(R.id.radioStreet);
        radioSatellite = (RadioButton)findViewById(R.id.radioSatellite);
        radioTraffic = (RadioButton)findViewById(R.id.radioTraffic);
        linearDetail = (LinearLayout)findViewById(R.id.linearDetails);

        txtLocation = (TextView)findViewById(R.id.txtLocation);
        txtInputStatus = (TextView)findViewById(R.id.txtInputStatus);
        txtSpeed = (TextView)findViewById(R.id.txtSpeed);
        txtStoppage = (TextView)findViewById(R.id.txtStoppage);
        txtIdlingToday = (TextView)findViewById(R.id.txtIdlingToday);
        txtRunning = (TextView)findViewById(R.id.txtRunning);
        txtLastStop = (TextView)findViewById(R.id.txtLastStop);
        txtTopSpeed = (TextView)findViewById(R.id.txtTopSpeed);
        txtTodayKm = (TextView)findViewById(R.id.txtTodayKm);
        txtOdometerT = (TextView)findViewById(R.id.txtOdometerT);

        // The detail panel stays hidden until showDetail fills it from the first reply.
        linearDetail.setVisibility(View.GONE);

        radioStreet.setChecked(false);
        // Satellite starts checked so the radio state matches the map type that onMapReady sets
        // last.
        radioSatellite.setChecked(true);
        radioTraffic.setChecked(false);

        linearHome.setOnClickListener(this);

        radioStreet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // mv is null until onMapReady stores it, so clicks made before then only change
                // the radio states. Each listener sets all three checked states itself so that
                // exactly one stays checked.
                if(mv != null)
                {
                    mv.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                radioStreet.setChecked(true);
                radioSatellite.setChecked(false);
                radioTraffic.setChecked(false);
            }
        });

        radioSatellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(mv != null)
                {
                    mv.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
                radioStreet.setChecked(false);
                radioSatellite.setChecked(true);
                radioTraffic.setChecked(false);
            }
        });

        radioTraffic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(mv != null)
                {
                    mv.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                }

                radioStreet.setChecked(false);
                radioSatellite.setChecked(false);
                radioTraffic.setChecked(true);
            }
        });
        setFont();

        // The third map-type option is hidden, so only street and satellite can be chosen.
        radioTraffic.setVisibility(View.GONE);

        mapView = (MapView) findViewById(R.id.map);
        // MapView needs the host's lifecycle events forwarded to it. onCreate passes the saved
        // state here, and onDestroy forwards the destroy event.
        mapView.onCreate(savedInstanceState);

        setUpMapIfNeeded();
    }

    public void setFont() {
        Typeface font = Typeface.createFromAsset(getAssets(), "ft.ttf");
        Typeface font_bold = Typeface.createFromAsset(getAssets(), "quicksand_regular.otf");
        Typeface font_regular = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");
    }

    private void setUpMapIfNeeded() {
        boolean gpsinstalled = isGoogleMapsInstalled();
        if(gpsinstalled) {
            // getMapAsync delivers the map to onMapReady. The else branch shows a dialog that
            // cannot be cancelled, whose OK button opens the store listing through a market URI.
            mapView.onResume();
            mapView.getMapAsync(this);
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setMessage("Install Google Maps");
            alertDialog.setCancelable(false);
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id="
                                    + "com.google.android.apps.maps"));
                    startActivity(i);
                }
            });

            alertDialog.show();
        }

    }

    public boolean isGoogleMapsInstalled() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(
                    "com.google.android.apps.maps", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /**
     * Starts one poll of the tracking endpoint. The executing callback posts the stored
     * credentials and the selected vehicle number, and keeps the parsed reply in objRes.
     * onTaskFinish gets true only when the reply text parsed as a JSON object.
     * Global.g_selectedLiveTrackModel must already be set by the screen that opened this one.
     */
    public void callLiveTrack() {
        mAsyncTask = new CommonAsyncTask(this, false,
                new CommonAsyncTask.asyncTaskListener() {
                    @Override
                    public Boolean onTaskExecuting() {
                        try {
                            // Multipart form fields: username and password from PrefHelper, and
                            // vehicle from the globally selected model.
                            MultipartBody params = new MultipartBody.Builder().setType(MultipartBody.FORM)
                                    .addFormDataPart("username", PrefHelper.getUsername())
                                    .addFormDataPart("password", PrefHelper.getPassword())
                                    .addFormDataPart("vehicle", Global.g_selectedLiveTrackModel.vehicleNo)
                                    .build();


                            WebServiceClient client = new WebServiceClient(LiveStatus_MapViewActivity.this);
                            // The JSONObject constructor throws on text that is not a JSON object.
                            // The catch block turns that, and any network exception, into false.
                            objRes = new JSONObject(client.sendDataToServerNew(Global.SERVER_URL+"tracksingle2.php", params));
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
                        if (result == true) {

                            try {
                                // A reply whose status is false leaves the map unchanged and
                                // schedules nothing, so polling stops until something calls
                                // callLiveTrack again.
                                if (objRes.getBoolean("status")) {


                                    // Both lists are cleared first so that index 0 always refers
                                    // to this reply's first record.
                                    pAllLiveTrack.clear();
                                    pAdapterTrack.clear();
                                    objResArray = objRes.getJSONArray("response");

                                    for (int i = 0; i < objResArray.length(); i++) {

                                        JSONObject object = objResArray.getJSONObject(i);
                                        LiveTrackModel model = new LiveTrackModel();

                                        // The reply uses short keys that map one-to-one onto model
                                        // fields. A missing key makes getString or getInt throw
                                        // JSONException, which lands in the catch block below and
                                        // also skips the reschedule.
                                        model.vehicleNo = object.getString("a");
                                        model.latitude = object.getString("b");
                                        model.longitude = object.getString("c");
                                        model.km = object.getInt("d");
                                        model.mainPower = object.getString("e");
                                        model.gpsSignalAvilabilty = object.getString("f");
                                        model.satelliteNo = object.getInt("g");
                                        model.orientation = object.getInt("h");
                                        model.location = object.getString("i");
                                        model.ignition = object.getString("j");
                                        model.idling = object.getString("k");
                                        model.datetime = object.getString("l");
                                        model.standingSince = object.getString("m");
                                        model.iconName = object.getString("n");
                                        model.alertStatus = object.getString("o");
                                        model.speed = object.getString("p");
                                        model.todaykm = object.getString("v");
                                        model.laststop = object.getString("x");
                                        model.stoppage = object.getString("y");
                                        model.idlingtoday = object.getString("z");
                                        model.running = object.getString("aa");
                                        model.topspeed = object.getString("cc");
                                        pAllLiveTrack.add(model);
                                        pAdapterTrack.add(model);
                                    }
                                    // A moving vehicle with new data slides the existing marker; otherwise redraw it
                                    if ((pAdapterTrack.get(0).iconName.equals("bike-green.png") || pAdapterTrack.get(0).iconName.equals("car-green.png")) && mdraw == 1 && !prevdatetime.equals(pAdapterTrack.get(0).datetime)) {
                                        // Trace: on the first reply mdraw is 0, so the else branch
                                        // runs makeMaker1, which sets mdraw to 1. A later reply
                                        // with icon car-green and a datetime different from
                                        // prevdatetime reaches this branch and slides m1 toward
                                        // the new coordinates.
                                        LatLng latLng1 = new LatLng(Double.valueOf(pAdapterTrack.get(0).latitude), Double.valueOf(pAdapterTrack.get(0).longitude));
                                        animateMarker(latLng1, true);
                                        showDetail();
                                    }
                                    else
                                    {
                                        // Reached on the first reply, for any icon that is not
                                        // bike-green or car-green, and whenever the timestamp has
                                        // not changed. The map is cleared and both markers are
                                        // drawn again.
                                        makeMaker1();
                                        showDetail();
                                    }
                                    // Stored after the branch decision, so the next reply is
                                    // compared against this one and not against itself.
                                    prevdatetime = pAdapterTrack.get(0).datetime;
                                        // The next poll is scheduled 5000 ms after this reply has
                                        // been handled. A slow reply therefore stretches the
                                        // interval instead of overlapping requests.
                                        handler.postDelayed(runnable, 5000);
                                }
                            } catch (JSONException e) {
                                Toast.makeText(LiveStatus_MapViewActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }


                        } else {

                            // On a failed request or unparsable reply, the app returns to
                            // SplashActivity with CLEAR_TOP, and no further poll is scheduled.
                            Toast.makeText(LiveStatus_MapViewActivity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(getApplicationContext(), SplashActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);

                        }
                    }
                });
        mAsyncTask.execute();
    }

    /**
     * Fills the detail panel from the first record of the latest reply and makes the panel
     * visible.
     */
    private void showDetail()
    {
        linearDetail.setVisibility(View.VISIBLE);
        txtInputStatus.setText("IGNITION " + pAdapterTrack.get(0).ignition);

        if (pAdapterTrack.get(0).speed != null)
        {
            // Rewrites the unit in the server's speed text, for example "45 Km" becomes "45 kmph".
            // A null speed shows an empty field.
            txtSpeed.setText(pAdapterTrack.get(0).speed.replace("Km", "kmph"));
        }
        else
        {
            txtSpeed.setText("");
        }

        // The odometer arrives as an int (key "d") and is shown without a unit here, whereas the
        // info dialog appends " km".
        String km = Integer.toString(pAdapterTrack.get(0).km);
        txtOdometerT.setText(km);
        txtTodayKm.setText(pAdapterTrack.get(0).todaykm);
        txtLocation.setText(pAdapterTrack.get(0).location);
        txtLastStop.setText(pAdapterTrack.get(0).laststop);
        txtStoppage.setText(pAdapterTrack.get(0).stoppage);
        txtIdlingToday.setText(pAdapterTrack.get(0).idlingtoday);
        txtRunning.setText(pAdapterTrack.get(0).running);
        txtTopSpeed.setText(pAdapterTrack.get(0).topspeed);
    }

    /**
     * Turns the marker from st to toRotation over 500 ms using 16 ms frames. For example, with st
     * = 90 and toRotation = 180, the frame at 250 ms has t = 0.5 and rot = 135. startorient is
     * updated right away, not when the animation ends.
     */
    public void rotateMarker(final Marker marker, final float toRotation, final float st) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new LinearInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed / 500);
                float rot = t * toRotation + (1 - t) * st;
                float i_rot = -rot > 180 ? rot / 2 : rot;
                marker.setRotation(i_rot);
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
        startorient = toRotation;
    }

    /**
     * Slides m1 from its current position to toPosition over 4000 ms in 16 ms frames, turns it
     * toward the first record's orientation at the same time, and animates the camera so both ends
     * of the move stay in view. Any exception, such as m1 or mv still being null, is shown as a
     * toast.
     */
    public void animateMarker(final LatLng toPosition, final boolean hideMarker) {
        try {
            final Handler handler = new Handler();
            final long start = SystemClock.uptimeMillis();
            Projection proj = mv.getProjection();
            // The start position goes through the screen projection and back, so the slide begins
            // from where the marker currently sits on the map.
            Point startPoint = proj.toScreenLocation(m1.getPosition());
            final LatLng startLatLng = proj.fromScreenLocation(startPoint);
            final Interpolator interpolator = new LinearInterpolator();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    long elapsed = SystemClock.uptimeMillis() - start;
                    float t = interpolator.getInterpolation((float) elapsed / 4000);

                    // Linear blend between start and target. For example, with start latitude
                    // 10.0, target 10.2 and 2000 ms elapsed, t = 0.5 and the latitude is 10.1.
                    double lng = t * toPosition.longitude + (1 - t) * startLatLng.longitude;
                    double lat = t * toPosition.latitude + (1 - t) * startLatLng.latitude;

                    m1.setPosition(new LatLng(lat, lng));

                    if (t < 1.0)
                        handler.postDelayed(this, 16);
                }
            });

            // The rotation runs at the same time as the slide, using its own handler and a 500 ms
            // timing.
            rotateMarker(m1, pAllLiveTrack.get(0).orientation, startorient);

            // Mirrors the start point across the target. For example, a start latitude of 10.0 and
            // a target of 10.1 give 10.2. The bounds then span start to mirror, which centres the
            // camera on the target.
            double slat = (2 * toPosition.latitude) - startLatLng.latitude;
            double slng = (2 * toPosition.longitude) - startLatLng.longitude;
            LatLng southwest = new LatLng(slat, slng);

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(startLatLng);
            builder.include(southwest);
            LatLngBounds bounds = builder.build();
            // 50 px of padding keeps both points inside the bounds clear of the screen edges.
            mv.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
        } catch (Exception e) {
            Toast.makeText(LiveStatus_MapViewActivity.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds the map contents from the first record. It clears the map, redraws the own-position
     * marker, renders the vehicle icon layout into a bitmap marker, fits the camera on the first
     * run only, installs the info-window handlers, and rotates the new marker. It also sets mdraw
     * to 1, which enables the sliding path in onTaskFinish.
     */
    public void makeMaker1() {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated layout is never attached to the window. Its ImageView is configured below
        // and then rendered into a bitmap by createDrawableFromView.
        markerview = inflater.inflate(R.layout.activity_mapmarker, null);

        image_view = (ImageView) markerview.findViewById(R.id.bike_image);

        // Keeps a copy of the vehicle's coordinate strings. The info-window adapter captures this
        // copy and matches tapped markers against it.
        ArrayList<LiveTrackModel> latlng_list = new ArrayList<>();
        aa_list = new ArrayList<LatLng>();

        aa_list.add(new LatLng(Double.valueOf(pAdapterTrack.get(0).latitude), Double.valueOf(pAdapterTrack.get(0).longitude)));
        LiveTrackModel model = new LiveTrackModel();
        model.latitude = pAdapterTrack.get(0).latitude;
        model.longitude = pAdapterTrack.get(0).longitude;
        latlng_list.add(model);

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        if (mv != null) {
            // clear() removes both the vehicle marker and the own-position marker. showMyLocation
            // right after it puts the own marker back.
            mv.clear();
        }

        showMyLocation();

        if (aa_list.size() == 0) {
            return;
        }

        // The index i addresses aa_list and pAdapterTrack together, so entry i of the coordinates
        // belongs to record i. The icon name chooses the drawable, and a name not listed keeps the
        // layout's default image.
        for (int i = 0; i < aa_list.size(); i++) {
            if (pAdapterTrack.get(i).iconName.equals("car-red.png")) {
                image_view.setImageDrawable(getResources().getDrawable(R.drawable.carred));
                image_view.setRotation(pAdapterTrack.get(i).orientation);
            } else if (pAdapterTrack.get(i).iconName.equals("bike-red.png")) {
                image_view.setImageDrawable(getResources().getDrawable(R.drawable.bikered));
                image_view.setRotation(pAdapterTrack.get(i).orientation);
            } else if (pAdapterTrack.get(i).iconName.equals("bike-green.png")) {
                image_view.setImageDrawable(getResources().getDrawable(R.drawable.bikegreen));
                image_view.setRotation(pAdapterTrack.get(i).orientation);
            } else if (pAdapterTrack.get(i).iconName.equals("bike-grey.png")) {
                image_view.setImageDrawable(getResources().getDrawable(R.drawable.bikegrey));
                image_view.setRotation(pAdapterTrack.get(i).orientation);
            } else if (pAdapterTrack.get(i).iconName.equals("car-green.png")) {
                image_view.setImageDrawable(getResources().getDrawable(R.drawable.cargreen));
            } else if (pAdapterTrack.get(i).iconName.equals("car-grey.png")) {
                image_view.setImageDrawable(getResources().getDrawable(R.drawable.cargrey));
                image_view.setRotation(pAdapterTrack.get(i).orientation);
            } else if (pAdapterTrack.get(i).iconName.equals("car-sleep.png")) {
                image_view.setImageDrawable(getResources().getDrawable(R.drawable.carsleep));
                image_view.setRotation(pAdapterTrack.get(i).orientation);
            } else if (pAdapterTrack.get(i).iconName.equals("car-yellow.png")) {
                image_view.setImageDrawable(getResources().getDrawable(R.drawable.caryellow));
                image_view.setRotation(pAdapterTrack.get(i).orientation);
            } else if (pAdapterTrack.get(i).iconName.equals("bike-sleep.png")) {
                image_view.setImageDrawable(getResources().getDrawable(R.drawable.bikesleep));
                image_view.setRotation(pAdapterTrack.get(i).orientation);
            } else if (pAdapterTrack.get(i).iconName.equals("bike-yellow.png")) {
                image_view.setImageDrawable(getResources().getDrawable(R.drawable.bikeyellow));
                image_view.setRotation(pAdapterTrack.get(i).orientation);
            }

            builder.include(aa_list.get(i));

            // The icon is a snapshot of markerview taken now, so the drawable and view rotation
            // set above are baked into the bitmap. Later changes to image_view do not reach this
            // marker.
            m1 = mv.addMarker(new MarkerOptions()
                    .position(aa_list.get(i))
                    .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, markerview))));
        }

        // Bounds around the included point with 12 px padding. The camera moves only while
        // bMoveCamera is still true.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 12);
        if (bMoveCamera) {
            mv.moveCamera(cu);
            mv.animateCamera(cu);
            bMoveCamera = false;
        }
        mdraw = 1;
        // Tapping a shown info window hides it, centres the camera on the marker and zooms to
        // level 13.
        mv.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                if (marker.isInfoWindowShown()) {
                    marker.hideInfoWindow();
                    CameraUpdate cu1 = CameraUpdateFactory.newLatLng(marker.getPosition());
                    mv.moveCamera(cu1);
                    mv.animateCamera(CameraUpdateFactory.zoomTo(13));
                } else {
                    Toast.makeText(LiveStatus_MapViewActivity.this, "marker is not showing", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mv.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {


            // Builds a Dialog each time the map asks for an info window. The dialog is filled in
            // and shown when the tapped marker matches a stored coordinate. Returning null from
            // both adapter methods makes the map use its default info window.
            @Override
            public View getInfoWindow(Marker marker) {
                final Dialog dialogg = new Dialog(LiveStatus_MapViewActivity.this);
                dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogg.setContentView(R.layout.dialog_map_view);
                final ImageView imgClose = (ImageView) dialogg.findViewById(R.id.imgClose);
                final TextView txtDialogTitle = (TextView) dialogg.findViewById(R.id.txtDialogTitle);
                final TextView txtLocationValue = (TextView) dialogg.findViewById(R.id.txtLocationValue);
                final TextView txtCoordinateValue = (TextView) dialogg.findViewById(R.id.txtCoordinateValue);
                final TextView txtGPSSignalValue = (TextView) dialogg.findViewById(R.id.txtGPSSignalValue);
                final TextView txtGSMSignalValue = (TextView) dialogg.findViewById(R.id.txtGSMSignalValue);
                final TextView txtIGNitionValue = (TextView) dialogg.findViewById(R.id.txtIGNitionValue);
                final TextView txtStatusValue = (TextView) dialogg.findViewById(R.id.txtStatusValue);
                final TextView txtSpeedValue = (TextView) dialogg.findViewById(R.id.txtSpeedValue);
                final TextView txtCarBatteryValue = (TextView) dialogg.findViewById(R.id.txtCarBatteryValue);
                final TextView txtRunningSinceLabel = (TextView) dialogg.findViewById(R.id.txtRunningSinceLabel);
                final TextView txtRunningSinceValue = (TextView) dialogg.findViewById(R.id.txtRunningSinceValue);
                final TextView txtOdometerValue = (TextView) dialogg.findViewById(R.id.txtOdometerValue);
                final TextView txtLastDataTimeValue = (TextView) dialogg.findViewById(R.id.txtLastDataTimeValue);

                for (int i = 0; i < latlng_list.size(); i++)
                {
                    // Example: the marker text is "12.9716" and the stored text is "12.971600".
                    // The shorter length is 7, the trimmed stored value is "12.9716", and the
                    // contains check matches.
                    final String lat = "" + marker.getPosition().latitude;
                    final String lon = "" + marker.getPosition().longitude;

                    // Compare the stored coordinates against the marker's, trimmed to the shorter text
                    int last_lat = (lat.length() < latlng_list.get(i).latitude.length() ? lat.length() : latlng_list.get(i).latitude.length());
                    int last_lng = (lon.length() < latlng_list.get(i).longitude.length() ? lon.length() : latlng_list.get(i).longitude.length());

                    final String dbVisibleLat = latlng_list.get(i).latitude.substring(0, last_lat);
                    final String dbVisibleLng = latlng_list.get(i).longitude.substring(0, last_lng);

                    if (lat.contains(dbVisibleLat) && lon.contains(dbVisibleLng))
                    {
                        txtLocationValue.setText(pAdapterTrack.get(i).location);
                        txtCoordinateValue.setText(pAdapterTrack.get(i).latitude + "," + pAdapterTrack.get(i).longitude);

                        // The flag is compared without regard to case, so "y" and "Y" both show
                        // OK. Any other value shows No Signal.
                        if (pAdapterTrack.get(i).gpsSignalAvilabilty.equalsIgnoreCase("Y"))
                        {
                            txtGPSSignalValue.setText("OK");
                        }
                        else
                        {
                            txtGPSSignalValue.setText("No Signal");
                        }

                        // A mainPower value of "ON", in any case, counts as connected.
                        if (pAdapterTrack.get(i).mainPower.equalsIgnoreCase("ON"))
                        {
                            txtCarBatteryValue.setText("CONNECTED");
                        }
                        else
                        {
                            txtCarBatteryValue.setText("NOT CONNECTED");
                        }

                        txtGSMSignalValue.setText(pAdapterTrack.get(i).satelliteNo + "");
                        txtIGNitionValue.setText(pAdapterTrack.get(i).ignition);
                        txtDialogTitle.setText(pAdapterTrack.get(i).vehicleNo);
                        txtOdometerValue.setText(pAdapterTrack.get(i).km + " km");
                        txtLastDataTimeValue.setText(pAdapterTrack.get(i).datetime);
                        String a = pAdapterTrack.get(i).standingSince;

                        // A standingSince value with exactly one colon, such as "Running
                        // since:2h", is split into label "Running since:" and value "2h". A value
                        // with no colon or with several colons is shown whole in the value field.
                        if(a.split(":").length == 2)
                        {
                            txtRunningSinceLabel.setText(a.split(":")[0] + ":");
                            txtRunningSinceValue.setText(a.split(":")[1]);
                        }
                        else
                        {
                            txtRunningSinceValue.setText(pAdapterTrack.get(i).standingSince);
                        }

                        if (pAdapterTrack.get(i).speed != null) {
                            // Here the unit becomes "Km/hour", for example "45 Km" becomes "45
                            // Km/hour". The detail panel uses "kmph" instead.
                            txtSpeedValue.setText(pAdapterTrack.get(i).speed.replace("Km", "Km/hour"));
                        }
                        else {
                            txtSpeedValue.setText("");
                        }
                        txtStatusValue.setText(pAdapterTrack.get(i).alertStatus);
                        // The dialog is shown from inside the loop, once for each stored
                        // coordinate that matches the tapped marker.
                        dialogg.show();
                    }
                }

                imgClose.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialogg.dismiss();
                    }
                });

                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

        // Turns the new marker from the previous target angle to the first record's orientation.
        rotateMarker(m1, pAllLiveTrack.get(0).orientation, startorient);
    }

    /**
     * Renders an unattached view into a bitmap. The context must be an Activity because of the
     * cast. The screen sizes are passed straight to measure as MeasureSpec ints, and their mode
     * bits are zero, which means UNSPECIFIED. The view therefore takes its natural wrap-content
     * size, and the bitmap is created with the measured width and height.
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

    @Override
    public void onClick(View v) {
        if(v == linearHome)
        {
            finish();
        }
    }

    /**
     * Draws the own-position marker from whatever getLocation returns. It runs on every rebuild
     * because mv.clear() has already removed the old marker.
     */
    public void showMyLocation()
    {
        Location loc = getLocation();
        if(loc != null)
            drawMyPosition(new LatLng(loc.getLatitude(), loc.getLongitude()));
    }

    public void drawMyPosition(LatLng pos) {
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.png_location_marker);
        MarkerOptions markerOption = new MarkerOptions().position(pos)
                .title("").icon(icon);
        if (marker != null) {
            marker.remove();
        }
        marker = mv.addMarker(markerOption);
        mapView.onResume();
    }

    /**
     * Returns a last-known location, preferring GPS and falling back to the network provider only
     * when GPS gave nothing. It registers this activity for updates on the provider it queries.
     * When neither provider is enabled, it returns null. Exceptions are printed and also end in
     * null or in the location found so far.
     */
    public Location getLocation() {
        Location location = null;
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            boolean isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!isGPSEnabled && !isNetworkEnabled) {
                // no network provider is enabled
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                List<String> providers = locationManager.getProviders(
                        criteria, true);
                for (String provider : providers) {
                    if (provider.contains("gps")) {
                        return null;
                    }
                }
            } else {
                if (isGPSEnabled) {

                    // Without fine or coarse location permission, the method returns null before
                    // registering any listener.
                    if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    {
                        return null;
                    }

                    // This call runs on every marker rebuild. LocationManager replaces an existing
                    // request made with the same listener, and onDestroy removes all of them.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location != null) {

                            LatLng pos = new LatLng(location.getLatitude(), location.getLongitude());
                            // Draws the own marker here only if none exists yet. The
                            // drawMyPosition call in showMyLocation handles the redraw.
                            if (marker == null)
                                drawMyPosition(pos);
                        }
                    }
                }
                if (isNetworkEnabled) {
                    // The network provider is consulted only when GPS produced no last-known fix.
                    if (location == null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (location != null) {
                                LatLng pos = new LatLng(location.getLatitude(),
                                        location.getLongitude());
                                if (marker == null)
                                    drawMyPosition(pos);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Draws the own marker only if none exists yet, so later location updates do not move it.
        // It is moved only by the redraw in showMyLocation.
        LatLng pos = new LatLng(location.getLatitude(), location.getLongitude());
        if (marker == null)
            drawMyPosition(pos);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 matches the request made in onMapReady. Other codes are ignored.
        if (requestCode == 1 && Home_MapViewActivity.isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION))
            onMapReady(mv);
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        mv = googleMap;
        if (mv != null)
        {
            try {
                // Initialisation failures are shown as a toast, and set-up continues.
                MapsInitializer.initialize(this);
            } catch (Exception e) {
                Toast.makeText(this, "" + e.toString(), Toast.LENGTH_LONG).show();
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                // This path returns before the map-loaded callback is registered; the permission
                // result runs this set-up again once location is granted.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                return;
            }
            // The map type is set twice, and the last call wins, leaving satellite imagery with
            // the traffic layer on.
            mv.setMyLocationEnabled(true);
            mv.animateCamera(CameraUpdateFactory.zoomTo(10));
            mv.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            mv.setTrafficEnabled(true);
            mv.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            // The first poll waits until the map has finished loading. Every later poll comes from
            // the runnable that onTaskFinish reschedules.
            mv.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback()
            {
                @Override
                public void onMapLoaded()
                {
                    callLiveTrack();
                }
            });
        }
    }

    /**
     * Leaving the screen ends the polling loop, including the reply to a request still on its way,
     * stops the location updates and releases the map.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
        if (mAsyncTask != null)
            mAsyncTask.cancel(false);
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        mapView.onDestroy();
    }
}
