/*
 * Shows appointment rows for house listings and sends a row's confirmation to the server. getView
 * fills a cached ViewHolder from one ScheduleBean: listing name, rent, area, floor, district,
 * address, customer name, sex, phone and the first listing photo, loaded with Glide. The row
 * button calls confirmYuYue, and tapping the customer block opens YongHuXinXi with that bean's
 * userId. A successful reply drops the bean from _list, which is the caller's own list object, so
 * the caller's data shrinks too. ifQianYue shows a yes/no dialog that opens QianYue on yes.
 */
package com.valnono.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valnono.Entity.ScheduleListBean;
import com.valnono.Main.QianYue;
import com.valnono.Main.YongHuXinXi;
import com.valnono.R;
import com.valnono.Utils.SpUtil;
import com.valnono.Utils.ToastUtil;
import com.valnono.account.LoginActivity;
import com.valnono.base.DSApi;
import com.valnono.base.SystemConsts;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp.OkHttpUtils;
import okhttp.callback.JSONCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleAdater extends BaseAdapter {
    Context mContext;
    Drawable mDrawable;
    /**
     * Held by reference, as passed to the constructor or setData, so removals in the network
     * callbacks change the caller's list as well.
     */
    List<ScheduleListBean.ScheduleBean> _list;

    /**
     * The list is stored without a null check, but getCount and getView dereference it, so callers
     * must pass a non-null list.
     */
    public ScheduleAdater(Context context, List<ScheduleListBean.ScheduleBean> mList) {
        mContext = context;
        this._list = mList;
    }

    /**
     * Swaps in a new list reference and redraws the attached list view at once; the same non-null
     * rule as the constructor applies.
     */
    public void setData(List<ScheduleListBean.ScheduleBean> list) {
        this._list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return _list.size();
    }

    @Override
    public ScheduleListBean.ScheduleBean getItem(int position) {
        // Returns null only when no list is set; a position outside 0..size-1 still throws from
        // List.get.
        return _list == null ? null : _list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so later rows get new ids whenever a bean is removed
        // from _list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Both click listeners capture this bean; they are re-bound on every call so a recycled row
        // never keeps the listeners of the item it showed before.
        final ScheduleListBean.ScheduleBean bean = _list.get(position);

        // A row is inflated only when the list view has no recycled view to hand back; each new
        // row gets one holder, and later reuses read it back from the tag instead of searching the
        // view tree again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_schedule2, null);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_hour_name = (TextView) convertView.findViewById(R.id.tv_hour_name); //房源名称
            holder.tv_hour_price = (TextView) convertView.findViewById(R.id.tv_hour_price); //价格
            holder.tv_acreage = (TextView) convertView.findViewById(R.id.tv_acreage); //平米
            holder.tv_floor = (TextView) convertView.findViewById(R.id.tv_floor); //楼层
            holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area); //地名
            holder.tv_addr_detail = (TextView) convertView.findViewById(R.id.tv_addr_detail); //详细地址
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status); //状态
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name); //用户名
            holder.tv_sex = (TextView) convertView.findViewById(R.id.tv_sex); //性别
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone); //电话

            holder.btn_click = (Button) convertView.findViewById(R.id.btn_click);

            holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.ll_khInfor = (LinearLayout) convertView.findViewById(R.id.ll_khInfor);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.btn_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is sent as a string; the bean is passed along so a success response
                // removes this row from _list even if the list changed in between.
                confirmYuYue(bean.id + "", bean);
            }
        });

        // Opens the customer detail screen for this bean's userId.
        holder.ll_khInfor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, YongHuXinXi.class);
                intent.putExtra("userId", bean.userId);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is an
                // application context rather than an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        holder.tv_time.setText(bean.appointTime);
        // Removes any compound drawables on the time text, so it shows as plain text whatever the
        // layout or an earlier binding set.
        holder.tv_time.setCompoundDrawables(null, null, null, null);

        holder.tv_hour_name.setText(bean.name);
        // Unit suffixes are appended to the raw field values; for example monthRent 1500 and
        // allArea 80 show as "1500元/月" and "80平米".
        holder.tv_hour_price.setText(bean.monthRent + "元/" + "月");
        holder.tv_acreage.setText(bean.allArea + "平米");
        holder.tv_floor.setText(bean.floorNum);
        holder.tv_area.setText(bean.areaName);
        holder.tv_addr_detail.setText(bean.circleName);

        holder.tv_time.setText(bean.appointTime);
        holder.tv_name.setText(bean.userName);
        // Only sex 0 maps to 女士; 1, 2 or any other value shows 先生.
        holder.tv_sex.setText(bean.sex == 0 ? "女士" : "先生");
        holder.tv_phone.setText(bean.userPhone);

        // photos is treated as one comma-separated string of paths that may be quoted: every
        // double quote is stripped, the string is split on commas and only the first piece is
        // appended to IMAGE_DOWNLOAD. For example "\"a.jpg\",\"b.jpg\"" becomes "a.jpg,b.jpg" and
        // loads IMAGE_DOWNLOAD + "a.jpg". photos must be non-null. DiskCacheStrategy.ALL keeps
        // images on disk, so scrolling back to a row does not download the photo again.
        Glide.with(mContext).load(DSApi.IMAGE_DOWNLOAD + bean.photos.replace("\"", "").split(",")[0]).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iv_photo);


        return convertView;
    }

    /**
     * One holder per inflated row, attached as that view's tag, so its fields always point to the
     * child views of that same row.
     */
    class ViewHolder {
        TextView tv_time;
        TextView tv_hour_name;
        TextView tv_hour_price;
        TextView tv_acreage;
        TextView tv_floor;
        TextView tv_area;
        TextView tv_addr_detail;
        TextView tv_status;
        TextView tv_name;
        TextView tv_sex;
        TextView tv_phone;

        Button btn_click;

        ImageView iv_photo;
        LinearLayout ll_khInfor;
    }


    /**
     * Builds a two-button dialog from the call_dialog layout and relabels its buttons 是 and 否.
     * Both buttons dismiss the dialog, and only 是 then opens QianYue. Unlike the profile click, no
     * FLAG_ACTIVITY_NEW_TASK is set here, so mContext must be an Activity for this call.
     */
    public void ifQianYue() {
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        View viewcall = LayoutInflater.from(mContext).inflate(R.layout.call_dialog, null, true);
        TextView title = (TextView) viewcall.findViewById(R.id.tv_title);
        final Button btCall = (Button) viewcall.findViewById(R.id.bt_call);
        final Button btCancell = (Button) viewcall.findViewById(R.id.bt_cancell);
        btCall.setText("是");
        btCancell.setText("否");
        title.setText("是否签订租房协议 ？");
        btCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mContext.startActivity(new Intent(mContext, QianYue.class));
            }
        });
        btCancell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(viewcall);
        dialog.show();
    }


    /**
     * Confirms appointment id on the server. Code 2000 removes bean from _list and broadcasts
     * "REFRESH" so the owner reloads; the adapter itself does not call notifyDataSetChanged. Code
     * 4002 shows msg and opens login; any other code just shows msg. Network errors are ignored.
     */
    private void confirmYuYue(String id, final ScheduleListBean.ScheduleBean bean) {
        // The appointment id is the only form field; the caller passes it already converted to a
        // string.
        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        // The token is read from SpUtil under USER_TOKEN; when none is stored, an empty string is
        // sent as the header value.
        OkHttpUtils
                .post()
                .url(DSApi.SERVER + "appointment/confirm")
                .addHeader("token", SpUtil.getInstance(mContext).getString(SystemConsts.USER_TOKEN, ""))
        .params(param)
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString returns the value as text even when the JSON holds a
                            // number, so both 2000 and "2000" match the checks below.
                            Log.i("TAG","code="+response.getString("code"));
                            if (response.getString("code").equals("2000")) {
                                // List.remove(Object) drops the first element equal to bean, which
                                // is the instance bound to the tapped row; if it is already gone,
                                // nothing changes.
                                _list.remove(bean);
                                Intent intent = new Intent();
                                intent.setAction("REFRESH");
                                mContext.sendBroadcast(intent);
                            }else if(response.getString("code").equals("4002")){
                                ToastUtil.show(mContext, response.getString("msg"));
                                Intent intent = new Intent();
                                intent.setClass(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                            }else {
                                ToastUtil.show(mContext, response.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A missing code or msg key ends up here; the error is only logged, so
                            // the user sees no message.
                            e.printStackTrace();
                            Log.i("TAG","JSONException="+e.getMessage());
                        }
                    }
                });
    }
    /**
     * Posts to appointment/cancel and handles the reply exactly as confirmYuYue does, including
     * the removal from _list and the "REFRESH" broadcast.
     */
    private void cancellYuYue(String id, final ScheduleListBean.ScheduleBean bean) {
        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        OkHttpUtils
                .post()
                .url(DSApi.SERVER + "appointment/cancel")
                .addHeader("token", SpUtil.getInstance(mContext).getString(SystemConsts.USER_TOKEN, ""))
                .params(param)
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i("TAG","code="+response.getString("code"));
                            if (response.getString("code").equals("2000")) {
                                _list.remove(bean);
                                Intent intent = new Intent();
                                intent.setAction("REFRESH");
                                mContext.sendBroadcast(intent);
                            }else if(response.getString("code").equals("4002")){
                                ToastUtil.show(mContext, response.getString("msg"));
                                Intent intent = new Intent();
                                intent.setClass(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                            }else {
                                ToastUtil.show(mContext, response.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("TAG","JSONException="+e.getMessage());
                        }
                    }
                });
    }
}
