/*
 * Opens the wallet screen, checks its top-bar title and that the bar's left image finishes the
 * screen.
 */
package com.valnono.mine;

import android.app.Activity;
import android.widget.TextView;

import com.valnono.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    @Test
    public void opensWithItsTitleAndGoesBack() {
        Activity activity = Robolectric.buildActivity(WalletActivity.class).setup().get();
        assertEquals("我的钱包", ((TextView) activity.findViewById(R.id.middle_view)).getText().toString());
        // The left image works as back.
        activity.findViewById(R.id.left_image).performClick();
        assertTrue(activity.isFinishing());
    }
}
