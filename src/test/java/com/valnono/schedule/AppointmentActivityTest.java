/*
 * Tests the appointment list against the server, whose seed gives the signed-in owner two
 * appointments. Confirming a row updates its status on the server and the row leaves the list;
 * with an expired token the screen opens login instead and the status stays unchanged. Two
 * confirms in a row are checked on this screen's adapter and on ScheduleAdater. A pull-up that
 * fails with a server error must be retried for the same page.
 */
package com.valnono.schedule;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.valnono.Entity.ScheduleListBean;
import com.valnono.R;
import com.valnono.TestServer;
import com.valnono.Utils.SpUtil;
import com.valnono.account.LoginActivity;
import com.valnono.base.SystemConsts;
import com.valnono.mine.ServerMoneyDetailActivityTest;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppointmentActivityTest {
    private StubServer server;
    private Activity activity;
    /**
     * Inner ListView of the pull-to-refresh view opened in setUp.
     */
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        TestServer.signIn(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(AppointmentActivity.class).setup().get();
        list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
        // Two rows means the first page from the seed has arrived.
        TestServer.waitFor(() -> list.getCount() == 2);
    }

    /**
     * Builds a fresh row view from the adapter rather than reading laid-out children, so it
     * reflects the adapter's data at the moment of the call.
     */
    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void confirmingTakesTheAppointmentOffTheList() throws Exception {
        // Row 0 is appointment 2, as the status check below confirms.
        assertEquals("李娜", ((TextView) row(0).findViewById(R.id.tv_name)).getText().toString());
        row(0).findViewById(R.id.btn_click).performClick();

        TestServer.waitFor(() -> list.getCount() == 1);
        assertEquals(1, server.state().byId("appointments", 2).get("status").getAsInt());
        // After the removal, the former second row, appointment 1, moves to position 0.
        assertEquals("张伟", ((TextView) row(0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void anExpiredSessionOpensLogin() throws Exception {
        // The server does not know this token, so the confirm comes back as an expired session.
        SpUtil.getInstance(activity).putString(SystemConsts.USER_TOKEN, "expired");
        row(0).findViewById(R.id.btn_click).performClick();

        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Appointment 2 keeps status 0.
        assertEquals(0, server.state().byId("appointments", 2).get("status").getAsInt());
    }

    /** Taps the confirm buttons of two rows bound together, the second after the server took the first. */
    private void confirmBoth(View first, View second) throws Exception {
        first.findViewById(R.id.btn_click).performClick();
        // Waits for appointment 2, the first row, to be stored before the second tap, so the two
        // requests never overlap.
        TestServer.waitFor(() -> server.state().byId("appointments", 2).get("status").getAsInt() == 1);
        second.findViewById(R.id.btn_click).performClick();
        TestServer.waitFor(() -> server.state().byId("appointments", 1).get("status").getAsInt() == 1);
    }

    @Test
    public void twoConfirmsInARowTakeEachTheirOwnRow() throws Exception {
        // Both views are built before either tap, so the second tap uses a view made while the
        // list still had two rows; each must still remove its own row.
        confirmBoth(row(0), row(1));
        TestServer.waitFor(() -> list.getCount() == 0);
    }

    @Test
    public void theOtherAppointmentAdapterTakesTheRowItConfirmed() throws Exception {
        List<ScheduleListBean.ScheduleBean> beans = new ArrayList<>();
        // Same order as the screen's list: appointment 2 first, then 1.
        for (int id : new int[]{2, 1}) {
            ScheduleListBean.ScheduleBean bean = new ScheduleListBean.ScheduleBean();
            bean.id = id;
            bean.photos = "house1.png";
            beans.add(bean);
        }
        com.valnono.adapter.ScheduleAdater adapter = new com.valnono.adapter.ScheduleAdater(activity, beans);
        confirmBoth(adapter.getView(0, null, list), adapter.getView(1, null, list));
        // Waiting on beans itself means the adapter removes the entries from the list it was
        // given.
        TestServer.waitFor(beans::isEmpty);
    }

    @Test
    public void aFailedPullUpAsksForTheSamePageAgain() throws Exception {
        JsonArray rows = server.state().table("appointments");
        // Ten copies of the first appointment, ids 11 to 20, make twelve in all, two more than the
        // ten shown on opening.
        for (int id = 11; id <= 20; id++) {
            JsonObject copy = rows.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("id", id);
            rows.add(copy);
        }
        // A new screen is built so its first load sees the added rows.
        activity = Robolectric.buildActivity(AppointmentActivity.class).setup().get();
        PullToRefreshListView view = activity.findViewById(R.id.listview);
        ListView list = view.getRefreshableView();
        TestServer.waitFor(() -> list.getCount() == 10);

        // the list's requests fail as when the network drops
        Field field = StubServer.class.getDeclaredField("http");
        field.setAccessible(true);
        // The server's private http field is read by reflection to reach its HttpServer.
        HttpServer http = (HttpServer) field.get(server);
        AtomicBoolean failed = new AtomicBoolean();
        // List requests on this path get a 503 with no body, and the flag records that one
        // arrived.
        http.createContext("/appointment/list", ex -> {
            failed.set(true);
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        try {
            ServerMoneyDetailActivityTest.pullUp(view);
            // The wait ends once the failing request was made and the loading dialog has closed.
            TestServer.waitFor(() -> failed.get() && !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Removed in finally so normal list handling returns even if the wait fails.
            http.removeContext("/appointment/list");
        }
        ServerMoneyDetailActivityTest.pullUp(view);
        // Twelve rows, the ten plus the last two, mean the second pull-up asked again for the page
        // that failed rather than the one after it.
        TestServer.waitFor(() -> list.getCount() == 12);
    }
}
