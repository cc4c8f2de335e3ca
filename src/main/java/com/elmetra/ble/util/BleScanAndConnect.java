/*
 * Scans for BLE devices whose name or address matches a caller's key and hands each match to that
 * key's ScanListener, so all keys requested while a scan runs share it. Waiting requests sit in
 * pendingConnections and the current scan's results in foundDevices. Each device is matched
 * against waiting keys as it arrives. When the scan stops or is cancelled, every remaining key
 * gets onFound from the collected results or onNotFound. All state is static, and setClient must
 * be called before the first scan.
 */
package com.elmetra.ble.util;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BleScanAndConnect {

    private static BluetoothClient bluetoothClient;

    /**
     * At most one listener per key; a second request for a waiting key is merged into a listener
     * that calls both.
     */
    private static Map<String, ScanListener> pendingConnections = new HashMap<>();
    private static List<SearchResult> foundDevices = new LinkedList<>();
    private static boolean scanning;

    /**
     * 搜索回调
     */
    private static final SearchResponse searchResponse = new SearchResponse() {
        @Override
        public void onDeviceFounded(SearchResult device) {
            EVBLog.i(TAG, String.format("onDeviceFounded：%s %s", device.getName(), device.getAddress()));
            // A device is matched only the first time it is reported in a scan; contains relies on
            // SearchResult equality.
            if (!foundDevices.contains(device)) {
                foundDevices.add(device);
                String key = findKeyFor(device);
                if (key != null) {
                    // remove both fetches the listener and ensures that key gets no second
                    // callback from flushPending.
                    pendingConnections.remove(key).onFound(key, device);
                }
            }
        }

        @Override
        public void onSearchStarted() {
            EVBLog.i(TAG, "onSearchStarted");
            // Clears results from an earlier scan, so findResult sees only the current scan.
            foundDevices.clear();
        }

        @Override
        public void onSearchCanceled() {
            EVBLog.i(TAG, "onSearchCanceled");
            scanning = false;
            flushPending();
        }

        @Override
        public void onSearchStopped() {
            EVBLog.i(TAG, "onSearchStopped");
            scanning = false;
            flushPending();
        }
    };

    private static String TAG = "ScanAndConnectUtils";

    public static void setClient(BluetoothClient client) {
        bluetoothClient = client;
    }

    public static void scanAndConnect(String key, ScanListener listener) {
        // With no scan running, the key waits and a new scan starts; during a scan, a match
        // already found is reported at once.
        if (!scanning) {
            pendingConnections.put(key, listener);
            startScan();
        } else {
            SearchResult device = findResult(key);
            if (device != null) {
                listener.onFound(key, device);
            } else {
                // A key already waiting keeps its listener; both hear the outcome.
                final ScanListener earlier = pendingConnections.get(key);
                pendingConnections.put(key, earlier == null ? listener : new ScanListener() {
                    @Override
                    public void onNotFound(String key) {
                        earlier.onNotFound(key);
                        listener.onNotFound(key);
                    }

                    @Override
                    public void onFound(String key, SearchResult result) {
                        earlier.onFound(key, result);
                        listener.onFound(key, result);
                    }
                });
            }
        }
    }

    private static SearchResult findResult(String key) {
        for (SearchResult result : foundDevices) {
            if (matches(result, key)) {
                return result;
            }
        }
        return null;
    }

    private static boolean matches(SearchResult result, String key) {
        String name = stripColons(key);
        // A name match is a case-insensitive substring test against the key with its colons
        // removed, and an address match is exact apart from case; for example, key car01 matches a
        // device named EV-CAR01.
        return result.getName().toUpperCase().contains(name.toUpperCase()) || result.getAddress().toUpperCase().equals(key.toUpperCase());
    }

    private static String findKeyFor(SearchResult device) {
        // When several waiting keys match one device, only the first in HashMap iteration order is
        // served here; the others wait for flushPending.
        for (String key : pendingConnections.keySet()) {
            if (matches(device, key)) {
                return key;
            }
        }
        return null;
    }

    private static String stripColons(String mac) {
        return mac.replaceAll(":", "");
    }

    private static void flushPending() {
        if (!pendingConnections.isEmpty()) {
            // Iterates over a copy because entries are removed inside the loop; each waiting key
            // gets exactly one of onFound or onNotFound.
            for (String key : new ArrayList<>(pendingConnections.keySet())) {
                SearchResult result = findResult(key);
                if (result != null) {
                    pendingConnections.remove(key).onFound(key, result);
                } else {
                    pendingConnections.remove(key).onNotFound(key);
                }
            }
        }
        pendingConnections.clear();
    }

    private static void startScan() {
        EVBLog.i(TAG, String.format("扫描连接"));
        // Set before the search call, so requests made before onSearchStarted join this scan
        // instead of starting another.
        scanning = true;
        // Builds an LE-only search of 5000 ms, run once.
        SearchRequest request = new SearchRequest.Builder().searchBluetoothLeDevice(5000, 1).build();
        bluetoothClient.search(request, searchResponse);
    }

    public interface ScanListener {
        void onNotFound(String key);

        void onFound(String key, SearchResult result);

    }
}
