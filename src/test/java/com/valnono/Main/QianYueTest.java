/*
 * Tests the contract signing screen opened for a viewed appointment. fill enters the rent, the
 * total and two dates, photos are attached through the photo picker, and the form is submitted.
 * Pictures answers as the media content provider with four fixed image paths, which gives the
 * picker something to list. A successful submit creates contract 4 on the server, sets house 2 to
 * status 1 and opens the payment with index 1. A rent of only a point, or a missing photo, is
 * refused with a toast.
 */
package com.valnono.Main;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valnono.R;
import com.valnono.TestServer;
import com.valnono.mine.entity.ScheduleListBean;
import com.valnono.widget.photopicker.PhotoPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QianYueTest {
    private StubServer server;
    private QianYue activity;

    /** The media store: four pictures. */
    public static class Pictures extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes whatever columns the caller asked for, yet each row holds a single
            // value: the absolute path of house1.png through house4.png under stubs/server/files.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 1; i <= 4; i++) {
                cursor.addRow(new Object[]{new File("stubs/server/files/house" + i + ".png").getAbsolutePath()});
            }
            return cursor;
        }

        /**
         * onCreate returns true so the provider counts as loaded; the other methods return null or
         * 0 and change nothing.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Opens the signing screen for the viewed order of appointment 5 (tenant 101, house 2). */
    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
        TestServer.signIn(RuntimeEnvironment.getApplication());
        // Only houseId and userId are set on the order passed as the entity extra; houseId 2 is
        // checked later on the new contract.
        ScheduleListBean.ScheduleBean order = new ScheduleListBean.ScheduleBean();
        order.houseId = 2;
        order.userId = "101";
        activity = Robolectric.buildActivity(QianYue.class, new Intent().putExtra("entity", order)).setup().get();
    }

    /**
     * The total is fixed at 36000 and DatePick.pick fills the start and end buttons, so only the
     * monthly rent varies between tests.
     */
    private void fill(String rent) {
        ((EditText) activity.findViewById(R.id.et_yz)).setText(rent);
        ((EditText) activity.findViewById(R.id.et_zje)).setText("36000");
        DatePick.pick(activity.findViewById(R.id.bt_start), 1);
        DatePick.pick(activity.findViewById(R.id.bt_end), 2);
    }

    @Test
    public void signsWithPickedPhotosAndOpensThePayment() throws Exception {
        fill("3000");
        // The service fee is derived from the rent typed, 3000 here, and later travels to the
        // payment screen as feeMoney 150.00.
        assertEquals("150.00元", ((TextView) activity.findViewById(R.id.tv_fwf)).getText().toString());

        GridView grid = (GridView) activity.findViewById(R.id.gridViews);
        // Clicking position 0 of the empty photo grid starts the picker for a result; the same
        // intent is then used both to build the picker and to deliver its result back.
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Registered under the authority media so that the picker's query reaches Pictures; the
        // read permission is granted before the picker is built.
        Robolectric.setupContentProvider(Pictures.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick.intent).setup().get();
        GridView pictures = (GridView) picker.findViewById(R.id.gv_photos);
        // Four clicks against a limit of three: the fourth is refused with the limit toast, which
        // leaves three pictures selected.
        for (int i = 0; i < 4; i++) {
            pictures.performItemClick(null, i, i);
        }
        assertEquals("最多选择3张图片", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.tv_rightX).performClick();
        // The picker's result intent is handed back as the answer to the original request, which
        // is how the three paths reach the signing screen's grid.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(3, grid.getAdapter().getCount());

        activity.findViewById(R.id.bt_next).performClick();
        TestServer.waitFor(() -> activity.isFinishing());
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The new contract gets id 4, and the same id is looked up on the server below.
        assertEquals("4", pay.getStringExtra("id"));
        assertEquals("150.00", pay.getStringExtra("feeMoney"));
        assertEquals(1, pay.getIntExtra("index", 0));
        JsonObject contract = server.state().byId("contracts", 4);
        assertEquals(2, contract.get("houseId").getAsInt());
        // The three picked photos are stored on the contract as one comma-separated attachment
        // string.
        assertEquals(3, contract.get("attachment").getAsString().split(",").length);
        // Signing also moves house 2 to status 1.
        assertEquals(1, server.state().byId("houses", 2).get("status").getAsInt());
    }

    @Test
    public void aRentOfOnlyThePointIsRefused() throws Exception {
        fill(".");
        // A rent of only a point yields no fee text at all rather than a number.
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_fwf)).getText().toString());
        activity.findViewById(R.id.bt_next).performClick();
        assertEquals("请输入正确的月租金！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAPhotoNothingIsSigned() throws Exception {
        fill("3000");
        activity.findViewById(R.id.bt_next).performClick();
        assertEquals("请上传房产证照片", ShadowToast.getTextOfLatestToast());
        // The missing-photo refusal leaves no contract 4 on the server.
        assertNull(server.state().byId("contracts", 4));
    }
}
