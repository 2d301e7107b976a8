/*
 * Tests the live status list, its per-row action sheet, and the share and geo-fence dialogs,
 * against the stub server whose clock decides where each vehicle is. image reads the resource id
 * that a row's status ImageView drawable was created from. openSheet(n) starts the screen with row
 * n's action sheet open, and the selected vehicle lands in Global.g_selectedLiveTrackModel.
 * tapAction taps one sheet entry and reports what was started; tapRow reopens the sheet when its
 * entries can no longer be found. Polling is driven by idling the main looper for five seconds,
 * and assertLeavingStopsPolling checks the poll stops when the screen is left.
 */
package com.miterix.gpstracker_new.activities.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.TestBase;
import com.miterix.gpstracker_new.activities.report.Report_Trip_Activity;
import com.miterix.gpstracker_new.ble.Home_StartStopActivity;
import com.miterix.gpstracker_new.model.Global;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;

import stubserver.Data;

public class LiveStatusTest extends TestBase {

    @Before
    public void loggedIn() {
        loggedInAs("demo", "demo123");
    }

    /**
     * Returns the drawable resource id of an ImageView in a row, so icons can be compared with
     * R.drawable constants.
     */
    private static int image(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theListShowsEachVehiclesStateFiltersAndPolls() {
        // At 08:15 server time, row 0 is the car running at 72 kmph for 10 minutes, with the green
        // car, location and metro icons.
        server.clock = () -> LocalDate.now().atTime(8, 15);
        Home_LiveStatusActivity activity = start(Home_LiveStatusActivity.class);
        waitFor(() -> rows(activity) == 3);

        View car = row(activity, 0);
        assertEquals("MH12AB1234", ((TextView) car.findViewById(R.id.txtVehicleNumber)).getText().toString());
        assertEquals("Aundh, Pune", ((TextView) car.findViewById(R.id.txtLocation)).getText().toString());
        assertEquals("72kmph", ((TextView) car.findViewById(R.id.txtKM)).getText().toString());
        assertEquals("Running since:0h 10m", ((TextView) car.findViewById(R.id.txtStandingSince)).getText().toString());
        assertEquals(R.drawable.cargreen, image(car, R.id.imgStatus1));
        assertEquals(R.drawable.metro3, image(car, R.id.imgMetro));
        assertEquals(R.drawable.location_green, image(car, R.id.imgLocation));
        assertEquals(R.drawable.status_snow_on, image(car, R.id.imgStatusAC));
        assertEquals(R.drawable.icon_ign_unlock, image(car, R.id.imgIgnLock));

        // Row 2 is the parked vehicle: grey car, battery off, the SOS icon shown and a red divider
        // line.
        View parked = row(activity, 2);
        assertEquals(R.drawable.cargrey, image(parked, R.id.imgStatus1));
        assertEquals(R.drawable.status_baterry_off, image(parked, R.id.imgStatusBaterry));
        assertEquals(View.VISIBLE, parked.findViewById(R.id.imgStatusSOS).getVisibility());
        assertEquals(android.graphics.Color.RED, ((ColorDrawable) parked.findViewById(R.id.viewLine).getBackground()).getColor());

        // The filter "xy" leaves only MH12XY9876, whose row shows the sleeping bike icon; clearing
        // the filter restores all three rows.
        type(activity, R.id.edtVehicleNo, "xy");
        ListView list = activity.findViewById(R.id.listContents);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(R.drawable.bikesleep, image(row(activity, 0), R.id.imgStatus1));
        type(activity, R.id.edtVehicleNo, "");

        // Five seconds later the next poll shows where the car is by then.
        server.clock = () -> LocalDate.now().atTime(8, 40);
        // Idling the main looper for five seconds runs the next poll; at 08:40 the car is shown at
        // its new place with the red car icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> "Hinjewadi Phase 1, Pune".equals(((TextView) row(activity, 0).findViewById(R.id.txtLocation)).getText().toString()));
        assertEquals(R.drawable.carred, image(row(activity, 0), R.id.imgStatus1));

        // Handing MH12XY9876 to another owner and reloading removes it, so three rows become two.
        server.data().vehicles.get("MH12XY9876").owner = "fleet2";
        click(activity, R.id.linearReload);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertLeavingStopsPolling(5, activity);
    }

    /**
     * Returns the class name of an explicit intent, the data string of an implicit one such as
     * tel: or the map link, or null when nothing was started.
     */
    private static String tapAction(Home_LiveStatusActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void theActionSheetStartsWhatEachActionNames() {
        // Grants CALL_PHONE and registers an activity that handles VIEW intents with http data, so
        // the call and navigate entries have something to resolve to.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(maps, filter);

        Home_LiveStatusActivity activity = openSheet(0);
        assertEquals("MH12AB1234", Global.g_selectedLiveTrackModel.vehicleNo);
        // The expected result for each entry: a class name for the screens, a tel: URI for call,
        // and for navigate a map link with the vehicle's coordinates and number.
        Object[][] actions = {
                {R.id.linearDialogTrip, Report_Trip_Activity.class.getName()},
                {R.id.linearDialogExpense, LiveStatus_ExpenseActivity.class.getName()},
                {R.id.linearDialogDocument, LiveStatus_DocumentActivity.class.getName()},
                {R.id.linearDialogLiveMap, LiveStatus_MapViewActivity.class.getName()},
                {R.id.linearDialogLock, Home_StartStopActivity.class.getName()},
                {R.id.linearDialogCall, "tel:9822000011"},
                {R.id.linearDialogNavigate, "http://maps.google.com/maps?q=18.5308,73.8475(MH12AB1234)&iwloc=A&hl=es"}};
        for (Object[] action : actions) {
            // Some entries close the sheet when tapped, so row 0 is tapped again before the next
            // entry is tried.
            if (activity.findViewById((Integer) action[0]) == null) {
                tapRow(activity, 0);
            }
            assertEquals(action[1], tapAction(activity, (Integer) action[0]));
        }
    }

    @Test
    public void aShareLinkComesBackWithTheAskedValidityAndIsShared() {
        // openSheet(1) selects MH12XY9876, the vehicle the stored share record must name.
        Home_LiveStatusActivity activity = openSheet(1);
        activity.findViewById(R.id.linearDialogShare).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinnerValidityType)).setSelection(1);
        ((TextView) dialog.findViewById(R.id.edtAmount)).setText("2");
        dialog.findViewById(R.id.btnSetVehicle).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the share intent under EXTRA_INTENT; its text is the server's share
        // address ending in the stored token.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Data.Entry stored = server.data().stored("share").get(0);
        assertEquals("MH12XY9876", stored.fields.get("vehicle"));
        assertEquals(server.baseUrl() + "share.php?id=" + stored.fields.get("token"), share.getStringExtra(Intent.EXTRA_TEXT));
        // The stored expiry uses the ISO T separator, which is swapped for a space before
        // comparing.
        assertEquals(LocalDate.now().plusDays(2) + " 20:00:00", stored.fields.get("until").replace('T', ' '));
    }

    @Test
    public void aGeoFenceIsStoredForTheVehicle() {
        Home_LiveStatusActivity activity = openSheet(0);
        activity.findViewById(R.id.linearDialogGeoFence).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting with the name empty is refused with a toast and leaves the dialog open.
        dialog.findViewById(R.id.btnSetVehicle).performClick();
        assertEquals("Please input validity value", waitForToast());
        ((TextView) dialog.findViewById(R.id.edtfencename)).setText("Home");
        dialog.findViewById(R.id.btnSetVehicle).performClick();
        assertEquals("Geo-fence Home created for MH12AB1234", waitForToast());
        assertEquals("Home", server.data().stored("fence").get(0).fields.get("name"));
        // On success the fence is stored under its name and the dialog is dismissed.
        assertFalse(dialog.isShowing());
    }
}
