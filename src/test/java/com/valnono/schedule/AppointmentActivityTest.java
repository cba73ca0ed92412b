package com.valnono.schedule;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valnono.R;
import com.valnono.TestServer;
import com.valnono.Utils.SpUtil;
import com.valnono.account.LoginActivity;
import com.valnono.base.SystemConsts;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppointmentActivityTest {
    private StubServer server;
    private Activity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        TestServer.signIn(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(AppointmentActivity.class).setup().get();
        list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
        TestServer.waitFor(() -> list.getCount() == 2);
    }

    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void confirmingTakesTheAppointmentOffTheList() throws Exception {
        assertEquals("李娜", ((TextView) row(0).findViewById(R.id.tv_name)).getText().toString());
        row(0).findViewById(R.id.btn_click).performClick();

        TestServer.waitFor(() -> list.getCount() == 1);
        assertEquals(1, server.state().byId("appointments", 2).get("status").getAsInt());
        assertEquals("张伟", ((TextView) row(0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void anExpiredSessionOpensLogin() throws Exception {
        SpUtil.getInstance(activity).putString(SystemConsts.USER_TOKEN, "expired");
        row(0).findViewById(R.id.btn_click).performClick();

        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, server.state().byId("appointments", 2).get("status").getAsInt());
    }
}
