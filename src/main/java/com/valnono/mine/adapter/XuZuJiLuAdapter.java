/*
 * Lists renewal records one per row in the item_xu_zu layout, showing only each XuZuEntity's time
 * text. The list comes from the caller and is read by position whenever a row is drawn.
 */
package com.valnono.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valnono.Entity.XuZuEntity;
import com.valnono.R;
import com.valnono.base.BasicAdapter;
import com.valnono.base.ViewHolder;

import java.util.List;

/**
 * Renewal history: one row per renewal period.
 */
public class XuZuJiLuAdapter extends BasicAdapter<List<XuZuEntity>> {

    public XuZuJiLuAdapter(Context context, List<XuZuEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.item_xu_zu, position);
        // Only the time field is shown; any other field of the entity does not appear in the row.
        holder.setText(R.id.tv_time, list.get(position).time);
        return holder.getConvertView();
    }
}
