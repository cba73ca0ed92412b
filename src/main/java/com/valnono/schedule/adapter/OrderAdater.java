/*
 * Shows a list of house-viewing appointments, one row per entry with house details, the customer,
 * a photo and a button whose action depends on the entry's status. getView fills each row from
 * _list and sets its click handlers. Tapping the customer block opens YongHuXinXi for that user.
 * The button either sends the end request through confirmYuYue (status 1) or opens QianYue with
 * the entry (status 2). A successful end request sends a "ScheduleActivity" broadcast, then
 * ifQianYue asks whether to sign. The adapter never adds or removes entries itself; setData is the
 * only way to change the rows.
 */
package com.valnono.schedule.adapter;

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
import com.valnono.Main.QianYue;
import com.valnono.Main.YongHuXinXi;
import com.valnono.R;
import com.valnono.Utils.SpUtil;
import com.valnono.Utils.ToastUtil;
import com.valnono.account.LoginActivity;
import com.valnono.base.DSApi;
import com.valnono.base.SystemConsts;
import com.valnono.mine.entity.ScheduleListBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp.OkHttpUtils;
import okhttp.callback.JSONCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderAdater extends BaseAdapter {
    Context mContext;
    /**
     * Kept by reference as passed in. It must be non-null whenever the list view asks for a count,
     * since getCount calls size() on it directly; only getItem returns null for a null list.
     */
    List<ScheduleListBean.ScheduleBean> _list;
    Drawable mDrawable;
    public OrderAdater(Context context, List<ScheduleListBean.ScheduleBean> mList) {
        mContext = context;
        this._list = mList;
    }

    /**
     * Swaps the reference rather than copying entries, then redraws every visible row through
     * notifyDataSetChanged.
     */
    public void setData(List<ScheduleListBean.ScheduleBean> list) {
        this._list = list;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {

        return _list.size();
    }

    @Override
    public ScheduleListBean.ScheduleBean getItem(int position) {

        return _list == null ? null : _list.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position serves as the id, so an id names a slot, not an appointment, and points
        // elsewhere after setData.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Puts the row's entry into the shared bean field, which the binding below reads. The
        // click handlers instead look up _list at the captured position when tapped, so they see
        // the list as it is at tap time.
        bean=_list.get(position);
        // Only a new row inflates item_schedule3 and looks up its child views. A recycled row
        // takes the holder stored in its tag, so it must have come from this adapter.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_schedule3, null);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_hour_name = (TextView) convertView.findViewById(R.id.tv_hour_name);
            viewHolder.tv_hour_price = (TextView) convertView.findViewById(R.id.tv_hour_price);
            viewHolder.tv_acreage = (TextView) convertView.findViewById(R.id.tv_acreage);
            viewHolder.tv_floor = (TextView) convertView.findViewById(R.id.tv_floor);
            viewHolder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
            viewHolder.tv_addr_detail = (TextView) convertView.findViewById(R.id.tv_addr_detail);
            viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_sex = (TextView) convertView.findViewById(R.id.tv_sex);
            viewHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            viewHolder.btn_click = (Button) convertView.findViewById(R.id.btn_click);
            viewHolder.ll_khInfor = (LinearLayout) convertView.findViewById(R.id.ll_khInfor);
            viewHolder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Handlers are set again on every bind, so a recycled row acts on its current position.
        // Status 1 sends the end request, status 2 opens QianYue with the entry, and any other
        // status does nothing.
        viewHolder.btn_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(_list.get(position).status==1){
                    confirmYuYue(_list.get(position));//看房完成
                }else if(_list.get(position).status==2){
                    Intent intent=new Intent(mContext,QianYue.class);
                    intent.putExtra("entity",_list.get(position));
                    // The new-task flag lets startActivity succeed even when mContext is not an
                    // Activity context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });
        viewHolder.ll_khInfor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, YongHuXinXi.class);
                intent.putExtra("userId",_list.get(position).userId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        viewHolder.tv_time.setText(bean.appointTime);
        String mstatus="";
        // The customer info and the time are shown and enabled first, so a recycled row never keeps
        // them from another status. Status 0 hides the customer info and the button and disables
        // the time. A status other than 0, 1 or 2 leaves the status text empty and the previous
        // button state.
        viewHolder.ll_khInfor.setVisibility(View.VISIBLE);
        viewHolder.tv_time.setEnabled(true);
        switch (bean.status){
            case 0:
                mstatus="待确认";
                viewHolder.ll_khInfor.setVisibility(View.GONE);
                viewHolder.tv_time.setEnabled(false);
                viewHolder.btn_click.setVisibility(View.GONE);
                break;
            case 1:
                mstatus="看房完毕";
                viewHolder.btn_click.setVisibility(View.VISIBLE);
                viewHolder.btn_click.setText("看房完毕");
                break;
            case 2:
                mstatus="看房结束";
                // houseStatus must be non-null here, since equals is called on it. Only "0" shows
                // the 签约 button; any other value hides it.
                if(bean.houseStatus.equals("0")){//0待租
                    viewHolder.btn_click.setVisibility(View.VISIBLE);
                    viewHolder.btn_click.setText("签约");
                }else{
                    viewHolder.btn_click.setVisibility(View.GONE);
                }
                break;
        }
        viewHolder.tv_status.setText(mstatus);

        viewHolder.tv_hour_name.setText(bean.name);
        // Rent and area are shown with unit suffixes added, e.g. monthRent 1500 becomes "1500元/月".
        viewHolder.tv_hour_price.setText(bean.monthRent+"元/月");
        viewHolder.tv_acreage.setText(bean.allArea+"平米");
        viewHolder.tv_floor.setText(bean.floorNum);

        viewHolder.tv_area.setText(bean.areaName);
        viewHolder.tv_addr_detail.setText(bean.circleName);

        viewHolder.tv_time.setText(bean.appointTime);
        viewHolder.tv_name.setText(bean.userName);
        // A sex of 0 shows 女士; every other value, including unexpected ones, shows 先生.
        viewHolder.tv_sex.setText(bean.sex==0?"女士":"先生");
        viewHolder.tv_phone.setText(bean.userPhone);

        // Loads only the first photo. Quotes are removed and the text is split on commas, e.g.
        // "\"a.jpg,b.jpg\"" gives a.jpg, which is appended to IMAGE_DOWNLOAD. The moren image is
        // shown until the load finishes, and photos must be non-null.
        Glide.with(mContext).load(DSApi.IMAGE_DOWNLOAD+ bean.photos.replace("\"","").split(",")[0]).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().placeholder(R.mipmap.moren).into(viewHolder.iv_photo);

        return convertView;
    }
    ScheduleListBean.ScheduleBean bean;
    /**
     * Holds one row's child views so that findViewById runs once per inflated row rather than on
     * every bind.
     */
    class ViewHolder {

        TextView tv_hour_name,tv_hour_price,
                tv_acreage,tv_floor,tv_area,tv_addr_detail,
                tv_name,tv_sex,tv_phone,
                tv_time,tv_status;
        Button btn_click,btn_cancel;
        ImageView iv_photo;
        LinearLayout ll_khInfor;
    }


    /**
     * 弹框是否签约
     */
    public void ifQianYue(final ScheduleListBean.ScheduleBean bean){
        // Reuses the call_dialog layout and relabels its two buttons as 是 and 否. 是 closes the
        // dialog and opens QianYue with the given entry as "entity"; 否 only closes it.
        final Dialog dialog=new Dialog(mContext,R.style.dialog);
        View viewcall = LayoutInflater.from(mContext).inflate(R.layout.call_dialog, null, true);
        TextView title=(TextView) viewcall.findViewById(R.id.tv_title);
        Button btCall=(Button) viewcall.findViewById(R.id.bt_call);
        Button btCancell=(Button) viewcall.findViewById(R.id.bt_cancell);
        btCall.setText("是");
        btCancell.setText("否");
        title.setText("是否签订租房协议 ？");
        btCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent=new Intent(mContext,QianYue.class);
                intent.putExtra("entity",bean);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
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
     * 看房完毕
     * @param bean
     */
    private void confirmYuYue(final ScheduleListBean.ScheduleBean bean){
        Map<String, String> param = new HashMap<>();
        // The numeric id is sent as its decimal text in a form field.
        param.put("id", "" + bean.id);
        // Posts to appointment/end with the saved user token as a header. If no token is stored,
        // the default passed to getString is sent instead.
        OkHttpUtils.post()
                .url(DSApi.SERVER + "appointment/end")
                .addHeader("token", SpUtil.getInstance(mContext).getString(SystemConsts.USER_TOKEN,""))
                .params(param)
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("TAG", "Exception=" + e.getMessage());
                        ToastUtil.show(mContext,"网络连接失败！");
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // A missing code or msg field throws JSONException, which is only logged,
                        // so the user sees nothing in that case.
                        try {
                            if (response != null) {
                                // Code 2000 sends the "ScheduleActivity" broadcast and then opens
                                // the signing dialog for this entry. 4002 shows the server message
                                // and opens LoginActivity. Any other code only shows the message.
                                if(response.getString("code").equals("2000")){
                                    Intent intent = new Intent();
                                    intent.setAction("ScheduleActivity");
                                    mContext.sendBroadcast(intent);
                                    ifQianYue(bean);
                                }else if(response.getString("code").equals("4002")){//token过期
                                    ToastUtil.show(mContext,response.getString("msg"));
                                    Intent intent = new Intent();
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setClass(mContext, LoginActivity.class);
                                    mContext.startActivity(intent);
                                }else{
                                    ToastUtil.show(mContext,response.getString("msg"));
                                }
                            } else {
                                Log.i("TAG", "NULLL");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("TAG", "JSONException=" + e.getMessage());
                        }
                    }
                });
    }




}
