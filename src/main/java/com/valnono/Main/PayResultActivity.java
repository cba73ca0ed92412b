/*
 * Shows the result screen reached after publishing or after a contract payment. The "index" extra
 * sets the message, the two button labels and where each button goes. In mode 0 the first button
 * opens IssueActivity and the second FangYuanGuanLiActivity; in mode 1 they open
 * FangYuanGuanLiActivity and ScheduleActivity. PayActivity in this document starts it with index
 * 1.
 */
package com.valnono.Main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valnono.R;
import com.valnono.mine.FangYuanGuanLiActivity;
import com.valnono.schedule.ScheduleActivity;

public class PayResultActivity extends BaseAtivity implements View.OnClickListener {

    private TextView tv_content;
    private Button bt_jxkf;
    private Button bt_kfrc;

    /**
     * A missing extra gives 0, the publishing case. Any other value leaves the layout's own text,
     * and both buttons then do nothing.
     */
    private int index = 0;

    /**
     * Holds the intent of the last navigation; it is only used inside onClick.
     */
    private Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);

        setTopTitle("支付状态");

        index = getIntent().getIntExtra("index", 0);

        tv_content = (TextView) findViewById(R.id.tv_content);
        bt_jxkf = (Button) findViewById(R.id.bt_jiXuKanFang);
        bt_kfrc = (Button) findViewById(R.id.bt_kanFangRiCheng);

        bt_jxkf.setOnClickListener(this);
        bt_kfrc.setOnClickListener(this);
        // The button ids do not match their meaning in every mode, so the labels set here decide
        // what each button says.
        switch (index) {
            case 0:
                tv_content.setText("恭喜您，发布成功");
                bt_jxkf.setText("继续发布");
                bt_kfrc.setText("房源管理");
                break;
            case 1:
                tv_content.setText("恭喜您，合同已经生成");
                bt_jxkf.setText("管理房源");
                bt_kfrc.setText("看房日程");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch that navigates also calls finish(), so going back from the next screen does
        // not return here.
        switch (v.getId()) {
            case R.id.bt_jiXuKanFang:
                switch (index) {
                    case 0:
                        intent = new Intent(getApplicationContext(), IssueActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case 1:
                        intent = new Intent(getApplicationContext(), FangYuanGuanLiActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    default:
                        break;
                }
                break;
            case R.id.bt_kanFangRiCheng:
                switch (index) {
                    case 0:
                        intent = new Intent(getApplicationContext(), FangYuanGuanLiActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case 1:
                        intent = new Intent(getApplicationContext(), ScheduleActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
