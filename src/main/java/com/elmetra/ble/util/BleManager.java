/*
 * Keeps BLE connections to devices named by a caller key, which is a device name or an address,
 * and sends command frames through one shared BluetoothClient. A key with a known address connects
 * directly. Otherwise BleScanAndConnect finds the device and its address goes into the two-way
 * key/address maps, which every read, write and notify call uses to resolve the key. Library
 * status events are turned back into keys and passed to the per-key listener. For keys registered
 * through connect with autoReconnect, a disconnect starts a 5-second delayed reconnect on the main
 * thread. Adapter on/off broadcasts toggle bluetoothOpened, which gates scans and reconnects, and
 * turning it on retries every auto-reconnect key.
 */
package com.elmetra.ble.util;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static com.inuker.bluetooth.library.Constants.STATUS_CONNECTED;
import static com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED;

/**
 * BLE连接管理类
 *
 */
public class BleManager {

    private static String TAG = BleManager.class.getSimpleName();
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile BleManager instance;

    /**
     * The single client, also handed to BleScanAndConnect in the constructor so that scans and
     * connects go through the same object.
     */
    private BluetoothClient client;
    private Context context;

    /**
     * Guards macByKey and keyByMac together so that both directions of a mapping change in one
     * step.
     */
    private Object lock = new Object();
    /**
     * Seeded from the client at construction, then set by onBluetoothOpened and onBluetoothClosed;
     * while false, connectOrScan does not scan and scheduled reconnect Runnables do nothing.
     */
    private boolean bluetoothOpened = false;
    // 自动重连的设备
    private Map<String, Integer> reconnectCounts = new HashMap<>();
    /**
     * At most one delayed reconnect Runnable per key, kept so that scheduleReconnect can cancel
     * the earlier one before posting a new one.
     */
    private Map<String, Runnable> pendingReconnects = new HashMap<>();
    // 保存连接状态监听器
    private Map<String, BleConnectStatusListener> statusListeners = new HashMap<>();
    /**
     * Maps the key as the caller passed it to the address found by scan, and keyByMac holds the
     * reverse; even a key that is itself an address is scanned once before it is mapped here.
     */
    private Map<String, String> macByKey = new HashMap<>();
    private Map<String, String> keyByMac = new HashMap<>();
    /**
     * Addresses that already have connectStatusListener registered with the client, so repeated
     * connects and reconnects register it only once per address.
     */
    private Set<String> registeredMacs = new HashSet<>();

    /**
     * Bound to the main looper, so reconnect Runnables and their bookkeeping run on the main
     * thread.
     */
    private Handler handler;

