/*
 * Shows the tracked vehicles on a map, fetches them again from the server after each good reply,
 * and offers a filter box and a street or satellite switch. Once the map is ready and location
 * permission is held, the map's load callback starts callLiveTrack. That call posts the stored
 * username and password to track.php, parses each vehicle into pAllLiveTrack and passes the filter
 * text to filterData. filterData narrows pAdapterTrack and calls makeMaker, which clears the map,
 * redraws the user's own position and one marker bitmap per vehicle, and wires a tap dialog that
 * finds the vehicle by its coordinates. The shared Handler posts the next request after each reply
 * whose status is true, and onDestroy removes it and stops location updates.
 */
package com.miterix.gpstracker_new.activities.home;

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
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
 * Acts as its own click, location and map-ready listener, so the home bar, location updates and
 * the map callback all arrive at this one instance.
 */
public class Home_MapViewActivity extends Activity implements View.OnClickListener, LocationListener,
        OnMapReadyCallback {

    RadioButton radioStreet,radioSatellite;
    LinearLayout linearHome;
    TextView txtHome,txtScreenTitle;
    EditText edtVehicleNo;
    MapView mapView;
    LayoutInflater inflater;
    TextView nameText;
    ImageView image_view;
    View markerview;
    RadioButton radioTraffic;
    /**
     * Null until onMapReady; the radio listeners check for that, while makeMaker and
     * drawMyPosition expect it to be set.
     */
    public GoogleMap mv;
    /**
     * Holds the last vehicle marker added by makeMaker's loop; mv.clear removes all of them on the
     * next redraw.
     */
    Marker m1;

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute
    /**
     * The user's own position marker; getLocation and onLocationChanged draw it only while it is
     * null, while showMyLocation replaces it on every redraw.
     */
    Marker marker = null;
    /**
     * Created while the activity is built on the main thread, so the polling runnable runs on that
     * thread's looper.
     */
    Handler handler = new Handler();
    /**
     * Lets only the first makeMaker that has vehicles fit the camera to them; later refreshes
     * leave the user's pan and zoom alone.
     */
    boolean bMoveCamera = true;
    private JSONArray objResArray;
    private JSONObject objRes;
    private String strRes;
    /**
     * pAllLiveTrack keeps every vehicle from the last reply; pAdapterTrack is the subset
     * filterData lets through, and its order is the order markers and latlng_list are built in.
     */
    ArrayList<LiveTrackModel> pAllLiveTrack = new ArrayList<>();
    ArrayList<LiveTrackModel> pAdapterTrack = new ArrayList<>();

    /**
     * The last request started by callLiveTrack; onDestroy cancels it.
     */
    private CommonAsyncTask mAsyncTask = null;
    /**
     * Coordinates parsed from pAdapterTrack at the same indexes as that list, rebuilt by each
     * makeMaker.
     */
    ArrayList<LatLng> aa_list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_view);
        linearHome = (LinearLayout) findViewById(R.id.linearHome);
        txtHome = (TextView) findViewById(R.id.txtHome);
        txtScreenTitle = (TextView) findViewById(R.id.txtScreenTitle);
        edtVehicleNo=findViewById(R.id.edtVehicleNo);
        radioStreet=findViewById(R.id.radioStreet);
        radioSatellite=findViewById(R.id.radioSatellite);
        radioTraffic=findViewById(R.id.radioTraffic);
        // Street is checked first to match the normal map type that onMapReady sets.
        radioStreet.setChecked(true);
        radioSatellite.setChecked(false);
        radioTraffic.setChecked(false);

        linearHome.setOnClickListener(this);

        // Each map-type listener sets all three buttons itself, so exactly one stays checked; the
        // map type only changes once mv exists.
        radioStreet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mv!=null){
                    mv.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                radioStreet.setChecked(true);
                radioSatellite.setChecked(false);
                radioTraffic.setChecked(false);
            }
        });

        radioSatellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mv!=null){
                    mv.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
                radioStreet.setChecked(false);
                radioSatellite.setChecked(true);
                radioTraffic.setChecked(false);
            }
        });
        radioTraffic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mv!=null){
                    mv.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                }
                radioStreet.setChecked(false);
                radioSatellite.setChecked(false);
                radioTraffic.setChecked(true);
            }
        });

        // With the third option hidden, only street (normal) and satellite (hybrid) are offered.
        radioTraffic.setVisibility(View.GONE);

        setFont();

        edtVehicleNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit filters and redraws all markers at once; an empty box brings back the
                // full list.
                String strText=edtVehicleNo.getText().toString();
                filterData(strText);
            }
        });

        mapView = (MapView) findViewById(R.id.map);

        // MapView needs the activity lifecycle forwarded to it: onCreate here, onDestroy at the
        // end, and onResume from setUpMapIfNeeded and drawMyPosition.
        mapView.onCreate(savedInstanceState);

        setUpMapIfNeeded();
    }

    public void setFont(){
        Typeface.createFromAsset(getAssets(),"ft.ttf");
        Typeface.createFromAsset(getAssets(),"quicksand_regular.otf");
        Typeface.createFromAsset(getAssets(),"roboto_regular.ttf");

    }

    private void setUpMapIfNeeded() {
        boolean isInstalled=isGoogleMapsInstalled();
        if(isInstalled){
            mapView.onResume();

            // getMapAsync hands the map to onMapReady later; until then mv stays null.
            mapView.getMapAsync(this);
        }else{
            // The dialog can only be closed with OK, which opens the Maps store page through a
            // market URI.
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

    public boolean isGoogleMapsInstalled()
    {
        try
        {
            // getApplicationInfo throws NameNotFoundException when the package is absent; flag 0
            // asks for no extra data.
            getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0 );
            return true;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            return true;
        }
    }

    public void filterData(String s){
        // Case-insensitive substring match on the vehicle number: typing "ab" keeps "KA01AB1234"
        // but not "KA01XY99". The source order is kept.
        pAdapterTrack.clear();
        if (s.length() == 0) {
            pAdapterTrack.addAll(pAllLiveTrack);
        } else {
            for (int i = 0; i < pAllLiveTrack.size(); i++) {
                LiveTrackModel pData = pAllLiveTrack.get(i);
                if (pData.vehicleNo.toLowerCase().contains(s.toLowerCase())) {
                    pAdapterTrack.add(pData);
                }
            }
        }
        // Redraws even when the result is unchanged, since the map is cleared and rebuilt from
        // pAdapterTrack.
        makeMaker();
    }

    public void callLiveTrack() {
        // The listener splits the request in two: onTaskExecuting sends it and stores objRes, and
        // onTaskFinish gets its Boolean result and updates the screen.
        mAsyncTask = new CommonAsyncTask(Home_MapViewActivity.this, false,
                new CommonAsyncTask.asyncTaskListener() {
                    @Override
                    public Boolean onTaskExecuting() {
                        try {
                            MultipartBody multipartRequest = new MultipartBody.Builder()
                                    .setType(MultipartBody.FORM)
                                    .addFormDataPart("username", PrefHelper.getUsername())
                                    .addFormDataPart("password",PrefHelper.getPassword())
                                    .build();

                            WebServiceClient client = new WebServiceClient(Home_MapViewActivity.this);
                            objRes = new JSONObject(client.sendDataToServerNew(Global.SERVER_URL+"track.php", multipartRequest));

                            if(objRes == null){
                                return false;
                            }

                        } catch (Exception e) {
                            // A network or parse failure ends here as false, which sends the user
                            // back to the splash screen.
                            return false;
                        }
                        return true;
                    }

                    @Override
                    public void onTaskFinish(Boolean result) {
                        if (result) {
                            try {
                                // A reply whose status is false changes nothing and posts no next
                                // poll, so the loop stops there; a missing status key raises
                                // JSONException and the parse-error toast.
                                if(objRes.getBoolean("status")){
                                    // A refresh refills both lists with every vehicle the server
                                    // returned; the filter box's text then applies again.
                                    pAllLiveTrack.clear();
                                    pAdapterTrack.clear();
                                    objResArray = objRes.getJSONArray("response");
                                    // A missing key, or a non-numeric d, g or h, throws
                                    // JSONException partway through. The lists stay partly
                                    // refilled, filterData is skipped, the parse-error toast shows
                                    // and no next poll is posted.
                                    for (int i = 0; i < objResArray.length(); i++) {
                                        JSONObject chatObj = objResArray.getJSONObject(i);
                                        LiveTrackModel trackModel = new LiveTrackModel();
                                        trackModel.vehicleNo = chatObj.getString("a");
                                        trackModel.latitude = chatObj.getString("b");
                                        trackModel.longitude = chatObj.getString("c");
                                        trackModel.km = chatObj.getInt("d");
                                        trackModel.mainPower = chatObj.getString("e");
                                        trackModel.gpsSignalAvilabilty = chatObj.getString("f");
                                        trackModel.satelliteNo = chatObj.getInt("g");
                                        trackModel.orientation = chatObj.getInt("h");
                                        trackModel.location = chatObj.getString("i");
                                        trackModel.ignition = chatObj.getString("j");
                                        trackModel.idling = chatObj.getString("k");
                                        trackModel.datetime = chatObj.getString("l");
                                        trackModel.standingSince = chatObj.getString("m");
                                        trackModel.iconName = chatObj.getString("n");
                                        trackModel.alertStatus = chatObj.getString("o");
                                        trackModel.speed = chatObj.getString("p");
                                        pAllLiveTrack.add(trackModel);
                                        pAdapterTrack.add(trackModel);
                                    }

                                    filterData(edtVehicleNo.getText().toString());

                                    // The next poll starts 8000 ms after this reply arrives, not
                                    // after the previous request began, so a slow server stretches
                                    // the interval.
                                    handler.postDelayed(runnable, 1000*8);
                                }
                            } catch (JSONException e) {
                                Toast.makeText(Home_MapViewActivity.this, "JSON Parse Error!", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(Home_MapViewActivity.this, "Error Please Try Again", Toast.LENGTH_SHORT).show();
                            // CLEAR_TOP finishes any activities above an existing splash instance
                            // in the task, so the user returns to it rather than stacking a new
                            // one.
                            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }

                    }
                });
        mAsyncTask.execute();
    }

    /**
     * Each run starts one request; the next run is posted only from onTaskFinish.
     */
    private Runnable runnable=new Runnable() {
        @Override
        public void run() {
            callLiveTrack();
        }
    };

    /**
     * Redraws the user's marker from the newest known fix; a null fix (no provider, no permission
     * or nothing cached) leaves the map without it.
     */
    public void showMyLocation() {
        Location location = getLocation();
        if (location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            drawMyPosition(latLng);
        }
    }

    public void drawMyPosition(LatLng latLng){
        // Removing the old marker first keeps only one position marker on the map.
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.png_location_marker);

        MarkerOptions markerOption = new MarkerOptions()
                .position(latLng)
                .title("")
                .icon(icon);
        if(marker != null){
            marker.remove();
        }
        marker = mv.addMarker(markerOption);
        mapView.onResume();
    }

    /**
     * Returns the last known fix, GPS first and then network. It also registers this activity for
     * updates at most every minute and ten metres, and may draw the position marker.
     */
    public Location getLocation() {
        Location location=null;
        try   {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            // getting GPS status
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off, this branch only searches the enabled fine providers, and
            // location stays null.
            if (!isGPSEnabled && !isNetworkEnabled) {
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                List<String> providers = locationManager.getProviders(criteria, true);
                for (String provider1 : providers) {
                    if (provider1.contains("gps")) {
                        break;
                    }
                }
            } else {
                // Try the GPS provider first, then fall back to the network provider
                if (isGPSEnabled) {
                    if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    {
                        return null;
                    }
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);

                        if (location != null) {
                            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                            if(marker == null){
                                drawMyPosition(latLng);
                            }
                        }
                    }
                }

                // The network provider is asked only when GPS gave no cached fix.
                if (isNetworkEnabled && location == null) {

                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                            if(marker == null){
                                drawMyPosition(latLng);
                            }
                        }
                    }
                }
            }
        }catch (Exception  e){
            // Any failure, such as a SecurityException, is logged and the fix read so far is
            // returned, possibly null.
            e.printStackTrace();
        }
        return location;
    }

    public void makeMaker() {
        // One marker view is inflated per redraw and reused for every vehicle. Each loop pass
        // restyles it and renders it into its own bitmap, so later changes to the shared view
        // don't touch markers already added.
        inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        markerview = inflater.inflate(R.layout.activity_mapmarker, null);
        nameText = (TextView) markerview.findViewById(R.id.text_title);
        image_view = (ImageView) markerview.findViewById(R.id.bike_image);
        // Copies only the coordinate strings, in pAdapterTrack order, for the info-window lookup
        // captured below.
        final ArrayList<LiveTrackModel> latlng_list = new ArrayList<LiveTrackModel>();
        aa_list = new ArrayList<LatLng>();
        for(int j = 0; j<pAdapterTrack.size(); j++) {
            // Coordinates arrive as strings; Double.valueOf throws NumberFormatException on text
            // that isn't a number.
            aa_list.add(new LatLng(Double.valueOf(pAdapterTrack.get(j).latitude).doubleValue(),Double.valueOf(pAdapterTrack.get(j).longitude).doubleValue()));

            LiveTrackModel latlng = new LiveTrackModel();
            latlng.latitude = pAdapterTrack.get(j).latitude;
            latlng.longitude = pAdapterTrack.get(j).longitude;
            latlng_list.add(latlng);
        }

        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Clearing removes the previous refresh's vehicle markers and the user's marker, which
        // showMyLocation draws again next.
        if(mv != null)
            mv.clear();

        showMyLocation();

        // LatLngBounds.Builder.build throws when no point was included, so an empty list returns
        // before the camera, listener and adapter are set.
        if(aa_list.size() == 0){
            return;
        }

        for (int i = 0; i < aa_list.size(); i++) {
            // Only a sleeping vehicle's label has a shadow.
            nameText.setShadowLayer(0, 0, 0, 0);

            // The server's icon name picks the drawable and label colour; orientation rotates the
            // vehicle image clockwise in degrees, so 90 turns it a quarter turn.
            if (pAdapterTrack.get(i).iconName.equals("car-red.png")) {
                LiveTrackModel mainobject = pAdapterTrack.get(i);
                image_view.setImageDrawable(getResources().getDrawable(R.drawable.carred));
                image_view.setRotation(mainobject.orientation);
                nameText.setTextColor(Color.RED);
            } else if (pAdapterTrack.get(i).iconName.equals("bike-red.png")) {
                LiveTrackModel mainobject = pAdapterTrack.get(i);
                image_view.setImageDrawable(getResources().getDrawable(R.drawable.bikered));
                image_view.setRotation(mainobject.orientation);
                nameText.setTextColor(Color.RED);

            } else if (pAdapterTrack.get(i).iconName.equals("bike-green.png")) {
                LiveTrackModel mainobject = pAdapterTrack.get(i);
                image_view.setImageDrawable(getResources().getDrawable(R.drawable.bikegreen));
                image_view.setRotation(mainobject.orientation);
                nameText.setTextColor(Color.GREEN);

            }

            else if (pAdapterTrack.get(i).iconName.equals("bike-grey.png")) {
                LiveTrackModel mainobject = pAdapterTrack.get(i);
                image_view.setImageDrawable(getResources().getDrawable(R.drawable.bikegrey));
                image_view.setRotation(mainobject.orientation);
                nameText.setTextColor(Color.DKGRAY);

            } else if (pAdapterTrack.get(i).iconName.equals("car-green.png")) {
                LiveTrackModel mainobject = pAdapterTrack.get(i);
                image_view.setImageDrawable(getResources().getDrawable(R.drawable.cargreen));
                image_view.setRotation(mainobject.orientation);
                nameText.setTextColor(Color.GREEN);

            } else if (pAdapterTrack.get(i).iconName.equals("car-grey.png")) {
                LiveTrackModel mainobject = pAdapterTrack.get(i);
                image_view.setImageDrawable(getResources().getDrawable(R.drawable.cargrey));
                image_view.setRotation(mainobject.orientation);
                nameText.setTextColor(Color.DKGRAY);

            }else if (pAdapterTrack.get(i).iconName.equals("car-sleep.png")) {
                LiveTrackModel mainobject = pAdapterTrack.get(i);
                image_view.setImageDrawable(getResources().getDrawable(R.drawable.carsleep));
                image_view.setRotation(mainobject.orientation);
                // Sleep icons set only a shadow and no text colour.
                nameText.setShadowLayer(3.5f, -6, 6, Color.DKGRAY);

            } else if (pAdapterTrack.get(i).iconName.equals("car-yellow.png")) {
                LiveTrackModel mainobject = pAdapterTrack.get(i);
                image_view.setImageDrawable(getResources().getDrawable(R.drawable.caryellow));
                image_view.setRotation(mainobject.orientation);
                nameText.setTextColor(Color.YELLOW);

            }
            else if (pAdapterTrack.get(i).iconName.equals("bike-sleep.png")) {
                LiveTrackModel mainobject = pAdapterTrack.get(i);
                image_view.setImageDrawable(getResources().getDrawable(R.drawable.bikesleep));
                image_view.setRotation(mainobject.orientation);
                nameText.setShadowLayer(3.5f, -6, 6, Color.DKGRAY);

            } else if (pAdapterTrack.get(i).iconName.equals("bike-yellow.png")) {
                LiveTrackModel mainobject = pAdapterTrack.get(i);
                image_view.setImageDrawable(getResources().getDrawable(R.drawable.bikeyellow));
                image_view.setRotation(mainobject.orientation);
                nameText.setTextColor(Color.YELLOW);

            }

            nameText.setText(pAdapterTrack.get(i).vehicleNo);
            // Each vehicle's point widens the bounds the camera will fit.
            builder.include(aa_list.get(i));
            m1=mv.addMarker(new MarkerOptions().
                    position(aa_list.get(i)).
                    title("").icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, markerview))));
        }
        // Fits every shown vehicle with 16 px padding; a single vehicle gives zero-size bounds
        // centred on it.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 16);

        // The camera jumps to the bounds and then runs an animation to the same update, once per
        // activity.
        if(bMoveCamera){
            mv.moveCamera(cu);
            mv.animateCamera(cu);
            bMoveCamera = false;
        }

        // Tapping an open default info window hides it, centres on the marker and animates the
        // zoom to 13.
        mv.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                if (marker.isInfoWindowShown()) {
                    marker.hideInfoWindow();
                    CameraUpdate center =
                            CameraUpdateFactory.newLatLng(marker.getPosition());
                    mv.moveCamera(center);
                    mv.animateCamera(CameraUpdateFactory.zoomTo(13));
                } else
                    Toast.makeText(Home_MapViewActivity.this, "marker is not showing", Toast.LENGTH_SHORT).show();
            }
        });

        mv.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Opens a full Dialog with the vehicle's details as a side effect and returns
                // null; with getInfoContents also null, the map falls back to its default window.
                final Dialog info_dialog = new Dialog(Home_MapViewActivity.this);
                info_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                info_dialog.setContentView(R.layout.dialog_map_view);

                ImageView imgClose=info_dialog.findViewById(R.id.imgClose);
                TextView txtDialogTitle=info_dialog.findViewById(R.id.txtDialogTitle);
                TextView txtLocationValue=info_dialog.findViewById(R.id.txtLocationValue);
                TextView txtCoordinateValue=info_dialog.findViewById(R.id.txtCoordinateValue);
                TextView txtGPSSignalValue=info_dialog.findViewById(R.id.txtGPSSignalValue);
                TextView txtGSMSignalValue=info_dialog.findViewById(R.id.txtGSMSignalValue);
                TextView txtIGNitionValue=info_dialog.findViewById(R.id.txtIGNitionValue);
                TextView txtStatusValue=info_dialog.findViewById(R.id.txtStatusValue);
                TextView txtSpeedValue=info_dialog.findViewById(R.id.txtSpeedValue);
                TextView txtCarBatteryValue=info_dialog.findViewById(R.id.txtCarBatteryValue);
                TextView txtRunningSinceLabel=info_dialog.findViewById(R.id.txtRunningSinceLabel);
                TextView txtRunningSinceValue=info_dialog.findViewById(R.id.txtRunningSinceValue);
                TextView txtOdometerValue=info_dialog.findViewById(R.id.txtOdometerValue);
                TextView txtLastDataTimeValue=info_dialog.findViewById(R.id.txtLastDataTimeValue);

                final Dialog infoDialog=info_dialog;

                // Find the vehicle whose coordinates match the tapped marker by comparing string prefixes
                for (int x = 0; x < latlng_list.size(); x++) {
                    String s1 = marker.getPosition().latitude + "";
                    String s2 = marker.getPosition().longitude + "";
                    int indexof;
                    // indexof is the shorter of the two lengths. A marker latitude of 12.9716
                    // prints as "12.9716" (7 chars) and the stored "12.97160" has 8, giving 7 and
                    // v1 = "12.9716", which s1 contains.
                    if (s1.length() < latlng_list.get(x).latitude.length()) {
                        indexof = s1.length();
                    } else {
                        indexof = latlng_list.get(x).latitude.length();
                    }
                    int indexof1;
                    if (s2.length() < latlng_list.get(x).longitude.length()) {
                        indexof1 = s2.length();
                    } else {
                        indexof1 = latlng_list.get(x).longitude.length();
                    }
                    String v1 = latlng_list.get(x).latitude.substring(0, indexof);
                    String v2 = latlng_list.get(x).longitude.substring(0, indexof1);

                    // Vehicles at the same or very close coordinates can all match. Each match
                    // overwrites the same views and calls show again.
                    if (s1.contains(v1) && s2.contains(v2)) {
                        // x also indexes pAdapterTrack, which holds because latlng_list was built
                        // from it in the same order; a redraw replaces both the list and this
                        // adapter together.
                        txtLocationValue.setText(pAdapterTrack.get(x).location);
                        txtCoordinateValue.setText(pAdapterTrack.get(x).latitude+","+pAdapterTrack.get(x).longitude);
                        if(pAdapterTrack.get(x).gpsSignalAvilabilty.equalsIgnoreCase("Y")){
                            txtGPSSignalValue.setText("OK");
                        }else{
                            txtGPSSignalValue.setText("No Signal");
                        }
                        if(pAdapterTrack.get(x).mainPower.equalsIgnoreCase("ON")){
                            txtCarBatteryValue.setText("CONNECTED");
                        }else{
                            txtCarBatteryValue.setText("NOT CONNECTED");
                        }
                        txtGSMSignalValue.setText(pAdapterTrack.get(x).satelliteNo+"");
                        txtIGNitionValue.setText(pAdapterTrack.get(x).ignition);

                        txtDialogTitle.setText(pAdapterTrack.get(x).vehicleNo);

                        txtOdometerValue.setText(pAdapterTrack.get(x).km+" km");

                        txtLastDataTimeValue.setText(pAdapterTrack.get(x).datetime);

                        String runningSince=pAdapterTrack.get(x).standingSince;
                        // Exactly one colon splits the text into label and value, so "Stopped:5
                        // min" gives "Stopped:" and "5 min"; any other count puts the whole text
                        // in the value.
                        if(runningSince.split(":").length == 2){
                            txtRunningSinceLabel.setText(runningSince.split(":")[0]+":");
                            txtRunningSinceValue.setText(runningSince.split(":")[1]);
                        }else{
                            txtRunningSinceValue.setText(pAdapterTrack.get(x).standingSince);
                        }
                        if(pAdapterTrack.get(x).speed!=null){
                            // A speed of "40 Km" is shown as "40 Km/hour".
                            txtSpeedValue.setText(pAdapterTrack.get(x).speed.replace("Km","Km/hour"));
                        }else {
                            txtSpeedValue.setText("");
                        }

                        txtStatusValue.setText(pAdapterTrack.get(x).alertStatus);

                        infoDialog.show();
                    }
                }
                // The close button is wired even when no vehicle matched and the dialog was never
                // shown.
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        infoDialog.dismiss();
                    }
                });
                return null;
            }
            @Override
            public View getInfoContents(Marker marker) {
                return null; // returning null here, since we don't customise the contents.
            }
        });
    }

    /**
     * Renders a view off-screen into an ARGB_8888 bitmap sized to its measured content; the cast
     * needs the context to be an Activity.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Raw pixel counts passed as measure specs have zero mode bits, which means UNSPECIFIED,
        // so the view measures to its own wrap-content size.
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
        // Only the home bar is routed here, and it closes this screen.
        if(v==linearHome){
            this.finish();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix draws the marker only when none exists; an existing marker is moved only by the
        // next redraw through showMyLocation.
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        if(marker == null){
            drawMyPosition(latLng);
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Also called again from onRequestPermissionsResult with the stored map once permission is
        // granted.
        mv = googleMap;
        if (mv != null) {
            try {
                // A failure shows in a long toast (1 is LENGTH_LONG) and setup goes on.
                MapsInitializer.initialize(this);
            } catch (Exception e) {
                Toast.makeText(this, "" + e.toString(), 1).show();
            }

            // Without either location permission, setMyLocationEnabled would throw a
            // SecurityException. This branch requests the permissions and returns; the live track
            // starts once they are granted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{

                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                return;
            }
            mv.setMyLocationEnabled(true);

            mv.animateCamera(CameraUpdateFactory.zoomTo(13));
            mv.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // Traffic stays on whichever map type the user picks.
            mv.setTrafficEnabled(true);

            mv.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    // The first poll waits for the map to finish loading, so the bounds fit in
                    // makeMaker runs on a laid-out map.
                    callLiveTrack();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // A refused fine-location permission is reported. Once it is granted, the map set-up
            // that onMapReady skipped runs, and with it the live track.
            case 1: {
                // Only fine location is checked, so granting coarse alone counts as refused.
                if (!isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    Toast.makeText(this, "Can not proceed! i need permission", Toast.LENGTH_SHORT).show();
                } else {
                    onMapReady(mv);
                }
                break;
            }
        }
    }

    /**
     * Finds permission in the parallel arrays and returns that entry's result: with [FINE, COARSE]
     * and [GRANTED, DENIED], asking for FINE gives true. A permission not in the array gives
     * false.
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
        // The MapView is released last, after polling and location updates have been stopped.
        mapView.onDestroy();
    }
}
