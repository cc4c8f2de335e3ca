/*
 * Static helpers for the BLE code: big-endian conversions between ints, shorts and byte arrays;
 * hex and binary string forms of bytes; bit-field extraction from a byte; command framing; beacon
 * recognition against BleUuids.beaconTag; and a distance estimate from signal strength. The
 * helpers keep no state and depend on each other only through overloads and the charToByte helper.
 */
package com.elmetra.ble.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.inuker.bluetooth.library.beacon.Beacon;
import com.inuker.bluetooth.library.beacon.BeaconItem;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.inuker.bluetooth.library.utils.ByteUtils;

public class EVBUtils {
    public static String TAG = EVBUtils.class.getSimpleName();

    public static byte binaryToByte(byte data, int index) {
        return binaryToByte(data, index, index);
    }

    /**
     * Bit 0 is the most significant bit. start is clamped to at least 0 and end to at most 7, and
     * the range is then invalid if start > end. Shifting left by start drops the higher bits, then
     * an unsigned right shift by 7-end+start right-aligns the field. Example: 0xB4 (10110100) with
     * start 2 and end 4 shifts left to 11010000, then right by 5 to 110 = 6.
     */
    public static byte binaryToByte(byte data, int start, int end) {
        int startIndex = start < 0 ? 0 : start;
        int endIndex = end > 7 ? 7 : end;

        if (startIndex > endIndex) {
            throw new IllegalArgumentException("参数错误，end大于start");
        }

        int lshiftCount = startIndex;
        int rshiftCount = 7 - endIndex + startIndex;

        if (lshiftCount > 0) {
            data = (byte)((data & 0xFF) << lshiftCount);
        }

        if (rshiftCount > 0) {
            data = (byte)((data & 0xFF) >>> rshiftCount);
        }

        return data;
    }

    /**
     * Adding 0x100 makes toBinaryString always yield 9 digits. Dropping the leading 1 leaves
     * exactly 8 with leading zeros, e.g. 5 becomes "100000101" and then "00000101".
     */
    public static String byteToBinaryString(byte data) {
        int intData = data&0xFF;
        intData += 0x100;
        String tmp = Integer.toBinaryString(intData);
        return tmp.substring(1);
    }

    /**
     * Reads 3 bytes big-endian as an unsigned value from 0 to 0xFFFFFF. data must hold offset+2.
     */
    public static int bytes3ToInt(byte[] data, int offset) {
        int value = 0;
        value |= ((data[offset  ] & 0xff) << 16);
        value |= ((data[offset+1] & 0xff) << 8);
        value |= ((data[offset+2] & 0xff));
        return value;
    }


    /**
     * Two lowercase hex digits per byte with zero padding, e.g. {0x0A, 0xFF} gives "0aff". Returns
     * null, not "", for null or empty input.
     */
    public static String bytesToHexString(byte[] src){
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Big-endian, the inverse of intToBytes. The result is negative when the first byte is 0x80 or
     * above.
     */
    public static int bytesToInt(byte[] data, int offset) {
        int value = 0;
        value |= ((data[offset  ] & 0xff) << 24);
        value |= ((data[offset+1] & 0xff) << 16);
        value |= ((data[offset+2] & 0xff) << 8);
        value |= ((data[offset+3] & 0xff));
        return value;
    }

    public static int bytesToShort(byte[] data) {
        return bytesToShort(data, 0);
    }

    /**
     * Big-endian unsigned 16-bit value returned as an int, so the range is 0 to 65535.
     */
    public static int bytesToShort(byte[] data, int offset) {
        int value = 0;
        value |= ((data[offset] & 0xff) << 8);
        value |= ((data[offset+1] & 0xff));
        return value;
    }

    /**
     * Index of c among the uppercase hex digits, or -1 for any other character.
     */
    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Input is upper-cased first, so either case works. Two characters make one byte, e.g. "0a1F"
     * gives {0x0A, 0x1F}. With an odd length the last character is ignored.
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    public static byte[] intToBytes(int value) {
        byte[] data = new byte[4];
        data[0] = (byte) (value >> 24 & 0xFF);
        data[1] = (byte) (value >> 16 & 0xFF);
        data[2] = (byte) (value >> 8 & 0xFF);
        data[3] = (byte) (value & 0xFF);

        return data;
    }

    /**
     * The context is not used; the result comes from the library's BluetoothUtils.
     */
    public static boolean isBluetoothEnabled(Context context) {
        return BluetoothUtils.isBluetoothEnabled();
    }

    /**
     * Converts each advertisement item's bytes with ByteUtils.byteToString and returns true on the
     * first item equal to BleUuids.beaconTag. A null beacon or null item list gives false.
     */
    public static boolean isEVBBle(Beacon beacon) {
        boolean result = false;
        if (beacon != null && beacon.mItems != null) {
            for (BeaconItem item : beacon.mItems) {
                String tag = ByteUtils.byteToString(item.bytes);
                if (BleUuids.beaconTag.equals(tag)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public static boolean isSupportBle(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * 根据信号强度估算距离
     */
    public static float rssiToDist(int rssi) {
        // Distance is 10^((|rssi| - 71) / 20), so -71 gives 1.0, -91 gives 10.0 and -51 gives 0.1.
        int iRssi = Math.abs(rssi);
        float power = (iRssi - 71) / 20.0F;

        return (float) Math.pow(10, power);
    }

    /**
     * Big-endian: the high byte goes to index 0, the reverse of bytesToShort.
     */
    public static byte[] shortToBytes(short value) {
        byte data[] = new byte[2];
        data[1] = (byte) (value&0xFF);
        data[0] = (byte) ((value>>8)&0xFF);
        return data;
    }
    /**
     * Uses the platform default charset. Returns null, not an empty array, for null or "".
     */
    public static byte[] stringToBytes(String str) {
        if (str == null || str.equals("")) {
            return null;
        }
        return str.getBytes();
    }

    /**
     * Puts the command byte in front of the payload, e.g. command 0x02 with {0x10, 0x20} gives
     * {0x02, 0x10, 0x20}. A null payload yields just the command byte.
     */
    public static byte[] writeCommand(byte command, byte[] data) {
        if (data == null) {
            byte[] value = new byte[1];
            value[0] = command;
            return value;
        }

        byte[] value = new byte[1+data.length];
        value[0] = command;
        for (int i=0; i<data.length; i++) {
            value[i+1] = data[i];
        }

        return value;
    }
}
