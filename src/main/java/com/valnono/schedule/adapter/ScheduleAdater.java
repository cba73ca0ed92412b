/*
 * Shows appointments waiting for the current user's action as rows with house details, the
 * customer and a photo. Tapping a row's button sends the appointment/confirm request for that
 * row's entry through confirmYuYue. Tapping the customer block opens YongHuXinXi. When a request
 * returns code 2000, the entry is taken out of _list and a "REFRESH" broadcast is sent.
 * cancellYuYue works the same way against appointment/cancel. ifQianYue shows a yes/no dialog that
 * opens QianYue without extras.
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

public class ScheduleAdater extends BaseAdapter {
    Context mContext;
    /**
     * Shared with the caller by reference, so the removals made on success also change the
     * caller's list. It must be non-null for getCount.
     */
    List<ScheduleListBean.ScheduleBean> _list;
    Drawable mDrawable;
    public ScheduleAdater(Context context, List<ScheduleListBean.ScheduleBean> mList) {
        mContext = context;
        this._list = mList;
    }

    /**
     * Replaces the list and redraws the visible rows. Removals made by the request callbacks do
     * not notify the list view themselves, so this call or another notify is needed before they
     * show.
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

        // The position serves as the id, so ids shift when a confirmed entry is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Held in a final local, so the click handlers keep this exact entry even if positions
        // shift before they run.
        final ScheduleListBean.ScheduleBean bean=_list.get(position);
        // Only a new row inflates item_schedule2 and looks up its views once; a recycled row
        // reuses the holder from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_schedule2, null);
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
            viewHolder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            viewHolder.ll_khInfor = (LinearLayout) convertView.findViewById(R.id.ll_khInfor);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The row's bean, not its position, is removed when the response arrives, as the list can
        // change in between.
        viewHolder.btn_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmYuYue(""+bean.id,bean);
            }
        });
        viewHolder.ll_khInfor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, YongHuXinXi.class);
                intent.putExtra("userId",bean.userId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        viewHolder.tv_time.setText(bean.appointTime);
        // Removes any compound drawables from the time text, so rows show the time without an icon
        // whatever the layout sets.
        viewHolder.tv_time.setCompoundDrawables(null, null, null, null);

        viewHolder.tv_hour_name.setText(bean.name);
        // Units are added to the raw values, e.g. allArea 80 is shown as "80平米".
        viewHolder.tv_hour_price.setText(bean.monthRent+"元/月");
        viewHolder.tv_acreage.setText(bean.allArea+"平米");
        viewHolder.tv_floor.setText(bean.floorNum);

        viewHolder.tv_area.setText(bean.areaName);
        viewHolder.tv_addr_detail.setText(bean.circleName);

        viewHolder.tv_time.setText(bean.appointTime);
        viewHolder.tv_name.setText(bean.userName);
        // Only a sex of 0 shows 女士; all other values show 先生.
        viewHolder.tv_sex.setText(bean.sex==0?"女士":"先生");
        viewHolder.tv_phone.setText(bean.userPhone);

        // Only the first photo is loaded: quotes are removed and the text split on commas, e.g.
        // "\"a.jpg,b.jpg\"" loads a.jpg from IMAGE_DOWNLOAD. photos must be non-null.
        Glide.with(mContext).load(DSApi.IMAGE_DOWNLOAD+ bean.photos.replace("\"","").split(",")[0]).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.iv_photo);


        return convertView;
    }

    class ViewHolder {

        TextView tv_hour_name,tv_hour_price,
                tv_acreage,tv_floor,tv_area,tv_addr_detail,
                tv_name,tv_sex,tv_phone,
                tv_time,tv_status;
        Button btn_click;
        ImageView iv_photo;
        LinearLayout ll_khInfor;
    }


    /**
     * 弹框是否签约
     */
    public void ifQianYue(){
        // Uses the call_dialog layout with its buttons relabelled 是 and 否; both close the dialog
        // first.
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
                // Starts QianYue without extras and without the new-task flag, so this path needs
                // an Activity as mContext.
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
     * 确认预约
     * @param id
     * @param bean
     */
    private void confirmYuYue(final String id, final ScheduleListBean.ScheduleBean bean){
        Map<String, String> param = new HashMap<>();
        // The id arrives already as text; the button handler builds it from bean.id.
        param.put("id", id);
        // Posts to appointment/confirm with the saved user token as a header. A network failure
        // only shows a toast, and the list is left unchanged.
        OkHttpUtils.post()
                .url(DSApi.SERVER + "appointment/confirm")
                .addHeader("token", SpUtil.getInstance(mContext).getString(SystemConsts.USER_TOKEN,""))
                .params(param)
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.show(mContext,"网络连接失败！");
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // response is read without a null check. A missing code or msg throws
                            // JSONException, which is only logged below.
                            Log.i("TAG","code="+response.getString("code"));
                            if(response.getString("code").equals("2000")){
                                // Removes the first entry that equals the captured bean, then
                                // broadcasts "REFRESH". Nothing here calls notifyDataSetChanged.
                                _list.remove(bean);
                                Intent intent = new Intent();
                                intent.setAction("REFRESH");
                                mContext.sendBroadcast(intent);
                            }else if(response.getString("code").equals("4002")){//token过期
                                ToastUtil.show(mContext,response.getString("msg"));
                                Intent intent = new Intent();
                                intent.setClass(mContext, LoginActivity.class);
                                // Opens LoginActivity without the new-task flag, so mContext must
                                // be an Activity for this call to start it.
                                mContext.startActivity(intent);
                            }else{
                                ToastUtil.show(mContext,response.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("TAG", "JSONException=" + e.getMessage());
                        }
                    }
                });
    }


    /**
     * 取消预约
     * @param id
     * @param bean
     */
    private void cancellYuYue(final String id, final ScheduleListBean.ScheduleBean bean){
        // Follows the same request and response handling as confirmYuYue but targets
        // appointment/cancel. Its onError is empty, so a network failure gives no feedback.
        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        OkHttpUtils.post()
                .url(DSApi.SERVER + "appointment/cancel")
                .addHeader("token", SpUtil.getInstance(mContext).getString(SystemConsts.USER_TOKEN,""))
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
                            if(response.getString("code").equals("2000")){
                                // On code 2000 the cancelled entry is removed by equality and
                                // "REFRESH" is broadcast; 4002 opens LoginActivity, and other
                                // codes show the server message.
                                _list.remove(bean);
                                Intent intent = new Intent();
                                intent.setAction("REFRESH");
                                mContext.sendBroadcast(intent);
                            }else if(response.getString("code").equals("4002")){//token过期
                                ToastUtil.show(mContext,response.getString("msg"));
                                Intent intent = new Intent();
                                intent.setClass(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                            }else{
                                ToastUtil.show(mContext,response.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("TAG", "JSONException=" + e.getMessage());
                        }
                    }
                });
    }




}
