/*
 * Drives the message center screen under Robolectric against the stub server. One test loads the
 * first page of 10 messages, then uses a pull-up gesture at the bottom of the list to append the
 * next page. Another empties the seeded messages table and expects the empty-data toast. A third
 * opens the screen without signing in and expects LoginActivity to be started. setUp resets the
 * server to its seed, and the signed-in tests store a token with TestServer.signIn before they
 * build the activity.
 */
package com.valnono.Main;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.valnono.R;
import com.valnono.TestServer;
import com.valnono.account.LoginActivity;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        // TestServer.get also puts the server back to its seed data, so the row counts of 10 and
        // then 13 hold in every test, whatever an earlier test removed.
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Each row is inflated afresh with getView(i, null, list) rather than read from on-screen
     * children, so rows scrolled out of view are included; each row must hold a TextView with id
     * tv_title, or the cast fails.
     */
    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title)).getText().toString());
        }
        return out;
    }

    /**
     * Sends one synthetic touch at x 100 and the given y, with both down time and event time set
     * to now; the event is recycled after dispatch because obtain takes it from a shared pool.
     */
    private static void touch(PullToRefreshListView view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void showsPageOneAndPullUpAddsPageTwo() throws Exception {
        TestServer.signIn(app);
        MessageCenter activity = Robolectric.buildActivity(MessageCenter.class).setup().get();
        PullToRefreshListView listView = activity.findViewById(R.id.listview);
        final ListView list = listView.getRefreshableView();
        // waitFor idles the main looper until the worker thread's reply has been posted and bound,
        // which leaves the 10 rows of page one in the adapter.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 10);
        assertEquals("系统维护", titles(list).get(0));

        // Selecting the last of the 10 rows and idling lays the list out at its end before the
        // drag starts.
        list.setSelection(9);
        shadowOf(activity.getMainLooper()).idle();
        // Down at y 400, a small move to 380, then a drag to 0 and release: the finger travels 400
        // pixels upward in all.
        touch(listView, MotionEvent.ACTION_DOWN, 400);
        touch(listView, MotionEvent.ACTION_MOVE, 380);
        touch(listView, MotionEvent.ACTION_MOVE, 0);
        touch(listView, MotionEvent.ACTION_UP, 0);
        // A count of 13 means the second page added 3 rows; the set-size check below then confirms
        // that no title repeats one from page one.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 13);

        List<String> titles = titles(list);
        assertEquals(13, new HashSet<>(titles).size());
        assertEquals("系统通知", titles.get(12));
    }

    @Test
    public void noMessagesSaysSo() throws Exception {
        TestServer.signIn(app);
        JsonArray messages = server.state().table("messages");
        while (messages.size() > 0) messages.remove(0);
        MessageCenter activity = Robolectric.buildActivity(MessageCenter.class).setup().get();
        TestServer.waitFor(() -> "暂无数据！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView().getAdapter().getCount());
    }

    @Test
    public void signedOutOpensLogin() throws Exception {
        MessageCenter activity = Robolectric.buildActivity(MessageCenter.class).setup().get();
        // No signIn happens here, so no token is stored; the wait accepts any started activity,
        // and the assertion then checks that it is LoginActivity.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
