// Stand-in for the BluetoothKit library (com.inuker.bluetooth.library, not served): told when the link to a device
// comes up (after service discovery) or goes down (link loss, failed connect, disconnect).
package com.inuker.bluetooth.library.connect.listener;

public interface BleConnectStatusListener {
    void onConnectStatusChanged(String mac, int status);
}
