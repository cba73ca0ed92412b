/*
 * Checks that each of KanFangRiCheng's two tiles starts its own screen: fl_schedule starts
 * ScheduleActivity and fl_appointment starts AppointmentActivity.
 */
package com.valnono.Main;

import android.app.Activity;

import com.valnono.R;
import com.valnono.schedule.AppointmentActivity;
import com.valnono.schedule.ScheduleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KanFangRiChengTest {

    @Test
    public void tilesOpenOrdersAndAppointments() {
        Activity hub = Robolectric.buildActivity(KanFangRiCheng.class).setup().get();
        hub.findViewById(R.id.fl_schedule).performClick();
        // Each click is checked straight away, because getNextStartedActivity returns intents in
        // the order they were started.
        assertEquals(ScheduleActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.fl_appointment).performClick();
        assertEquals(AppointmentActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }
}
