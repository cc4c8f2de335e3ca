/*
 * Callbacks that report events for one device, named by its mac: connection, authorization, signal
 * strength with distance, command replies, car info changes, errors, and bind or unbind outcomes.
 */
package com.elmetra.ble;

import com.elmetra.ble.model.EVBCarModel;

public interface EVBDelegate {
    void onConnected(String mac);

    void onDisconnected(String mac);

    void onAuthoried(String mac,int code);

    void onReadRSSI(String mac,int rssi,float distance);

    /**
     * The raw reply bytes for commandCode arrive together with a result code.
     */
    void onReceivedCommandResult(String mac, int commandCode, byte[] data, int code);
    void onCarServiceInfoChanged(String mac, EVBCarModel serviceCarInfo);

    void onError(String mac, int code);
    void onBinded(String mac, int code);
    void onUnBinded(String mac, int code);
}