    /**
     * The library reports status by address; getKeyByMac turns it into the caller's key, which is
     * null once disconnect has removed the mapping.
     */
    private BleConnectStatusListener connectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            EVBLog.d(TAG, mac + (status == STATUS_CONNECTED ? "连上" : "断开"));
            dispatchConnectStatus(getKeyByMac(mac), status);
        }
    };

    BleManager(Context context) {
        this.context = context;
        client = new BluetoothClient(context);
        handler = new Handler(Looper.getMainLooper());
        bluetoothOpened = client.isBluetoothOpened();
        // Must run before any scan, because BleScanAndConnect searches through this static client.
        BleScanAndConnect.setClient(client);
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only STATE_ON and STATE_OFF act; other adapter states and a missing extra
                // (ERROR) are ignored.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON) {
                    onBluetoothOpened();
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    onBluetoothClosed();
                }
            }
        }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /**
     * 获取实例
     */
    public static BleManager getInstance(Context context) {
        // Double-checked locking: the context from the first call is kept, and contexts passed on
        // later calls are ignored.
        if (instance == null) {
            synchronized (BleManager.class) {
                if (instance == null) {
                    instance = new BleManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Here mac holds the caller's key (from getKeyByMac or the scan listener), so both the
     * listener lookup and the reconnect check go by key. A disconnect for an auto-reconnect key,
     * including a scan that missed it, schedules the next attempt, so an absent device is searched
     * for again roughly every 5 seconds plus scan time.
     */
    private void dispatchConnectStatus(String mac, int status) {
        BleConnectStatusListener listener = statusListeners.get(mac);
        if (listener != null) {
            listener.onConnectStatusChanged(mac, status);
        }
        if (status == STATUS_DISCONNECTED) {
            if (isAutoReconnecting(mac)) {
                scheduleReconnect(mac);
            }
        }
    }

    /**
     * Writes both directions so that calls by key and status callbacks by address resolve to each
     * other.
     */
    private void saveMacMapping(String alias, String mac) {
        synchronized (lock) {
            macByKey.put(alias, mac);
            keyByMac.put(mac, alias);
        }
    }

    /**
     * 扫描并连接
     *
     * @param onlyIfReconnecting 是否只有在重连状态才连接
     * @param key                蓝牙名称或者地址
     * @param autoReConnect      是否自动重连
     * @param response           连接结果
     */
    private void connectOrScan(boolean onlyIfReconnecting, final String key, final boolean autoReConnect, final BleConnectResponse response) {
        // A known address skips scanning; an unknown key goes through a scan first so that its
        // address can be saved.
        String mac = getMacByKey(key);
        if (mac != null) {
            connectByMac(mac, autoReConnect, response);
        } else {
            if (bluetoothOpened) {
                BleScanAndConnect.scanAndConnect(key, new BleScanAndConnect.ScanListener() {

                    @Override
                    public void onNotFound(String key) {
                        // On a miss the caller's response is not called; the outcome reaches only
                        // the status listener and the reconnect logic, under the scan key.
                        dispatchConnectStatus(key, STATUS_DISCONNECTED);
                    }

                    @Override
                    public void onFound(String key, SearchResult result) {
                        // With onlyIfReconnecting true, a found device connects only if the key is
                        // still in reconnectCounts, so a disconnect made during the scan stops the
                        // reconnect.
                        if (!onlyIfReconnecting || isAutoReconnecting(key)) {
                            saveMacMapping(key, result.getAddress());
                            connectByMac(result.getAddress(), autoReConnect, response);
                        }
                    }
                });
            } else {
                // With Bluetooth off no scan starts, and the response gets code -5 with a null
                // profile.
                response.onResponse(-5, null);
            }
        }
    }

    /**
     * Both branches register the shared status listener once per address. Auto-reconnect connects
     * use the library's default options, while one-off connects set 3 retries and 15-second
     * timeouts for both connecting and service discovery.
     */
    private void connectByMac(String mac, boolean autoReConnect, BleConnectResponse response) {
        EVBLog.i(TAG, String.format("连接蓝牙 mac：%s, autoReConnect：%s", mac, autoReConnect));
        if (autoReConnect) {
            if (!registeredMacs.contains(mac)) {
                registeredMacs.add(mac);
                client.registerConnectStatusListener(mac, connectStatusListener);
            }
            client.connect(mac, response);
        } else {
            BleConnectOptions options = new BleConnectOptions.Builder()
                    .setConnectRetry(3)   // 连接如果失败重试3次
                    .setConnectTimeout(15 * 1000)   // 连接超时15s
                    .setServiceDiscoverRetry(3)  // 发现服务如果失败重试3次
                    .setServiceDiscoverTimeout(15 * 1000)  // 发现服务超时15s
                    .build();

            if (!registeredMacs.contains(mac)) {
                registeredMacs.add(mac);
                client.registerConnectStatusListener(mac, connectStatusListener);
            }
            client.connect(mac, options, response);
        }
    }

    /**
     * Only one reconnect per key is pending: a new disconnect cancels the earlier Runnable, which
     * restarts the 5-second delay.
     */
    private void scheduleReconnect(final String key) {
        if (pendingReconnects.containsKey(key)) {
            Runnable r = pendingReconnects.remove(key);
            handler.removeCallbacks(r);
        }

        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Removed first, so a disconnect reported during this attempt can post a fresh
                // Runnable.
                pendingReconnects.remove(key);
                // The isAutoReconnecting check also guarantees that reconnectCounts holds the key,
                // so the unboxing get below has a value; a key dropped by disconnect meanwhile
                // ends the chain.
                if (bluetoothOpened && isAutoReconnecting(key)) {
                    int attempts = reconnectCounts.get(key);
                    // 没有扫描到的设备，不增加扫描次数
                    if (hasMacMapping(key)) {
                        reconnectCounts.put(key, attempts + 1);
                    }
                    // 重连超过5次，移除mac地址映射关系，下次重新扫描
                    if (attempts > 5) {
                        // attempts is read before this run's increment, so with a mapped key
                        // successive runs read 0 through 6. On the seventh run (attempts 6) the
                        // mapping is dropped and the count reset, and the connectOrScan below
                        // scans for the device again.
                        removeMacMapping(key);
                        reconnectCounts.put(key, 0);
                    }
                    // The logged attempt number is attempts + 1 even when the count was not
                    // increased or was reset.
                    EVBLog.i(TAG, String.format("重连%d：%s", attempts + 1, key));
                    // The response is ignored; another run is scheduled only by a scan miss
                    // through onNotFound or by a disconnect status from the client.
                    connectOrScan(true, key, true, new BleConnectResponse() {
                        @Override
                        public void onResponse(int code, BleGattProfile data) {
                        }
                    });
                }
            }
        };
        pendingReconnects.put(key, r);
        handler.postDelayed(r, 5000);
    }

    private String getMacByKey(String key) {
        synchronized (lock) {
            return macByKey.get(key);
        }
    }

    private String getKeyByMac(String mac) {
        synchronized (lock) {
            return keyByMac.get(mac);
        }
    }

    private void removeMacMapping(String key) {
        synchronized (lock) {
            String mac = macByKey.remove(key);
            keyByMac.remove(mac);
        }
    }

    private boolean hasMacMapping(String key) {
        return macByKey.containsKey(key);
    }

    public Context getContext() {
        return context;
    }

    /**
     * 设置模式
     */
    public void setLockMode(String mac, int mode, BleWriteResponse response) {
        // The int mode is cast to one byte, which keeps its low 8 bits; for example, 258 is sent
        // as 2.
        writeNoResponse(mac, EVBUtils.writeCommand((byte) 3, new byte[]{(byte) mode}), response);
    }

    /**
     * 生日提醒设置
     */
    public void setBirthdayReminder(String mac, int month, short day, int hour, int minute, BleWriteResponse response) {
        // day is sent as the two bytes from shortToBytes in the order that helper returns.
        byte[] bytes = EVBUtils.shortToBytes(day);
        // Uses the same command code as readBirthdayReminder, which sends 0 as the first payload
        // byte where this sends 1.
        writeCharacteristic(mac, EVBUtils.writeCommand((byte) 82, new byte[]{1, (byte) month, bytes[0], bytes[1], (byte) hour, (byte) minute}), response);
    }

    /**
     * 添加连接状态监听
     */
    public void addConnectStatusListener(String mac, BleConnectStatusListener listener) {
        // One listener per key: a later call for the same key replaces the earlier listener.
        statusListeners.put(mac, listener);
    }

    /**
     * 开启通知
     */
    public void enableNotify(String mac, BleNotifyResponse response) {
        EVBLog.i(TAG, String.format("notify：%s", mac));
        // A key with no known address (never connected, or already disconnected) is ignored and
        // response is never called; every read and write below behaves the same way.
        String realMac = getMacByKey(mac);
        if (realMac != null) {
            // Notifications come from the control characteristic, while all writes go to the data
            // characteristic.
            client.notify(realMac, BleUuids.serviceUuid, BleUuids.controlCharUuid, response);
        }
    }

    /**
     * 读取特征值
     */
    public void readCharacteristic(String mac, BleReadResponse response) {
        String realMac = getMacByKey(mac);
        if (realMac != null) {
            // Reads the OTA characteristic, which is separate from the control and data
            // characteristics.
            client.read(realMac, BleUuids.serviceUuid, BleUuids.otaCharUuid, response);
        }
    }

    /**
     * 取消通知
     */
    public void disableNotify(String mac, BleUnnotifyResponse response) {
        EVBLog.i(TAG, String.format("unnotify：%s", mac));
        String realMac = getMacByKey(mac);
        if (realMac != null) {
            client.unnotify(realMac, BleUuids.serviceUuid, BleUuids.controlCharUuid, response);
        }
    }

    public void unbind(String mac, BleWriteResponse response) {
        writeNoResponse(mac, EVBUtils.writeCommand((byte) 53, null), response);
    }

    public void writeSign(String mac, String hex, BleWriteResponse response) {
        writeNoResponse(mac, EVBUtils.writeCommand((byte) 1, EVBUtils.hexStringToBytes(hex)), response);
    }

    public void startPacket(String mac, short index, BleWriteResponse response) {
        // The index is sent as the bytes from shortToBytes; finishPacket uses the same layout
        // under a different command code.
        writeCharacteristic(mac, EVBUtils.writeCommand((byte) 41, EVBUtils.shortToBytes(index)), response);
    }

    /**
     * 连接
     */
    public void connect(String mac, boolean autoReconnect, BleConnectResponse response) {
        // Registers the key for reconnect before connecting, only when autoReconnect is true,
        // since reconnect is keyed on presence in this map.
        if (autoReconnect) {
            reconnectCounts.put(mac, 0);
        }
        // onlyIfReconnecting is false here, so a scan hit always connects, whether or not the key
        // was registered for reconnect.
        connectOrScan(false, mac, autoReconnect, response);
    }

    /**
     * 写入原始数据
     *
     * @param bytes 写入蓝牙的二进制
     */
    public void writeBytes(String mac, byte[] bytes, BleWriteResponse response) {
        writeCharacteristic(mac, bytes, response);
    }

    /**
     * 是否自动重连的蓝牙
     *
     * @param mac 蓝牙标示（名称或者地址）
     * @return true表示断开后会自动重连
     */
    public boolean isAutoReconnecting(String mac) {
        // The key's presence in reconnectCounts is what marks it, whatever its count; connect adds
        // the key and disconnect removes it.
        return reconnectCounts.containsKey(mac);
    }

    /**
     * 蓝牙打开时调用，重连所有自动重连的设备
     */
    public void onBluetoothOpened() {
        EVBLog.i(TAG, "蓝牙打开");
        bluetoothOpened = true;
        // Each key gets onlyIfReconnecting true and an ignored response. Keys without an address
        // share one scan, because BleScanAndConnect merges requests made while a scan is running.
        for (String mac : reconnectCounts.keySet()) {
            EVBLog.i(TAG, String.format("断开重连 mac：%s", mac));
            connectOrScan(true, mac, true, new BleConnectResponse() {
                @Override
                public void onResponse(int code, BleGattProfile data) {
                }
            });
        }
    }

    /**
     * 断开连接
     */
    public void disconnect(String mac) {
        // The address is looked up first, because removeMacMapping below erases it.
        String realMac = getMacByKey(mac);
        // Removing the key before client.disconnect means the resulting disconnect status
        // schedules no reconnect, and an already posted Runnable stops at its isAutoReconnecting
        // check.
        reconnectCounts.remove(mac);
        removeMacMapping(mac);
        if (realMac != null) {
            // Dropping the address from registeredMacs lets a later connect register the status
            // listener again.
            registeredMacs.remove(realMac);
            client.disconnect(realMac);
            client.unregisterConnectStatusListener(realMac, connectStatusListener);
        }
    }

    /**
     * 电门开关
     */
    public void setIgnition(String mac, int value, BleWriteResponse response) {
        writeCharacteristic(mac, EVBUtils.writeCommand((byte) -92, new byte[]{(byte) (value)}), response);
    }

    /**
     * 移除连接状态监听器
     */
    public void removeConnectStatusListener(String mac, BleConnectStatusListener listener) {
        // Removes whatever listener is stored under the key; the listener argument is not
        // compared.
        statusListeners.remove(mac);
    }

    public void sendGpsActivationAddress(String mac, BleWriteResponse response) {
        writeNoResponse(mac, EVBUtils.writeCommand((byte) 54, null), response);
    }

    public void writeSalt(String mac, String hex, BleWriteResponse response) {
        writeNoResponse(mac, EVBUtils.writeCommand((byte) 2, EVBUtils.hexStringToBytes(hex)), response);
    }

    public void finishPacket(String mac, short index, BleWriteResponse response) {
        writeCharacteristic(mac, EVBUtils.writeCommand((byte) 42, EVBUtils.shortToBytes(index)), response);
    }

    public void writePhoneState(String mac, byte[] state, BleWriteResponse response) {
        writeCharacteristic(mac, EVBUtils.writeCommand((byte) 85, state), response);
    }

    /**
     * 蓝牙关闭时调用
     */
    public void onBluetoothClosed() {
        EVBLog.i(TAG, "蓝牙关闭");
        // Only clears the flag. Connections and posted Runnables are left in place, but those
        // Runnables do nothing if they fire while it is false.
        bluetoothOpened = false;
    }

    /**
     * 语音情景模式设置
     */
    public void setVoiceMode(String mac, int mode, BleWriteResponse response) {
        writeCharacteristic(mac, EVBUtils.writeCommand((byte) 81, new byte[]{(byte) (mode)}), response);
    }

    public void trackAlarm(String mac, BleWriteResponse response) {
        writeNoResponse(mac, EVBUtils.writeCommand((byte) 55, null), response);
    }

    public void writeBusSalt(String mac, String hex, BleWriteResponse response) {
        writeNoResponse(mac, EVBUtils.writeCommand((byte) 11, EVBUtils.hexStringToBytes(hex)), response);
    }

    /**
     * 写数据到蓝牙
     *
     * @param data 需要写入的二进制
     */
    public void writeCharacteristic(String mac, byte[] data, BleWriteResponse response) {
        // Uses client.write on the data characteristic, whereas writeNoResponse uses writeNoRsp on
        // the same characteristic; the log shows the caller's key, not the resolved address.
        EVBLog.i(TAG, String.format("write：mac:%s; data:%s", mac, Arrays.toString(data)));
        String realMac = getMacByKey(mac);
        if (realMac != null) {
            client.write(realMac, BleUuids.serviceUuid, BleUuids.dataCharUuid, data, response);
        }
    }

    /**
     * 设置语音包
     */
    public void setVoicePack(String mac, int index, BleWriteResponse response) {
        // The payload length is whatever intToBytes returns for the index.
        writeCharacteristic(mac, EVBUtils.writeCommand((byte) 83, EVBUtils.intToBytes(index)), response);
    }

    public void openTrunk(String mac, BleWriteResponse response) {
        writeNoResponse(mac, EVBUtils.writeCommand((byte) 4, new byte[]{1}), response);
    }

    public void writeDid(String mac, String hex, BleWriteResponse response) {
        writeCharacteristic(mac, EVBUtils.writeCommand((byte) 38, EVBUtils.hexStringToBytes(hex)), response);
    }

    /**
     * 写入byte数组，不需要设备回复
     *
     * @param data      需要发送的byte数组
     * @param response  写入结果，回调
     */
    public void writeNoResponse(String mac, byte[] data, BleWriteResponse response) {
        EVBLog.i(TAG, String.format("writeNoRsp：mac:%s; data:%s", mac, Arrays.toString(data)));
        String realMac = getMacByKey(mac);
        if (realMac != null) {
            client.writeNoRsp(realMac, BleUuids.serviceUuid, BleUuids.dataCharUuid, data, response);
        }
    }

    public void findCar(String mac, BleWriteResponse response) {
        writeNoResponse(mac, EVBUtils.writeCommand((byte) 7, null), response);
    }

    public void writeValidation(String mac, String text, BleWriteResponse response) {
        byte[] bytes = EVBUtils.stringToBytes(text);
        // 长度前缀占一个字节
        byte length = (byte) bytes.length;
        // The payload is the length byte followed by the text bytes; for example, 5 text bytes
        // give [5, b0, b1, b2, b3, b4]. Because the length is a signed byte, the text must encode
        // to at most 127 bytes.
        byte[] payload = new byte[length + 1];
        payload[0] = length;
        for (int i = 0; i < length; ++i) {
            payload[i + 1] = bytes[i];
        }
        writeNoResponse(mac, EVBUtils.writeCommand((byte) 37, payload), response);
    }

    public void oneKeyStart(String mac, BleWriteResponse response) {
        writeNoResponse(mac, EVBUtils.writeCommand((byte) 10, null), response);
    }

    public void readBirthdayReminder(String mac, BleWriteResponse response) {
        writeCharacteristic(mac, EVBUtils.writeCommand((byte) 82, new byte[]{0}), response);
    }

    public void readVoicePackIndex(String mac, BleWriteResponse response) {
        writeCharacteristic(mac, EVBUtils.writeCommand((byte) 84, null), response);
    }

    public void clearTotalMileage(String mac, BleWriteResponse response) {
        writeCharacteristic(mac, EVBUtils.writeCommand((byte) 8, null), response);
    }

    public void queryAccessoryStatus(String mac, BleWriteResponse response) {
        writeCharacteristic(mac, EVBUtils.writeCommand((byte) 98, null), response);
    }
}
