/*
 * Tests two map screens: Home_MapViewActivity with a marker per vehicle, and
 * LiveStatus_MapViewActivity, opened from the live status sheet for one vehicle. Both ask for
 * location permission on first start, which allowLocation grants. Both poll the stub server, so
 * tests idle the main looper (eight seconds for the map of all vehicles, five for the single one)
 * to run the next poll. Afterwards, assertLeavingStopsPolling checks that leaving stops the
 * polling. The activities' own fields are read directly to check markers, lists and the map type.
 */
package com.miterix.gpstracker_new.activities.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.TestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;

public class MapsTest extends TestBase {

    @Before
    public void loggedIn() {
        loggedInAs("demo", "demo123");
    }

    /** The user allows the location request that the map screen makes on its first start. */
    private static void allowLocation(Activity screen) {
        // Waits for the screen's permission request, grants every requested permission to the
        // application, then delivers a PERMISSION_GRANTED result for each, as after the user
        // allows.
        waitFor(() -> shadowOf(screen).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    /**
     * Reads the text of a TextView inside a dialog rather than an activity.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Converts the position to screen pixels through the map's projection, then sends a down and
     * an up event 4 pixels above that point at the same instant.
     */
    private static void tap(MapView mapView, GoogleMap map, LatLng position) {
        Point p = map.getProjection().toScreenLocation(position);
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 4, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
    }

    @Test
    public void theMapHoldsAMarkerPerVehicleAndATapShowsItsDetails() {
        Home_MapViewActivity activity = start(Home_MapViewActivity.class);
        allowLocation(activity);
        // Waits for the marker and for all three vehicles in the adapter list.
        waitFor(() -> activity.m1 != null && activity.pAdapterTrack.size() == 3);
        GoogleMap map = activity.mv;
        MapView mapView = activity.findViewById(R.id.map);
        // The last vehicle's marker is the last one added.
        assertEquals(new LatLng(18.5018, 73.8636), activity.m1.getPosition());

        // Tapping the last vehicle's marker opens its detail dialog: MH14CD5678 at Swargate,
        // standing, with no GPS signal and an SOS status.
        tap(mapView, map, activity.m1.getPosition());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("MH14CD5678", text(dialog, R.id.txtDialogTitle));
        assertEquals("Swargate, Pune", text(dialog, R.id.txtLocationValue));
        assertEquals("No Signal", text(dialog, R.id.txtGPSSignalValue));
        assertEquals("NOT CONNECTED", text(dialog, R.id.txtCarBatteryValue));
        assertEquals("Standing since:", text(dialog, R.id.txtRunningSinceLabel));
        assertEquals("30250 km", text(dialog, R.id.txtOdometerValue));
        assertEquals("SOS button pressed", text(dialog, R.id.txtStatusValue));

        // The filter "ab12" leaves one vehicle, MH12AB1234, and the marker moves to its
        // coordinates 18.5308, 73.8475.
        type(activity, R.id.edtVehicleNo, "ab12");
        assertEquals(1, activity.pAdapterTrack.size());
        assertEquals(new LatLng(18.5308, 73.8475), activity.m1.getPosition());
        // The next poll refills the list and keeps the filter.
        Object before = activity.pAllLiveTrack.get(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        waitFor(() -> activity.pAllLiveTrack.size() == 3 && activity.pAllLiveTrack.get(0) != before);
        assertEquals(1, activity.pAdapterTrack.size());
        // The satellite option sets the hybrid map type.
        click(activity, R.id.radioSatellite);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        assertLeavingStopsPolling(8, activity);
    }

    @Test
    public void theOneVehicleMapFillsItsPanelAndFollowsTheVehicle() throws Exception {
        // At 08:15 server time, the panel shows the car at Aundh, running 10 minutes, idling 5 and
        // stopped 8 hours, at 72 km/h.
        server.clock = () -> LocalDate.now().atTime(8, 15);
        Home_LiveStatusActivity live = openSheet(0);
        live.findViewById(R.id.linearDialogLiveMap).performClick();
        LiveStatus_MapViewActivity activity = next(live, LiveStatus_MapViewActivity.class);
        allowLocation(activity);

        View panel = activity.findViewById(R.id.linearDetails);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals("Aundh, Pune", text(activity, R.id.txtLocation));
        assertEquals("IGNITION ON", text(activity, R.id.txtInputStatus));
        assertEquals("72 kmph", text(activity, R.id.txtSpeed));
        assertEquals("0h 10m", text(activity, R.id.txtRunning));
        assertEquals("0h 5m", text(activity, R.id.txtIdlingToday));
        assertEquals("8h 0m", text(activity, R.id.txtStoppage));
        assertEquals("72 km/h", text(activity, R.id.txtTopSpeed));

        // The next poll finds the car further on: its marker slides there.
        server.clock = () -> LocalDate.now().atTime(8, 20);
        // The first five seconds run the poll that reports Baner at 08:20. The next four let the
        // marker finish moving before its position and heading are read, within 0.0005 degrees and
        // 0.5 degrees.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> "Baner, Pune".equals(text(activity, R.id.txtLocation)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        LatLng position = activity.m1.getPosition();
        assertEquals(18.5530, position.latitude, 0.0005);
        assertEquals(73.7950, position.longitude, 0.0005);
        assertEquals(295, activity.startorient, 0.5);
        // The live status screen is passed as well, since it stays open under the map and is also
        // checked when left.
        assertLeavingStopsPolling(5, activity, live);
    }
}
