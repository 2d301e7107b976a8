/*
 * Calls MyFirebaseMessagingService directly under Robolectric with data-only messages that carry a
 * body and an optional sound code. Each test then checks the player held in the service's static
 * mp field, the vibrator, and the single posted notification with its channel. The codes seen here
 * are 1, which plays the alarm clip, 4, which vibrates, 6, which vibrates when app alerts are off,
 * and 9 or no code, which use the channel's default sound.
 */
package com.miterix.gpstracker_new.FCMUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;

import com.google.firebase.messaging.RemoteMessage;
import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.TestBase;
import com.miterix.gpstracker_new.activities.SplashActivity;
import com.miterix.gpstracker_new.util.PrefHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;

public class PushTest extends TestBase {
    /**
     * A new service for each test, created in theDevice so that its onCreate has already run.
     */
    private MyFirebaseMessagingService service;

    @Before
    public void theDevice() {
        // The device decodes the app's sounds; delivering the message is the push host's part.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(16000, 0));
        // mp is static and outlives a test, so it is cleared first; later assertions read null as
        // "no clip was played".
        MyFirebaseMessagingService.mp = null;
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    private void push(String body, String sound) {
        // The sound key is added only when a code is given, so passing null sends a message
        // without any sound entry.
        RemoteMessage.Builder message = new RemoteMessage.Builder("phoenix").addData("body", body);
        service.onMessageReceived((sound == null ? message : message.addData("sound", sound)).build());
    }

    /**
     * The tests read the sound from the notification's channel, because on channel-based Android
     * the sound belongs to the channel and not to the notification.
     */
    private static NotificationChannel channel(Notification notification) {
        return ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(notification.getChannelId());
    }

    private static Notification posted() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // Exactly one notification must exist after each push, so in the last test each new push
        // has to replace the one before it.
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static Vibrator vibrator() {
        return (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Test
    public void aDataMessagePlaysItsSoundAndPostsANotificationThatOpensTheApp() {
        push("MH12AB1234 Overspeed 72 km/h", "1");
        ShadowMediaPlayer player = shadowOf(MyFirebaseMessagingService.mp);
        // Code 1 loads the alarm clip and starts it at half volume.
        assertEquals(R.raw.alarm, player.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(0.5f, player.getLeftVolume(), 0);

        Notification notification = posted();
        assertEquals("Phoenix GPS Tracker", shadowOf(notification).getContentTitle().toString());
        assertEquals("MH12AB1234 Overspeed 72 km/h", shadowOf(notification).getContentText().toString());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // When a code plays its own clip, the channel carries no sound of its own.
        assertNull(channel(notification).getSound());

        // The player lets go of the clip once it has played to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void codeFourVibrates() {
        push("Ignition ON", "4");
        // Code 4 vibrates for 500 ms, creates no player and still posts a notification.
        assertEquals(500, shadowOf(vibrator()).getMilliseconds());
        assertNull(MyFirebaseMessagingService.mp);
        posted();
    }

    @Test
    public void anAppAlertSwitchedOffInSettingsVibratesInsteadOfPlaying() {
        // With the app-alert preference turned off, code 6 vibrates for 500 ms instead of creating
        // a player.
        PrefHelper.setPrefValueBoolean(PrefHelper.PREF_APP_ALERT, false);
        push("Car alarm", "6");
        assertEquals(500, shadowOf(vibrator()).getMilliseconds());
        assertNull(MyFirebaseMessagingService.mp);
        posted();
    }

    @Test
    public void anUnknownOrMissingCodeGetsTheDefaultSoundAndACodedOneStaysSilent() {
        push("Service due", "9");
        assertNull(MyFirebaseMessagingService.mp);
        // An unrecognised code sets the system default notification sound on the channel and does
        // not vibrate.
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, channel(posted()).getSound());
        assertFalse(shadowOf(vibrator()).isVibrating());
        // Each notification keeps its own sound whatever came before it.
        push("Ignition ON", "4");
        assertNull(channel(posted()).getSound());
        // A message with no sound key is handled like an unknown code: no player, and the default
        // sound on the channel.
        push("Service due", null);
        assertNull(MyFirebaseMessagingService.mp);
        assertEquals("Service due", shadowOf(posted()).getContentText().toString());
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, channel(posted()).getSound());
    }
}
