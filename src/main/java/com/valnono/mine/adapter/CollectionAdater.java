/*
 * Binds a list of collected listings to item_collection rows for a list view. setData swaps in the
 * list and triggers a redraw. getView fills each row through the shared ViewHolder helper and
 * loads one photo with Glide. Taps on a row's cancel control are passed to the listener given at
 * construction, along with that row's bean.
 */
package com.valnono.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valnono.R;
import com.valnono.base.DSApi;
import com.valnono.base.ViewHolder;
import com.valnono.mine.entity.CollectionListBean;

import java.util.List;

public class CollectionAdater extends BaseAdapter {

    private Context mContext;
    private List<CollectionListBean.CollectionBean> _list;
    /**
     * Set only by the two-argument constructor; it receives the bean of the row whose cancel
     * control was tapped.
     */
    private OnCancleClickListener _onCancleClickListener;

    public interface OnCancleClickListener {
        void onCancleClickListener(CollectionListBean.CollectionBean collectionBean);
    }

    public CollectionAdater(Context context) {
        mContext = context;
    }

    public CollectionAdater(Context context, OnCancleClickListener onCancleClickListener) {
        mContext = context;
        _onCancleClickListener = onCancleClickListener;
    }

    /**
     * Stores the caller's list reference without copying it, then notifies the view so getCount
     * and getView are queried again; a null list gives zero rows.
     */
    public void setData(List<CollectionListBean.CollectionBean> list) {
        _list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return _list == null ? 0 : _list.size();
    }

    @Override
    public CollectionListBean.CollectionBean getItem(int position) {
        return _list == null ? null : _list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // bean is final so the anonymous click listener below captures this row's own item rather
        // than whatever position is bound later.
        final CollectionListBean.CollectionBean bean = getItem(position);

        ViewHolder holder = ViewHolder.get(mContext, convertView, parent,
                R.layout.item_collection, position);
        holder.setImgOnClick(R.id.tv_abort, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _onCancleClickListener.onCancleClickListener(bean);
            }
        });
        holder.setText(R.id.tv_hour_name, bean.name);
        // Shown price is the rent per square metre per day, as the suffix reads.
        holder.setText(R.id.tv_hour_price, bean.dayRent + "元/平米·天");
        holder.setText(R.id.tv_acreage, bean.allArea + "平米");
        holder.setText(R.id.tv_floor, bean.floorNum);
        // A recommend value of 0 hides the tag with INVISIBLE rather than GONE, so the tag keeps
        // its space and the row layout does not shift.
        holder.getView(R.id.tv_tag).setVisibility(bean.recommend == 0 ? View.INVISIBLE : View.VISIBLE);

        // photos may hold a comma-separated list of quoted names. Quotes are stripped and only the
        // first entry is appended to the image base URL, so "a.jpg","b.jpg" loads a.jpg.
        // DiskCacheStrategy.ALL caches both the source and the resized image.
        Glide.with(mContext)
                .load(DSApi.IMAGE_DOWNLOAD + bean.photos.replace("\"", "").split(",")[0])
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into((ImageView) holder.getView(R.id.iv_photo));

        return holder.getConvertView();
    }
}
