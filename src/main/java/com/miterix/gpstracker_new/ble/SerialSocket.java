package com.miterix.gpstracker_new.ble;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SPP client socket wrapper for background tasks, handling connect, disconnect, write
 * Read data is delivered to the SerialListener provided in connect()
 *
 * deliver read/status events on connect executor
 */
class SerialSocket implements Runnable {

    /**
     * Standard Serial Port Profile UUID; the remote device must offer this service record for the
     * RFCOMM connect to succeed.
     */
    private static final UUID BLUETOOTH_SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BroadcastReceiver disconnectBroadcastReceiver;

    private final Context context;
    private SerialListener listener;
    private final BluetoothDevice device;
    private BluetoothSocket socket;
    private boolean connected;

    SerialSocket(Context context, BluetoothDevice device) {
        // The receiver registration and background thread are bound to this context, so a UI
        // Activity context is refused.
        if(context instanceof Activity)
            throw new InvalidParameterException("expected non UI context");
        this.context = context;
        this.device = device;
        disconnectBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Uses the listener field directly; a null check guards against a prior
                // disconnect.
                if(listener != null) {
                    listener.onSerialIoError(new IOException("background disconnect"));
                }
                // Also unregisters this receiver, so a second broadcast is not delivered.
                disconnect();
            }
        };
    }

    String getName() {
        // getName can return null, so the hardware address is shown instead.
        return device.getName() != null ? device.getName() : device.getAddress();
    }

    /**
     * connect-success and most connect-errors are returned asynchronously to connect-listener
     */
    void connect(SerialListener listener) throws IOException {
        this.listener = listener;
        // From Android 13 the call takes an explicit export flag; older versions lack that
        // overload. Only the app's own notification sends this broadcast, so it is not exported.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(disconnectBroadcastReceiver, new IntentFilter("com.miterix.gpstracker_new.Disconnect"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(disconnectBroadcastReceiver, new IntentFilter("com.miterix.gpstracker_new.Disconnect"));
        }
        // Returns at once; connect success and failure arrive later through the listener on this
        // new thread, which ends once run returns.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(this);
        executor.shutdown();
    }

    void disconnect() {
        listener = null; // ignore remaining data and errors
        // Local copy so the field can be cleared while this reference is still closed.
        BluetoothSocket socket = this.socket;
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
            this.socket = null;
        }
        try {
            // Throws when not registered, such as a repeated disconnect, which is ignored.
            context.unregisterReceiver(disconnectBroadcastReceiver);
        } catch (Exception ignored) {
        }
    }

    void write(byte[] data) throws IOException {
        // connected turns true only after run has connected and notified the listener.
        if(!connected)
            throw new IOException("not connected");
        socket.getOutputStream().write(data);
    }

    /**
     * Runs on the executor thread and reads until an exception ends the loop.
     */
    public void run() { // connect & read

        try {
            socket = device.createRfcommSocketToServiceRecord(BLUETOOTH_SPP);
            socket.connect();
            // Copied to a local because disconnect may null the field between check and call.
            SerialListener listener = this.listener;
            if (listener != null)
                listener.onSerialConnect();
        } catch (Exception e) {
            SerialListener listener = this.listener;
            if (listener != null)
                listener.onSerialConnectError(e);
            try {
                socket.close();
            } catch (Exception ignored) {
            }
            socket = null;
            return;
        }
        // Set after onSerialConnect, so a write from inside that callback fails.
        connected = true;
        try {
            // Each read delivers at most 1024 bytes; longer messages arrive in pieces.
            byte[] buffer = new byte[1024];
            int len;
            //noinspection InfiniteLoopStatement
            while (true) {
                // At end of stream read returns -1, Arrays.copyOf then throws, and the catch ends
                // the connection.
                len = socket.getInputStream().read(buffer);
                // A fresh copy per read, since the buffer is reused by the next read.
                byte[] data = Arrays.copyOf(buffer, len);
                SerialListener listener = this.listener;
                if (listener != null)
                    listener.onSerialRead(data);
            }
        } catch (Exception e) {
            connected = false;
            SerialListener listener = this.listener;
            if (listener != null)
                listener.onSerialIoError(e);
            try {
                socket.close();
            } catch (Exception ignored) {
            }
            socket = null;
        }
    }

}
