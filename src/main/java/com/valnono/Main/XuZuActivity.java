/*
 * Renewal screen: it builds its own title bar with a back arrow, lets the user pick start and end
 * dates into two buttons, and fills the history list with three fixed placeholder entries at
 * creation. The back arrow closes the activity, and cancellHeYue shows a yes/no confirmation
 * dialog.
 */
package com.valnono.Main;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnono.Entity.XuZuEntity;
import com.valnono.R;
import com.valnono.Utils.MyListview;
import com.valnono.Utils.PopupUtils;
import com.valnono.mine.adapter.XuZuJiLuAdapter;

import java.util.ArrayList;
import java.util.List;

public class XuZuActivity extends BaseAtivity implements View.OnClickListener{
    private MyListview myListview;
    private XuZuJiLuAdapter adapter;
    private List<XuZuEntity> data=new ArrayList<>();
    private Button bt_end;
    private Button bt_start;
    private  Button bt_submit;
    private ImageView leftView;
    private TextView title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xu_zu);
        bt_end= (Button) findViewById(R.id.bt_end);
        bt_start= (Button) findViewById(R.id.bt_start);
        bt_submit= (Button) findViewById(R.id.bt_add);
        myListview= (MyListview) findViewById(R.id.myList);
        leftView= (ImageView) findViewById(R.id.left_image);
        leftView.setVisibility(View.VISIBLE);
        leftView.setImageResource(R.mipmap.back_arrow);
        title= (TextView) findViewById(R.id.middle_view);
        title.setVisibility(View.VISIBLE);
        title.setText("续租");
        leftView.setOnClickListener(this);
        bt_end.setOnClickListener(this);
        bt_start.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
        setFalseData();
    }

    /**
     * The adapter is given data before it is filled, and notifyDataSetChanged at the end then
     * tells it the contents changed. Clearing first keeps the count at three if this runs again,
     * each entry with the same fixed range text.
     */
    private void setFalseData() {
        adapter=new XuZuJiLuAdapter(this,data);
        myListview.setAdapter(adapter);
        data.clear();
        for (int i=0;i<3;i++){
            XuZuEntity xuZuEntity=new XuZuEntity();
            xuZuEntity.time="2017.06.02-2017.09.02";
            data.add(xuZuEntity);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id; the picked date lands in whichever of the two buttons
        // opened the picker.
        switch (v.getId()){
            case R.id.bt_start:
                showTimePicker(bt_start);
                break;
            case R.id.bt_end:
                showTimePicker(bt_end);
                break;
            case R.id.left_image:
                finish();
                break;
        }
    }
    /**
     * The chosen date is kept only as the button's text: picker values "2017", "06" and "02"
     * become "2017-06-02". The four-argument range callback is left empty, so only single-date
     * picks change anything.
     */
    private void showTimePicker(final Button button) {
        PopupUtils.showPopwindow(this,
                PopupUtils.getDataPick2(this, new PopupUtils.onSelectFinishListener() {
                    @Override
                    public void onSelectFinish(String year, String month, String day) {
                        String date = year + "-" + month + "-" + day;
                       button.setText(date);
                    }
                    @Override
                    public void onSelectFinish(String startDate, String startTime, String endDate, String endTime) {
                    }
                }));
    }
    /**
     * Reuses the call_dialog layout with its title and button labels overwritten; both the yes and
     * the no button only dismiss the dialog.
     */
    public  void  cancellHeYue() {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        // 填充对话框的布局
        View viewcall = LayoutInflater.from(this).inflate(R.layout.call_dialog, null, true);
        TextView title = (TextView) viewcall.findViewById(R.id.tv_title);
        Button btCall = (Button) viewcall.findViewById(R.id.bt_call);
        Button btCancell = (Button) viewcall.findViewById(R.id.bt_cancell);
        btCall.setText("是");
        btCancell.setText("否");
        title.setText("确认续租期限？");
        btCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btCancell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 将布局设置给Dialog
        dialog.setContentView(viewcall);
        dialog.show();
    }
}
