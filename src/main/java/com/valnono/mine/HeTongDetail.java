/*
 * Shows one owner contract passed in as the "entity" extra: loadData posts its id to
 * ownerContract/get, stores the parsed HeTongDetailEntity, and setData fills the house, contract
 * and tenant views and the attachment grid. The detail is fetched again on each resume, so the pay
 * status picks the action button again after the user returns from another screen. Depending on
 * that status, the screen offers paying the owner service fee through PayActivity or, after a
 * confirmation dialog, posting a status change for the house. Tapping an attachment opens a photo
 * preview built from the mpics list, which the grid adapter shares.
 */
package com.valnono.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnono.Entity.HeTongDetailEntity;
import com.valnono.Main.BaseAtivity;
import com.valnono.Main.PayActivity;
import com.valnono.R;
import com.valnono.Utils.CommonUtils;
import com.valnono.Utils.MyGridView;
import com.valnono.Utils.SpUtil;
import com.valnono.Utils.ToastUtil;
import com.valnono.account.LoginActivity;
import com.valnono.base.DSApi;
import com.valnono.base.ObjectCallBack;
import com.valnono.base.SystemConsts;
import com.valnono.base.bean.BaseBean;
import com.valnono.mine.adapter.ImageAdapter;
import com.valnono.mine.entity.HeTongEntity;
import com.valnono.widget.photopicker.PhotoPreviewActivity;
import com.valnono.widget.photopicker.intent.PhotoPreviewIntent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp.callback.JSONCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合同详情
 */

