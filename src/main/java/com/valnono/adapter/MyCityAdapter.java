/*
 * Lists CityBean rows in the order given. A row is headed by the first letter of its pinyin only
 * when that letter differs from the row above. Callers can find a letter's first row through
 * getPosition. setData swaps in a whole new list, and a tap on a city name reports that name to
 * the listener.
 */
package com.valnono.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valnono.R;
import com.valnono.base.ViewHolder;
import com.valnono.widget.citypicker.CityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities in pinyin order, a letter heading above the first city of each letter. Tapping a
 * city reports its name.
 */
public class MyCityAdapter extends BaseAdapter {

    public interface OnSelectedListener {
        void onSelected(String cityName);
    }

    private Context mContext;
    private OnSelectedListener mListener;
    private List<CityBean> mData = new ArrayList<>();

    public MyCityAdapter(Context context, OnSelectedListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void setData(List<CityBean> data) {
        // The list is kept as given, not copied. It must already be in pinyin order, or the
        // headings and getPosition will not group the letters.
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * The first row of the cities spelt with this letter, or -1 when there is none.
     */
    public int getPosition(String letter) {
        // Letters are compared in uppercase, so callers must pass "B", not "b". The scan is linear
        // and stops at the first match.
        for (int i = 0; i < mData.size(); i++) {
            if (getLetter(i).equals(letter)) {
                return i;
            }
        }
        return -1;
    }

    private String getLetter(int position) {
        String pinyin = mData.get(position).getPinyin();
        // Null or empty pinyin is headed "#". For example, "beijing" gives "B".
        return pinyin == null || pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public CityBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CityBean city = getItem(position);
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_city, position);
        holder.setText(R.id.tv_letter, getLetter(position));
        // With pinyin beijing, baoding and chengdu, rows 0 and 2 show B and C, while row 1 hides
        // its heading because row 0 is also B.
        holder.getView(R.id.tv_letter).setVisibility(position == 0 || !getLetter(position - 1).equals(getLetter(position))
                ? View.VISIBLE : View.GONE);
        holder.setText(R.id.tv_city_name, city.getName());
        // The listener is set again on every bind, because a recycled row would otherwise report
        // the city it showed before.
        holder.setImgOnClick(R.id.tv_city_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSelected(city.getName());
            }
        });
        return holder.getConvertView();
    }
}
