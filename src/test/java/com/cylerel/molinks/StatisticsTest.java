/*
 * Checks the battery and riding-statistics screens against the data the server holds for fixed
 * mobile numbers. Each test signs in, opens MainActivity, waits for the bike info and clicks
 * through to the screen. Chart contents are read from the charts' private `data` lists with
 * ReflectionHelpers. Taps and drags are built as MotionEvents so the figures for the picked bar
 * can be compared. Replies arrive asynchronously, so each test waits for a text to fill before
 * reading.
 */
package com.cylerel.molinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;

import com.cylerel.molinks.ui.battery.BatteryActivity;
import com.cylerel.molinks.ui.drivestatistic.DriveStatisticActivity;
import com.cylerel.molinks.ui.main.MainActivity;
import com.drarivo.jgraph.graph.NChart;
import com.drarivo.jgraph.models.Jchart;
import com.drarivo.jgraph.models.NExcel;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class StatisticsTest extends AppTestBase {

    @Test
    public void batteryFiguresAndChartFromTheReadings() {
        BatteryActivity battery = openFromMain("13800138000", R.id.btn_buttery, BatteryActivity.class);
        // `txt_charge_times` is filled along with the other figures, so a non-empty value signals
        // that the readings have arrived.
        waitFor(() -> !text(battery, R.id.txt_charge_times).isEmpty());

        // The order of these ids fixes the order of the expected list below.
        int[] ids = {R.id.txt_battery_percent, R.id.txt_distance_last, R.id.txt_battery_today,
                R.id.txt_battery_today2, R.id.txt_temperature_state, R.id.txt_temperature_state2,
                R.id.txt_charge_times, R.id.txt_charge_times2, R.id.txt_electricity, R.id.txt_chargin_interval,
                R.id.txt_single_charge_distance, R.id.txt_forecast_distance};
        List<String> figures = new ArrayList<>();
        for (int id : ids) {
            figures.add(text(battery, id));
        }
        assertEquals("[76.0, 42.4, 175.4, 3.7, 27, 25, 1, 0, 94, 11.8, 26.8, 55.8]", figures.toString());
        // Each point is "label value", taken from the chart after it has been drawn.
        assertEquals("[01:00 100, 08:00 99, 09:00 89, 12:00 88, 17:55 88, 18:30 76, 19:00 76]",
                chart(battery).toString());
    }

    @Test
    public void batteryWithoutReadingsDrawsPlaceholderPoints() {
        // This account has no readings, so the charge count is "0" and the chart holds seven zero
        // points.
        BatteryActivity battery = openFromMain("13800138001", R.id.btn_buttery, BatteryActivity.class);
        waitFor(() -> !text(battery, R.id.txt_charge_times).isEmpty());
        assertEquals("0", text(battery, R.id.txt_charge_times));
        assertEquals("[ 0,  0,  0,  0,  0,  0,  0]", chart(battery).toString());

        // a closed battery screen leaves the bus, so later replies reach no dead screen
        ActivityController<BatteryActivity> closed = Robolectric.buildActivity(BatteryActivity.class).setup();
        // The presenter is read before the screen is destroyed, so the test can then ask EventBus
        // whether that same object is still registered.
        Object presenter = ReflectionHelpers.getField(closed.get(), "batteryPresenter");
        // The steps follow the lifecycle order, so the pause and stop callbacks run before
        // destroy.
        closed.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(presenter));
    }

    @Test
    public void ridingStatisticsByDayWeekAndMonth() {
        DriveStatisticActivity drive = openFromMain("13800138000", R.id.btn_statistics, DriveStatisticActivity.class);
        waitFor(() -> !text(drive, R.id.txt_drive_distance).isEmpty());
        // 82.8 equals the sum of the seven day bars (13.3+6.2+17.8+0+18.7+13.3+13.5). It also
        // equals the single month bar and the two week bars (69.3+13.5). The first six days add up
        // to 69.3, the first week's value.
        assertEquals("82.8", text(drive, R.id.txt_drive_distance));
        assertEquals("6", text(drive, R.id.txt_company_time));
        assertEquals("[05-14 13.3, 05-15 6.2, 05-16 17.8, 05-17 0.0, 05-18 18.7, 05-19 13.3, 05-20 13.5]",
                bars(drive, R.id.graph_drive1).toString());
        assertEquals("[05-13~05-19 69.3, 05-20~05-26 13.5]", bars(drive, R.id.graph_drive2).toString());
        assertEquals("[2024-05 82.8]", bars(drive, R.id.graph_drive3).toString());

        // Bar 2 is 05-16, so the picked figures show its 17.8 km along with its minutes and
        // seconds.
        tapBar(drive, R.id.graph_drive1, 2);
        assertPicked(drive, "17.8", "57", "0");
        ((TabLayout) drive.findViewById(R.id.tab_drive_time)).getTabAt(1).select();
        assertEquals(View.GONE, drive.findViewById(R.id.graph_drive1).getVisibility());
        assertEquals(View.VISIBLE, drive.findViewById(R.id.graph_drive2).getVisibility());
        assertPicked(drive, "-", "-", "-");
        tapBar(drive, R.id.graph_drive2, 0);
        assertPicked(drive, "69.3", "215", "20");
        ((TabLayout) drive.findViewById(R.id.tab_drive_time)).getTabAt(2).select();
        assertEquals(View.VISIBLE, drive.findViewById(R.id.graph_drive3).getVisibility());
        tapBar(drive, R.id.graph_drive3, 0);
        assertPicked(drive, "82.8", "260", "50");
    }

    @Test
    public void dayChartDraggedToItsLastBarReportsThatBar() {
        DriveStatisticActivity drive = openFromMain("13800138101", R.id.btn_statistics, DriveStatisticActivity.class);
        // This account has 22 day bars. The test waits for them and for layout, since touch
        // positions are derived from the chart's width.
        waitFor(() -> bars(drive, R.id.graph_drive1).size() == 22);
        NChart chart = drive.findViewById(R.id.graph_drive1);
        waitFor(() -> chart.getWidth() > 0);
        // Three widths to the left: the scroll stops with the last bar (05-31) in the last column.
        touch(chart, MotionEvent.ACTION_DOWN, chart.getWidth() - 1);
        // The finger starts at the right edge and moves to minus two widths, a drag of about three
        // widths. Column 6 is then the chart's last visible column.
        touch(chart, MotionEvent.ACTION_MOVE, -2 * chart.getWidth());
        touch(chart, MotionEvent.ACTION_UP, -2 * chart.getWidth());
        tapBar(drive, R.id.graph_drive1, 6);
        // The figures belong to the bar now in that last column.
        assertPicked(drive, "12.5", "25", "0");
    }

    /**
     * The test waits for the bike info before clicking, so the button acts with the bike already
     * loaded.
     */
    private <T extends Activity> T openFromMain(String mobile, int button, Class<T> screen) {
        signIn(mobile);
        MainActivity main = open(MainActivity.class);
        waitFor(() -> app().getElectrombileInfo() != null);
        click(main, button);
        return openNext(main, screen);
    }

    /** The chart's points as "label value", after drawing it. */
    private static List<String> chart(BatteryActivity battery) {
        View graph = battery.findViewById(R.id.graph_battery);
        // The view is drawn onto a bitmap of its own size before its `data` list is read.
        graph.draw(new Canvas(Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888)));
        List<String> points = new ArrayList<>();
        for (Jchart j : ReflectionHelpers.<List<Jchart>>getField(graph, "data")) {
            points.add(j.getText() + " " + j.getShowMsg());
        }
        return points;
    }

    private static List<String> bars(DriveStatisticActivity drive, int id) {
        List<String> bars = new ArrayList<>();
        for (NExcel e : ReflectionHelpers.<List<NExcel>>getField(drive.findViewById(id), "data")) {
            bars.add(e.getLabel() + " " + e.getValue());
        }
        return bars;
    }

    /** Taps the middle of the bar's column. */
    private static void tapBar(DriveStatisticActivity drive, int id, int bar) {
        NChart chart = drive.findViewById(id);
        waitFor(() -> chart.getWidth() > 0);
        // The chart is treated as seven equal columns. For example, with a width of 700, bar 2 is
        // tapped at 700/7*2.5 = 250.
        float x = chart.getWidth() / 7f * (bar + 0.5f);
        touch(chart, MotionEvent.ACTION_DOWN, x);
        touch(chart, MotionEvent.ACTION_UP, x);
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Every touch uses a fixed y of 50 and no modifier keys. Only x changes.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 50, 0));
    }

    private static void assertPicked(DriveStatisticActivity drive, String km, String minutes, String seconds) {
        assertEquals(km, text(drive, R.id.txt_drive_today));
        assertEquals(minutes, text(drive, R.id.txt_drive_time_today));
        assertEquals(seconds, text(drive, R.id.txt_drive_second_today));
    }
}
