/*
 * Adapts contract entries to item_he_tong rows showing id, creation date, tenant name, rental
 * period and owner service fee. getView inflates a row and caches its five text views in a holder
 * tag the first time, then reuses that holder for recycled rows. createTime arrives as a string of
 * epoch milliseconds and mmToDate turns it into a calendar date.
 */
package com.valnono.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnono.R;
import com.valnono.mine.entity.HeTongEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HtTongAdater extends BaseAdapter {

    private Context context;
    private List<HeTongEntity.InnerENity> data;
    private ViewHolder vh;

    public HtTongAdater(Context mcontext, List<HeTongEntity.InnerENity> mdata) {
        this.context = mcontext;
        this.data = mdata;
    }


    @Override
    public int getCount() {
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
            convertView = View.inflate(context, R.layout.item_he_tong, null);
            vh.tv_bianHao = (TextView) convertView.findViewById(R.id.tv_bianHaoContent);
            vh.tv_creatTime = (TextView) convertView.findViewById(R.id.tv_creatTime);
            vh.tv_zuHu = (TextView) convertView.findViewById(R.id.tv_zuHuContent);
            vh.tv_zuQi = (TextView) convertView.findViewById(R.id.tv_zuQiContent);
            vh.tv_TotalMoney=(TextView)convertView.findViewById(R.id.tv_TotalMoney);

            convertView.setTag(vh);

        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        vh.tv_bianHao.setText(data.get(position).id);
        String time=mmToDate(data.get(position).createTime);
        vh.tv_creatTime.setText(time);
        vh.tv_zuHu.setText(data.get(position).userName);
        // Start and end times are shown exactly as stored, joined by the 至 separator, without
        // reformatting.
        vh.tv_zuQi.setText(data.get(position).startTime + "至" + data.get(position).endTime);
        // The fee string is shown with the yuan unit appended; a null fee would render as the text
        // null followed by the unit.
        vh.tv_TotalMoney.setText(data.get(position).ownerServiceFee+"元");

        return convertView;
    }

    /**
     * Parses the string as epoch milliseconds and formats it as yyyy-MM-dd in the device's default
     * time zone, building a new formatter per call. A null or non-numeric string makes
     * Long.parseLong throw NumberFormatException, which propagates out of getView.
     */
    private String mmToDate(String times) {
        long millis = Long.parseLong(times);
        Date d = new Date(millis);// 初始化date
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 格式化对象
        return df.format(d);


    }

    private class ViewHolder {
        TextView tv_bianHao, tv_creatTime, tv_zuHu, tv_zuQi,tv_TotalMoney;
    }
}
