// Stand-in for the BluetoothKit library (com.inuker.bluetooth.library, not served): result of unsubscribing.
package com.inuker.bluetooth.library.connect.response;

public interface BleUnnotifyResponse {
    void onResponse(int code);
}
