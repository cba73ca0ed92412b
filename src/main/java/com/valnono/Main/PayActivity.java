/*
 * Shows an amount to pay and runs an Alipay payment for either a deposit or a contract fee. The
 * launching intent's "index" extra picks the mode: 0 loads the deposit amount from the server, and
 * 1 shows a fee passed in the intent. Tapping a method row sets `type` and swaps the check icons.
 * The pay button posts to a server endpoint chosen by `index`, and on code 2000 hands the returned
 * order string to PayTask on a background thread. The SDK result comes back through `mHandler` on
 * the main thread, which shows a toast and, on a fee payment that succeeds, opens
 * PayResultActivity.
 */
package com.valnono.Main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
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

import java.util.Map;

import okhttp3.Call;

public class PayActivity extends BaseAtivity implements View.OnClickListener {

    private ImageView leftView;
    private TextView title;
    private TextView tv_je;
    /**
     * Deposit amount as returned by the server; it stays 0.00 until chaXunYaJin succeeds and is
     * only used to build the amount text.
     */
    private double yaJin = 0.00;
    /**
     * Read from the intent in onCreate, defaulting to 0. Any value other than 0 sends the pay
     * button down the contract-fee path, while onCreate only sets the title and amount for 0 and
     * 1.
     */
    private int index = 0;

    private ImageView iv_zhiFuBao;
    private ImageView iv_weiXin;
    private ImageView iv_yuE;

    private RelativeLayout rl_zhiFuBao;
    private RelativeLayout rl_weiXin;
    private RelativeLayout rl_yuE;

    //支付类型：0 支付宝，1 微信
    private String type = "0";

    /**
     * Message codes that mHandler switches on; the payment threads below always send SDK_PAY_FLAG
     * with the raw result string.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    private TextView tv_yaJinTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        setBack();
        setTopTitle("支付");

        // A missing "index" extra gives 0, so the screen opens in deposit mode.
        index = getIntent().getIntExtra("index", 0);

        tv_je = (TextView) findViewById(R.id.tv_je);
        rl_zhiFuBao = (RelativeLayout) findViewById(R.id.rl_zhiFuBao);
        rl_weiXin = (RelativeLayout) findViewById(R.id.rl_weiXin);
        rl_yuE = (RelativeLayout) findViewById(R.id.rl_yuE);
        iv_zhiFuBao = (ImageView) findViewById(R.id.iv_zhiFuBao);
        iv_weiXin = (ImageView) findViewById(R.id.iv_weiXin);
        iv_yuE = (ImageView) findViewById(R.id.iv_yuE);
        tv_yaJinTitle = (TextView) findViewById(R.id.tv_yaJinTitle);

        // The three method rows and the pay button all go through onClick below.
        rl_yuE.setOnClickListener(this);
        rl_weiXin.setOnClickListener(this);
        rl_zhiFuBao.setOnClickListener(this);
        findViewById(R.id.tv_zhiFu).setOnClickListener(this);

        //index为 0 表示查询押金 1表示合同费用
        switch (index) {
            case 0:
                tv_yaJinTitle.setText("押金：");
                chaXunYaJin();
                break;
            case 1:
                tv_yaJinTitle.setText("实付款：");
                tv_je.setText(getIntent().getStringExtra("feeMoney") + "元");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Method rows first reset every icon with setAllGray and then mark only the tapped one, so
        // exactly one row shows the selected icon.
        switch (v.getId()) {
            case R.id.rl_zhiFuBao:
                setAllGray();
                iv_zhiFuBao.setImageResource(R.mipmap.zf_06);
                type = "0";
                break;
            case R.id.rl_weiXin:
                setAllGray();
                iv_weiXin.setImageResource(R.mipmap.zf_06);
                type = "1";
                break;
            // `index` chooses the endpoint and `type` chooses the method; only "0" leads to a
            // request, and "1" just shows a toast. For example, index 1 with type "0" calls
            // aliPayFee with the intent's "id" extra.
            case R.id.tv_zhiFu:
                if (index == 0) {
                    if (type.equals("0")) {
                        aliPay();
                    } else {
                        ToastUtil.show(getApplicationContext(), "微信支付暂未开通！");
                    }
                } else {
                    if (type.equals("0")) {
                        aliPayFee(getIntent().getStringExtra("id"));
                    } else {
                        ToastUtil.show(getApplicationContext(), "微信支付暂未开通！");
                    }
                }
                break;
            // This row only changes the icons; `type` keeps its last value, so the pay button
            // still uses the method chosen before.
            case R.id.rl_yuE:
                setAllGray();
                iv_yuE.setImageResource(R.mipmap.zf_06);
                break;
            default:
                break;
        }
    }

    /**
     * Resets all three method icons to the unselected image.
     */
    private void setAllGray() {
        iv_weiXin.setImageResource(R.mipmap.zf_11);
        iv_yuE.setImageResource(R.mipmap.zf_11);
        iv_zhiFuBao.setImageResource(R.mipmap.zf_11);
    }

