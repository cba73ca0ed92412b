/*
 * Builds a bottom action sheet in steps: builder() inflates the sheet and creates the dialog,
 * addSheetItem appends rows, and show() displays it. The order matters, because addSheetItem and
 * show use ll_items and dialog, which only builder() sets. Calling either one first throws a
 * NullPointerException. Each row's number is fixed when it is added, and a tap dismisses the
 * dialog before calling that row's listener.
 */
package com.valnono.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnono.R;

/**
 * An action sheet at the bottom of the screen: one row per item added, then a 取消 row. A tap on a
 * row closes the sheet and reports the row's number (1 for the first).
 */
public class MySelfSheetDialog {

    public enum SheetItemColor {
        /**
         * An ARGB int with full alpha, passed straight to setTextColor.
         */
        Blue(0xFF037BFF);

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private Context context;
    private Dialog dialog;
    private LinearLayout ll_items;

    public MySelfSheetDialog(Context context) {
        this.context = context;
    }

    public MySelfSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_sheet_dialog, null);
        ll_items = (LinearLayout) view.findViewById(R.id.ll_sheet_items);
        dialog = new Dialog(context, R.style.HKDialog);
        dialog.setContentView(view);
        // The 取消 row only closes the sheet and reports nothing to any listener.
        view.findViewById(R.id.tv_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        // These two settings pin the window to the bottom edge at full width, only as tall as its
        // rows.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public MySelfSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // The number comes from the rows already present: with two rows added, the third gets 2 +
        // 1 = 3. Numbering starts at 1.
        final int which = ll_items.getChildCount() + 1;
        // Inflating with ll_items as the parent but without attaching gives the row the
        // container's layout params; addView attaches it below.
        TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.item_sheet_dialog, ll_items, false);
        item.setText(text);
        item.setTextColor(color.color);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the listener runs means the sheet is closed even if the
                // listener opens another screen.
                dialog.dismiss();
                listener.onClick(which);
            }
        });
        ll_items.addView(item);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
