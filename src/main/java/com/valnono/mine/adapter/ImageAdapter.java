/*
 * Fills a grid with one cell per picture address in the caller's list. Glide loads each address
 * into the cell's ImageView, cropped to fill the cell, and shows the moren picture until the load
 * finishes.
 */
package com.valnono.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valnono.R;
import com.valnono.base.BasicAdapter;
import com.valnono.base.ViewHolder;

import java.util.ArrayList;

/**
 * Grid cells of pictures given by their full addresses; it shows the caller's list as it is now.
 */
public class ImageAdapter extends BasicAdapter<ArrayList<String>> {

    public ImageAdapter(Context context, ArrayList<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.item_image, position);
        ImageView image = holder.getView(R.id.imageView);
        // The list is read each time a cell is drawn, so changes the caller makes appear after
        // notifyDataSetChanged.
        Glide.with(context).load(list.get(position)).centerCrop().placeholder(R.mipmap.moren).into(image);
        return holder.getConvertView();
    }
}
