/*
 * Validates the typed phone and password and posts them to the owner/login endpoint. On a reply
 * with code 2000 it stores the session in SpUtil and finishes. The reply is parsed into a typed
 * LoginEnity so the token and the account deposit can be read as fields. Any other code shows the
 * server's message and leaves the screen open, and a network error shows a fixed message.
 */
package com.valnono.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnono.Entity.LoginEnity;
import com.valnono.Main.BaseAtivity;
import com.valnono.R;
import com.valnono.Utils.SpUtil;
import com.valnono.Utils.ToastUtil;
import com.valnono.base.DSApi;
import com.valnono.base.ObjectCallBack;
import com.valnono.base.SystemConsts;
import com.valnono.base.bean.BaseBean;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Sign-in with phone and password. On success it keeps the token, the phone and the deposit
 * (MainActivity offers to pay a missing deposit after a sign-in) and closes.
 */
public class LoginActivity extends BaseAtivity implements View.OnClickListener {

    private EditText et_phone;
    private EditText et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setBack();
        setTopTitle("登录");
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.bt_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both fields are trimmed, so input made only of spaces counts as empty. phone is final
        // because the callback stores it after the reply.
        final String phone = et_phone.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(getApplicationContext(), "请输入手机号！");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(getApplicationContext(), "请输入密码！");
            return;
        }
        // Each callback below calls dismiss() first, pairing with this dialog() call on both the
        // reply path and the error path.
        dialog();
        OkHttpUtils.post().url(DSApi.SERVER + "owner/login").addParams("phone", phone).addParams("password", password)
                .build().execute(new ObjectCallBack<LoginEnity>(getApplicationContext()) {

            @Override
            public BaseBean<LoginEnity> parseNetworkResponse(Response response, int id) throws Exception {
                // The TypeToken keeps the generic type, so data becomes a LoginEnity rather than
                // the plain JSON that ObjectCallBack's default parse would give.
                return new Gson().fromJson(response.body().string(), new TypeToken<BaseBean<LoginEnity>>() {
                }.getType());
            }

            @Override
            protected void onSuccessed(BaseBean<LoginEnity> response, int id) {
                dismiss();
                if (response.code != 2000) {
                    ToastUtil.show(getApplicationContext(), response.msg);
                    return;
                }
                SpUtil sp = SpUtil.getInstance(getApplicationContext());
                // The token, the phone and IS_LOGINED are written together. Other screens send
                // this token as the "token" header, as ChangePwdActivity does.
                sp.putString(SystemConsts.USER_TOKEN, response.data.token);
                sp.putString(SystemConsts.USER_PHONE, phone);
                sp.putBoolean(SystemConsts.IS_LOGINED, true);
                sp.putString("deposit", response.data.account.deposit);
                sp.putString("showOrHidden", "show");
                finish();
            }

            @Override
            protected void onFailed(Call call, Exception e, int id) {
                dismiss();
                ToastUtil.show(getApplicationContext(), "网络连接失败");
            }
        });
    }
}
