package com.miterix.gpstracker_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import com.miterix.gpstracker_new.activities.home.Home_LiveStatusActivity;
import com.miterix.gpstracker_new.model.Global;
import com.miterix.gpstracker_new.util.PrefHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import stubserver.StubServer;

/**
 * Runs each test against the stub backend (one per JVM, its data reloaded per test, its clock at
 * 20:00 today), with the app pointed at it through the system properties Global and RestAPI read.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {
    protected static StubServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    public static synchronized StubServer startServer() throws Exception {
        if (server == null) {
            server = new StubServer(0, Paths.get("stubs/server/data.txt"));
            System.setProperty("gpstracker.server_url", server.baseUrl());
            System.setProperty("gpstracker.rest_url", server.baseUrl() + "voice_text/");
        }
        return server;
    }

    @Before
    public void setUpServer() throws Exception {
        startServer().reset();
        server.clock = () -> LocalDate.now().atTime(20, 0);
        // Static state lives as long as the process; under Robolectric each test is a new app.
        PrefHelper.application = (PhoenixApp) RuntimeEnvironment.getApplication();
        Global.g_vehicleNos.clear();
        Global.g_selectedLiveTrackModel = null;
        // FileProvider keeps its roots in a static cache, which outlives each test's files folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The user has answered Login's phone-state request before.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDownActivities() {
        // Replies still on their way reach the screens of this test, not the next one's start.
        finishRequests();
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Starts the activity that `from` started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Lets the requests already started end and hand on their replies: AsyncTask runs one at a time. */
    protected static void finishRequests() {
        try {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... nothing) {
                    return null;
                }
            }.execute().get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Leaves the screens, last opened first, as Android does once they have finished. Over the
     * given time they must neither ask the server anything nor listen to the phone's location.
     */
    protected void assertLeavingStopsPolling(int seconds, Activity... screens) {
        AtomicInteger asked = new AtomicInteger();
        Supplier<LocalDateTime> clock = server.clock;
        server.clock = () -> {
            asked.incrementAndGet();
            return clock.get();
        };
        for (Activity screen : screens) {
            for (Iterator<ActivityController<?>> it = controllers.iterator(); it.hasNext(); ) {
                ActivityController<?> controller = it.next();
                if (controller.get() == screen) {
                    controller.pause().stop().destroy();
                    it.remove();
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        finishRequests();
        assertEquals(0, asked.get());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (Activity screen : screens) assertFalse(shadowOf(locations).getLocationUpdateListeners().contains(screen));
    }

    /** Lets background tasks and the main looper run until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The text of the next toast shown. */
    protected static String waitForToast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    /** The message of the next AlertDialog shown. */
    protected static String dialogMessage() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();
        return shadowOf(dialog).getMessage().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** How many rows the screen's listContents shows, or -1 before it has an adapter. */
    protected static int rows(Activity activity) {
        ListView list = activity.findViewById(R.id.listContents);
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    protected static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listContents);
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps a row of the screen's listContents, as the user does. */
    protected static void tapRow(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listContents);
        list.performItemClick(row(activity, position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String cell(Activity activity, int position, int id) {
        return ((TextView) row(activity, position).findViewById(id)).getText().toString();
    }

    /** Taps each tile {id, screen class} and checks that it starts its screen. */
    protected static void assertTilesOpen(Activity screen, Object[][] tiles) {
        for (Object[] tile : tiles) {
            click(screen, (Integer) tile[0]);
            assertEquals(((Class<?>) tile[1]).getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Opens Live Status with the seeded user's three vehicles and taps a row, which shows its action sheet. */
    protected Home_LiveStatusActivity openSheet(int position) {
        Home_LiveStatusActivity activity = start(Home_LiveStatusActivity.class);
        waitFor(() -> rows(activity) == 3);
        tapRow(activity, position);
        return activity;
    }

    /** Opens the screen from the first vehicle's action sheet, as the user does. */
    protected <T extends Activity> T openFromSheet(int action, Class<T> type) throws Exception {
        Home_LiveStatusActivity live = openSheet(0);
        live.findViewById(action).performClick();
        return next(live, type);
    }

    /** Picks the day in the date picker that the button opens, and presses OK. */
    protected static void pickDate(View button, LocalDate day) {
        button.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.getDatePicker().updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The vehicle numbers vehicle.php gives the seeded user, as Home keeps them. */
    protected static void vehiclesLoaded() {
        Global.g_vehicleNos.clear();
        Global.g_vehicleNos.addAll(Arrays.asList("MH12AB1234", "MH12XY9876", "MH14CD5678"));
    }

    /** Picks a date and time in the picker that the button opens, and presses OK. */
    protected static void pickDateTime(FragmentActivity activity, int buttonId, LocalDateTime when) {
        click(activity, buttonId);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(SlideDateTimePicker.TAG);
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        DatePicker date = find(dialog.getWindow().getDecorView(), DatePicker.class);
        TimePicker time = find(dialog.getWindow().getDecorView(), TimePicker.class);
        date.updateDate(when.getYear(), when.getMonthValue() - 1, when.getDayOfMonth());
        time.setHour(when.getHour());
        time.setMinute(when.getMinute());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses the vehicle in the dialog that Select Vehicle opens. */
    protected static void pickVehicle(Activity activity, String vehicle) {
        click(activity, R.id.btnSelectVehicle);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinnerVehicleNo)).setSelection(Global.g_vehicleNos.indexOf(vehicle));
        dialog.findViewById(R.id.btnSetVehicle).performClick();
    }

    @SuppressWarnings("unchecked")
    private static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return (V) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Exports the report as the PDF button does and returns the shared PDF's text. */
    protected static String exportPdf(Activity activity) throws Exception {
        // The user allows the storage (media) access the export asks for.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES);
        click(activity, R.id.imgPdfExportShare);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.miterix.gpstracker_new.provider", uri.getAuthority());
        File file = new File(activity.getExternalFilesDir("Phoenix"), "pdf_report.pdf");
        assertTrue(uri.getPath().endsWith("/pdf_report.pdf"));
        try (InputStream in = new FileInputStream(file)) {
            PdfReader reader = new PdfReader(in);
            StringBuilder text = new StringBuilder();
            for (int page = 1; page <= reader.getNumberOfPages(); page++) {
                text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
            }
            return text.toString();
        }
    }

    /** Types the name and password on the Login screen and presses Login. */
    protected static void logIn(Activity login, String username, String password) {
        type(login, R.id.edtUsername, username);
        type(login, R.id.edtPassword, password);
        click(login, R.id.btnLogin);
    }

    /** Logs in as the seeded user the way the Login screen stores it. */
    protected static void loggedInAs(String username, String password) {
        PrefHelper.setPrefValueBoolean(PrefHelper.PREF_LOGGED_IN, true);
        PrefHelper.setPrefValue(PrefHelper.PREF_USERNAME, username);
        PrefHelper.setPrefValue(PrefHelper.PREF_PASSWORD, password);
    }
}