public class HeTongDetail extends BaseAtivity implements View.OnClickListener {
    private MyGridView myGridView;
    private ImageView iv_hoursePhoto;
    private TextView tv_hourseName, tv_month_price, tv_desc, tv_HeTongBianHao, tv_yueZu,
            tv_TotalMoney, tv_endTime, tv_rencentUser, tv_phoneZuHU, tv_serveFee, tv;
    /**
     * Attachment URLs shown in the grid. ImageAdapter holds this same list object, so setData
     * clears and refills it in place and then calls notifyDataSetChanged instead of assigning a
     * new list.
     */
    private ArrayList<String> mpics = new ArrayList<>();
    /**
     * Marks the add-photo cell. It is removed before previewing, and GridAdapter draws it as the
     * add icon with no delete button.
     */
    private static final String DEFAULT_STR = "000000";
    private HeTongDetailEntity heTongDetailEntity;
    /**
     * Summary item from the launching screen. Only its id is used, as the key for the detail
     * request, and null skips loading altogether.
     */
    private HeTongEntity.InnerENity contract;
    private RelativeLayout ll_p;
    private Button bt_hy, bt_cancel;
    private View view;
    private ImageAdapter imageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_he_tong_detail);
        setBack();
        setTopTitle("合同详情");
        contract = (HeTongEntity.InnerENity) getIntent().getSerializableExtra("entity");
        iv_hoursePhoto = (ImageView) findViewById(R.id.iv_hoursePhoto);
        tv_hourseName = (TextView) findViewById(R.id.tv_hourseName);
        tv_month_price = (TextView) findViewById(R.id.tv_month_price);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_HeTongBianHao = (TextView) findViewById(R.id.tv_HeTongBianHao);
        tv_yueZu = (TextView) findViewById(R.id.tv_yueZu);
        tv_TotalMoney = (TextView) findViewById(R.id.tv_TotalMoney);
        tv_endTime = (TextView) findViewById(R.id.tv_endTime);
        tv_rencentUser = (TextView) findViewById(R.id.tv_rencentUser);
        tv_phoneZuHU = (TextView) findViewById(R.id.tv_phoneZuHU);
        tv = (TextView) findViewById(R.id.tv);
        tv_serveFee = (TextView) findViewById(R.id.tv_serveFee);
        bt_cancel = (Button) findViewById(R.id.bt_cancelll);
        // Looks up the same id as tv, so view and tv refer to one widget.
        view = findViewById(R.id.tv);
        bt_hy = (Button) findViewById(R.id.bt_zhongZhiHeYue);
        bt_hy.setOnClickListener(this);
        ll_p = (RelativeLayout) findViewById(R.id.pay);
        myGridView = (MyGridView) findViewById(R.id.myGrid);
        bt_cancel.setOnClickListener(this);
        imageAdapter = new ImageAdapter(this, mpics);
        myGridView.setAdapter(imageAdapter);
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                PhotoPreviewIntent intent = new PhotoPreviewIntent(HeTongDetail.this);
                intent.setCurrentItem(position);
                intent.setFromPage("fromPicPic");
                ArrayList<String> previewImages = mpics;
                // Drops the add-photo placeholder so the preview pages only through real images.
                // remove(Object) deletes the first match only and does nothing if the placeholder
                // is absent.
                previewImages.remove(DEFAULT_STR);
                intent.setPhotoPaths(previewImages);
                intent.setClass(getApplicationContext(), PhotoPreviewActivity.class);
                startActivity(intent);
            }
        });
        // Without a contract no request is made, and the views keep their layout defaults.
        if (contract != null) {
            loadData();
        }
    }

    /**
     * 设置加载网络数据后的页面的现实内容
     */
    private void setData() {
        // Called only after a successful load with code 2000, so heTongDetailEntity is set by the
        // time this runs.
        tv_serveFee.setText(heTongDetailEntity.ownerServiceFee + "元");
        // Status "0" shows the fee row and the pay button, and "1" shows only the terminate
        // button. Any other value leaves visibility as it already was.
        if (heTongDetailEntity.ownerPayStatus.equals("0")) {
            bt_cancel.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            tv_serveFee.setVisibility(View.VISIBLE);
            tv.setVisibility(View.VISIBLE);
            bt_hy.setVisibility(View.VISIBLE);
        } else if (heTongDetailEntity.ownerPayStatus.equals("1")) {
            bt_cancel.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
            tv_serveFee.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
            bt_hy.setVisibility(View.GONE);
        }
        // Only the first comma-separated picture is loaded. For example, "a.jpg,b.jpg" shows
        // a.jpg, and a value with no comma is used whole.
        CommonUtils.MyGlid(getApplicationContext(), heTongDetailEntity.house.listPic.split(",")[0], iv_hoursePhoto);
        tv_hourseName.setText(heTongDetailEntity.house.name);
        tv_month_price.setText(heTongDetailEntity.house.monthRent + "元/月");
        tv_desc.setText(heTongDetailEntity.house.allArea + "平米 | " + heTongDetailEntity.house.floorNum);
        tv_HeTongBianHao.setText(heTongDetailEntity.id);
        tv_yueZu.setText(heTongDetailEntity.price);
        tv_TotalMoney.setText(heTongDetailEntity.totalPrice + "元");//总价
        tv_endTime.setText(heTongDetailEntity.startTime + "-" + heTongDetailEntity.endTime);
        tv_rencentUser.setText(heTongDetailEntity.userName);
        tv_phoneZuHU.setText(heTongDetailEntity.phone);
        // A null or empty attachment leaves mpics untouched, so images from an earlier load stay.
        // Otherwise each name gets the IMAGE_DOWNLOAD prefix, so "x.jpg,y.jpg" becomes two full
        // URLs.
        if (heTongDetailEntity.attachment != null && heTongDetailEntity.attachment.length() > 0) {
            mpics.clear();
            String[] pics = heTongDetailEntity.attachment.split(",");
            for (int i = 0; i < pics.length; i++) {
                mpics.add(DSApi.IMAGE_DOWNLOAD + pics[i]);
            }
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancelll:
                cancellHeYue();
                break;
            case R.id.bt_zhongZhiHeYue:
                Intent intent = new Intent(getApplicationContext(), PayActivity.class);
                // PayActivity receives the contract id, index 1 and the service fee, all taken
                // from the last successful load.
                intent.putExtra("id", heTongDetailEntity.id);
                intent.putExtra("index", 1);
                intent.putExtra("feeMoney", heTongDetailEntity.ownerServiceFee);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 中止合约
     */
    public void cancellHeYue() {
        // Reuses the call_dialog layout and relabels its two buttons as yes and no. Both buttons
        // dismiss the dialog first, and only yes goes on to zhongZhiHeYue.
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View viewcall = LayoutInflater.from(this).inflate(R.layout.call_dialog, null, true);
        TextView title = (TextView) viewcall.findViewById(R.id.tv_title);
        Button btCall = (Button) viewcall.findViewById(R.id.bt_call);
        Button btCancell = (Button) viewcall.findViewById(R.id.bt_cancell);
        btCall.setText("是");
        btCancell.setText("否");
        title.setText("确认终止合约？");
        btCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                zhongZhiHeYue();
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
     * 加载网络接口
     */
    private void loadData() {
        // Shows the loading indicator that onFailed and onResponse later dismiss.
        dialog();
        OkHttpUtils
                .post()
                .url(DSApi.SERVER + "ownerContract/get")
                .addHeader("token", SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN, ""))
                .addParams("id", contract.id)
                .build()
                .execute(new ObjectCallBack<HeTongDetailEntity>() {
                    @Override
                    public BaseBean<HeTongDetailEntity> parseNetworkResponse(Response response, int id) throws Exception {
                        Type type = new TypeToken<BaseBean<HeTongDetailEntity>>() {
                        }.getType();
                        String res = response.body().string();
                        Log.i("TAG", "res=" + res);
                        // Gson maps the whole body into BaseBean, using the generic type captured
                        // by the TypeToken above; the raw body is also logged.
                        BaseBean<HeTongDetailEntity> baseBean = new Gson().fromJson(res, type);
                        return baseBean;
                    }

                    @Override
                    protected void onSuccessed(BaseBean<HeTongDetailEntity> response, int id) {
                        // Any other code is ignored without a message, so the previously shown
                        // data stays on screen.
                        if (response.code == 2000) {
                            heTongDetailEntity = response.data;
                            setData();
                        }
                    }

                    @Override
                    protected void onFailed(Call call, Exception e, int id) {
                        HeTongDetail.this.dismiss();
                    }

                    @Override
                    public void onResponse(BaseBean<HeTongDetailEntity> response, int id) {
                        super.onResponse(response, id);
                        // Dismisses the indicator after the base handling, whatever code came
                        // back.
                        HeTongDetail.this.dismiss();
                    }
                });
    }

    /**
     * 中止合约
     */
    private void zhongZhiHeYue() {
        // Uses the okhttp.OkHttpUtils class with a JSONCallback, not the com.zhy client used by
        // loadData. It sends heTongDetailEntity.houseId with status "0", so a successful load must
        // come first.
        okhttp
                .OkHttpUtils
                .post()
                .url(DSApi.SERVER + "ownerHouse/updStatus")
                .addHeader("token", SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN, ""))
                .addParams("id", heTongDetailEntity.houseId)
                .addParams("status", "0")
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.show(getApplicationContext(), "网络连接失败");
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The code is read as a string. On 2000 the message is shown and the
                            // screen closes; on 4002 the message is shown and LoginActivity opens
                            // while this screen stays; any other code only shows the message. A
                            // missing code or msg field throws JSONException, which is only
                            // printed.
                            if (response.getString("code").equals("2000")) {
                                ToastUtil.show(getApplicationContext(), response.getString("msg"));
                                finish();
                            } else if (response.getString("code").equals("4002")) {
                                ToastUtil.showCenterToast(getApplicationContext(), response.getString("msg"), Toast.LENGTH_SHORT);
                                Intent intent = new Intent();
                                intent.setClass(getApplicationContext(), LoginActivity.class);
                                startActivity(intent);
                            } else {
                                ToastUtil.show(getApplicationContext(), response.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads whenever the screen comes back, for example after PayActivity, so the buttons
        // follow the server's pay status. On first launch this runs right after the load in
        // onCreate.
        if (contract != null) {
            loadData();
        }
    }

    /**
     * Grid adapter capped at NUM_OF_PIC cells, with DEFAULT_STR standing for the add-photo cell.
     * Deleting a real image can bring the placeholder back.
     */
    private class GridAdapter extends BaseAdapter {
        private ArrayList<String> listUrls;
        private LayoutInflater inflater;

        public GridAdapter(ArrayList<String> listUrls) {
            this.listUrls = listUrls;
            // Trims only one trailing item, and it trims the caller's list itself. For example, 8
            // entries become 7, and getCount still shows at most 6.
            if (listUrls.size() > NUM_OF_PIC) {
                listUrls.remove(listUrls.size() - 1);
            }
            inflater = LayoutInflater.from(HeTongDetail.this);
        }

        @Override
        public int getCount() {
            // Shows at most NUM_OF_PIC rows, even if the list is longer.
            return listUrls.size() < NUM_OF_PIC ? listUrls.size() : NUM_OF_PIC;
        }

        @Override
        public String getItem(int position) {
            return listUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_image, parent,
                        false);
                holder.image = (ImageView) convertView
                        .findViewById(R.id.imageView);
                holder.iv_delete = (ImageView) convertView
                        .findViewById(R.id.iv_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String path = listUrls.get(position);
            // The placeholder shows the add icon and hides delete; real paths load through Glide
            // with delete shown.
            if (path.equals(DEFAULT_STR)) {
                holder.image.setImageResource(R.mipmap.add_pic);
                holder.iv_delete.setVisibility(View.GONE);
            } else {
                System.out.println("path" + path);
                holder.iv_delete.setVisibility(View.VISIBLE);
                CommonUtils.MyGlid(getApplicationContext(), path, holder.image);
            }
            // The listener is attached again on every bind, so it captures the position of the row
            // currently shown in a recycled view.
            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listUrls.remove(position);
                    // After a removal the placeholder is appended if there are fewer than 6
                    // entries and none is present. For example, deleting one of 6 photos leaves 5,
                    // and the placeholder makes 6 again.
                    if (listUrls.size() < NUM_OF_PIC && !listUrls.contains(DEFAULT_STR)) {
                        listUrls.add(DEFAULT_STR);
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView image;
            ImageView iv_delete;
        }
    }

    /**
     * 照相机返回码
     */
    private static final int REQUEST_CAMERA_CODE = 10;
    /**
     * 预览相片返回码
     */
    private static final int REQUEST_PREVIEW_CODE = 20;
    /**
     * 预览相片返回码
     */
    private static final int REQUEST_PREVIEW_CODES_NO_DELETE = 201;
    private GridAdapter gridAdapter;
    private ArrayList<String> imagePaths = new ArrayList<>();

    /**
     * 最多选择图片的个数
     */
    private static final int NUM_OF_PIC = 6;

}