    /**
     * Asks the server for an Alipay order string for the deposit and pays it. The token header
     * falls back to "" when no token is stored. The progress dialog opened here is closed in
     * onFailed or onResponse.
     */
    private void aliPay() {
        dialog();
        String url = DSApi.SERVER + "ownerDeposit/pay";
        OkHttpUtils.post()
                .addHeader("token", SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN, ""))
                .url(url)
                .addParams("type", type)
                .build()
                .execute(new ObjectCallBack(this) {
                    @Override
                    protected void onSuccessed(final BaseBean response, int id) {
                        // Only code 2000 starts a payment, and `response.data` must then be the
                        // order string, because it is cast to String for PayTask.
                        if (response.code == 2000) {
                            final Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // PayTask.pay blocks until the user finishes in the Alipay
                                    // flow, which is why it runs on its own thread. The result is
                                    // sent to mHandler because views can only be touched on the
                                    // main thread.
                                    PayTask alipay = new PayTask(PayActivity.this);
                                    String result = alipay.pay((String) response.data, true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            ToastUtil.show(PayActivity.this.getApplicationContext(), response.msg);
                        }
                    }

                    // A network or parse failure only hides the dialog; no message is shown to the
                    // user.
                    @Override
                    protected void onFailed(Call call, Exception e, int id) {
                        PayActivity.this.dismiss();
                    }

                    // The dialog is hidden after the base handling, whether or not the code was
                    // 2000.
                    @Override
                    public void onResponse(BaseBean response, int id) {
                        super.onResponse(response, id);
                        PayActivity.this.dismiss();
                    }
                });
    }

    //合同费用支付  1
    private void aliPayFee(String id) {
        // Same flow as aliPay, but it posts to the contract endpoint and adds the contract "id"
        // taken from the intent.
        dialog();
        String url = DSApi.SERVER + "ownerContract/pay";
        OkHttpUtils.post()
                .addHeader("token", SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN, ""))
                .url(url)
                .addParams("type", type)
                .addParams("id", id)
                .build()
                .execute(new ObjectCallBack(this) {
                    @Override
                    protected void onSuccessed(final BaseBean response, int id) {
                        if (response.code == 2000) {
                            final Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(PayActivity.this);
                                    String result = alipay.pay((String) response.data, true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            ToastUtil.show(PayActivity.this.getApplicationContext(), response.msg);
                        }
                    }

                    @Override
                    protected void onFailed(Call call, Exception e, int id) {
                        PayActivity.this.dismiss();
                    }

                    @Override
                    public void onResponse(BaseBean response, int id) {
                        super.onResponse(response, id);
                        PayActivity.this.dismiss();
                    }
                });
    }

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that constructs
     * the activity, which is the main thread. handleMessage therefore runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw SDK string into its status and result parts.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayActivity.this, "支付成功！", Toast.LENGTH_SHORT).show();

                        // Only a fee payment moves on to the result screen and closes this one; a
                        // deposit payment that succeeds leaves the user here.
                        if (index == 1) {
                            intent = new Intent(getApplicationContext(), PayResultActivity.class);
                            intent.putExtra("index", index);
                            startActivity(intent);
                            finish();
                        }

                    } else {
                        // Any status other than "9000" counts as failure, and the screen closes in
                        // both modes.
                        Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    // This branch expects `msg.obj` to be a Map of strings, unlike the pay branch,
                    // which expects a String.
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(PayActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(PayActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    //查询押金 0
    private void chaXunYaJin() {
        // Loads the deposit to pay, sending only the token header. The dialog is closed by the
        // same onFailed and onResponse pair as the pay requests.
        dialog();
        String url = DSApi.SERVER + "ownerDeposit";
        OkHttpUtils.post()
                .addHeader("token", SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN, ""))
                .url(url)
                .build()
                .execute(new ObjectCallBack(this) {
                    @Override
                    protected void onSuccessed(BaseBean response, int id) {
                        if (response.code == 2000) {
                            // `data` must be a Double here. For example, 500.0 is shown as
                            // "500.0元", because Java's default double formatting keeps the ".0".
                            yaJin = (Double) response.data;
                            tv_je.setText(yaJin + "元");
                        } else {
                            ToastUtil.show(PayActivity.this.getApplicationContext(), response.msg);
                        }
                    }

                    @Override
                    protected void onFailed(Call call, Exception e, int id) {
                        PayActivity.this.dismiss();
                    }

                    @Override
                    public void onResponse(BaseBean response, int id) {
                        super.onResponse(response, id);
                        PayActivity.this.dismiss();
                    }
                });
    }
}
