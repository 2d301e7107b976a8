/*
 * Exercises four home screens against the stub server: paged notifications, the complaint form,
 * the balance list with its filter and payment, and adding a vehicle. Before each test, @Before
 * stores the demo login and loads the vehicles. List rows are read through rows and cell, and
 * server records are added through server.data(). What a screen sent is read back through stored.
 * The notification test changes vehicle while holding the lock on server, and checks that the list
 * is already empty inside that block.
 */
package com.miterix.gpstracker_new.activities.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.TestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import stubserver.Data;

public class HomeScreensTest extends TestBase {

    /**
     * Each screen here reads the saved login and the loaded vehicle list, so both are set before
     * every test.
     */
    @Before
    public void loggedIn() {
        loggedInAs("demo", "demo123");
        vehiclesLoaded();
    }

    @Test
    public void notificationsListTheVehiclesAlertsAndLoadTheNextTenAtTheEnd() {
        Home_NotificationActivity activity = start(Home_NotificationActivity.class);
        ListView list = activity.findViewById(R.id.listContents);
        // The first page holds ten alerts for the first vehicle, newest first: row 0 is today at
        // 18:05.
        waitFor(() -> rows(activity) == 10);
        assertEquals("MH12AB1234", cell(activity, 0, R.id.txtVehicleNumber));
        assertEquals("Ignition OFF " + LocalDate.now() + " 18:05:00", cell(activity, 0, R.id.txtNotification));

        // Selecting index 9, the last loaded row, reaches the end of the list and loads the next
        // page; this vehicle has twelve alerts, so two more rows arrive, the oldest being
        // yesterday at 08:00.
        list.setSelection(9);
        waitFor(() -> rows(activity) == 12);
        assertEquals("Ignition ON " + LocalDate.now().minusDays(1) + " 08:00:00", cell(activity, 11, R.id.txtNotification));

        // A second vehicle starts over, and its next page follows at the end of its first.
        for (int minute = 0; minute < 13; minute++) {
            // Thirteen Overspeed alerts from 09:00 to 09:12 today give the second vehicle a first
            // page of ten and a second page of three.
            Data.Alert alert = new Data.Alert();
            alert.vehicle = "MH12XY9876";
            alert.message = "Overspeed";
            alert.time = LocalDate.now().atTime(9, minute);
            server.data().alerts.add(alert);
        }
        // The old rows leave the list at once, before the new vehicle's reply.
        synchronized (server) {
            ((Spinner) activity.findViewById(R.id.spinnerVehicleNo)).setSelection(1, false);
            // The spinner change is applied and the main looper idled while the test holds the
            // lock on server, and the list must be empty at that point; setSelection(1, false)
            // selects without animating.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, list.getCount());
        }
        // Once the lock is released, the new vehicle's first page arrives with ten rows, and
        // scrolling to its end adds the remaining three, for thirteen.
        waitFor(() -> rows(activity) == 10);
        list.setSelection(9);
        waitFor(() -> rows(activity) == 13);
    }

    @Test
    public void aComplaintGetsItsTicketNumber() {
        Home_ComplaintActivity activity = start(Home_ComplaintActivity.class);
        ((Spinner) activity.findViewById(R.id.spinnerVehicleNo)).setSelection(1);
        // The checks run in order: the five-digit number fails the ten-digit rule, then the empty
        // description is refused, and only then is the complaint sent.
        type(activity, R.id.edtMobileNumber, "98765");
        click(activity, R.id.btnSubmit);
        assertEquals("Invalid Mobile Number Only 10 Digits Allowed", waitForToast());
        type(activity, R.id.edtMobileNumber, "9876543210");
        click(activity, R.id.btnSubmit);
        assertEquals("Input Description", waitForToast());
        type(activity, R.id.edtProblem, "GPS shows the wrong place");
        click(activity, R.id.btnSubmit);
        // The ticket dialog is told apart from other dialogs by its txtTicketNo view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txtTicketNo) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("CMP1001", ((TextView) dialog.findViewById(R.id.txtTicketNo)).getText().toString());
        // Spinner index 1 is MH12XY9876, and the complaint stored on the server carries it with
        // the typed problem.
        assertEquals("MH12XY9876", server.data().stored("complaint").get(0).fields.get("vehicle"));
        assertEquals("GPS shows the wrong place", server.data().stored("complaint").get(0).fields.get("problem"));
        // Confirming the ticket dialog clears the description for the next complaint.
        dialog.findViewById(R.id.btnOK).performClick();
        assertEquals("", text(activity, R.id.edtProblem));
    }

