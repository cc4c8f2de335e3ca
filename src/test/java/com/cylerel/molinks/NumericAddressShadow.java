package com.cylerel.molinks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Android's InetAddressUtils parses address literals only; Robolectric's own shadow looks host names
 * up, so "localhost" passed for numeric (the OSS SDK then takes its IP-endpoint path).
 */
@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
public class NumericAddressShadow {

    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        // Only dotted digits, or text with a colon (optional brackets and %scope), reaches
        // getByName. A host name like "localhost" returns null and is never looked up.
        if (!address.matches("[0-9.]+|\\[?[0-9a-fA-F:.]*:[0-9a-fA-F:.]*(%\\w+)?]?")) {
            return null;
        }
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
