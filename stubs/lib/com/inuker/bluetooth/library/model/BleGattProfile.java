// Stand-in for the BluetoothKit library (com.inuker.bluetooth.library, not served): the services of a connected
// device, handed to BleConnectResponse; the project only passes it on as a type.
package com.inuker.bluetooth.library.model;

public class BleGattProfile {
}
