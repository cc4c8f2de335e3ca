// Stand-in for the BluetoothKit library (com.inuker.bluetooth.library, not served): notifications of a subscribed
// characteristic, and the result of subscribing.
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

public interface BleNotifyResponse {
    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
