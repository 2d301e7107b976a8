/*
 * Drives the home screen under Robolectric against the stub server that TestBase exposes as
 * server. Each test stores a login through loggedInAs, starts HomeActivity, then checks what the
 * screen shows or which activity it starts. openHome passes the login greeting in the "msg" extra,
 * and shownMessages collects the text of the alert dialogs shown so far. spoken builds the speech
 * recognizer's reply, and speakIcon reads back the speak button's drawable. Tests change server
 * data or server.clock before starting the screen, because the screen reads them while it loads.
 */
package com.miterix.gpstracker_new.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.TestBase;
import com.miterix.gpstracker_new.activities.home.Home_BalanceActivity;
import com.miterix.gpstracker_new.activities.home.Home_ComplaintActivity;
import com.miterix.gpstracker_new.activities.home.Home_LiveStatusActivity;
import com.miterix.gpstracker_new.activities.home.Home_MapViewActivity;
import com.miterix.gpstracker_new.activities.home.Home_NotificationActivity;
import com.miterix.gpstracker_new.activities.home.Home_SettingsActivity;
import com.miterix.gpstracker_new.ble.Home_StartStopActivity;
import com.miterix.gpstracker_new.model.Global;
import com.miterix.gpstracker_new.util.PrefHelper;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeTest extends TestBase {

    /**
     * Stores the demo credentials first, because HomeActivity checks the saved session with the
     * server as it starts (see aRefusedSessionGoesBackToLogin); the greeting travels under the
     * "msg" key.
     */
    private HomeActivity openHome(String loginMessage) {
        loggedInAs("demo", "demo123");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra("msg", loginMessage);
        return start(HomeActivity.class, intent);
    }

    /**
     * Waits until at least count dialogs are shown, then keeps only the dialogs that have a
     * txtAlertMessage view, so the list can be shorter than count; messages keep the order
     * ShadowDialog lists them in.
     */
    private static List<String> shownMessages(int count) {
        waitFor(() -> ShadowDialog.getShownDialogs().size() >= count);
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(R.id.txtAlertMessage);
            if (text != null) messages.add(text.getText().toString());
        }
        return messages;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeLoadsTheVehiclesAndShowsTheLoginAndServerMessages() {
        openHome("Namaste Kavya, 2 vehicles active");
        // The vehicle numbers arrive asynchronously, so the test waits for all three before it
        // compares their order.
        waitFor(() -> Global.g_vehicleNos.size() == 3);
        assertEquals(Arrays.asList("MH12AB1234", "MH12XY9876", "MH14CD5678"), Global.g_vehicleNos);
        // At least three dialogs are awaited, but only the greeting and the server notice are
        // checked by their text.
        List<String> messages = shownMessages(3);
        assertTrue(messages.contains("Namaste Kavya, 2 vehicles active"));
        assertTrue(messages.contains("Server maintenance on Sunday 02:00-04:00"));
        // For the greeting dialog, the message view must be exactly as tall as its laid-out text
        // plus top and bottom padding, so the text is neither clipped nor stretched; the NATIVE
        // graphics mode above gives real text measurement for this.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(R.id.txtAlertMessage);
            if (text == null || !text.getText().toString().startsWith("Namaste")) continue;
            waitFor(() -> text.getLayout() != null);
            assertEquals(text.getLayout().getHeight() + text.getPaddingTop() + text.getPaddingBottom(), text.getHeight());
        }
    }

    @Test
    public void anOldAppVersionIsAskedToUpdateFromTheStore() {
        // A latest_version of 1.1 on the server is what makes the home screen show the update
        // prompt in this test.
        server.data().app.put("latest_version", "1.1");
        HomeActivity home = openHome("");
        waitFor(() -> !shownMessages(1).isEmpty() && shownMessages(1).get(0).startsWith("Your App Needs to be updated"));
        // Tapping the prompt's cancel image is what opens the store page; the store intent is then
        // read from the activity's queue of started activities.
        ShadowDialog.getLatestDialog().findViewById(R.id.imgCancel).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=com.miterix.gpstracker_new", store.getDataString());
    }

    @Test
    public void eachTileOpensItsScreenAndExitCloses() {
        HomeActivity home = openHome("");
        // Each row pairs a tile's view id with the activity class that tile must start;
        // assertTilesOpen walks the rows in order.
        Object[][] tiles = {
                {R.id.imgLiveStatus, Home_LiveStatusActivity.class}, {R.id.imgViewMap, Home_MapViewActivity.class},
                {R.id.imgReport, ReportActivity.class}, {R.id.imgAlerts, Home_NotificationActivity.class},
                {R.id.imgCompliant, Home_ComplaintActivity.class}, {R.id.imgSetting, Home_SettingsActivity.class},
                {R.id.imgStartStop, Home_StartStopActivity.class}, {R.id.imgBalance, Home_BalanceActivity.class}};
        assertTilesOpen(home, tiles);
        click(home, R.id.imgExit);
        assertTrue(home.isFinishing());
    }

    @Test
    public void aRefusedSessionGoesBackToLogin() {
        // The saved password no longer matches the server's, so the session check made on start is
        // refused.
        loggedInAs("demo", "changed-elsewhere");
        HomeActivity home = start(HomeActivity.class);
        assertEquals("Invalid username or password", waitForToast());
        // The refusal has three effects, each checked: login is started, the logged-in flag is
        // cleared and home finishes.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PrefHelper.getPrefValueBoolean(PrefHelper.PREF_LOGGED_IN));
        assertTrue(home.isFinishing());
    }

    /**
     * Builds the result a recognizer returns, with the question as the only entry of
     * EXTRA_RESULTS.
     */
    private static Intent spoken(String question) {
        return new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(question)));
    }

    /**
     * Returns the resource id the btnSpeak drawable was created from: png_splash_logo1 is expected
     * while a question is pending, and png_splash_logo once an answer or an error has come back.
     */
    private static int speakIcon(HomeActivity home) {
        return shadowOf(((ImageView) home.findViewById(R.id.btnSpeak)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aSpokenQuestionListsAnswersFromTheData() {
        HomeActivity home = openHome("");
        click(home, R.id.btnSpeak);
        Intent speech = shadowOf(home).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        assertEquals(R.drawable.png_splash_logo1, speakIcon(home));
        // Delivers the recognizer result as if the speech activity had returned; the question
        // names two vehicles, and two answers are expected.
        shadowOf(home).receiveResult(speech, Activity.RESULT_OK, spoken("where are MH12AB1234 & MH14CD5678"));
        assertEquals("Question: where are MH12AB1234 & MH14CD5678", text(home, R.id.txtSpeechInput));
        ListView list = home.findViewById(R.id.listContent);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("MH12AB1234 is at Shivaji Nagar, Pune", list.getAdapter().getItem(0));
        assertEquals(R.drawable.png_splash_logo, speakIcon(home));

        // A server error empties the list and puts the icon back.
        server.clock = () -> {
            throw new IllegalStateException("database down");
        };
        click(home, R.id.btnSpeak);
        // Asks a second question through the same speak, recognize and result sequence.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, spoken("where is MH12AB1234"));
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, list.getCount());
        assertEquals(R.drawable.png_splash_logo, speakIcon(home));
    }
}
