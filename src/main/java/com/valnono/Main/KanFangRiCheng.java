/*
 * Schedule hub with a back arrow and two entries, one for the schedule list and one for
 * appointments. Unlike other screens, it fills its own header views (left_image, middle_view)
 * instead of using the base title helpers. A single onClick dispatches on the view id.
 */
package com.valnono.Main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnono.R;
import com.valnono.schedule.AppointmentActivity;
import com.valnono.schedule.ScheduleActivity;

public class KanFangRiCheng extends BaseAtivity implements View.OnClickListener {

    private ImageView leftView;
    private TextView title;
    private FrameLayout fl_ri_cheng,fl_yu_yue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.serveframet);
        // The header comes from serveframet's own ids, so setBack and setTopTitle would not find
        // their views here.
        leftView = (ImageView) findViewById(R.id.left_image);
        leftView.setVisibility(View.VISIBLE);
        leftView.setImageResource(R.mipmap.back_arrow);
        title = (TextView) findViewById(R.id.middle_view);
        title.setVisibility(View.VISIBLE);
        title.setText("日程");

        fl_ri_cheng = (FrameLayout) findViewById(R.id.fl_schedule);
        fl_yu_yue = (FrameLayout) findViewById(R.id.fl_appointment);

        leftView.setOnClickListener(this);
        fl_ri_cheng.setOnClickListener(this);
        fl_yu_yue.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only the back arrow finishes this screen. The two entries stack their activity on top,
        // so returning from them lands here again.
        switch (v.getId()){
            case R.id.left_image:
                finish();
                break;
            case R.id.fl_schedule:
                startActivity(new Intent(getApplicationContext(),ScheduleActivity.class));
                break;
            case R.id.fl_appointment:
                startActivity(new Intent(getApplicationContext(),AppointmentActivity.class));
                break;
        }
    }
}
