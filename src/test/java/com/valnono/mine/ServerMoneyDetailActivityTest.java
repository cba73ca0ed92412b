/*
 * Checks a money record list against the server: it loads a first page on opening and appends the
 * next page on a pull-up, and a refresh started while rows are showing must leave the list usable
 * when a row is tapped. pullUp is public and static so other list tests can page the same way.
 */
package com.valnono.mine;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valnono.R;
import com.valnono.TestServer;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerMoneyDetailActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        TestServer.signIn(RuntimeEnvironment.getApplication());
    }

    /** Scrolls to the last row and drags the list up past its footer, as a finger would. */
    public static void pullUp(PullToRefreshListView view) throws Exception {
        ListView list = view.getRefreshableView();
        // The list is first moved to its last row, then an always-true wait comes before the
        // gesture.
        list.setSelection(list.getCount() - 1);
        TestServer.waitFor(() -> true);
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // The finger starts at mid-height, moves 60 pixels up, then 700, and lifts there; e.g.
        // with a height of 1000 the y values are 500, 440, -200 and -200.
        float[] ys = {y, y - 60, y - 700, y - 700};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int k = 0; k < ys.length; k++) {
            // All events share one down time, step 10 ms apart, and keep x at 100, so only y
            // changes.
            MotionEvent e = MotionEvent.obtain(t, t + 10 * k, actions[k], 100, ys[k], 0);
            view.dispatchTouchEvent(e);
            // Each obtained event is recycled once dispatched.
            e.recycle();
        }
    }

    @Test
    public void loadsTheRecordsOnOpenAndPagesWithPullUp() throws Exception {
        // Eight extra records for user 1, ids old-0 to old-7, each with a createTime one lower
        // than the last.
        for (int k = 0; k < 8; k++) {
            JsonObject r = new JsonObject();
            r.addProperty("id", "old-" + k);
            r.addProperty("userId", 1);
            r.addProperty("fee", 10.0);
            r.addProperty("remark", "合同服务费");
            r.addProperty("createTime", 1700000000000L - k);
            server.state().table("records").add(r);
        }
        ServerMoneyDetailActivity activity = Robolectric.buildActivity(ServerMoneyDetailActivity.class).setup().get();
        final PullToRefreshListView view = activity.findViewById(R.id.listview);
        final ListView list = view.getRefreshableView();
        // Ten rows on opening and thirteen after the pull-up: paging appends the three that did
        // not fit the first page.
        TestServer.waitFor(() -> list.getCount() == 10);
        // getChildAt reads laid-out row views, not adapter items, so the wait is for views to
        // exist.
        TestServer.waitFor(() -> list.getChildCount() > 0);
        assertEquals("提现", ((TextView) list.getChildAt(0).findViewById(R.id.tv_zuQiTitle)).getText().toString());
        assertEquals("165.0元", ((TextView) list.getChildAt(0).findViewById(R.id.tv_TotalMoney)).getText().toString());

        pullUp(view);
        TestServer.waitFor(() -> list.getCount() == 13);
        // old-7, the added record with the smallest createTime, ends the list.
        assertEquals("old-7", ((com.valnono.Entity.ServerMoneyDetailInnerEntity) list.getItemAtPosition(12)).id);
    }

    @Test
    public void aRefreshWhileRowsShowKeepsTheListInStep() throws Exception {
        ServerMoneyDetailActivity activity = Robolectric.buildActivity(ServerMoneyDetailActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
        TestServer.waitFor(() -> list.getChildCount() > 0);
        ((PullToRefreshListView) activity.findViewById(R.id.listview)).firstRefresh();
        // The adapter emptying marks the point where the refresh has cleared the old rows.
        while (list.getAdapter().getCount() > 0) {
            shadowOf(Looper.getMainLooper()).runOneTask(); // until the refresh has begun, before its reply
        }
        // The first row is tapped in that gap between clearing and refill.
        HeTongActivityTest.tapFirstRow(list);
    }
}
