// Stand-in for the BluetoothKit library (com.inuker.bluetooth.library, not served): the BLE client. It finds,
// connects to and talks with the e-bike stand-ins (EBikeStandIn) instead of a radio. Links and listeners are
// per process, like the library's shared client. Every callback runs on the main looper; GATT operations queue
// in order on it and each runs whole (its result is delivered) before the next. Codes: 0 ok, -1 failed
// (no link, unknown device or characteristic), -5 Bluetooth off.
package com.inuker.bluetooth.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.inuker.bluetooth.library.Constants.STATUS_CONNECTED;
import static com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED;

public class BluetoothClient {
    /** Time one GATT operation (connect and discovery included) takes. */
    private static final int GATT_MS = 20;
    /** Time into each search round at which the bikes in range have been heard. */
    private static final int FOUND_MS = 200;

    private static final Map<String, List<BleConnectStatusListener>> listeners = new HashMap<>();
    /** Connected MACs, each with its subscriptions by characteristic. */
    static final Map<String, Map<UUID, BleNotifyResponse>> links = new HashMap<>();

    public BluetoothClient(Context context) {
        BluetoothUtils.setContext(context);
    }

    public boolean isBluetoothOpened() {
        return BluetoothUtils.isBluetoothEnabled();
    }

    public void search(SearchRequest request, final SearchResponse response) {
        Handler main = main();
        if (!BluetoothUtils.isBleSupported()) {
            main.post(response::onSearchCanceled);
            return;
        }
        if (!BluetoothUtils.isBluetoothEnabled()) {
            main.post(response::onSearchStopped);
            return;
        }
        main.post(response::onSearchStarted);
        for (int i = 0; i < request.getTimes(); i++) {
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (EBikeStandIn bike : EBikeStandIn.inRange()) {
                        response.onDeviceFounded(new SearchResult(bike.mac, bike.name));
                    }
                }
            }, i * request.getDuration() + Math.min(FOUND_MS, request.getDuration()));
        }
        main.postDelayed(response::onSearchStopped, (long) request.getDuration() * request.getTimes());
    }

    public void connect(String mac, BleConnectResponse response) {
        connect(mac, new BleConnectOptions.Builder().build(), response);
    }

    /**
     * The options are never read here, so the connect runs once after GATT_MS, with no retries and
     * no timeout; the library applies the retry counts and timeouts that BleConnectOptions
     * carries.
     */
    public void connect(final String mac, BleConnectOptions options, final BleConnectResponse response) {
        gatt(new Runnable() {
            @Override
            public void run() {
                if (links.containsKey(mac)) {
                    response.onResponse(0, new BleGattProfile());
                    return;
                }
                EBikeStandIn bike = EBikeStandIn.inRange(mac);
                int code = !BluetoothUtils.isBluetoothEnabled() ? -5 : bike == null ? -1 : 0;
                if (code == 0) {
                    links.put(mac, new HashMap<UUID, BleNotifyResponse>());
                    bike.onLinkUp();
                }
                response.onResponse(code, code == 0 ? new BleGattProfile() : null);
                broadcast(mac, code == 0 ? STATUS_CONNECTED : STATUS_DISCONNECTED);
            }
        });
    }

    public void disconnect(String mac) {
        linkDown(mac);
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = listeners.get(mac);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(mac, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = listeners.get(mac);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** Subscribes (writes the CCCD of the characteristic); the response is kept only on success. */
    public void notify(final String mac, final UUID service, final UUID character, final BleNotifyResponse response) {
        gatt(new Runnable() {
            @Override
            public void run() {
                int code = linkCode(mac);
                if (code == 0 && !EBikeStandIn.find(mac).notifies(service, character)) {
                    code = -1;
                }
                if (code == 0) {
                    links.get(mac).put(character, response);
                }
                response.onResponse(code);
            }
        });
    }

    public void unnotify(final String mac, UUID service, final UUID character, final BleUnnotifyResponse response) {
        gatt(new Runnable() {
            @Override
            public void run() {
                int code = linkCode(mac);
                if (code == 0) {
                    links.get(mac).remove(character);
                }
                response.onResponse(code);
            }
        });
    }

    public void read(final String mac, final UUID service, final UUID character, final BleReadResponse response) {
        gatt(new Runnable() {
            @Override
            public void run() {
                int code = linkCode(mac);
                byte[] value = code == 0 ? EBikeStandIn.find(mac).read(service, character) : null;
                response.onResponse(code == 0 && value == null ? -1 : code, value);
            }
        });
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        writeNoRsp(mac, service, character, value, response);
    }

    /** The ack (response) comes before any notification the device sends in reply. */
    public void writeNoRsp(final String mac, final UUID service, final UUID character, final byte[] value,
                           final BleWriteResponse response) {
        gatt(new Runnable() {
            @Override
            public void run() {
                int code = linkCode(mac);
                if (code == 0 && !EBikeStandIn.find(mac).write(service, character, value)) {
                    code = -1;
                }
                response.onResponse(code);
            }
        });
    }

    /** A notification from the device, delivered after delayMs if the link and subscription still exist. */
    static void send(final String mac, final UUID service, final UUID character, final byte[] value, long delayMs) {
        main().postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<UUID, BleNotifyResponse> subscribed = links.get(mac);
                BleNotifyResponse response = subscribed == null ? null : subscribed.get(character);
                if (response != null) {
                    response.onNotify(service, character, value);
                }
            }
        }, delayMs);
    }

    /** Drops the link and its subscriptions; the listeners hear STATUS_DISCONNECTED. */
    static void linkDown(final String mac) {
        if (links.remove(mac) != null) {
            main().post(new Runnable() {
                @Override
                public void run() {
                    broadcast(mac, STATUS_DISCONNECTED);
                }
            });
        }
    }

    private static int linkCode(String mac) {
        if (!BluetoothUtils.isBluetoothEnabled()) {
            linkDown(mac);
            return -5;
        }
        return links.containsKey(mac) ? 0 : -1;
    }

    private static void broadcast(String mac, int status) {
        List<BleConnectStatusListener> list = listeners.get(mac);
        if (list != null) {
            for (BleConnectStatusListener listener : new ArrayList<>(list)) {
                listener.onConnectStatusChanged(mac, status);
            }
        }
    }

    private static void gatt(Runnable operation) {
        main().postDelayed(operation, GATT_MS);
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }
}
