/*
 * Lists fee records, one row per ServerMoneyDetailInnerEntity, showing its id, its createTime as a
 * yyyy-MM-dd date, its fee with 元 appended and its remark. Rows reuse their views through a holder
 * kept in each row's tag.
 */
package com.valnono.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnono.Entity.ServerMoneyDetailInnerEntity;
import com.valnono.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ServerMoneyDetailAdater extends BaseAdapter {

    private Context context;
    private ArrayList<ServerMoneyDetailInnerEntity> data;
    /**
     * Holder of the row currently being bound; getView overwrites it on every call, so it only
     * means something during that call.
     */
    private ViewHolder vh;

    public ServerMoneyDetailAdater(Context mcontext, ArrayList<ServerMoneyDetailInnerEntity> mdata) {
        this.context = mcontext;
        this.data = mdata;
    }

    @Override
    public int getCount() {
        // data is stored as given and must be non-null.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_server_money_detail, null);
            vh.tv_bianHao = (TextView) convertView.findViewById(R.id.tv_bianHaoContent);
            vh.tv_creatTime = (TextView) convertView.findViewById(R.id.tv_creatTime);
            vh.tv_TotalMoney = (TextView) convertView.findViewById(R.id.tv_TotalMoney);
            vh.tv_zuQiTitle = (TextView) convertView.findViewById(R.id.tv_zuQiTitle);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.tv_bianHao.setText(data.get(position).id);
        // createTime is turned into a string and parsed back in mmToDate.
        vh.tv_creatTime.setText(mmToDate(data.get(position).createTime + ""));
        vh.tv_TotalMoney.setText(data.get(position).fee + "元");
        vh.tv_zuQiTitle.setText(data.get(position).remark);
        return convertView;
    }

    private class ViewHolder {
        TextView tv_bianHao;
        TextView tv_creatTime;
        TextView tv_TotalMoney;
        TextView tv_zuQiTitle;
    }

    private String mmToDate(String times) {

        // createTime is read as epoch milliseconds; text that is not a whole number, such as
        // "null", makes parseLong throw NumberFormatException.
        long millis = Long.parseLong(times);
        Date d = new Date(millis);
        // A new formatter is made on each call and uses the device's default locale and time zone,
        // so 86400000 shows as 1970-01-02 in UTC but can show 1970-01-01 in zones west of it.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(d);

    }
}
