// Stand-in for the e-bike device (a device: not rebuilt), reached through the BluetoothClient stand-in. Each bike
// answers the SDK's BLE protocol (com.elmetra.ble) from its own state: the state byte, the sign-in steps (bus salt
// too), lock and the other commands, settings, unbind, car-status and RSSI frames, firmware packets; it records the
// phone-state frames (0x55) and the firmware it receives.
// When a bind sign-in completes it tells the server that it is activated, as the bike's own network link would.
// Settings (system properties, read at each search and connect):
//   bike.data    path of the server stand-in's JSON data file; its "bikes" array lists the bikes:
//                {"sn", "mac", "name" (advertised), "did" (hex), "key" (hex, shared secret),
//                 "state" (optional: 1 bound, 3 can bind; default 3), "salt" (optional hex: bind-time salt of a
//                 bike that starts bound; default empty)}
//   bike.inrange comma-separated MACs in range (unset: every bike of the file)
//   bike.server  base URL of the server stand-in
// A bike keeps its state (by MAC) for the process. Frames are [cmd][payload][result]; sign-in: the sign is the first
// 16 bytes of HMAC-SHA256(key, salt || did), salt being the one given when the bike was bound.
package com.inuker.bluetooth.library;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.inuker.bluetooth.library.utils.ByteUtils;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class EBikeStandIn {
    private static final String TAG = "EBikeStandIn";
    private static final UUID SERVICE = UUID.fromString("0000FEE9-0000-1000-8000-00805F9B34FB");
    private static final UUID DATA = UUID.fromString("D44BC439-ABFD-45A2-B575-925416129600");
    private static final UUID CONTROL = UUID.fromString("D44BC439-ABFD-45A2-B575-925416129601");
    private static final UUID INFO = UUID.fromString("D44BC439-ABFD-45A2-B575-925416129603");
    /** A reply goes out this long after the write it answers (after the write's ack). */
    private static final int REPLY_MS = 50;
    private static final Map<String, EBikeStandIn> bikes = new LinkedHashMap<>();

    // From the data file.
    String sn;
    String mac;
    String name;
    private String did;
    private String key;
    private int state = 3;
    private String salt = "";

    // Own state.
    private transient boolean saltGiven;
    private transient String validation;
    private transient byte[] phoneState;
    private transient int lock;
    private transient int acc;
    private transient int voiceMode;
    private transient int voicePack;
    private transient int battery = 80;
    private transient int surplusKm = 40;
    private transient int totalKm;
    private transient int addupKm;
    private transient int batteryTemp = 25;
    private transient Map<Integer, byte[]> settings = new HashMap<>();
    // Firmware update: the packet whose data the next write carries (-1: none), and the packets received.
    private transient int packetAt = -1;
    private transient Map<Integer, byte[]> packets = new TreeMap<>();

    // --- for tests ---

    /** Forgets every bike and link (bikes are read again from bike.data). */
    public static void reset() {
        bikes.clear();
        BluetoothClient.links.clear();
    }

    /** The 5 bytes of the last 0x55 phone-state frame the bike received, or null. */
    public static byte[] lastPhoneState(String mac) {
        return find(mac).phoneState;
    }

    /** The bike's BLE state: 1 bound, 3 can bind. */
    public static int state(String mac) {
        return find(mac).state;
    }

    /** The bike pushes its car status, [0x50, d0..d18]. */
    public static void pushCarStatus(String mac) {
        find(mac).notifyPhone(find(mac).carStatus(), 0);
    }

    /** The bike pushes its signal strength, [0x27, hi, lo, 0x00] (signed 16 bits). */
    public static void pushRssi(String mac, int rssi) {
        find(mac).notifyPhone(new byte[]{0x27, (byte) (rssi >> 8), (byte) rssi, 0}, 0);
    }

    /** The bike offers a firmware update, [0x2B, 0x00]: the phone then sends it packet by packet. */
    public static void offerUpdate(String mac) {
        find(mac).notifyPhone(new byte[]{0x2B, 0}, 0);
    }

    /** The firmware packets the bike received, in packet order. */
    public static byte[] firmware(String mac) {
        ByteBuffer all = ByteBuffer.allocate(find(mac).packets.size() * 20);
        for (byte[] packet : find(mac).packets.values()) {
            all.put(packet);
        }
        return Arrays.copyOf(all.array(), all.position());
    }

    /** The link to the bike is lost: the phone's listeners hear STATUS_DISCONNECTED. */
    public static void disconnectLink(String mac) {
        BluetoothClient.linkDown(mac);
    }

    // --- registry ---

    /** The bikes of bike.data that are in range now. */
    static List<EBikeStandIn> inRange() {
        List<EBikeStandIn> found = new ArrayList<>();
        String range = System.getProperty("bike.inrange");
        List<String> macs = range == null ? null : Arrays.asList(range.toUpperCase().split("\\s*,\\s*"));
        for (EBikeStandIn bike : load()) {
            if (macs == null || macs.contains(bike.mac.toUpperCase())) {
                found.add(bike);
            }
        }
        return found;
    }

    static EBikeStandIn inRange(String mac) {
        for (EBikeStandIn bike : inRange()) {
            if (bike.mac.equals(mac)) {
                return bike;
            }
        }
        return null;
    }

    static EBikeStandIn find(String mac) {
        EBikeStandIn bike = bikes.get(mac);
        if (bike == null) {
            load();
            bike = bikes.get(mac);
        }
        return bike;
    }

    /** Reads bike.data; bikes already known keep their state. */
    private static List<EBikeStandIn> load() {
        List<EBikeStandIn> list = new ArrayList<>();
        String path = System.getProperty("bike.data");
        if (path == null) {
            return list;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(path), "UTF-8")) {
            EBikeStandIn[] read = new Gson().fromJson(
                    JsonParser.parseReader(reader).getAsJsonObject().get("bikes"), EBikeStandIn[].class);
            for (EBikeStandIn bike : read) {
                if (!bikes.containsKey(bike.mac)) {
                    bikes.put(bike.mac, bike);
                }
                list.add(bikes.get(bike.mac));
            }
        } catch (Exception e) {
            Log.w(TAG, "cannot read bike.data " + path, e);
        }
        return list;
    }

    // --- GATT ---

    void onLinkUp() {
        saltGiven = false;
    }

    boolean notifies(UUID service, UUID character) {
        return SERVICE.equals(service) && CONTROL.equals(character);
    }

    /** The state byte: 0xC3 can bind, 0x41 bound (low and high two bits agree). */
    byte[] read(UUID service, UUID character) {
        if (!SERVICE.equals(service) || !INFO.equals(character)) {
            return null;
        }
        return new byte[]{(byte) (state == 1 ? 0x41 : 0xC3)};
    }

    /** A command frame; false when it cannot be written. The reply follows a little later. */
    boolean write(UUID service, UUID character, byte[] frame) {
        if (!SERVICE.equals(service) || !DATA.equals(character) || frame.length == 0 || frame.length > 20) {
            return false;
        }
        byte[] reply;
        if (packetAt >= 0) { // a firmware packet's data, with no command byte
            packets.put(packetAt, frame.clone());
            packetAt = -1;
            notifyPhone(new byte[]{0x28, 0}, REPLY_MS);
            return true;
        }
        try {
            reply = answer(frame[0] & 0xFF, Arrays.copyOfRange(frame, 1, frame.length));
        } catch (Exception e) {
            Log.w(TAG, "bad frame " + ByteUtils.byteToString(frame), e);
            reply = new byte[]{frame[0], 1};
        }
        notifyPhone(reply, REPLY_MS);
        return true;
    }

    private void notifyPhone(byte[] frame, long delayMs) {
        BluetoothClient.send(mac, SERVICE, CONTROL, frame, delayMs);
    }

    // --- protocol ---

    private byte[] answer(int cmd, byte[] p) throws Exception {
        switch (cmd) {
            case 0x02: // salt (bind only)
                if (state != 3) {
                    return frame(cmd, 1);
                }
                salt = ByteUtils.byteToString(p);
                saltGiven = true;
                return frame(cmd, 0);
            case 0x0B: // bus salt: a bound bike takes the salt it was bound with
                return frame(cmd, state == 1 && salt.equalsIgnoreCase(ByteUtils.byteToString(p)) ? 0 : 1);
            case 0x29: // firmware packet index (BE16); its data is the next write
                packetAt = ByteBuffer.wrap(p).getShort();
                return frame(cmd, 0);
            case 0x2A: // firmware packet index (BE16) done
                return frame(cmd, packets.containsKey((int) ByteBuffer.wrap(p).getShort()) ? 0 : 1);
            case 0x26: // did
                return frame(cmd, Arrays.equals(p, hex(did)) ? 0 : 1);
            case 0x25: // validation: [len][bytes]
                validation = new String(p, 1, p[0] & 0xFF);
                return frame(cmd, 0);
            case 0x01: // sign
                boolean ok = Arrays.equals(p, sign(hex(key), hex(salt), hex(did)));
                if (ok && state == 3 && saltGiven) {
                    state = 1;
                    activate(sn, validation);
                }
                return frame(cmd, ok ? 0 : 1);
            case 0x03: // 0 unlock, 1 lock, 2 silent lock
                if (p[0] < 0 || p[0] > 2) {
                    return frame(cmd, 1);
                }
                lock = p[0];
                return frame(cmd, 0);
            case 0x0A: // key start
                acc = 1;
                return frame(cmd, 0);
            case 0xA4:
                acc = p[0] != 0 ? 1 : 0;
                return frame(cmd, 0);
            case 0x08: // clear the accumulated mileage
                addupKm = 0;
                return frame(cmd, 0);
            case 0x04: // open seat
            case 0x07: // find
            case 0x36: // GPS activation address
            case 0x37: // alarm
                return frame(cmd, 0);
            case 0x51:
                voiceMode = p[0] & 3;
                return frame(cmd, 0);
            case 0x53:
                voicePack = ByteBuffer.wrap(p).getInt();
                return frame(cmd, 0);
            case 0x54:
                return ByteBuffer.allocate(6).put((byte) cmd).putInt(voicePack).put((byte) 0).array();
            case 0x62: { // sound accessory state: flags (part, volume when effects on, voice chosen), SN
                byte[] effect = setting(0x46);
                byte[] snBytes = sn.getBytes("UTF-8");
                ByteBuffer b = ByteBuffer.allocate(3 + Math.min(snBytes.length, 17)).put((byte) cmd);
                b.put((byte) (0x80 | (effect[0] != 0 ? 0x20 : 0) | (voicePack != 0 ? 0x10 : 0)));
                return b.put(snBytes, 0, b.remaining() - 1).put((byte) 0).array();
            }
            case 0x44: // auto charging [on, delay]
            case 0x45: // battery [pct, idx, volt BE16, date 12]
            case 0x46: // sound effect [on, effect, level BE16]
            case 0x52: // birthday [month, day BE16, hour, minute]
                if (p[0] == 1) {
                    settings.put(cmd, Arrays.copyOfRange(p, 1, p.length));
                    return frame(cmd, 1, 0);
                }
                byte[] stored = setting(cmd);
                return ByteBuffer.allocate(3 + stored.length).put((byte) cmd).put((byte) 0).put(stored).put((byte) 0)
                        .array();
            case 0x35: // unbind
                state = 3;
                return frame(cmd, 0);
            case 0x55: // phone state
                phoneState = Arrays.copyOf(p, 5);
                return frame(cmd, 0);
            default:
                return frame(cmd, 1);
        }
    }

    /** A stored setting, or zeros of its layout's size. */
    private byte[] setting(int cmd) {
        byte[] stored = settings.get(cmd);
        return stored != null ? stored : new byte[cmd == 0x44 ? 2 : cmd == 0x45 ? 16 : cmd == 0x46 ? 4 : 5];
    }

    /** [0x50, d0..d18]: d0 = lock | acc<<2 | ride<<3 | voice mode<<4 | voice type<<6, then the figures. */
    private byte[] carStatus() {
        int voiceType = voicePack == 0 || voicePack == 1 ? voicePack : 2;
        ByteBuffer b = ByteBuffer.allocate(20).put((byte) 0x50);
        b.put((byte) (lock | acc << 2 | voiceMode << 4 | voiceType << 6));
        b.put((byte) (totalKm >> 16)).putShort((short) totalKm).putShort((short) addupKm);
        b.put((byte) surplusKm).put((byte) 0).put((byte) battery); // surplus, speed, battery %
        b.putShort((short) 0).putShort((short) 0).putShort((short) 0); // power, rpm, torque
        return b.put((byte) batteryTemp).putShort((short) 0).put((byte) 0).array(); // this ride, part change
    }

    private static byte[] frame(int... bytes) {
        byte[] frame = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            frame[i] = (byte) bytes[i];
        }
        return frame;
    }

    private static byte[] hex(String s) {
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** First 16 bytes of HMAC-SHA256(key, salt || did). */
    private static byte[] sign(byte[] key, byte[] salt, byte[] did) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        mac.update(salt);
        return Arrays.copyOf(mac.doFinal(did), 16);
    }

    /** POST SN and Validation to the server's /Device/Activate, off the main thread. */
    private static void activate(final String sn, final String validation) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = "SN=" + URLEncoder.encode(sn, "UTF-8")
                            + "&Validation=" + URLEncoder.encode(String.valueOf(validation), "UTF-8");
                    URL url = new URL(System.getProperty("bike.server") + "/Device/Activate");
                    HttpURLConnection c = (HttpURLConnection) url.openConnection();
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(body.getBytes("UTF-8"));
                    }
                    Log.i(TAG, sn + " activation reported: HTTP " + c.getResponseCode());
                    c.disconnect();
                } catch (Exception e) {
                    Log.w(TAG, sn + " activation report failed", e);
                }
            }
        }).start();
    }
}
