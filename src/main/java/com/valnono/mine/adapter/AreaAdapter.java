/*
 * Fills a picker list with one row per QuYuEntity, using the item_area layout and showing only
 * each entity's name. The context and list fields that getView reads are inherited from
 * BasicAdapter.
 */
package com.valnono.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valnono.Entity.QuYuEntity;
import com.valnono.R;
import com.valnono.base.BasicAdapter;
import com.valnono.base.ViewHolder;

import java.util.ArrayList;

/**
 * The names of the 区域 to choose from.
 */
public class AreaAdapter extends BasicAdapter<ArrayList<QuYuEntity>> {

    public AreaAdapter(Context context, ArrayList<QuYuEntity> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.item_area, position);
        // position indexes straight into list, so it must lie within the size of the list given to
        // the constructor.
        holder.setText(R.id.tv_name, list.get(position).name);
        return holder.getConvertView();
    }
}
