/*
 * Checks the nickname screen without any server. A name with surrounding spaces is saved trimmed
 * and returned under nickName with result code 500. A name of spaces only is refused with a toast,
 * and the screen stays open.
 */
package com.valnono.Main;

import android.app.Activity;
import android.widget.EditText;

import com.valnono.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResetNickTest {

    @Test
    public void returnsTheTrimmedNickname() {
        Activity activity = Robolectric.buildActivity(ResetNick.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_nick)).setText("  小王  ");
        activity.findViewById(R.id.bt_save).performClick();

        assertTrue(activity.isFinishing());
        // The result code is 500 rather than RESULT_OK, so a caller has to match on that value.
        assertEquals(500, shadowOf(activity).getResultCode());
        assertEquals("小王", shadowOf(activity).getResultIntent().getStringExtra("nickName"));
    }

    @Test
    public void blankNicknameIsRefused() {
        Activity activity = Robolectric.buildActivity(ResetNick.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_nick)).setText("   ");
        activity.findViewById(R.id.bt_save).performClick();

        assertFalse(activity.isFinishing());
        assertEquals("请输入昵称！", ShadowToast.getTextOfLatestToast());
    }
}
