/*
 * Lets the user pay a contract's service fee. onCreate reads the contract id and fee amount from
 * the Intent, and tapping a payment row sets type to 0, 1 or 2 while highlighting that row's icon.
 * Tapping the pay button posts the id and type, and on code 2000 the chosen method decides the
 * next step. For Alipay, the returned order string is paid on a worker thread and the result comes
 * back through mHandler on the main thread; the balance path judges the server message. Both
 * success paths open PayResultActivity with index 1 and finish this screen.
 */
package com.valnono.activity;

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
import com.valnono.Main.BaseAtivity;
import com.valnono.Main.PayResultActivity;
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

public class PayServiceMoney extends BaseAtivity implements View.OnClickListener
{
    /**
     * Message codes for mHandler: aliPay sends SDK_PAY_FLAG with the result String, while
     * SDK_AUTH_FLAG expects a Map<String, String> in obj.
     */
    private static final int   SDK_PAY_FLAG  = 1;
    private static final int   SDK_AUTH_FLAG = 2;
    private RelativeLayout     rl_zhiFuBao;
    private RelativeLayout     rl_weiXin;
    private RelativeLayout     rl_yuE;
    private ImageView          iv_zhiFuBao;
    private ImageView          iv_weiXin;
    private ImageView          iv_yuE;
    private TextView           tv_zhiFu;
    private TextView           tv_PayTitle;
    private TextView           tv_money;
    /**
     * Both are read from Intent extras in onCreate; heTongId is sent as the id parameter and fee
     * is only displayed.
     */
    private String             heTongId;// 合同ID
    private String             fee;// 服务费金额
    /**
     * 0=支付宝  1=微信  2=余额
     */
    private int                type          = 0;

