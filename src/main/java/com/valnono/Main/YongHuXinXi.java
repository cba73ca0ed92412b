/*
 * Fetches one tenant from user/get with the saved token and fills a fixed set of labelled rows and
 * three pictures. The reply is parsed with Gson into BaseBean<YongHuDetailEntiy>. setData runs
 * only when the code is 2000; otherwise the server's message is toasted. Coded fields are turned
 * into words through two lookup arrays, and unknown codes show as blank.
 */
package com.valnono.Main;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnono.Entity.YongHuDetailEntiy;
import com.valnono.R;
import com.valnono.Utils.CommonUtils;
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
 * A tenant's details (user/get), for the tenant whose id comes in the "userId" extra.
 */
public class YongHuXinXi extends BaseAtivity {

    /**
     * Indexed by marriageStatus, so 0 is 未婚 and 3 is 丧偶. setData shows an empty value for any
     * number outside 0 to 3.
     */
    private static final String[] MARRIAGE = {"未婚", "已婚", "离异", "丧偶"};
    /**
     * Indexed by the certification text, which is looked up only when it is a single digit from 0
     * to 3.
     */
    private static final String[] CERTIFICATION = {"未认证", "正在审核", "已认证", "审核失败"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yong_hu_xin_xi);
        setBack();
        setTopTitle("用户信息");
        loadData(getIntent().getStringExtra("userId"));
    }

    private void loadData(String userId) {
        dialog();
        OkHttpUtils.post().url(DSApi.SERVER + "user/get")
                .addHeader("token", SpUtil.getInstance(this).getString(SystemConsts.USER_TOKEN, ""))
                .addParams("id", userId)
                .build().execute(new ObjectCallBack<YongHuDetailEntiy>(this) {
            @Override
            public BaseBean<YongHuDetailEntiy> parseNetworkResponse(Response response, int id) throws Exception {
                return new Gson().fromJson(response.body().string(), new TypeToken<BaseBean<YongHuDetailEntiy>>() {
                }.getType());
            }

            @Override
            protected void onSuccessed(BaseBean<YongHuDetailEntiy> response, int id) {
                dismiss();
                if (response.code == 2000) {
                    setData(response.data);
                } else {
                    ToastUtil.show(context, response.msg);
                }
            }

            @Override
            protected void onFailed(Call call, Exception e, int id) {
                dismiss();
                ToastUtil.show(context, "网络连接失败");
            }
        });
    }

    private void setData(YongHuDetailEntiy user) {
        CommonUtils.MyGlid(this, user.headPhoto, (ImageView) findViewById(R.id.iv_head));
        row(R.id.tv_userName, "昵称", user.userName);
        row(R.id.tv_trueName, "姓名", user.trueName);
        // Only "0" shows 女; "1", null or anything else shows 男.
        row(R.id.tv_sex, "性别", "0".equals(user.sex) ? "女" : "男");
        row(R.id.tv_birthday, "生日", user.birthday);
        row(R.id.tv_phone, "手机号", user.phone);
        row(R.id.tv_tel, "联系电话", user.tel);
        row(R.id.tv_job, "职业", user.job);
        row(R.id.tv_marriage, "婚姻状况", user.marriageStatus >= 0 && user.marriageStatus < MARRIAGE.length ? MARRIAGE[user.marriageStatus] : "");
        // Example: province 广东, city null and area 天河 give 广东天河, with no separators.
        row(R.id.tv_area, "所在地区", orEmpty(user.province) + orEmpty(user.city) + orEmpty(user.area));
        row(R.id.tv_address, "地址", user.address);
        row(R.id.tv_idcardNum, "身份证号", user.idcardNum);
        String certification = orEmpty(user.certification);
        // The pattern needs exactly one character, so "2" becomes 已认证, while "02", "4" or "" show
        // blank, and parseInt cannot throw here.
        row(R.id.tv_certification, "实名认证", certification.matches("[0-3]") ? CERTIFICATION[Integer.parseInt(certification)] : "");
        CommonUtils.MyGlid(this, user.idcardFront, (ImageView) findViewById(R.id.iv_idcardFront));
        CommonUtils.MyGlid(this, user.idcardBack, (ImageView) findViewById(R.id.iv_idcardBack));
    }

    /**
     * The row reads label, a full-width colon, then the value. A null value leaves just the label
     * and colon.
     */
    private void row(int id, String label, String value) {
        ((TextView) findViewById(id)).setText(label + "：" + orEmpty(value));
    }

    /**
     * Keeps the text "null" off the screen for missing fields.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
