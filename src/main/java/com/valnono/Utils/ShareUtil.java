package com.valnono.Utils;

import android.app.Activity;
import android.content.Intent;

import com.valnono.Entity.InviteFriendEntity;

/**
 * Shares the invitation through the apps the phone offers.
 */
public class ShareUtil {

    public static void showMyShare(Activity activity, InviteFriendEntity entity) {
        // Nothing to share until the invitation has loaded.
        if (entity == null)
            return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text and the link go in one EXTRA_TEXT, separated by a space.
        intent.putExtra(Intent.EXTRA_TEXT, entity.shareContent + " " + entity.shareUrl);
        // The chooser asks every time, even when the user has set a default app.
        activity.startActivity(Intent.createChooser(intent, "邀请好友"));
    }
}
