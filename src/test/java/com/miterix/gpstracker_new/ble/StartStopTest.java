/*
 * Checks starting and stopping the car through the server and over a Bluetooth serial link. The
 * server test picks a vehicle in the spinner and checks the command stored by the server. The
 * Bluetooth tests first set up a paired device and a SerialService with pairTheCar, then connect
 * through the device picker with connect. After that the test plays the car by writing to and
 * reading from the shadow socket's streams. The last test moves the screen to the background to
 * check the service's notification and its Disconnect action.
 */
package com.miterix.gpstracker_new.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.TestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

public class StartStopTest extends TestBase {

    @Before
    public void loggedIn() {
        loggedInAs("demo", "demo123");
        vehiclesLoaded();
    }

    @Test
    public void startAndStopGoThroughTheServer() {
        Home_StartStopActivity activity = start(Home_StartStopActivity.class);
        // On the default selection, MH12AB1234, stop sends "RELAY,1#" to the vehicle's number; the
        // server then holds ignLock "1" and one stored command with action "stop".
        click(activity, R.id.btnStop);
        assertEquals("Command Sent Successfully:RELAY,1#:919812300001", dialogMessage());
        assertEquals("Command Sent !!", waitForToast());
        assertEquals("1", server.data().vehicles.get("MH12AB1234").ignLock);
        assertEquals("stop", server.data().stored("command").get(0).fields.get("action"));

        ((Spinner) activity.findViewById(R.id.spinnerVehicleNo)).setSelection(1);
        click(activity, R.id.btnStart);
        assertEquals("Command Sent via Server !!", waitForToast());
        assertEquals("MH12XY9876", server.data().stored("command").get(1).fields.get("vehicle"));
    }

    private static String readAll(InputStream in) throws Exception {
        // Waits until the app has written something, then reads only what is available at that
        // moment; the checked exception is wrapped because the lambda cannot throw it.
        waitFor(() -> {
            try {
                return in.available() > 0;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        byte[] bytes = new byte[in.available()];
        in.read(bytes);
        return new String(bytes, StandardCharsets.US_ASCII);
    }

    /**
     * Set by pairTheCar; tests that don't call it leave these null.
     */
    private BluetoothDevice car;
    private SerialService service;

    /** The phone: Bluetooth on, the car's serial module paired, the app allowed to connect. */
    private void pairTheCar() {
        // Permission, the Bluetooth feature, an enabled adapter and a single bonded device are all
        // set, so the picker lists exactly one device.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        car = ShadowBluetoothDevice.newInstance("00:11:22:33:AA:BB");
        shadowOf(car).setName("CarModule");
        shadowOf(car).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadowOf(adapter).setBondedDevices(Collections.singleton(car));
        // Android creates the service the screen binds to.
        service = Robolectric.buildService(SerialService.class).create().get();
        // Binding SerialService from the screen returns this instance's binder, which lets the
        // test inspect the same service's foreground notification later.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SerialService.class), service.onBind(null));
    }

    /** Picks the paired car from the device list and waits for the link. */
    private void connect(Home_StartStopActivity activity) throws Exception {
        click(activity, R.id.iv_ble_status);
        // The picker is started by the test from the intent the icon click produced; its result is
        // then handed back by hand with receiveResult.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        BLEDeviceActivity devices = start(BLEDeviceActivity.class, pick);
        ListView list = devices.findViewById(R.id.lst_devices);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(devices.isFinishing());
        shadowOf(activity).receiveResult(pick, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());

        // The connected toast and the connected label both have to appear before any bytes are
        // exchanged.
        assertEquals(activity.getString(R.string.key_ble_serial_connected), waitForToast());
        assertEquals(activity.getString(R.string.key_ble_connedted), text(activity, R.id.tv_ble_connected));
    }

    @Test
    public void overBluetoothTheCarLogsInStartsAndTheLogIsShared() throws Exception {
        Home_StartStopActivity activity = start(Home_StartStopActivity.class);
        // A phone without Bluetooth gets the picker's no-support text.
        click(activity, R.id.iv_ble_status);
        BLEDeviceActivity none = start(BLEDeviceActivity.class, shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.key_ble_no_support), text(none, R.id.tv_no_device));

        pairTheCar();
        // Start before any connection only gives the not-connected toast.
        click(activity, R.id.btn_ble_start_my_car);
        assertEquals(activity.getString(R.string.key_ble_not_connedted), waitForToast());
        connect(activity);

        // The well-known Serial Port Profile UUID; the feeder carries bytes to the app and the
        // sink gives back what the app wrote.
        BluetoothSocket socket = car.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        OutputStream toApp = shadowOf(socket).getInputStreamFeeder();
        InputStream fromApp = shadowOf(socket).getOutputStreamSink();
        // On the "SiWi Password:" prompt the app answers "ttysms" by itself.
        toApp.write("SiWi Password:".getBytes(StandardCharsets.US_ASCII));
        assertEquals("ttysms", readAll(fromApp));
        toApp.write("Logged in!\r\n".getBytes(StandardCharsets.US_ASCII));
        // Nothing shows the login: let the app's reader take the bytes and hand them on.
        waitFor(() -> {
            try {
                return socket.getInputStream().available() == 0;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        click(activity, R.id.btn_ble_start_my_car);
        // The app sends "startv"; the car's "Relay Off" reply then brings up the dialog, and
        // likewise "stopv" with "Relay On".
        assertEquals("startv", readAll(fromApp));
        toApp.write("Relay Off".getBytes(StandardCharsets.US_ASCII));
        assertEquals("Start Command Sent!", dialogMessage());
        click(activity, R.id.btn_ble_stop_my_car);
        assertEquals("stopv", readAll(fromApp));
        toApp.write("Relay On".getBytes(StandardCharsets.US_ASCII));
        assertEquals("Stop Command Sent!", dialogMessage());

        click(activity, R.id.btn_ble_send_logs);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The started activity wraps the share intent; the log turns "\r\n" into "\n" and joins
        // the sent commands and the replies in order with no separator.
        assertEquals("Logged in!\nstartvRelay OffstopvRelay On", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void leftWhileConnectedTheLinkStaysUntilTheNotificationsDisconnect() throws Exception {
        pairTheCar();
        // A controller lets the test drive the screen's lifecycle step by step.
        ActivityController<Home_StartStopActivity> controller = Robolectric.buildActivity(Home_StartStopActivity.class).setup();
        Home_StartStopActivity activity = controller.get();
        connect(activity);

        // Leaving while connected puts the service in the foreground with a notification that
        // names the device's address.
        controller.pause().stop();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Connected to 00:11:22:33:AA:BB", shadowOf(notification).getContentText().toString());
        assertEquals("Disconnect", notification.actions[0].title.toString());
        notification.actions[0].actionIntent.send();
        waitFor(() -> shadowOf(service).isForegroundStopped());

        controller.start();
        // Back on screen, the error toast carries "background disconnect" and the label is back to
        // not connected.
        assertEquals(activity.getString(R.string.key_ble_serial_io_error) + "background disconnect", waitForToast());
        assertEquals(activity.getString(R.string.key_ble_not_connedted), text(activity, R.id.tv_ble_connected));
        // Destroying the screen at the end ends the test without a screen still running.
        controller.pause().stop().destroy();
    }
}
