// Stand-in for the app's backend (a server that commands bikes; not rebuilt): answers are computed
// from the calls and the data file. This part computes a bike's info, battery and riding
// statistics from its state, its trips and its battery readings.
package standin.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Stats {

    private Stats() {
    }

    static long time(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(s, e);
        }
    }

    /** ElectrombileInfo: state 2 activated / 1 bound only, mobileState 1 locked / 2 unlocked. */
    static Map<String, Object> electrombile(Data data, Data.Bike bike) {
        Battery b = battery(data, bike);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", bike.id);
        m.put("name", bike.name);
        m.put("sn", bike.sn);
        m.put("state", bike.state == 1 ? 2 : 1);
        m.put("mobileState", bike.locked ? 1 : 2);
        m.put("longitude", bike.longitude);
        m.put("latitude", bike.latitude);
        m.put("currentAddress", bike.address);
        m.put("gpstime", bike.gpsTime);
        m.put("currBattery", bike.currBattery);
        m.put("remainElectric", b.percent[1]);
        m.put("remainKm", b.remainKm(1));
        m.put("remainElectric2", b.percent[2]);
        m.put("remainKm2", b.remainKm(2));
        m.put("temperature", b.temperature[1]);
        m.put("temperature2", b.temperature[2]);
        m.put("centerControlElectric", b.remainKm(bike.currBattery == 2 ? 2 : 1));
        double km = 0;
        for (double[] v : days(data, bike).values()) {
            km += v[0];
        }
        m.put("totalDistance", round(km));
        m.put("totalDays", days(data, bike).size());
        return m;
    }

    /** ElectircStatistic. */
    static Map<String, Object> electric(Data data, Data.Bike bike) {
        Battery b = battery(data, bike);
        TreeMap<String, double[]> days = days(data, bike);
        double week = 0;
        if (!days.isEmpty()) {
            for (double[] v : days.tailMap(addDays(days.lastKey(), -6)).values()) {
                week += v[0];
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("chargeTimes", String.valueOf(b.charges[1]));
        m.put("chargeTimes2", String.valueOf(b.charges[2]));
        m.put("mileagePerCharge", num(round(b.km / Math.max(1, b.charges[1] + b.charges[2]))));
        m.put("powerConsumption", num(b.km > 0 ? round(b.used[1] * 100 / b.km) : 0));
        m.put("powerConsumption2", num(b.km > 0 ? round(b.used[2] * 100 / b.km) : 0));
        m.put("temperature", b.temperature[1]);
        m.put("temperature2", b.temperature[2]);
        m.put("remainElectric", b.percent[1]);
        m.put("remainKm", b.remainKm(1));
        m.put("remainElectric2", b.percent[2]);
        m.put("remainKm2", b.remainKm(2));
        m.put("centerElectricPower", num(b.center));
        m.put("mileageOfFullElectric", num(round(b.fullKm)));
        m.put("perDayAverage", num(round(week / 7)));
        m.put("electricCharts", b.chart);
        return m;
    }

    /** ElectrombileStatitic: every day from the first to the last trip, and its weeks and months. */
    static Map<String, Object> drive(Data data, Data.Bike bike) {
        TreeMap<String, double[]> days = days(data, bike);
        List<Map<String, Object>> byDay = new ArrayList<>(), byWeek = new ArrayList<>(), byMonth = new ArrayList<>();
        Map<String, double[]> weeks = new LinkedHashMap<>(), months = new LinkedHashMap<>();
        double total = 0;
        int n = 0;
        for (String day = days.isEmpty() ? "" : days.firstKey(); !days.isEmpty() && day.compareTo(days.lastKey()) <= 0; day = addDays(day, 1)) {
            double[] v = days.containsKey(day) ? days.get(day) : new double[2];
            String week = week(day), month = day.substring(0, 7);
            byDay.add(period(v, "day", ++n, "dayDate", day, "week", week, "month", month));
            add(weeks, week, v);
            add(months, month, v);
            total += v[0];
        }
        for (Map.Entry<String, double[]> e : weeks.entrySet()) {
            byWeek.add(period(e.getValue(), "week", e.getKey()));
        }
        for (Map.Entry<String, double[]> e : months.entrySet()) {
            byMonth.add(period(e.getValue(), "month", e.getKey()));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("totalDistance", num(round(total)));
        m.put("totalDays", String.valueOf(days.size()));
        m.put("statisticsByDaysList", byDay);
        m.put("statisticsByWeeksList", byWeek);
        m.put("statisticsByMonthsList", byMonth);
        return m;
    }

    /** What the battery readings say, per battery (index 1 and 2). */
    private static final class Battery {
        final double[] percent = new double[3], used = new double[3];
        final String[] temperature = new String[3];
        final int[] charges = new int[3];
        final List<Map<String, Object>> chart = new ArrayList<>();
        double center, fullKm;
        /** Ridden while the readings were taken. */
        double km;

        double remainKm(int n) {
            return round(percent[n] * fullKm / 100);
        }
    }

    /**
     * Walks the readings in time order: a rise starts a charge (fast above 30 % an hour), a fall is
     * charge used. The chart holds the current battery's readings of the last day.
     */
    private static Battery battery(Data data, Data.Bike bike) {
        Battery b = new Battery();
        List<Data.Reading> list = new ArrayList<>(orEmpty(data.battery.get(bike.sn)));
        list.sort(Comparator.comparing(r -> r.time));
        String lastDay = list.isEmpty() ? "" : list.get(list.size() - 1).time.substring(0, 10);
        Data.Reading[] prev = new Data.Reading[3];
        boolean[] rising = new boolean[3];
        long id = 0;
        for (Data.Reading r : list) {
            int n = r.battery == 2 ? 2 : 1;
            double change = prev[n] == null ? 0 : r.percent - prev[n].percent;
            int chargeType = 0;
            if (change > 0) {
                if (!rising[n]) {
                    b.charges[n]++;
                }
                double hours = (time(r.time) - time(prev[n].time)) / 3600000.0;
                chargeType = change / hours >= 30 ? 2 : 1;
            } else {
                b.used[n] -= change;
            }
            rising[n] = change > 0;
            prev[n] = r;
            b.percent[n] = r.percent;
            b.temperature[n] = num(r.temperature);
            b.center = r.center;
            if (n == bike.currBattery && r.time.startsWith(lastDay)) {
                Map<String, Object> point = new LinkedHashMap<>();
                point.put("electricId", ++id);
                point.put("electrombileId", bike.id);
                point.put("batteryChange", round(change));
                point.put("chargeType", chargeType);
                point.put("createTime", time(r.time));
                point.put("currentBattery", r.percent / 100);
                point.put("temperature", r.temperature);
                point.put("centerControlElectric", r.center);
                b.chart.add(point);
            }
        }
        for (Data.Trip t : orEmpty(data.trips.get(bike.sn))) {
            if (!list.isEmpty() && t.start.compareTo(list.get(0).time) >= 0
                    && t.start.compareTo(list.get(list.size() - 1).time) <= 0) {
                b.km += t.km;
            }
        }
        double used = b.used[1] + b.used[2];
        b.fullKm = used > 0 && b.km > 0 ? b.km * 100 / used : bike.fullKm;
        return b;
    }

    /** Trips summed per day (yyyy-MM-dd): {km, seconds}. */
    private static TreeMap<String, double[]> days(Data data, Data.Bike bike) {
        TreeMap<String, double[]> days = new TreeMap<>();
        for (Data.Trip t : orEmpty(data.trips.get(bike.sn))) {
            add(days, t.start.substring(0, 10), new double[]{t.km, t.seconds});
        }
        return days;
    }

    private static void add(Map<String, double[]> sums, String key, double[] v) {
        double[] sum = sums.get(key);
        if (sum == null) {
            sums.put(key, sum = new double[2]);
        }
        sum[0] += v[0];
        sum[1] += v[1];
    }

    private static Map<String, Object> period(double[] v, Object... labels) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < labels.length; i += 2) {
            m.put((String) labels[i], labels[i + 1]);
        }
        long seconds = (long) v[1];
        m.put("mileage", round(v[0]));
        m.put("minuteOfTime", String.valueOf(seconds / 60));
        m.put("secondsOfTime", String.valueOf(seconds % 60));
        return m;
    }

    /** Monday to Sunday of the day's week, e.g. "05-13~05-19". */
    private static String week(String day) {
        Calendar c = calendar(day);
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        String from = new SimpleDateFormat("MM-dd").format(c.getTime());
        c.add(Calendar.DAY_OF_MONTH, 6);
        return from + "~" + new SimpleDateFormat("MM-dd").format(c.getTime());
    }

    private static String addDays(String day, int n) {
        Calendar c = calendar(day);
        c.add(Calendar.DAY_OF_MONTH, n);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static Calendar calendar(String day) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(time(day + " 12:00:00")));
        return c;
    }

    private static <T> List<T> orEmpty(List<T> list) {
        return list == null ? Collections.<T>emptyList() : list;
    }

    private static double round(double v) {
        return Math.round(v * 10) / 10.0;
    }

    /** 12.0 as "12", 12.5 as "12.5". */
    private static String num(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }
}
