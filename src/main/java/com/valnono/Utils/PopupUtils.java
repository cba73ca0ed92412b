package com.valnono.Utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * The date picker of MyPopupUtils, for listeners that also take a date range.
 */
public class PopupUtils {

    /**
     * This listener extends the single-date one so the MyPopupUtils picker accepts it; that picker
     * only ever calls the three-argument method.
     */
    public interface onSelectFinishListener extends MyPopupUtils.onSelectFinishListener {
        void onSelectFinish(String startDate, String startTime, String endDate, String endTime);
    }

    public static void showPopwindow(Activity activity, View view) {
        MyPopupUtils.showPopwindow(activity, view);
    }

    /** A date from today on; the pick comes back as onSelectFinish(year, month, day). */
    public static View getDataPick2(Context context, onSelectFinishListener listener) {
        // The listener gets a single date here, never a range.
        return MyPopupUtils.getDataPick(context, listener);
    }
}
