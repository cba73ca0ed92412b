/*
 * Clicks the row of the latest dialog whose text matches exactly, found by a depth-first walk of
 * its view tree.
 */
package com.valnono.mine;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;

/** Taps a row of the action sheet on screen, found by its text. */
final class Screens {

    static void tapSheetItem(String text) {
        // Only the most recent dialog is searched, so the sheet must be the last dialog opened.
        Dialog sheet = ShadowDialog.getLatestDialog();
        View row = find(sheet.getWindow().getDecorView(), text);
        assertNotNull("no row " + text, row);
        row.performClick();
    }

    private static View find(View view, String text) {
        // Whole, exact text match; the first match in child order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
