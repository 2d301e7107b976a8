/*
 * Checks the report menu and the history, engine and trip reports for the demo account. The menu
 * test maps each tile to the screen it must open. The report tests pick a range and a vehicle,
 * check the toasts for missing input, wait for the rows and compare cells and the text of the
 * exported PDF. The trip test shows that a vehicle passed in the intent runs a search for today
 * with nothing picked.
 */
package com.miterix.gpstracker_new.activities.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.TestBase;
import com.miterix.gpstracker_new.activities.ReportActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

public class ReportsTest extends TestBase {
    private final LocalDate yesterday = LocalDate.now().minusDays(1);

    @Before
    public void loggedIn() {
        loggedInAs("demo", "demo123");
        vehiclesLoaded();
    }

    @Test
    public void theMenuOpensEachReport() {
        ReportActivity menu = start(ReportActivity.class);
        // Pairs of a tile's view id and the activity its click must open, handed to
        // assertTilesOpen.
        Object[][] tiles = {
                {R.id.imgRouteReplay, Report_Reoute_Replay_Activity.class}, {R.id.imgHistory, Report_History_Activity.class},
                {R.id.imgEngine, Report_Engine_Activity.class}, {R.id.imgTrip, Report_Trip_Activity.class},
                {R.id.imgDaywise, Report_Daywise_Activity.class}, {R.id.imgMonthly, Report_Monthly_Activity.class},
                {R.id.imgSpeed, Report_Speed_Activity.class}, {R.id.imgReportAlert, Report_Alert_Activity.class}};
        assertTilesOpen(menu, tiles);
        click(menu, R.id.imgBack);
        // Back closes the menu itself instead of starting another screen.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void historyListsThePositionsInRangeAndExportsThemAsPdf() throws Exception {
        Report_History_Activity activity = start(Report_History_Activity.class);
        click(activity, R.id.btnSearch);
        // The search checks the start date first and the vehicle only after the dates are set, as
        // the two toasts show.
        assertEquals("Please Select Start Date/Time", waitForToast());
        pickDateTime(activity, R.id.btnStartTime, yesterday.atTime(7, 59));
        pickDateTime(activity, R.id.btnEndTime, yesterday.atTime(9, 0));
        click(activity, R.id.btnSearch);
        assertEquals("Please Select Vehicle Number", waitForToast());
        pickVehicle(activity, "MH12AB1234");
        assertEquals("MH12AB1234", text(activity, R.id.btnSelectVehicle));
        click(activity, R.id.btnSearch);

        // Six positions lie between 07:59 and 09:00: row 2 is 08:12 at 62 km/h, and the last row
        // has the engine off.
        waitFor(() -> rows(activity) == 6);
        assertEquals(yesterday + " 08:12:00", cell(activity, 2, R.id.txtDATETIME));
        assertEquals("Aundh, Pune", cell(activity, 2, R.id.txtLOCATION));
        assertEquals("62 km/h", cell(activity, 2, R.id.txtSPEED));
        assertEquals("OFF", cell(activity, 5, R.id.txtENGINE));

        String pdf = exportPdf(activity);
        assertTrue(pdf.contains("History Report"));
        assertTrue(pdf.contains("Vehicle Number:MH12AB1234"));
        assertTrue(pdf.contains("Hinjewadi Phase 1, Pune"));

        // Until the next search, the PDF names the search whose rows it holds.
        pickVehicle(activity, "MH14CD5678");
        // Picking another vehicle without searching leaves the PDF header on the vehicle whose
        // rows are shown.
        assertTrue(exportPdf(activity).contains("Vehicle Number:MH12AB1234"));
    }

    @Test
    public void engineListsEachIgnitionChange() throws Exception {
        Report_Engine_Activity activity = start(Report_Engine_Activity.class);
        pickDateTime(activity, R.id.btnStartTime, yesterday.atTime(0, 0));
        pickDateTime(activity, R.id.btnEndTime, yesterday.atTime(23, 59));
        pickVehicle(activity, "MH12AB1234");
        click(activity, R.id.btnSearch);

        // Five ignition changes over the whole of yesterday, in time order, alternating between
        // off and on.
        waitFor(() -> rows(activity) == 5);
        String[][] expected = {{"07:00", "Engine OFF"}, {"08:00", "Engine ON"}, {"08:35", "Engine OFF"}, {"17:30", "Engine ON"}, {"18:05", "Engine OFF"}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(yesterday + " " + expected[i][0] + ":00", cell(activity, i, R.id.txtDATETIME));
            assertEquals(expected[i][1], cell(activity, i, R.id.txtSTATUS));
        }
        assertTrue(exportPdf(activity).contains("Engine ON"));
    }

    @Test
    public void tripOpenedForAVehicleRunsAtOnceForToday() throws Exception {
        // The "vehicle" extra replaces the vehicle pick, and no date is picked at all.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Report_Trip_Activity.class).putExtra("vehicle", "MH12AB1234");
        Report_Trip_Activity activity = start(Report_Trip_Activity.class, intent);

        // The first trip fills rows 0 and 1, Start and End; duration and distance are shown on the
        // End row: 08:00 to 08:35 gives "0h 35m".
        waitFor(() -> rows(activity) == 4);
        LocalDate today = LocalDate.now();
        assertEquals("Start", cell(activity, 0, R.id.txtTRIP));
        assertEquals(today + " 08:00:00", cell(activity, 0, R.id.txtTIME));
        assertEquals("Shivaji Nagar, Pune", cell(activity, 0, R.id.txtLOCATION));
        assertEquals("End", cell(activity, 1, R.id.txtTRIP));
        assertEquals(today + " 08:35:00", cell(activity, 1, R.id.txtTIME));
        assertEquals("Hinjewadi Phase 1, Pune", cell(activity, 1, R.id.txtLOCATION));
        assertEquals("0h 35m", cell(activity, 1, R.id.txtDURATION));
        assertEquals("8.1", cell(activity, 1, R.id.txtKM));
        assertTrue(exportPdf(activity).contains("Trip Report"));
    }
}
