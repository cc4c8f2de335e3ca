// Stand-in for the BluetoothKit library (com.inuker.bluetooth.library, not served): result of a characteristic read.
package com.inuker.bluetooth.library.connect.response;

public interface BleReadResponse {
    void onResponse(int code, byte[] data);
}