    /**
     * Created with no Looper argument during field setup, which runs on the main thread, so
     * handleMessage runs there too and can show Toasts, start activities and finish.
     */
    private Handler mHandler     = new Handler() {
                                     @SuppressWarnings("unused")
                                     public void handleMessage(Message msg)
                                     {
                                         switch (msg.what) {
                                             case SDK_PAY_FLAG:
                                             {
                                                 // The cast needs msg.obj to be the String that
                                                 // aliPay posts; a message with what 1 and any other
                                                 // payload would throw ClassCastException.
                                                 @SuppressWarnings("unchecked")
                                                 PayResult payResult = new PayResult((String) msg.obj);
                                                 /**
                                                  * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                                                  */
                                                 String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                                                 // Only the exact text 9000 counts as success; any
                                                 // other status, null included, shows the failure
                                                 // Toast and leaves the screen open.
                                                 String resultStatus = payResult.getResultStatus();
                                                 // 判断resultStatus 为9000则代表支付成功
                                                 if (TextUtils.equals(resultStatus, "9000")) {
                                                     // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                                                     Toast.makeText(PayServiceMoney.this, "支付成功", Toast.LENGTH_SHORT).show();
                                                     // Assigns the intent field inherited from
                                                     // BaseAtivity; finish() after startActivity removes
                                                     // this screen so Back does not return to it.
                                                     intent = new Intent(getApplicationContext(), PayResultActivity.class);
                                                     intent.putExtra("index", 1);
                                                     startActivity(intent);
                                                     finish();
                                                 } else {
                                                     // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                                                     Toast.makeText(PayServiceMoney.this, "支付失败", Toast.LENGTH_SHORT).show();
                                                 }
                                                 break;
                                             }
                                             case SDK_AUTH_FLAG:
                                             {
                                                 @SuppressWarnings("unchecked")
                                                 AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                                                 String resultStatus = authResult.getResultStatus();
                                                 // 判断resultStatus 为“9000”且result_code
                                                 // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                                                 if (TextUtils.equals(resultStatus, "9000") && TextUtils
                                                         .equals(authResult.getResultCode(), "200")) {
                                                     // 获取alipay_open_id，调支付时作为参数extern_token 的value
                                                     // 传入，则支付账户为该授权账户
                                                     Toast.makeText(PayServiceMoney.this,
                                                             "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()),
                                                             Toast.LENGTH_SHORT).show();
                                                 } else {
                                                     // 其他状态值则为授权失败
                                                     Toast.makeText(PayServiceMoney.this,
                                                             "授权失败" + String.format("authCode:%s", authResult.getAuthCode()),
                                                             Toast.LENGTH_SHORT).show();
                                                 }
                                                 break;
                                             }
                                             default:
                                                 break;
                                         }
                                     }
                                 };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        setBack();
        setTopTitle("支付");
        innitView();
        // Extras are read after innitView has bound tv_money, which then shows fee followed by 元;
        // a missing feeMoney extra displays as null元.
        heTongId = getIntent().getStringExtra("heTongId");
        fee = getIntent().getStringExtra("feeMoney");
        tv_PayTitle.setText("实付金额：");
        tv_money.setText(fee + "元");
    }

    /**
     * Binds the views and registers this activity as click listener for the three payment rows and
     * the pay button; onClick tells them apart by view id.
     */
    private void innitView()
    {
        tv_money = (TextView) findViewById(R.id.tv_je);
        tv_PayTitle = (TextView) findViewById(R.id.tv_yaJinTitle);
        rl_zhiFuBao = (RelativeLayout) findViewById(R.id.rl_zhiFuBao);
        rl_weiXin = (RelativeLayout) findViewById(R.id.rl_weiXin);
        rl_yuE = (RelativeLayout) findViewById(R.id.rl_yuE);
        iv_zhiFuBao = (ImageView) findViewById(R.id.iv_zhiFuBao);
        iv_weiXin = (ImageView) findViewById(R.id.iv_weiXin);
        iv_yuE = (ImageView) findViewById(R.id.iv_yuE);
        tv_zhiFu = (TextView) findViewById(R.id.tv_zhiFu);
        rl_yuE.setOnClickListener(this);
        rl_weiXin.setOnClickListener(this);
        rl_zhiFuBao.setOnClickListener(this);
        tv_zhiFu.setOnClickListener(this);
    }

    /**
     * Each payment row resets every icon through setAllGray before marking its own, so exactly one
     * shows zf_06. For example, tapping the WeChat row after Alipay grays all three, highlights
     * iv_weiXin and sets type to 1.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rl_zhiFuBao:// 支付宝
                setAllGray();
                iv_zhiFuBao.setImageResource(R.mipmap.zf_06);
                type = 0;
                break;
            case R.id.rl_yuE:// 余额
                setAllGray();
                iv_yuE.setImageResource(R.mipmap.zf_06);
                type = 2;
                break;
            case R.id.rl_weiXin:// 微信
                setAllGray();
                iv_weiXin.setImageResource(R.mipmap.zf_06);
                type = 1;
                break;
            case R.id.tv_zhiFu:// z支付
                payFee();
                break;
        }
    }

    /**
     * Resets all three method icons to zf_11, the image onClick leaves on every row that was not
     * just chosen.
     */
    private void setAllGray()
    {
        iv_weiXin.setImageResource(R.mipmap.zf_11);
        iv_yuE.setImageResource(R.mipmap.zf_11);
        iv_zhiFuBao.setImageResource(R.mipmap.zf_11);
    }

    /**
     * Sends the current type, so the row chosen last before tapping pay decides both the request
     * and the branch taken in onResponse; if no row was tapped, type stays 0.
     */
    private void payFee()
    {
        dialog();
        // heTongId is already a String; String.valueOf turns a missing extra into the text null
        // rather than failing.
        OkHttpUtils.post()
                   .addHeader("token", SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN, ""))
                   .url(DSApi.SERVER + "ownerContract/pay").addParams("id", String.valueOf(heTongId))
                   .addParams("type", String.valueOf(type)).build().execute(new ObjectCallBack(context) {
            @Override
            protected void onSuccessed(BaseBean response, int id)
            {

            }

            @Override
            protected void onFailed(Call call, Exception e, int id)
            {
                dismiss();
            }

            @Override
            public void onResponse(BaseBean response, int id)
            {
                super.onResponse(response, id);
                dismiss();
                if (response.code == 2000)
                {
                    // The app has no WeChat payment SDK, so a WeChat choice (1) is told it is not
                    // open yet, as PayActivity does.
                    switch (type) {
                        case 0:
                            // For Alipay, data must be the order String returned by the server;
                            // the cast fails if data holds any other type.
                            aliPay((String) response.data);
                            break;
                        case 1:
                            ToastUtil.show(getApplicationContext(), "微信支付暂未开通！");
                            break;
                        case 2:
                            // For balance payment, success is judged from the msg text, not from
                            // data.
                            balancePay(response.msg);
                    }
                } else
                {
                    // Codes other than 2000 only show the server's msg, and the screen stays open.
                    ToastUtil.show(getApplicationContext(), response.msg);
                }
            }
        });
    }

    /**
     * Runs the blocking PayTask.pay call on a new thread and hands its result String to mHandler
     * under SDK_PAY_FLAG, so all UI work happens back on the main thread.
     */
    private void aliPay(final String order)
    {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run()
            {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayServiceMoney.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(order, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void balancePay(String result)
    {
        // Succeeds only when msg contains 成功; otherwise the method does nothing and shows no
        // Toast.
        if (result.contains("成功"))
        {
            intent = new Intent(getApplicationContext(), PayResultActivity.class);
            intent.putExtra("index", 1);
            startActivity(intent);
            finish();
        }
    }
}
