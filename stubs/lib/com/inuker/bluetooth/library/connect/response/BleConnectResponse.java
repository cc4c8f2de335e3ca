// Stand-in for the BluetoothKit library (com.inuker.bluetooth.library, not served): result of a connect (0 =
// connected).
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile data);
}
