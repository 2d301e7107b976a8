package com.miterix.gpstracker_new;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.miterix.gpstracker_new.model.Global;
import com.miterix.gpstracker_new.util.PrefHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
        // The user has answered Login's phone-state request before.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDownActivities() {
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

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Logs in as the seeded user the way the Login screen stores it. */
    protected static void loggedInAs(String username, String password) {
        PrefHelper.setPrefValueBoolean(PrefHelper.PREF_LOGGED_IN, true);
        PrefHelper.setPrefValue(PrefHelper.PREF_USERNAME, username);
        PrefHelper.setPrefValue(PrefHelper.PREF_PASSWORD, password);
    }
}
