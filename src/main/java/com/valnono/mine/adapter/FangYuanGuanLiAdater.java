/*
 * Adapts a list of FangYuanGuanLiInnerEnity items to item_fang_yuan_guan_li rows showing name,
 * address, monthly rent and an image picked from the photos field by CommonUtils.SplitImage and
 * loaded through CommonUtils.MyGlid. getView uses the view-holder pattern: a new row is inflated
 * once, its child views are looked up and stored in a holder set as the row's tag, and recycled
 * rows read that tag back instead of searching again.
 */
package com.valnono.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnono.Entity.FangYuanGuanLiInnerEnity;
import com.valnono.R;
import com.valnono.Utils.CommonUtils;

import java.util.List;

public class FangYuanGuanLiAdater extends BaseAdapter {

    private Context context;
    private List<FangYuanGuanLiInnerEnity> data;
    /**
     * Reassigned on every getView call, so it only refers to the holder of the row currently being
     * bound.
     */
    private ViewHolder vh;

    public FangYuanGuanLiAdater(Context mcontext, List<FangYuanGuanLiInnerEnity> mdata) {
        this.context = mcontext;
        // The list reference is kept as given; getCount and getItem read it directly, so it must
        // not be null.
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

        // A null convertView means there is no recycled row to reuse, so a fresh one is built and
        // its holder attached.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_fang_yuan_guan_li, null);
            vh.tv_hourseName = (TextView) convertView.findViewById(R.id.tv_hourseName);
            vh.tv_hourseAddress = (TextView) convertView.findViewById(R.id.tv_hourseAddress);
            vh.tv_monthPrice = (TextView) convertView.findViewById(R.id.tv_priceMonth);
            vh.ivBigImage=(ImageView)convertView.findViewById(R.id.iv_hoursePhoto);

            convertView.setTag(vh);

        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        vh.tv_hourseName.setText(data.get(position).name);
        vh.tv_hourseAddress.setText(data.get(position).address);
        vh.tv_monthPrice.setText(data.get(position).monthRent);
        CommonUtils.MyGlid(context,CommonUtils.SplitImage(data.get(position).photos),vh.ivBigImage);

        return convertView;
    }

    private class ViewHolder {
        TextView tv_hourseName, tv_hourseAddress, tv_monthPrice;
        ImageView ivBigImage;
    }
}
