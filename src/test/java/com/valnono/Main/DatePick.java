/*
 * Drives a date popup in tests: it clicks the button, sets the popup's DatePicker to today moved
 * by the given number of years, confirms, and builds the text the button should then show.
 */
package com.valnono.Main;

import android.view.View;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.valnono.R;

import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

/** Taps a date button and picks the day some years from today; returns the text it should show. */
final class DatePick {

    static String pick(View button, int years) {
        button.performClick();
        // Takes the most recent popup the application showed, so the click must have opened it
        // before this line runs.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, years);
        ((DatePicker) popup.getContentView().findViewById(R.id.dp_date))
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        popup.getContentView().findViewById(R.id.bt_date_sure).performClick();
        // Calendar months start at 0, hence the +1. Nothing is zero-padded, so month index 2, day
        // 5 of year Y gives Y-3-5.
        return day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
    }
}
