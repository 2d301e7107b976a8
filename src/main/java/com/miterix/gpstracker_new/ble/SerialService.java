/*
 * Bound service that owns the SerialSocket and forwards its callbacks to one listener at a time.
 * The socket's callbacks are moved onto the main looper by post, where each is delivered at once
 * if a listener is attached and queued otherwise. attach drains the queue in arrival order. Events
 * that run while not connected are dropped. detach puts the service in the foreground while
 * connected, and attach or disconnect takes it out again.
 */
package com.miterix.gpstracker_new.ble;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.miterix.gpstracker_new.R;

import java.io.IOException;
import java.util.ArrayDeque;

/**
 * Keeps the serial connection while activities come and go: socket events are handed to the
 * attached SerialListener on the main thread, and queued while none is attached. While detached
 * and connected it runs in the foreground with a notification offering Disconnect.
 */
public class SerialService extends Service implements SerialListener {

    /**
     * Hands the service itself to binders in the same process, so they can call connect, attach
     * and write directly.
     */
    class SerialBinder extends Binder {
        SerialService getService() {
            return SerialService.this;
        }
    }

    private enum QueueType {Connect, ConnectError, Read, IoError}

    /**
     * One pending socket event: data is set for Read, e for the two error types.
     */
    private static class QueueItem {
        final QueueType type;
        final byte[] data;
        final Exception e;

        QueueItem(QueueType type, byte[] data, Exception e) {
            this.type = type;
            this.data = data;
            this.e = e;
        }
    }

    private final Handler mainLooper = new Handler(Looper.getMainLooper());
    private final IBinder binder = new SerialBinder();
    /**
     * Touched only from main-looper runnables and from attach, which runs on the main thread, so
     * it needs no locking.
     */
    private final ArrayDeque<QueueItem> queue = new ArrayDeque<>();

    private SerialSocket socket;
    private SerialListener listener;
    /**
     * Set only after socket.connect returns without throwing, and cleared first in disconnect.
     */
    private boolean connected;

    @Override
    public void onDestroy() {
        // The notification is removed before the socket is closed.
        cancelNotification();
        disconnect();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void connect(SerialSocket socket) throws IOException {
        socket.connect(this);
        this.socket = socket;
        connected = true;
    }

    public void disconnect() {
        // Cleared first, so events already posted but not yet run are dropped.
        connected = false;
        cancelNotification();
        if (socket != null) {
            socket.disconnect();
            socket = null;
        }
    }

    public void write(byte[] data) throws IOException {
        // Writing while disconnected fails with an IOException rather than touching a null socket.
        if (!connected)
            throw new IOException("not connected");
        socket.write(data);
    }

    /**
     * Called on the main thread; hands over the events queued while no listener was attached.
     */
    public void attach(SerialListener listener) {
        // An attached activity replaces the foreground notification.
        cancelNotification();
        this.listener = listener;
        // Queued events are delivered first-in first-out, so the new listener sees them in the
        // order the socket reported them.
        while (!queue.isEmpty()) {
            deliver(queue.poll());
        }
    }

    public void detach() {
        // The service goes into the foreground only while connected. The listener is cleared
        // afterwards, so later events are queued.
        if (connected)
            createNotification();
        listener = null;
    }

    private void createNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Called on every detach. Creating a channel whose id already exists keeps that channel.
        manager.createNotificationChannel(new NotificationChannel(Constants.NOTIFICATION_CHANNEL,
                "Background service", NotificationManager.IMPORTANCE_LOW));
        // setPackage limits the Disconnect broadcast to receivers in this app.
        Intent disconnectIntent = new Intent(Constants.INTENT_ACTION_DISCONNECT).setPackage(getPackageName());
        Intent restartIntent = new Intent().setClassName(this, Constants.INTENT_CLASS_MAIN_ACTIVITY)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Request code 1 and FLAG_IMMUTABLE for both intents; current Android requires the
        // mutability flag.
        PendingIntent disconnectPendingIntent = PendingIntent.getBroadcast(this, 1, disconnectIntent, PendingIntent.FLAG_IMMUTABLE);
        PendingIntent restartPendingIntent = PendingIntent.getActivity(this, 1, restartIntent, PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(this, Constants.NOTIFICATION_CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(socket != null ? "Connected to " + socket.getName() : "Background Service")
                .setContentIntent(restartPendingIntent)
                .setOngoing(true)
                .addAction(new NotificationCompat.Action(0, "Disconnect", disconnectPendingIntent))
                .build();
        // Reusing one notification id replaces the earlier notification instead of adding another.
        startForeground(Constants.NOTIFY_MANAGER_START_FOREGROUND_SERVICE, notification);
    }

    private void cancelNotification() {
        // STOP_FOREGROUND_REMOVE also removes the notification.
        stopForeground(STOP_FOREGROUND_REMOVE);
    }

    /*
     * SerialListener: called on the socket's thread, handed on on the main thread.
     */
    @Override
    public void onSerialConnect() {
        post(new QueueItem(QueueType.Connect, null, null));
    }

    @Override
    public void onSerialConnectError(Exception e) {
        post(new QueueItem(QueueType.ConnectError, null, e));
    }

    @Override
    public void onSerialRead(byte[] data) {
        post(new QueueItem(QueueType.Read, data, null));
    }

    @Override
    public void onSerialIoError(Exception e) {
        post(new QueueItem(QueueType.IoError, null, e));
    }

    private void post(QueueItem item) {
        mainLooper.post(() -> {
            // Events from a socket that has since been disconnected are discarded.
            if (!connected) {
                return;
            }
            if (listener != null) {
                deliver(item);
            } else {
                queue.add(item);
                // A queued error disconnects at once, ending the foreground state. The error
                // itself stays queued for the next listener, and any later events are dropped.
                if (item.type == QueueType.ConnectError || item.type == QueueType.IoError) {
                    disconnect();
                }
            }
        });
    }

    private void deliver(QueueItem item) {
        // Requires an attached listener. Each type is passed to the matching listener method with
        // its data or exception.
        switch (item.type) {
            case Connect:
                listener.onSerialConnect();
                break;
            case ConnectError:
                listener.onSerialConnectError(item.e);
                break;
            case Read:
                listener.onSerialRead(item.data);
                break;
            case IoError:
                listener.onSerialIoError(item.e);
                break;
        }
    }
}
