/*
 * Collects the owner's real name and ID number as the first step of identity verification. On
 * create it loads the owner profile from owner/get and fills the two fields, locking them unless
 * the certification status allows editing. The "next" action validates the input locally and posts
 * it to the profile update endpoint. On code 2000 it opens IdentStepTwoActivity with the loaded
 * profile, posts a refresh event and closes this screen.
 */
package com.valnono.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnono.Entity.UserEntity;
import com.valnono.Main.BaseAtivity;
import com.valnono.R;
import com.valnono.Utils.CardIdCheck;
import com.valnono.Utils.LogUtil;
import com.valnono.Utils.SpUtil;
import com.valnono.Utils.ToastUtil;
import com.valnono.base.DSApi;
import com.valnono.base.ObjectCallBack;
import com.valnono.base.SystemConsts;
import com.valnono.base.bean.BaseBean;
import com.valnono.mine.entity.EventUserInfoRefresh;
import com.valnono.mine.entity.UserInfoBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class IdentStepOneActivity extends BaseAtivity {

    private EditText name, card;
    /**
     * Profile from owner/get. It stays null until that load succeeds and is the object handed to
     * step two.
     */
    private UserInfoBean userInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ident_step_one);
        setTopTitle("实名认证");
        setBack();
        setRightTv("下一步", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitInfo();
            }
        });
        name = (EditText) findViewById(R.id.et_name);
        card = (EditText) findViewById(R.id.et_card);
        loadUserInfoData();
    }

    //    用户数据的获取
    private void loadUserInfoData() {
        // Shows the loading indicator that onFailed and onResponse dismiss.
        dialog();
        OkHttpUtils
                .post()
                .addHeader("token", SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN, ""))
                .url(DSApi.SERVER + "owner/get")
                .build()
                .execute(new ObjectCallBack<UserEntity>(getApplicationContext()) {

                    @Override
                    public BaseBean<UserEntity> parseNetworkResponse(Response response, int id) throws Exception {
                        Type type = new TypeToken<BaseBean<UserEntity>>() {
                        }.getType();
                        String res = response.body().string();
                        // The reply holds the real name and ID number, so only its arrival is logged.
                        Log.i("TAG", "owner/get answered");
                        BaseBean<UserEntity> baseBean = new Gson().fromJson(res, type);
                        return baseBean;
                    }

                    @Override
                    protected void onSuccessed(BaseBean<UserEntity> response, int id) {
                        // Only 2000 fills the form. Other codes show the server message and leave
                        // both fields as laid out.
                        if (response.code == 2000) {
                            UserEntity userEntity = response.data;
                            userInfoBean = userEntity.user;
                            setView();
                        } else {
                            ToastUtil.show(getApplicationContext(), response.msg);
                        }
                    }

                    @Override
                    protected void onFailed(Call call, Exception e, int id) {
                        IdentStepOneActivity.this.dismiss();
                    }

                    @Override
                    public void onResponse(BaseBean<UserEntity> response, int id) {
                        super.onResponse(response, id);
                        IdentStepOneActivity.this.dismiss();
                    }
                });
    }

    private void setView() {
        // Does nothing if the profile body had no user object.
        if (userInfoBean != null) {
            //读取数据（判空）
            name.setText(TextUtils.isEmpty(userInfoBean.trueName) ? "" : userInfoBean.trueName);
            card.setText(TextUtils.isEmpty(userInfoBean.idcardNum) ? "" : userInfoBean.idcardNum);
            // Status "0" and "3" unlock both fields; any other value disables them. requestFocus
            // is called on name and then on card, so card ends up focused.
            if (userInfoBean.certification.equals("0")) {
                name.setEnabled(true);
                name.setFocusable(true);
                name.requestFocus();
                card.setEnabled(true);
                card.setFocusable(true);
                card.requestFocus();
            } else if (userInfoBean.certification.equals("3")) {
                name.setEnabled(true);
                name.setFocusable(true);
                name.requestFocus();
                card.setEnabled(true);
                card.setFocusable(true);
                card.requestFocus();
            } else {
                name.setEnabled(false);
                card.setEnabled(false);
            }
        }
    }

    //    提交认证信息
    private void submitInfo() {
        String trueName = name.getText().toString().trim();
        String cardNo = card.getText().toString().trim();
        CardIdCheck cardIdCheck = new CardIdCheck();
        // 用户信息可能尚未加载成功
        if (userInfoBean != null) {
            // The name is written into the bean before validation runs, so it changes even when
            // the input is then rejected. The ID number is never copied in.
            userInfoBean.trueName = trueName;
        }
        // Both fields must be non-blank after trimming, and then CardIdCheck.verify must accept
        // the number. Either failure returns before any request is sent or the loading indicator
        // appears.
        if (TextUtils.isEmpty(trueName) || TextUtils.isEmpty(cardNo)) {
            ToastUtil.showCenterToast(this, "您的真实姓名和证件号须同时填写以便完成认证～", Toast.LENGTH_SHORT);
            return;
        } else if (!cardIdCheck.verify(cardNo)) {//判断是否是合格身份证号
            ToastUtil.showCenterToast(this, "身份证格式不正确～", Toast.LENGTH_SHORT);
            return;
        }
        dialog();
        PostFormBuilder postFormBuilder = OkHttpUtils.post()
                .addHeader("token", SpUtil.getInstance(this).getString(SystemConsts.USER_TOKEN, ""))
                .url(DSApi.URL_MINE_USERINFO_UPDATE);

        postFormBuilder.addParams("trueName", trueName);
        postFormBuilder.addParams("idcardNum", cardNo);
        // build() runs here only for logging and again below to execute. Both requests come from
        // the same builder, so they carry the same header and params.
        LogUtil.e(postFormBuilder.build().getOkHttpRequest().toString());

        postFormBuilder.build().execute(new ObjectCallBack(this) {

            @Override
            public void inProgress(float progress, long total, int id) {
            }

            @Override
            protected void onSuccessed(BaseBean response, int id) {
                // Only 2000 advances; a rejection shows the server message and stays here.
                // userInfoBean may still be null if the profile load failed.
                IdentStepOneActivity.this.dismiss();
                if (response.code != 2000) {
                    ToastUtil.show(getApplicationContext(), response.msg);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(IdentStepOneActivity.this, IdentStepTwoActivity.class);
                intent.putExtra("UserInfoBean", userInfoBean);
                startActivity(intent);

                // Tells EventBus subscribers to reload user info. It is posted after step two is
                // started and before this screen finishes.
                EventUserInfoRefresh event = new EventUserInfoRefresh();
                event.isRefresh = true;
                EventBus.getDefault().post(event);

                finish();

            }

            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                IdentStepOneActivity.this.dismiss();
            }

            @Override
            protected void onFailed(Call call, Exception e, int id) {
                IdentStepOneActivity.this.dismiss();
            }

        });
    }

}
