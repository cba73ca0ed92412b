/*
 * Checks the three password fields, then posts the old and new passwords with the stored token to
 * owner/updPwd. It shows the server's message whatever the code is. Only code 2000 closes the
 * screen; on any other code the fields stay filled for another try. A network error shows a fixed
 * message.
 */
package com.valnono.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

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

/**
 * Changes the login password: the old one, the new one and the new one again. It closes once the
 * server has taken the new password.
 */
public class ChangePwdActivity extends BaseAtivity implements View.OnClickListener {

    private EditText et_old_pwd;
    private EditText et_new_pwd;
    private EditText et_new_pwd2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        setBack();
        setTopTitle("修改登录密码");
        et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
        et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        et_new_pwd2 = (EditText) findViewById(R.id.et_new_pwd2);
        findViewById(R.id.bt_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String oldPwd = et_old_pwd.getText().toString().trim();
        String newPwd = et_new_pwd.getText().toString().trim();
        // Values are trimmed first, so blank or spaces-only fields fail here and no request is
        // sent.
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
            ToastUtil.show(getApplicationContext(), "请输入原密码和新密码！");
            return;
        }
        // The repeat field is only compared, never checked for emptiness, because matching a
        // non-empty new password already rules that out.
        if (!newPwd.equals(et_new_pwd2.getText().toString().trim())) {
            ToastUtil.show(getApplicationContext(), "两次输入的新密码不一致！");
            return;
        }
        dialog();
        // The token comes from the preferences written at sign-in. Before any sign-in it is the
        // empty-string default.
        OkHttpUtils.post()
                .addHeader("token", SpUtil.getInstance(this).getString(SystemConsts.USER_TOKEN, ""))
                .url(DSApi.SERVER + "owner/updPwd")
                .addParams("oldPwd", oldPwd)
                .addParams("newPwd", newPwd)
                .build()
                .execute(new ObjectCallBack(this) {
                    // The raw ObjectCallBack uses the default parse, so data is plain JSON and
                    // only code and msg are read.
                    @Override
                    protected void onSuccessed(BaseBean response, int id) {
                        dismiss();
                        ToastUtil.show(getApplicationContext(), response.msg);
                        if (response.code == 2000) {
                            finish();
                        }
                    }

                    @Override
                    protected void onFailed(Call call, Exception e, int id) {
                        dismiss();
                        ToastUtil.show(getApplicationContext(), "网络连接失败");
                    }
                });
    }
}
