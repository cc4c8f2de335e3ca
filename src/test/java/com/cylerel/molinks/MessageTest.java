/*
 * Tests the message screen's two lists, car messages and activities, against the test server,
 * where the signed-in account decides the content. Pagination is driven by scrolling to the end.
 * Pull-to-refresh is driven by a synthetic drag. row() joins the texts of one laid-out row, so one
 * assertion covers several views. Tapping an activity row must open WebActivity with its title and
 * URL.
 */
package com.cylerel.molinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cylerel.molinks.ui.main.MainActivity;
import com.cylerel.molinks.ui.message.ActivityMessage;
import com.cylerel.molinks.ui.message.adapter.CarActivityAdater;
import com.cylerel.molinks.ui.message.presenter.MessagePresenter;
import com.cylerel.molinks.ui.web.WebActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MessageTest extends AppTestBase {

    @Test
    public void showsCarAndActivityMessagesAndOpensAnActivity() {
        signIn("13800138000");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.btn_message);
        ActivityMessage messages = openNext(main, ActivityMessage.class);
        XRecyclerView cars = messages.findViewById(R.id.car_list);
        // The car list loads on opening; the activity list loads only after its tab is clicked.
        waitFor(() -> cars.getAdapter().getItemCount() == 6);
        assertEquals("您的车辆已远程上锁 魔灵 M1 2024-05-20 19:02", row(cars, 0, R.id.content, R.id.name, R.id.time));

        click(messages, R.id.tab2);
        XRecyclerView activities = messages.findViewById(R.id.activity_list);
        assertEquals(View.GONE, cars.getVisibility());
        waitFor(() -> activities.getAdapter().getItemCount() == 6);
        assertEquals("夏季骑行节 报名参加夏季骑行节，赢取骑行装备", row(activities, 0, R.id.title, R.id.content));
        activities.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent web = started(messages, WebActivity.class);
        assertEquals("夏季骑行节", web.getStringExtra("title"));
        WebActivity page = open(WebActivity.class, web);
        assertEquals("夏季骑行节", page.getTitle());
        // The page's WebView is read as the first child of the content view.
        WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.example.com/activity/summer", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void pagesLoadOnceAndRefreshFromPageOne() {
        signIn("13800138101");
        ActivityMessage messages = open(ActivityMessage.class);
        XRecyclerView cars = messages.findViewById(R.id.car_list);
        // This account has 21 car messages served 10 per page in descending order, so n21 heads
        // the list.
        waitFor(() -> cars.getAdapter().getItemCount() == 10);
        assertEquals("n21", row(cars, 0, R.id.content));
        scrollToEnd(cars);
        waitFor(() -> cars.getAdapter().getItemCount() == 20);
        scrollToEnd(cars);
        // The third page holds only the last message, giving 10 + 10 + 1 = 21 rows with n01 at
        // index 20.
        waitFor(() -> cars.getAdapter().getItemCount() == 21);
        assertEquals("n01", row(cars, 20, R.id.content));
        scrollToEnd(cars);
        // One more scroll asks for a page that is empty; the list keeps its 21 rows and the
        // no-info toast appears.
        waitFor(() -> messages.getString(R.string.no_info).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(21, cars.getAdapter().getItemCount());
        // a later page answered with no list at all leaves the list as it is
        ReflectionHelpers.<CarActivityAdater>getField(messages, "carAdater").addMessagesInfo(null, 4);
        assertEquals(21, cars.getAdapter().getItemCount());

        click(messages, R.id.tab2);
        waitFor(() -> ((XRecyclerView) messages.findViewById(R.id.activity_list)).getAdapter().getItemCount() == 6);
        messages.findViewById(R.id.tab1).performClick();
        // Returning to the car tab with its list already loaded starts no new car request.
        assertFalse(ReflectionHelpers.<MessagePresenter>getField(messages, "presenter").isGettingCar());

        // Back at the top, a downward drag is taken as a pull to refresh.
        cars.scrollToPosition(0);
        idle();
        long now = SystemClock.uptimeMillis();
        // Down at y 100, move to 400, then up: a 300 px drag that must reload page one and replace
        // the 21 rows with 10.
        cars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        cars.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        cars.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        waitFor(() -> cars.getAdapter().getItemCount() == 10);
        assertEquals("n21", row(cars, 0, R.id.content));
    }

    private static void scrollToEnd(XRecyclerView list) {
        // Idles first so pending layout and loads settle; a 100000 px scroll then passes any end
        // of the list.
        idle();
        list.scrollBy(0, 100000);
    }

    /** The texts of the row's views, space-separated. */
    private static String row(XRecyclerView list, int position, int... ids) {
        idle();
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the row
        // must be on screen after idling.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            texts.append(texts.length() > 0 ? " " : "").append(((TextView) item.findViewById(id)).getText());
        }
        return texts.toString();
    }
}
