/*
 * Builds a date-picker view for a date from today on or for a birthday, and shows any view in a
 * focusable, full-width popup at the bottom of an activity. The popup lives in one static field.
 * showPopwindow must run with the picker's view before its buttons are tapped, because both
 * buttons dismiss whichever popup was shown last.
 */
package com.valnono.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.valnono.R;

import java.util.Calendar;

/**
 * Date pickers shown in a popup at the bottom of the screen. The picked date is handed on as year,
 * month and day, unpadded ("2017", "6", "1").
 */
public class MyPopupUtils {

    public interface onSelectFinishListener {
        void onSelectFinish(String year, String month, String day);
    }

    private static PopupWindow popupWindow;

    public static void showPopwindow(Activity activity, View view) {
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /** A date from today on, e.g. of a contract. */
    public static View getDataPick(Context context, onSelectFinishListener listener) {
        return datePick(context, listener, false);
    }

    /** A birthday: a date up to today. */
    public static View getDataPickBirthday(Context context, onSelectFinishListener listener) {
        return datePick(context, listener, true);
    }

    private static View datePick(Context context, final onSelectFinishListener listener, boolean past) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_date_pick, null);
        final DatePicker picker = (DatePicker) view.findViewById(R.id.dp_date);
        Calendar today = Calendar.getInstance();
        if (past) {
            picker.setMaxDate(today.getTimeInMillis());
            // Birthday pickers open on January 1 thirty years back. The maximum set above still
            // keeps any date after today out of reach.
            picker.updateDate(today.get(Calendar.YEAR) - 30, Calendar.JANUARY, 1);
        } else {
            // The minimum sits one second before now, so the picker's starting date, today, is
            // never below it and stays pickable.
            picker.setMinDate(today.getTimeInMillis() - 1000);
        }
        view.findViewById(R.id.bt_date_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.bt_date_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // DatePicker months count from zero, so a pick in June comes back as 5 and is sent
                // as "6". The popup is closed before the listener runs.
                listener.onSelectFinish(String.valueOf(picker.getYear()), String.valueOf(picker.getMonth() + 1),
                        String.valueOf(picker.getDayOfMonth()));
            }
        });
        return view;
    }
}
