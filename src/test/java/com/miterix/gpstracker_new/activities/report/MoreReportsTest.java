/*
 * Checks the day-wise, monthly, over-speed, alert and route-replay reports against the demo
 * account's data. Each test picks dates and, where needed, a vehicle, searches, waits for the rows
 * and compares cells and the text of the exported PDF. Missing-input toasts are checked before a
 * valid search is run. Route replay is driven by the main looper's clock so that playback steps
 * can be timed exactly.
 */
package com.miterix.gpstracker_new.activities.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.SeekBar;

import com.google.android.gms.maps.model.LatLng;
import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.TestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

public class MoreReportsTest extends TestBase {
    /**
     * JUnit makes a new instance for each test, so this is the day before that test ran, and
     * expected timestamps are built from it as yesterday plus a time such as " 08:12:00".
     */
    private final LocalDate yesterday = LocalDate.now().minusDays(1);

    @Before
    public void loggedIn() {
        loggedInAs("demo", "demo123");
        vehiclesLoaded();
    }

    /**
     * Cells are compared in the fixed column order vehicle, movement time, idling time, max speed
     * and distance; passing fewer cells checks only the leading columns, as row 1 of the day-wise
     * test does.
     */
    private static void assertRow(Activity activity, int row, String... cells) {
        int[] ids = {R.id.txtVEHICLENUMBER, R.id.txtMOVEMENTTIME, R.id.txtIDLINGTIME, R.id.txtMAXSPEED, R.id.txtDISTANCE};
        for (int i = 0; i < cells.length; i++) assertEquals(cells[i], cell(activity, row, ids[i]));
    }

    @Test
    public void dayWiseTotalsEachVehiclesDay() throws Exception {
        Report_Daywise_Activity activity = start(Report_Daywise_Activity.class);
        click(activity, R.id.btnSearch);
        assertEquals("Please Select Date/Time", waitForToast());
        pickDateTime(activity, R.id.btnSelectTime, yesterday.atTime(12, 0));
        click(activity, R.id.btnSearch);
        // One row per vehicle: MH14CD5678 is listed with zero totals, so a vehicle with no
        // movement that day still gets a row.
        waitFor(() -> rows(activity) == 3);
        assertRow(activity, 0, "MH12AB1234", "1h 0m", "0h 10m", "67 km/h", "16.2 km");
        assertRow(activity, 1, "MH12XY9876", "0h 30m", "0h 10m", "45 km/h");
        assertRow(activity, 2, "MH14CD5678", "0h 0m", "0h 0m", "0 km/h", "0.0 km");
        assertTrue(exportPdf(activity).contains("MH12XY9876"));
    }

    @Test
    public void monthlyTotalsEachVehicleOverTheRange() throws Exception {
        Report_Monthly_Activity activity = start(Report_Monthly_Activity.class);
        // The start time alone is not enough; the end time is checked next, so the search runs
        // only once both are set.
        pickDateTime(activity, R.id.btnStartTime, yesterday.atTime(0, 0));
        click(activity, R.id.btnSearch);
        assertEquals("Please Select End Date/Time", waitForToast());
        pickDateTime(activity, R.id.btnEndTime, LocalDate.now().atTime(23, 59));
        click(activity, R.id.btnSearch);
        waitFor(() -> rows(activity) == 3);
        assertRow(activity, 0, "MH12AB1234", "2h 0m", "0h 20m", "77 km/h", "32.5 km");
        assertTrue(exportPdf(activity).contains("32.5 km"));
    }

    @Test
    public void overSpeedListsThePositionsAboveTheVehiclesLimit() throws Exception {
        Report_Speed_Activity activity = start(Report_Speed_Activity.class);
        pickDateTime(activity, R.id.btnSelectTime, yesterday.atTime(9, 30));
        pickVehicle(activity, "MH12AB1234");
        click(activity, R.id.btnSearch);
        // Only two positions pass the limit: 62 and 67 km/h, both above the 60 km/h limit that the
        // alert report shows for this vehicle.
        waitFor(() -> rows(activity) == 2);
        assertEquals(yesterday + " 08:12:00", cell(activity, 0, R.id.txtDATETIME));
        assertEquals("Aundh, Pune", cell(activity, 0, R.id.txtLOCATION));
        assertEquals("62 km/h", cell(activity, 0, R.id.txtSPEED));
        assertEquals("67 km/h", cell(activity, 1, R.id.txtSPEED));
        assertTrue(exportPdf(activity).contains("67 km/h"));

        // A vehicle that has left the account is refused: the rows stay, and the PDF still names
        // the search they came from.
        server.data().vehicles.get("MH14CD5678").owner = "fleet2";
        // The refused search leaves the table and the PDF header on the last search that
        // succeeded, so rows and header keep matching.
        pickVehicle(activity, "MH14CD5678");
        click(activity, R.id.btnSearch);
        // Lets the pending request finish, so the row count below is read after the refusal and
        // not before it.
        finishRequests();
        assertEquals(2, rows(activity));
        String pdf = exportPdf(activity);
        assertTrue(pdf.contains("Vehicle Number:MH12AB1234") && pdf.contains("67 km/h"));
    }

