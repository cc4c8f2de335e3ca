// Stand-in for the BluetoothKit library (com.inuker.bluetooth.library, not served): BLE support and the Bluetooth
// switch, read from Android (PackageManager, BluetoothAdapter). The context is the one given to BluetoothClient.
package com.inuker.bluetooth.library.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

public class BluetoothUtils {
    private static Context context;

    public static void setContext(Context c) {
        context = c.getApplicationContext();
    }

    public static boolean isBleSupported() {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
