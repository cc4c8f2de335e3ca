// Stand-in for the BluetoothKit library (com.inuker.bluetooth.library, not served): byte helpers.
package com.inuker.bluetooth.library.utils;

public class ByteUtils {
    /** Uppercase hex, two digits a byte, no separator. */
    public static String byteToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02X", b & 0xFF));
            }
        }
        return sb.toString();
    }
}
