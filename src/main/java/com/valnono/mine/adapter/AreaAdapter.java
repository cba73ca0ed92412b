package com.valnono.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valnono.Entity.QuYuEntity;
import com.valnono.R;
import com.valnono.base.ViewHolder;

import java.util.ArrayList;

/**
 * The names of the 区域 to choose from.
 */
public class AreaAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<QuYuEntity> data;

    public AreaAdapter(Context context, ArrayList<QuYuEntity> data) {
        mContext = context;
        this.data = data;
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
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_area, position);
        holder.setText(R.id.tv_name, data.get(position).name);
        return holder.getConvertView();
    }
}