    @Test
    public void balanceListsEachVehicleFiltersAndPays() {
        Home_BalanceActivity activity = start(Home_BalanceActivity.class);
        // Four rows for three vehicles; the last one, index 3, has no vehicle number.
        waitFor(() -> rows(activity) == 4);
        assertEquals("MH12AB1234", cell(activity, 0, R.id.txtVehicleNumber));
        assertEquals("Gold 299/month", cell(activity, 0, R.id.txtRentPlan));
        assertEquals("-598.00", cell(activity, 0, R.id.txtBalance));
        assertEquals("-199.00", cell(activity, 1, R.id.txtBalance));
        assertEquals("", cell(activity, 3, R.id.txtVehicleNumber));

        // The filter ignores case, so "xy" matches MH12XY9876 and leaves two rows; clearing the
        // filter restores all four in their original order.
        type(activity, R.id.edtVehicleNo, "xy");
        assertEquals(2, rows(activity));
        assertEquals("MH12XY9876", cell(activity, 0, R.id.txtVehicleNumber));
        type(activity, R.id.edtVehicleNo, "");
        assertEquals(4, rows(activity));
        assertEquals("MH14CD5678", cell(activity, 2, R.id.txtVehicleNumber));

        // An empty amount is refused; with 598 entered, the payment opens a VIEW intent on the
        // checkout address, carrying the username and the amount.
        click(activity, R.id.btnPay);
        assertEquals("Please input amount", waitForToast());
        type(activity, R.id.edtRechargeAmount, "598");
        click(activity, R.id.btnPay);
        Intent checkout = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, checkout.getAction());
        assertEquals("https://billing.example/checkout.asp?username=demo&amount=598", checkout.getDataString());
    }

    /**
     * Fills all eight fields with fixed values except the mobile and SIM numbers, the two values
     * the validation rounds vary.
     */
    private static void fillVehicle(Home_AddVehicleActivity activity, String mobile, String sim) {
        type(activity, R.id.edtVehicleRegistrationNumber, "MH12ZZ0001");
        type(activity, R.id.edtVehicleModel, "Kia Seltos");
        type(activity, R.id.edtCustomerMobileNumber, mobile);
        type(activity, R.id.edtDeviceImeiNumber, "356938035643999");
        type(activity, R.id.edtDeviceSimNumber, sim);
        type(activity, R.id.edtOdometerReading, "1500");
        type(activity, R.id.edtDealerName, "Pune Auto");
        type(activity, R.id.edtTechName, "Rahul");
    }

    @Test
    public void aVehicleIsAddedOnceAndListedForTheUser() {
        Home_AddVehicleActivity activity = start(Home_AddVehicleActivity.class);
        // Three rounds: a five-digit mobile is refused, then a seven-digit SIM, and a
        // fifteen-digit SIM with a ten-digit mobile is accepted and stored under the user.
        fillVehicle(activity, "98765", "919812300009000");
        click(activity, R.id.btnAddVehicle);
        assertEquals("Check Customer Mobile Number", waitForToast());
        fillVehicle(activity, "9876543210", "9198123");
        click(activity, R.id.btnAddVehicle);
        assertEquals("Check Device Sim Number", waitForToast());
        fillVehicle(activity, "9876543210", "919812300009000");
        click(activity, R.id.btnAddVehicle);
        assertEquals("Vehicle Add Success!", waitForToast());
        assertNotNull(server.data().vehicles.get("MH12ZZ0001"));
        assertEquals("demo", server.data().vehicles.get("MH12ZZ0001").owner);

        // Sending the same registration number again is refused with the server's message.
        click(activity, R.id.btnAddVehicle);
        assertEquals("Vehicle MH12ZZ0001 is already registered", waitForToast());
        // Runs any work still queued on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
