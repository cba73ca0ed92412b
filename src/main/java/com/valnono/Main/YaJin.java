/*
 * Shows the owner's deposit and offers either a refund or a recharge depending on its amount.
 * loadUserInfoData fetches the owner from the server and sets fee, the amount text and the button
 * label; it runs in onCreate and again in every onResume. A tap refunds after a yes/no dialog when
 * fee is above zero, otherwise it opens ChongZhiActivity2.
 */
package com.valnono.Main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnono.Entity.UserEntity;
import com.valnono.R;
import com.valnono.Utils.SpUtil;
import com.valnono.Utils.ToastUtil;
import com.valnono.account.LoginActivity;
import com.valnono.base.DSApi;
import com.valnono.base.ObjectCallBack;
import com.valnono.base.SystemConsts;
import com.valnono.base.bean.BaseBean;
import com.valnono.mine.ChongZhiActivity2;

import java.lang.reflect.Type;

import okhttp.OkHttpUtils;
import okhttp.callback.JSONCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 押金
 */
public class YaJin extends BaseAtivity implements View.OnClickListener{
    private Button bt_tuiHuan;
    private TextView tvDeposit;
    private UserEntity userEntity;
    /**
     * Deposit from the last successful load; it stays 0 until then, so a tap before the reply
     * arrives opens the recharge screen instead of the refund dialog.
     */
    private float fee;
    private FrameLayout leftView;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ya_jin);
        setBack();
        setTopTitle("押金");
        bt_tuiHuan= (Button) findViewById(R.id.bt_tuiHuan);
        tvDeposit= (TextView) findViewById(R.id.textView);
        bt_tuiHuan.setOnClickListener(this);
        loadUserInfoData();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
             //退还
            case R.id.bt_tuiHuan:
                // Any positive amount, even 0.01, counts as refundable; zero or a negative value
                // leads to recharge.
                if (fee>0){
                    dialogShow();
                }else{
                    Intent intent=new Intent(getApplicationContext(),ChongZhiActivity2.class);
                    startActivity(intent);

                }
                break;
        }
    }
    public void  dialogShow(){
            final Dialog dialog=new Dialog(this,R.style.dialog);
            //填充对话框的布局
            View viewcall= LayoutInflater.from(this).inflate(R.layout.call_dialog,null,true);
            TextView title= (TextView) viewcall.findViewById(R.id.tv_title);
            Button btCall= (Button) viewcall.findViewById(R.id.bt_call);
            Button btCancell= (Button) viewcall.findViewById(R.id.bt_cancell);
            title.setText("是否退还押金 ？");
            btCall.setText("是");
            btCancell.setText("否");
            btCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Dismissing first closes the confirmation before refundDeposit shows its
                    // loading dialog.
                    refundDeposit();
                }
            });
            btCancell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            //将布局设置给Dialog
        dialog.setContentView(viewcall);
            dialog.show();
    }
    private void refundDeposit() {
        dialog();
        // Sends the stored user token, or an empty string when none is stored; a network error
        // only logs the message and hides the loading dialog.
        OkHttpUtils.post().url(DSApi.SERVER + "deposit/refund").
                addHeader("token", SpUtil.getInstance(this).getString(SystemConsts.USER_TOKEN, ""))
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        dismiss();
                        Log.i("TAG","e="+e.getMessage());
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("TAG", "response=" + response.toString());
                        dismiss();
                        try {
                            // Code "4002" shows the message and opens LoginActivity without
                            // finishing this screen, so it stays in the back stack.
                            if (response.getString("code").equals("4002")) {
                                ToastUtil.showCenterToast(YaJin.this, response.getString("msg"), Toast.LENGTH_SHORT);
                                Intent intent = new Intent();
                                intent.setClass(YaJin.this, LoginActivity.class);
                                startActivity(intent);
                            } else {
                                ToastUtil.show(getApplicationContext(), response.getString("msg"));
                                // A refund done changes the deposit: reload the amount and the button.
                                if (response.getString("code").equals("2000")) loadUserInfoData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    private void loadUserInfoData() {
        dialog();
        // Goes through the com.zhy OkHttpUtils with an ObjectCallBack, unlike refundDeposit; the
        // loading dialog is hidden in onResponse or onFailed.
        com.zhy.http.okhttp.OkHttpUtils.post().
                addHeader("token", SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN, "")).
                url(DSApi.SERVER + "owner/get").build().execute(new ObjectCallBack<UserEntity>(getApplicationContext()) {
            @Override
            public BaseBean<UserEntity> parseNetworkResponse(Response response, int id) throws Exception {
                // The TypeToken keeps the generic UserEntity parameter that Gson would otherwise
                // lose to type erasure, so data is parsed as UserEntity.
                Type type = new TypeToken<BaseBean<UserEntity>>() {
                }.getType();
                // body().string() consumes the response body, so it is read once and the same text
                // is both logged and parsed.
                String result = response.body().string();
                Log.i("TAG", "rMaines=" + result);
                BaseBean<UserEntity> baseBean = new Gson().fromJson(result, type);

                return baseBean;
            }
            @Override
            protected void onSuccessed(BaseBean<UserEntity> response, int id) {
                // Only code 2000 updates the screen; otherwise the server message is shown and fee
                // keeps its previous value.
                if (response.code == 2000) {
                    userEntity = response.data;
                    if (userEntity != null) {
                        fee = userEntity.account.deposit;
                        // Shown as a float string, so a deposit of 200 reads "200.0". The label
                        // then becomes refund when fee is positive and recharge otherwise,
                        // matching the branch in onClick.
                        tvDeposit.setText("" + fee);
                        if (fee > 0) {
                            bt_tuiHuan.setText("退款");
                        } else {
                            bt_tuiHuan.setText("充值");
                        }
                    }
                } else {
                    ToastUtil.showToast(getApplicationContext(), response.msg, 1000);
                }
            }
            @Override
            protected void onFailed(Call call, Exception e, int id) {
                dismiss();
            }
            @Override
            public void onResponse(BaseBean<UserEntity> response, int id) {
                super.onResponse(response, id);
                dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate on first launch, so the owner is loaded twice then;
        // coming back from the recharge or login screen reloads the deposit.
        loadUserInfoData();
    }
}
