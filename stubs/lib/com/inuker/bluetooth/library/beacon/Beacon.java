// Stand-in for the BluetoothKit library (com.inuker.bluetooth.library, not served): the items of an advertisement
// record.
package com.inuker.bluetooth.library.beacon;

import java.util.List;

public class Beacon {
    public List<BeaconItem> mItems;
}
