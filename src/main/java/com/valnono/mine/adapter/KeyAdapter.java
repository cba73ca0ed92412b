/*
 * Shows one row per lock Key with the lock's alias and its battery level, for example 电量：80% when
 * getBattery returns 80. A tap on the row's open button is passed to the billinfo given at
 * construction, as a call to Open with the row's position.
 */
package com.valnono.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valnono.R;
import com.valnono.TTlock.model.Key;
import com.valnono.Utils.billinfo;
import com.valnono.base.BasicAdapter;
import com.valnono.base.ViewHolder;

import java.util.List;

/**
 * Key rows: the lock's name, its battery and a button that opens it.
 */
public class KeyAdapter extends BasicAdapter<List<Key>> {

    /**
     * Receives Open(position) on each button tap; it is used without a null check, so the
     * constructor needs a non-null one.
     */
    private billinfo info;

    public KeyAdapter(Context context, List<Key> list, billinfo info) {
        super(context, list);
        this.info = info;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = ViewHolder.get(context, convertView, parent, R.layout.item_key, position);
        Key key = list.get(position);
        vh.setText(R.id.tv_name, key.getLockAlias())
                .setText(R.id.tv_battery, "电量：" + key.getBattery() + "%")
                .setImgOnClick(R.id.bt_open, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is captured when the row is bound, and a recycled row gets
                        // a new listener on each getView call, so a tap reports the row currently
                        // shown.
                        info.Open(position);
                    }
                });
        return vh.getConvertView();
    }
}
