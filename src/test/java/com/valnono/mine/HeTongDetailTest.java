/*
 * Tests HeTongDetail, the contract detail screen, for signed-in owner 1. The open helper passes an
 * entity that carries only an id and waits until the screen shows that id as the contract number,
 * since the other fields are filled from the server. Unpaid contract 1 shows its fields and opens
 * a photo preview; its pay button opens PayActivity with the fee. Terminating paid contract 2
 * through the confirm dialog updates the contract and its house on the server.
 */
package com.valnono.mine;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.valnono.Main.PayActivity;
import com.valnono.R;
import com.valnono.TestServer;
import com.valnono.base.DSApi;
import com.valnono.mine.entity.HeTongEntity;
import com.valnono.widget.photopicker.PhotoPreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HeTongDetailTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        TestServer.signIn(RuntimeEnvironment.getApplication());
    }

    private HeTongDetail open(String id) throws Exception {
        // InnerENity is an inner class, so it needs an enclosing HeTongEntity instance to be
        // created; only the id is set here.
        HeTongEntity.InnerENity contract = new HeTongEntity().new InnerENity();
        contract.id = id;
        HeTongDetail activity = Robolectric.buildActivity(HeTongDetail.class,
                new Intent().putExtra("entity", contract)).setup().get();
        // The number field is filled when the server reply arrives, so reading it as the id marks
        // the end of the load.
        TestServer.waitFor(() -> text(activity, R.id.tv_HeTongBianHao).equals(id));
        return activity;
    }

    private static String text(HeTongDetail activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAnUnpaidContractAndPaysItsFee() throws Exception {
        HeTongDetail activity = open("1");
        assertEquals("江南星城阳光三居室", text(activity, R.id.tv_hourseName));
        assertEquals("2025-2-1-2026-1-31", text(activity, R.id.tv_endTime));
        assertEquals("李娜", text(activity, R.id.tv_rencentUser));
        assertEquals("145.00元", text(activity, R.id.tv_serveFee));

        GridView pictures = (GridView) activity.findViewById(R.id.myGrid);
        // Contract 1 has two pictures. Clicking position 1 passes both full image URLs, each
        // DSApi.IMAGE_DOWNLOAD plus a file name, to the preview, not only the clicked one.
        assertEquals(2, pictures.getAdapter().getCount());
        pictures.performItemClick(null, 1, 1);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(Arrays.asList(DSApi.IMAGE_DOWNLOAD + "contract1.png", DSApi.IMAGE_DOWNLOAD + "contract2.png"),
                preview.getStringArrayListExtra(PhotoPreviewActivity.EXTRA_PHOTOS));

        activity.findViewById(R.id.bt_zhongZhiHeYue).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1", pay.getStringExtra("id"));
        // getIntExtra returns the default 0 when the extra is missing, so reading 1 shows that the
        // index was really sent.
        assertEquals(1, pay.getIntExtra("index", 0));
        assertEquals("145.00", pay.getStringExtra("feeMoney"));
    }

    @Test
    public void terminatingAPaidContractEndsItOnTheServer() throws Exception {
        HeTongDetail activity = open("2");
        activity.findViewById(R.id.bt_cancelll).performClick();
        // bt_cancelll only opens a confirmation dialog; the termination request goes out when
        // bt_call is clicked inside that dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_call).performClick();

        TestServer.waitFor(activity::isFinishing);
        assertEquals("合约已终止", ShadowToast.getTextOfLatestToast());
        // The server marks contract 2 with deleteStatus "1" and sets its house, 4, back to status
        // 0.
        assertEquals("1", server.state().byId("contracts", 2).get("deleteStatus").getAsString());
        assertEquals(0, server.state().byId("houses", 4).get("status").getAsInt());
    }
}
