/*
 * Holds the identifiers used to recognise and talk to the device over BLE. beaconTag is the string
 * EVBUtils.isEVBBle compares against beacon items. There is one service UUID and four
 * characteristic UUIDs that differ only in their last digit, 0 to 3.
 */
package com.elmetra.ble.util;

import java.util.UUID;

public class BleUuids {

    public static String beaconTag = "FB349B5F8000008000100000E9FE";

    public static UUID   serviceUuid = UUID.fromString("0000FEE9-0000-1000-8000-00805F9B34FB");
    public static UUID  dataCharUuid = UUID.fromString("D44BC439-ABFD-45A2-B575-925416129600");
    public static UUID  controlCharUuid = UUID.fromString("D44BC439-ABFD-45A2-B575-925416129601");
    public static UUID  statusCharUuid = UUID.fromString("D44BC439-ABFD-45A2-B575-925416129602");
    public static UUID  otaCharUuid = UUID.fromString("D44BC439-ABFD-45A2-B575-925416129603");
}