    @Test
    public void alertsAreListedForThePickedDayOnly() throws Exception {
        Report_Alert_Activity activity = start(Report_Alert_Activity.class);
        click(activity, R.id.btnSearch);
        assertEquals("Please Select Vehicle Number", waitForToast());
        pickVehicle(activity, "MH12AB1234");
        click(activity, R.id.btnSearch);
        // With no day picked, 12 alerts are listed; picking yesterday cuts this to 6, and a day
        // with no alerts gives an empty list.
        waitFor(() -> rows(activity) == 12);

        pickDate(activity.findViewById(R.id.btnSelectTime), yesterday);
        click(activity, R.id.btnSearch);
        waitFor(() -> rows(activity) == 6);
        // The row time starts with the same yyyy-MM-dd form that LocalDate.toString gives, so
        // startsWith checks the day.
        for (int i = 0; i < 6; i++) assertTrue(cell(activity, i, R.id.txtDATETIME).startsWith(yesterday.toString()));
        assertEquals("Overspeed", cell(activity, 1, R.id.txtTYPE));
        assertEquals("MH12AB1234", cell(activity, 1, R.id.txtNUMBER));
        assertEquals("Speed 67 km/h above limit 60 km/h", cell(activity, 1, R.id.txtALERTMESSAGE));
        assertTrue(exportPdf(activity).contains("Speed 67 km/h above limit 60 km/h"));

        pickDate(activity.findViewById(R.id.btnSelectTime), LocalDate.now().minusDays(2));
        click(activity, R.id.btnSearch);
        waitFor(() -> rows(activity) == 0);
    }

    @Test
    public void routeReplayDrawsThePathAndPlaysItBack() {
        // Granted before the screen starts, so the screen is created with location access already
        // in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Report_Reoute_Replay_Activity activity = start(Report_Reoute_Replay_Activity.class);
        pickDateTime(activity, R.id.btnStartTime, yesterday.atTime(7, 59));
        pickDateTime(activity, R.id.btnEndTime, yesterday.atTime(9, 0));
        pickVehicle(activity, "MH12AB1234");
        click(activity, R.id.btnSearch);
        // The marker m1 is set once the path has arrived, so waiting for it marks the end of the
        // search.
        waitFor(() -> activity.m1 != null);

        List<LatLng> path = activity.aa_list;
        // Six positions fall between 07:59 and 09:00 yesterday, and the screen starts at the first
        // one, 08:00:00.
        assertEquals(6, path.size());
        assertEquals(18.5308, path.get(0).latitude, 0.0001);
        assertEquals(73.7769, path.get(5).longitude, 0.0001);
        assertEquals(yesterday + " 08:00:00", text(activity, R.id.txtDateTime));
        assertEquals("Shivaji Nagar, Pune", text(activity, R.id.txtAlertInfo));

        click(activity, R.id.linearPlayPause);
        // 3.5 seconds of play move the replay on to 08:12:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(yesterday + " 08:12:00", text(activity, R.id.txtDateTime));
        click(activity, R.id.linearPlayPause);
        // While paused the time stays put, even after three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(yesterday + " 08:12:00", text(activity, R.id.txtDateTime));
        // Played again within the second, it still moves one point a second.
        click(activity, R.id.linearPlayPause);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        click(activity, R.id.linearPlayPause);
        click(activity, R.id.linearPlayPause);
        // Half a second plus one second of play, with a pause and resume in between, moves exactly
        // one point, from 08:12:00 to 08:19:00; a second timer started by the quick resume would
        // move it further.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        click(activity, R.id.linearPlayPause);
        assertEquals(yesterday + " 08:19:00", text(activity, R.id.txtDateTime));

        ((SeekBar) activity.findViewById(R.id.replaySeekBar)).setProgress(5);
        assertEquals("Hinjewadi Phase 1, Pune", text(activity, R.id.txtAlertInfo));
        assertEquals(18.5596, activity.m1.getPosition().latitude, 0.0001);
    }
}
