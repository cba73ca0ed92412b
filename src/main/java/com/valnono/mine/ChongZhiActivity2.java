/*
 * A recharge screen that shows the account balance fetched on create, lets the user pick one of
 * two payment rows and sends an amount to the server. Only type 0 goes ahead: the server's order
 * string is handed to Alipay's PayTask on a background thread, and the outcome comes back through
 * mHandler on the main thread. dialog() and dismiss() bracket each request. A 9000 status toasts
 * success and closes the screen; any other status toasts failure and leaves it open.
 */
package com.valnono.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnono.Entity.AccountEntiy;
import com.valnono.Main.BaseAtivity;
import com.valnono.R;
import com.valnono.Utils.SpUtil;
import com.valnono.Utils.ToastUtil;
import com.valnono.alipay.AuthResult;
import com.valnono.alipay.PayResult;
import com.valnono.base.DSApi;
import com.valnono.base.ObjectCallBack;
import com.valnono.base.SystemConsts;
import com.valnono.base.bean.BaseBean;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 充值界面 2
 */

public class ChongZhiActivity2 extends BaseAtivity implements View.OnClickListener{


    private ImageView iv_weiXin;
    private ImageView leftView;
    private EditText et_content;
    private RelativeLayout rl_weiXin;
    private ImageView iv_zhiFuBao;
    private TextView title;
    private RelativeLayout rl_zhiFuBao;
    /**
     * Sent as the "type" form field; it starts at 0, so paying before tapping either row takes the
     * type 0 path.
     */
    private int type=0;//0是支付宝，1是微信支付
    private TextView tv_banlance;
    /**
     * Account data from the last 2000 reply; only its balance is shown here.
     */
    private AccountEntiy accountEntiy;

    /**
     * Values of msg.what that mHandler switches on to tell a payment result from an auth result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chong_zhi2);
        setBack();
        setTopTitle("充值");
        tv_banlance = (TextView) findViewById(R.id.tv_balnContent);
        et_content = (EditText) findViewById(R.id.et_content);
        rl_zhiFuBao = (RelativeLayout) findViewById(R.id.rl_zhiFuBao);
        rl_weiXin = (RelativeLayout) findViewById(R.id.rl_weiXin);
        iv_zhiFuBao = (ImageView) findViewById(R.id.iv_zhiFuBao);
        iv_weiXin = (ImageView) findViewById(R.id.iv_weiXin);
        rl_weiXin.setOnClickListener(this);
        rl_zhiFuBao.setOnClickListener(this);
        findViewById(R.id.tv_zhiFu).setOnClickListener(this);
        // The balance request starts as soon as the views are bound, with the loading dialog
        // shown.
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_zhiFuBao:
                // Both icons are reset first, so only the tapped row shows the zf_06 image and
                // type always matches that row.
                setAllGray();
                iv_zhiFuBao.setImageResource(R.mipmap.zf_06);
                type =0;
                break;
            case R.id.rl_weiXin:
                setAllGray();
                iv_weiXin.setImageResource(R.mipmap.zf_06);
                type =1;
                break;
            case R.id.tv_zhiFu:
                // The trimmed text must be non-empty and parse to more than 0: "0" and "-5" are
                // rejected with a toast, while "12.5" passes.
                if (!TextUtils.isEmpty(et_content.getText().toString().trim()) && Float.parseFloat(et_content.getText().toString().trim())>0){
                    if (type==0){
                        chongZhi();
                    }else {
                        ToastUtil.show(getApplicationContext(),"其它充值方式还未开启！");
                    }
                }else {
                    ToastUtil.show(getApplicationContext(),"请输入正确的充值金额！");
                }
                break;
        }
    }

    private void setAllGray() {
        iv_weiXin.setImageResource(R.mipmap.zf_11);
        iv_zhiFuBao.setImageResource(R.mipmap.zf_11);
    }

    private void getData(){

        dialog();
        OkHttpUtils.post()
                .url(DSApi.SERVER + "account")
                .addHeader("token", SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN,""))
                .build()
                .execute(new ObjectCallBack<AccountEntiy>() {
                    // The anonymous TypeToken keeps the AccountEntiy type argument that erasure
                    // would otherwise drop, so Gson fills data as an AccountEntiy instead of a
                    // generic map.
                    @Override
                    public BaseBean<AccountEntiy> parseNetworkResponse(Response response, int id) throws Exception {

                        Type type=new TypeToken<BaseBean<AccountEntiy>>(){}.getType();
                        BaseBean<AccountEntiy> baseBean=new Gson().fromJson(response.body().string(),type);

                        return baseBean;
                    }
                    @Override
                    protected void onSuccessed(BaseBean<AccountEntiy> response, int id) {
                        // The label is set only for code 2000 with non-null data; otherwise it
                        // keeps whatever it already showed.
                        if (response.code == 2000) {
                            accountEntiy=response.data;
                            if (accountEntiy!=null){
                                tv_banlance.setText(accountEntiy.balance+"");
                            }
                        }
                    }

                    @Override
                    protected void onFailed(Call call, Exception e, int id) {
                        dismiss();
                    }
                    @Override
                    public void onResponse(BaseBean<AccountEntiy> response, int id) {
                        // The base class's handling runs first, then the loading dialog is closed;
                        // onFailed closes it on network errors, so both paths end with the dialog
                        // gone.
                        super.onResponse(response, id);
                        dismiss();
                    }
                });

    }

    /**
     * 充值
     */
    private void chongZhi() {

        dialog();
        // The trimmed amount is sent as typed in the "price" field, together with the chosen type
        // and the stored token.
        OkHttpUtils.post()
                .addHeader("token", SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN,""))
                .url(DSApi.SERVER + "account/recharge")
                .addParams("type",type+"")
                .addParams("price",et_content.getText().toString().trim())
                .build()
                .execute(new ObjectCallBack(this) {
                    @Override
                    protected void onSuccessed(final BaseBean response, int id) {
                        // On 2000, data is cast to String and used as the Alipay order info.
                        // PayTask.pay blocks until the user leaves the payment UI, so it runs on a
                        // new thread instead of the main thread.
                        if (response.code == 2000) {
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(ChongZhiActivity2.this);
                                    // The second argument true asks the SDK to show its own
                                    // loading UI while the payment starts.
                                    String result = alipay.pay((String) response.data, true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    // Views cannot be updated from this thread, so the raw result
                                    // string is sent to mHandler, which runs on the main thread.
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            ToastUtil.show(getApplicationContext(), response.msg);
                        }
                    }

                    @Override
                    protected void onFailed(Call call, Exception e, int id) {
                        dismiss();

                    }
                    @Override
                    public void onResponse(BaseBean response, int id) {
                        super.onResponse(response, id);
                        // The loading dialog closes once the server reply is handled, before the
                        // payment thread returns.
                        dismiss();
                    }
                });
    }

    /**
     * Created during construction on the main thread, so the no-argument Handler binds to the main
     * looper and handleMessage can show toasts and call finish.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Wraps the raw string returned by PayTask.pay so the status code can be read
                    // from it.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(ChongZhiActivity2.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Only a 9000 status closes the screen; on any other status the user stays
                        // here and can try again.
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(ChongZhiActivity2.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    // Expects msg.obj to be a Map of the SDK's auth fields; the toast shows the
                    // auth code whether authorization succeeds or fails.
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(ChongZhiActivity2.this, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(ChongZhiActivity2.this, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
