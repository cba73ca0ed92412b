/*
 * Checks the renewal screen without the stub server. Its list holds three renewals, the third
 * showing a dotted date range. Each date button shows the text that DatePick.pick returns for it.
 */
package com.valnono.Main;

import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valnono.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class XuZuActivityTest {

    @Test
    public void showsRenewalsAndTheDatesPicked() {
        XuZuActivity activity = Robolectric.buildActivity(XuZuActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.myList);
        assertEquals(3, list.getAdapter().getCount());
        // getView is asked for row 2 with no view to reuse, and the row itself is expected to be
        // the TextView.
        assertEquals("2017.06.02-2017.09.02", ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());

        Button start = (Button) activity.findViewById(R.id.bt_start), end = (Button) activity.findViewById(R.id.bt_end);
        assertEquals(DatePick.pick(start, 1), start.getText().toString());
        assertEquals(DatePick.pick(end, 2), end.getText().toString());
    }
}
