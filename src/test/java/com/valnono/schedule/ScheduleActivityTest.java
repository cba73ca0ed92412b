/*
 * Robolectric tests that drive ScheduleActivity against the shared stub server. Each test signs
 * in, starts the activity and waits until its list holds two appointments before it acts. Rows are
 * read by asking the adapter for a view of a given position. The tests then click tabs, row
 * buttons and dialog buttons. They check the list that results, the appointment record stored on
 * the server, and the next started activity's intent, including the serialized appointment that
 * intent carries.
 */
package com.valnono.schedule;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valnono.Main.QianYue;
import com.valnono.Main.YongHuXinXi;
import com.valnono.R;
import com.valnono.TestServer;
import com.valnono.mine.entity.ScheduleListBean;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScheduleActivityTest {
    private StubServer server;
    private ScheduleActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        TestServer.signIn(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        // The activity's view is a pull-to-refresh wrapper, so the adapter and the row count are
        // read from the ListView inside it.
        list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
        // Loading is asynchronous, so setUp blocks until both rows of the first tab are present,
        // because the tests index positions 0 and 1.
        TestServer.waitFor(() -> list.getCount() == 2);
    }

    private String text(int position, int id) {
        // Passing null as convertView asks the adapter for a new row view instead of reusing one.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void tabsListConfirmedThenViewedAppointments() throws Exception {
        assertEquals("王芳", text(1, R.id.tv_name));
        assertEquals("看房完毕", text(1, R.id.btn_click));

        activity.findViewById(R.id.rb_finance).performClick();
        // The tab switch reloads asynchronously, and the old tab also had two rows, so the count
        // alone could match too early; the wait also checks the first row's status.
        TestServer.waitFor(() -> list.getCount() == 2 && text(0, R.id.tv_status).equals("看房结束"));
        // appointment 6 is on a let house, 5 on a free one: only 5 may be signed
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.btn_click).getVisibility());
        Button sign = (Button) list.getAdapter().getView(1, null, list).findViewById(R.id.btn_click);
        assertEquals("签约", sign.getText().toString());
        sign.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(QianYue.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, ((ScheduleListBean.ScheduleBean) intent.getSerializableExtra("entity")).id);
    }

    @Test
    public void aFinishedViewingLeavesTheListAndOffersSigning() throws Exception {
        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_click).performClick();
        TestServer.waitFor(() -> list.getCount() == 1);
        // Besides leaving the list, the finished viewing must reach the server, so the stored
        // record of appointment 3 is checked.
        assertEquals(2, server.state().byId("appointments", 3).get("status").getAsInt());

        // Every dialog shown so far is searched, and the bt_call button is clicked wherever it is
        // found; the intent checked below shows that this leads to signing for appointment 3.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.bt_call) != null) {
                dialog.findViewById(R.id.bt_call).performClick();
            }
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(QianYue.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, ((ScheduleListBean.ScheduleBean) intent.getSerializableExtra("entity")).id);
    }

    @Test
    public void tappingATenantShowsTheirDetails() throws Exception {
        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_khInfor).performClick();
        // The detail activity is built from the intent that the row click recorded, because
        // Robolectric records a started activity but does not launch it.
        YongHuXinXi details = Robolectric.buildActivity(YongHuXinXi.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView name = (TextView) details.findViewById(R.id.tv_trueName);
        // The label alone is three characters, so a length above 3 means the fetched name has been
        // filled in.
        TestServer.waitFor(() -> name.getText().length() > 3);
        assertEquals("姓名：王芳", name.getText().toString());
        assertEquals("手机号：13700000003", ((TextView) details.findViewById(R.id.tv_phone)).getText().toString());
    }
}
