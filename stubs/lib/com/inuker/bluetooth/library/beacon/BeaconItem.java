// Stand-in for the BluetoothKit library (com.inuker.bluetooth.library, not served): one item of an advertisement
// record.
package com.inuker.bluetooth.library.beacon;

public class BeaconItem {
    public byte[] bytes;
}
