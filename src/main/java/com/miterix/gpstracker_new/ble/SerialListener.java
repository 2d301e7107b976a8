/*
 * Callbacks a serial link reports to its listener: a successful or failed connection, incoming
 * bytes and I/O errors.
 */
package com.miterix.gpstracker_new.ble;

public interface SerialListener {
    void onSerialConnect      ();
    void onSerialConnectError (Exception e);
    void onSerialRead         (byte[] data);
    void onSerialIoError      (Exception e);
}
