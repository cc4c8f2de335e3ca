// Stand-in for the BluetoothKit library (com.inuker.bluetooth.library, not served): connection status codes
// given to BleConnectStatusListener.
package com.inuker.bluetooth.library;

public class Constants {
    public static final int STATUS_CONNECTED = 0x10;
    public static final int STATUS_DISCONNECTED = 0x20;
}
