/*
 * Turns each incoming Firebase data message into an alert. The payload's "sound" code picks a
 * bundled clip, a short vibration or neither, and the "body" text is posted as a notification
 * titled with the app name that opens SplashActivity. onMessageReceived loads the shared
 * preferences into sp before anything else, because playAudio reads the alert setting from it.
 * sendNotification then creates or reuses one of two channels, one silent and one with the default
 * sound, and posts under a fixed id. Any exception while handling a message is printed and the
 * message is dropped.
 */
package com.miterix.gpstracker_new.FCMUtils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.activities.SplashActivity;
import com.miterix.gpstracker_new.util.PrefHelper;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    public static final String ORDER_CONFIRMED="ORDER_CONFIRMED";
    public static final String ORDER_CANCELLED="ORDER_CANCELLED";
    public static final String ORDER_COMPLETED="ORDER_COMPLETED";
    /**
     * Shared by all instances of the service and assigned only in playAudio.
     */
    static MediaPlayer mp;
    /**
     * Assigned at the start of each onMessageReceived, and playAudio reads it, so playAudio relies
     * on a message having been handled first.
     */
    SharedPreferences sp;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try{
            sp = getSharedPreferences(PrefHelper.PREFERENCE_NAME, Context.MODE_PRIVATE);
            Intent intent = new Intent(this, SplashActivity.class);
            // CLEAR_TOP finishes any activities that sit above an existing SplashActivity in the
            // task instead of stacking another copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent;
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every message,
            // and FLAG_IMMUTABLE is required when targeting Android 12 and above.
            pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // The title is always the app name, and only the body comes from the payload.
            String titel = getResources().getString(R.string.app_name);
            // Only the data payload is read, so the fields used here must arrive as data keys.
            Map<String, String> data = remoteMessage.getData();
            // A missing "body" key leaves this null, and it is passed on unchanged to
            // sendNotification.
            final String body = data.get("body");
            String sound = data.get("sound");
            // A payload without a "sound" key is treated as an unknown code. Codes 1 to 8 play a
            // sound or vibrate and post a notification with the default sound turned off. Any
            // other code posts a notification that uses the default sound.
            if (sound == null) sound = "";
            // Example: sound "3" plays notification1.mp3 from one second in and posts on the
            // silent channel, so the clip is the only sound heard.
            if (sound.equals("1")){
                playAudio(this, "alarm.mp3");
                sendNotification(pendingIntent, titel, body,0);
            }else if (sound.equals("2")){
                playAudio(this, "carstart.mp3");
                sendNotification(pendingIntent, titel, body,0);
            }else if (sound.equals("3")){
                playAudio(this, "notification1.mp3");
                sendNotification(pendingIntent, titel, body,0);
            }else if (sound.equals("4")){
                // Code 4 vibrates whatever the app alert setting is, because it does not go
                // through playAudio.
                Vibrator v = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrate for 500 milliseconds
                v.vibrate(500);
                sendNotification(pendingIntent, titel, body,0);
            }else if (sound.equals("5")){
                playAudio(this, "attention.mp3");
                sendNotification(pendingIntent, titel, body,0);
            }else if (sound.equals("6")){
                playAudio(this, "car_alarm.mp3");
                sendNotification(pendingIntent, titel, body,0);
            }else if (sound.equals("7")){
                playAudio(this, "car_lock.mp3");
                sendNotification(pendingIntent, titel, body,0);
            }else if (sound.equals("8")){
                playAudio(this, "engine_start2.mp3");
                sendNotification(pendingIntent, titel, body,0);
            }else{
                // n = 1 selects the channel and builder settings that keep the system's default
                // notification sound.
                sendNotification(pendingIntent, titel, body,1);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Compares the file name case-insensitively to pick one of seven raw resources and plays it at
     * half volume. Three of the clips skip ahead before starting: alarm.mp3 to 15 s, and
     * notification1.mp3 and carstart.mp3 to 1 s.
     */
    public void playAudio(Context context,String sound) {
        // The app alert setting defaults to on. When it is off, a 500 ms vibration replaces the
        // sound.
        boolean soundOn = sp.getBoolean(PrefHelper.PREF_APP_ALERT, true);

        if(soundOn == true)
        {
            try	{

                if(sound.equalsIgnoreCase("alarm.mp3")){

                    mp = MediaPlayer.create(context,R.raw.alarm);
                    // Playback starts 15,000 ms into the clip, so its first 15 seconds are never
                    // heard.
                    mp.seekTo(15000);
                }else if(sound.equalsIgnoreCase("notification1.mp3")){

                    mp = MediaPlayer.create(context,R.raw.notification1);
                    mp.seekTo(1000);
                }else if(sound.equalsIgnoreCase("carstart.mp3")){
                    mp = MediaPlayer.create(context,R.raw.carstart);
                    mp.seekTo(1000);
                }else if(sound.equalsIgnoreCase("attention.mp3")){
                    mp = MediaPlayer.create(context,R.raw.attention);
                }else if(sound.equalsIgnoreCase("car_alarm.mp3")){
                    mp = MediaPlayer.create(context,R.raw.car_alarm);
                }else if(sound.equalsIgnoreCase("car_lock.mp3")){
                    mp = MediaPlayer.create(context,R.raw.car_lock);
                }else if(sound.equalsIgnoreCase("engine_start2.mp3")){
                    mp = MediaPlayer.create(context,R.raw.engine_start2);
                }

                // mp is static, so each call replaces the reference to the previous player. Each
                // player releases itself once its clip has played.
                mp.setVolume(0.5f, 0.5f);
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();


            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }    catch (IllegalStateException e)    {
                e.printStackTrace();
            }
        }else{
            Vibrator v = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(500);
        }
    }



    /**
     * Builds and posts the notification. n = 1 keeps the system default notification sound, and
     * any other value makes both the channel and the notification silent.
     */
    private void sendNotification(PendingIntent pendingIntent, String titel, String message,int n) {

        // A channel's sound is fixed when it is first created, so the silent and the sounding
        // notifications each have their own channel.
        String channelId = n == 1 ? "my_channel_id_02" : "my_channel_id_01";
        // Set custom vibration pattern

        long[] vibrationPattern = { 0, 1000, 500, 1000 }; // Vibrate for 1 sec, pause 0.5 sec, vibrate for 1 sec

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // IMPORTANCE_MAX allows the notification to appear as a heads-up alert.
        NotificationChannel notificationChannel = new NotificationChannel(channelId, "My Notifications", NotificationManager.IMPORTANCE_MAX);

        // Configure the notification channel.

        notificationChannel.setDescription("Channel description");
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.setVibrationPattern(vibrationPattern);

        notificationChannel.enableVibration(true);
        if(n!=1) {
            // Clearing the sound here is what makes channel 01 silent, while channel 02 keeps the
            // system default.
            notificationChannel.setSound(null, null);
        }
        notificationManager.createNotificationChannel(notificationChannel);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);

            // On Android 8 and above the channel, not these builder defaults, decides sound,
            // vibration and lights, so the builder settings only take effect on older versions.
            notificationBuilder.setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker("Hearty365")
                    .setContentTitle(titel)
                    .setContentText(message)
                    .setContentIntent(pendingIntent)
                    .setContentInfo("Info")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        // Looks up the user's default notification tone, which is used only when n is 1.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if(n==1) {
            notificationBuilder.setSound(defaultSoundUri);
        }
        else {
            notificationBuilder.setSound(null);
        }



        // Id 1 is fixed, so each new notification replaces the previous one instead of adding
        // another.
        notificationManager.notify(1, notificationBuilder.build());
    }


}
