// Stand-in for the app's backend (a server that commands bikes; not rebuilt): answers are computed
// from the calls and the data file. This is the data file (JSON, read with Gson) plus the runtime
// state hung on it (transient fields).
package standin.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Data {
    List<Bike> bikes = new ArrayList<>();
    List<User> users = new ArrayList<>();
    /** Per SN. */
    Map<String, List<Trip>> trips = new HashMap<>();
    /** Per SN. */
    Map<String, List<Reading>> battery = new HashMap<>();
    List<Note> notifications = new ArrayList<>();
    /** Per city: weather, temperature, windDirection, windPower, humidity, reportTime. */
    Map<String, Map<String, String>> weather = new HashMap<>();

    static class Bike {
        String sn, mac, name, did, key;
        /** BLE state byte: 1 bound (the server treats it as activated), 3 can bind. */
        int state = 3;
        /** Salt of the last activation (for a bike that is already bound in the file). */
        String salt;
        String longitude, latitude, address, gpsTime;
        /** Battery in use: 1 or 2. */
        int currBattery = 1;
        /** Range on a full charge until the readings and trips give one. */
        double fullKm = 60;
        boolean locked = true;

        transient long id;
        transient User owner;
        transient String pendingSalt, validation;
    }

    static class User {
        String mobile, password, nickName, realName, avatar;
        int isPush = 1;
        /** Bike bound to a pre-registered user. */
        String bikeSn;

        transient String memberId, token, refreshToken;
        transient Bike bike;
    }

    static class Trip {
        /** yyyy-MM-dd HH:mm:ss */
        String start;
        long seconds;
        double km;
    }

    static class Reading {
        /** yyyy-MM-dd HH:mm:ss */
        String time;
        double percent, temperature;
        /** 1 or 2. */
        int battery = 1;
        /** Charge of the central controller's own cell. */
        double center;
    }

    static class Note {
        /** 1 car message (for the bike sn), 2 activity message. */
        int type;
        String title, content, imgUrl, url, sn;
        /** yyyy-MM-dd HH:mm:ss */
        String createTime;
    }
}
