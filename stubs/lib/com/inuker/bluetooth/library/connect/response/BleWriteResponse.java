// Stand-in for the BluetoothKit library (com.inuker.bluetooth.library, not served): result (ack) of a
// characteristic write.
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse {
    void onResponse(int code);
}
