package com.valnono.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The loading dialog: a spinner over the screen.
 */
public class HKDialogLoading extends Dialog {

    public HKDialogLoading(Context context, int theme) {
        super(context, theme);
        setContentView(new ProgressBar(context));
        // A tap outside does not close it; the back key still can.
        setCanceledOnTouchOutside(false);
    }
}
