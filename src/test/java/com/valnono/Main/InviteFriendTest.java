/*
 * Signs in, opens InviteFriend, and waits for the invitation code from the stub server. It then
 * checks the count, the money and the invited list, taps invite, and checks that a share chooser
 * wraps an ACTION_SEND whose text holds the invitation line and the server's protocol link.
 */
package com.valnono.Main;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.valnono.R;
import com.valnono.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendTest {

    @Test
    public void showsTheInvitationAndSharesIt() throws Exception {
        StubServer server = TestServer.get();
        TestServer.signIn(RuntimeEnvironment.getApplication());
        InviteFriend activity = Robolectric.buildActivity(InviteFriend.class).setup().get();
        final TextView code = activity.findViewById(R.id.tv_code);
        TestServer.waitFor(() -> code.getText().length() > 0);

        assertEquals("FD8888", code.getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("50元", ((TextView) activity.findViewById(R.id.tv_money)).getText().toString());
        ListView list = activity.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        // getView with no convertView builds row 0 straight from the adapter, so the check does
        // not need the list to have laid out its children.
        assertEquals("芳芳", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString());

        activity.findViewById(R.id.bt_invite).performClick();
        // The chooser is the intent that was started; the send intent itself sits in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("邀请好友注册，双方各得50元奖励！"));
        // The expected link is built from server.url(), so the assertion follows whatever address
        // the stub server runs on.
        assertTrue(text, text.contains(server.url() + "protocol/user"));
    }
}
