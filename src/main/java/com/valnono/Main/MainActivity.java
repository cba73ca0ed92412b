/*
 * Home screen for a logged-in owner: it shows the avatar, name and deposit, and opens the account
 * sub-screens. The token stored in SpUtil under USER_TOKEN decides everything. If it is empty, the
 * screen shows the login button and every click opens LoginActivity. If it is present, the profile
 * is fetched from owner/get in innitView and again in each onResume, and setData fills the header.
 * onResume also registers the JPush alias until one is stored, and onStart may show a payment
 * prompt. Pressing back twice finishes every activity in AppApplication.activityList, and
 * onDestroy clears two DBHelper tables.
 */
package com.valnono.Main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.valnono.Entity.UserEntity;
import com.valnono.R;
import com.valnono.Utils.DBHelper;
import com.valnono.Utils.SpUtil;
import com.valnono.Utils.ToastUtil;
import com.valnono.account.LoginActivity;
import com.valnono.base.AppApplication;
import com.valnono.base.DSApi;
import com.valnono.base.ObjectCallBack;
import com.valnono.base.SystemConsts;
import com.valnono.base.bean.BaseBean;
import com.valnono.mine.FangYuanGuanLiActivity;
import com.valnono.mine.HeTongActivity;
import com.valnono.mine.SettingActivity;
import com.valnono.mine.UserInfoActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the clicks for every menu entry itself through onClick, so each view given `this` in
 * innitView must have a case there.
 */
public class MainActivity extends BaseAtivity implements View.OnClickListener {
    private ImageView iv_photo;
    private TextView mine_user_name;
    private LinearLayout ll_yaJin;
    private TextView tv_xiao_xi;
    private TextView tvDeposit, tv_fang_yuan_guan_li, tv_kan_fang_ri_cheng, tv_wo_de_heTong, tv_she_zhi;
    private Button bt_login;
    private ScrollView ss;
    /**
     * Set only from a successful owner/get response with code 2000, and read by setData and the
     * deposit and profile clicks.
     */
    private UserEntity userEntity;
    /**
     * Caches the "showOrHidden" preference read in onStart; it is only compared against empty.
     */
    private String showOrHidden = "";
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always fall outside the 3000 ms window.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weframet);
        Log.i("TAG" , "onCreate=");
        innitView();

    }

    /**
     * Binds the views, routes their clicks to onClick, chooses the logged-out or logged-in header,
     * and shows the help dialog on first launch.
     */
    private void innitView() {
        bt_login = (Button) findViewById(R.id.bt_login);
        mine_user_name = (TextView) findViewById(R.id.mine_user_name);
        ss = (ScrollView) findViewById(R.id.ss);
        iv_photo = (ImageView) findViewById(R.id.iv_logo);
        tv_xiao_xi = (TextView) findViewById(R.id.tv_xiaoXi);
        tvDeposit = (TextView) findViewById(R.id.tv_yaJin);
        tv_fang_yuan_guan_li = (TextView) findViewById(R.id.tv_fygl);
        tv_kan_fang_ri_cheng = (TextView) findViewById(R.id.tv_kfrc);
        tv_wo_de_heTong = (TextView) findViewById(R.id.tv_wdht);
        tv_she_zhi = (TextView) findViewById(R.id.tv_setting);
        ll_yaJin = (LinearLayout) findViewById(R.id.ll_yaJin);

        tv_fang_yuan_guan_li.setOnClickListener(this);
        tv_kan_fang_ri_cheng.setOnClickListener(this);
        tv_wo_de_heTong.setOnClickListener(this);
        tv_she_zhi.setOnClickListener(this);
        findViewById(R.id.tv_user_score).setOnClickListener(this);
        findViewById(R.id.tv_yaoShi).setOnClickListener(this);
        ll_yaJin.setOnClickListener(this);
        tv_xiao_xi.setOnClickListener(this);

        // An empty token means logged out: the header is reset to the login button and a zero
        // deposit, and no request is sent.
        if (TextUtils.isEmpty(SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN, ""))) {
            bt_login.setVisibility(View.VISIBLE);
            mine_user_name.setText("");
            tvDeposit.setText("押金:0.00");
        } else {
            loadUserInfoData();
        }
        bt_login.setOnClickListener(this);
        // FIRST_TI_SHI defaults to true and is written false right after the dialog is shown, so
        // the help appears only on the first launch.
        if (SpUtil.getInstance(getApplicationContext()).getBoolean(SpUtil.FIRST_TI_SHI, true)) {
            showFirstInstallHelp();
            SpUtil.getInstance(getApplicationContext()).putBoolean(SpUtil.FIRST_TI_SHI, false);
        }

    }

    /**
     * Every registered view goes through the token check first, so while logged out each entry,
     * including the login button, opens LoginActivity.
     */
    @Override
    public void onClick(View v) {
        /**
         * 如果token为空，则弹出登陆
         */
        if (TextUtils.isEmpty(SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN, ""))) {
             startActivity(new Intent(getApplicationContext() , LoginActivity.class));
        } else {
            switch (v.getId()) {
            /**
             * 登录
             */
            case R.id.bt_login:
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                break;

            /**
             * 押金管理
             */
            case R.id.ll_yaJin:
                // YaJin receives the deposit as a string extra, or an empty string when no profile
                // is loaded yet.
                intent = new Intent(getApplicationContext(), YaJin.class);
                // userEntity is assigned only after a successful owner/get response, so it is
                // still null while that request is pending or after it failed.
                intent.putExtra("yaJin", userEntity == null ? "" : userEntity.account.deposit + "");
                startActivity(intent);
                break;

            /**
             * 个人信息
             */
            case R.id.tv_user_score:
                intent = new Intent(getApplicationContext(), UserInfoActivity.class);
                // Passes the loaded profile, which may still be null if owner/get has not
                // succeeded.
                intent.putExtra("entity", userEntity);
                startActivity(intent);
                break;

            /**
             * 房源管理
             */
            case R.id.tv_fygl:
                startActivity(new Intent(getApplicationContext(), FangYuanGuanLiActivity.class));
                break;
            /**
             * 看房日程
             */
            case R.id.tv_kfrc:
                startActivity(new Intent(getApplicationContext(), KanFangRiCheng.class));
                break;
            /**
             * 我的合同
             */
            case R.id.tv_wdht:
                startActivity(new Intent(getApplicationContext(), HeTongActivity.class));
                break;
            /**
             * 我的钥匙
             */
            case R.id.tv_yaoShi:
                // Initialises Logger before TtlockListActivity is opened.
                Logger.init();
                intent = new Intent(getApplicationContext(), TtlockListActivity.class);
                startActivity(intent);
                break;
            /**
             * 消息
             */
            case R.id.tv_xiaoXi:
                intent = new Intent(getApplicationContext(), MessageCenter.class);
                startActivity(intent);
                break;

            /**
             * 设置
             */
            case R.id.tv_setting:
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                break;
        }
        }

    }

    /**
     * Double-press exit: pressing back at t=10000 ms shows the toast and stores 10000; a second
     * press at 12000 ms (2000 ≤ 3000) exits, while one at 14000 ms only shows the toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 3000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                /**
                 * 按两次退出程序
                 *
                 */
                List<Activity> activities = AppApplication.activityList;
                for (int i = 0; i < activities.size(); i++) {
                    activities.get(i).finish();
                }
                System.exit(0);
            }
            // Returning true consumes the back key, so the default behaviour of finishing only
            // this activity never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取个人信息
     */
    private void loadUserInfoData() {
        dialog();
        OkHttpUtils
                .post()
                .addHeader("token", SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN, ""))
                .url(DSApi.SERVER + "owner/get")
                .build()
                .execute(new ObjectCallBack<UserEntity>(getApplicationContext()) {
                    @Override
                    public BaseBean<UserEntity> parseNetworkResponse(Response response, int id) throws Exception {
                        // A TypeToken is needed because Gson cannot recover the generic UserEntity
                        // argument of BaseBean from a plain class literal.
                        Type type = new TypeToken<BaseBean<UserEntity>>() {
                        }.getType();
                        String result = response.body().string();
                        Log.i("TAG", "rMaines=" + result);
                        Log.i("TAG", "token=" +SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN, ""));
                        BaseBean<UserEntity> baseBean = new Gson().fromJson(result, type);
                        return baseBean;
                    }

                    @Override
                    protected void onSuccessed(BaseBean<UserEntity> response, int id) {
                        // Only code 2000 counts as success; any other code shows the server's msg
                        // as a toast and leaves the header unchanged.
                        if (response.code == 2000) {
                            userEntity = response.data;

                            // setData reads userEntity.user and userEntity.account, so it is
                            // skipped when the body has no data.
                            if (userEntity != null) {
                                setData();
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
                        // The dialog is dismissed after the superclass has handled the parsed
                        // response.
                        super.onResponse(response, id);
                        dismiss();
                    }

                });
    }

    /**
     * Hides the login button and fills the header from userEntity; the avatar URL is
     * IMAGE_DOWNLOAD followed by the user's headPhoto path.
     */
    private void setData() {
        bt_login.setVisibility(View.GONE);
        Glide.with(getApplicationContext())
                .load(DSApi.IMAGE_DOWNLOAD + userEntity.user.headPhoto)
                .asBitmap()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.takeplace_avatar)
                .placeholder(R.mipmap.takeplace_avatar)
                .into(new BitmapImageViewTarget(iv_photo) {
                    // Overriding setResource wraps the decoded bitmap in a circular
                    // RoundedBitmapDrawable, so the avatar is drawn as a circle instead of the
                    // square centre crop.
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getApplicationContext().getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        iv_photo.setImageDrawable(circularBitmapDrawable);
                    }
                });
        tvDeposit.setText("押金：" + userEntity.account.deposit);
        mine_user_name.setText(userEntity.user.userName);
    }

    /**
     * 在页面关闭时删除数据库中保存的数据。
     */
    @Override
    protected void onDestroy() {
        // Deletes the "city" and "mycity" tables through DBHelper each time this activity is
        // destroyed.
        super.onDestroy();
        DBHelper.getInstance(getApplicationContext()).deleteDb("city");
        DBHelper.getInstance(getApplicationContext()).deleteDb("mycity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so profile changes made in sub-screens show up here,
        // and a logout made elsewhere resets the header.
        if (!TextUtils.isEmpty(SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN, ""))) {
            loadUserInfoData();
        } else {
            bt_login.setVisibility(View.VISIBLE);
            tvDeposit.setText("押金:0.00");
            mine_user_name.setText("");
        }
        // The push alias is registered only until SET_ALIAS has been stored. setAlias writes it
        // only when the callback reports result 0, so a failed attempt is retried on the next
        // resume.
        if (TextUtils.isEmpty(SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.SET_ALIAS, ""))) {
            setAlias();
        }
    }

    /**
     * The alias is the stored USER_PHONE; when that is empty nothing is sent, and the call is
     * tried again on the next resume.
     */
    private void setAlias() {
        final String alias = SpUtil.getInstance(this).getString(SystemConsts.USER_PHONE, "");
        if (!TextUtils.isEmpty(alias)) {
            JPushInterface.setAlias(getApplicationContext(), alias, new TagAliasCallback() {
                @Override
                public void gotResult(int code, String s, Set<String> set) {
                    Log.i("TAG", "alias=！" + alias);
                    // Result 0 means JPush accepted the alias; storing it under SET_ALIAS stops
                    // onResume from calling setAlias again.
                    if (code == 0) {
                        Log.i("TAG", "别名设置成功！");
                        SpUtil.getInstance(getApplicationContext()).putString(SystemConsts.SET_ALIAS, alias);
                    } else {
                        Log.i("TAG", "别名设置失败！");
                    }
                }
            });
        }
    }

    /**
     * Payment prompt built from the activity_yuyue layout; it cannot be closed by touching
     * outside, only by its two buttons.
     */
    private void showPopup() {
        // Clearing the flag before showing the dialog means a later onStart will not open the
        // prompt again, whichever button is pressed.
        SpUtil.getInstance(this).putString("showOrHidden", "");

        View view = LayoutInflater.from(this).inflate(R.layout.activity_yuyue, null, true);
        Button bt_cancell = (Button) view.findViewById(R.id.bt_cancell);
        Button bt_sure = (Button) view.findViewById(R.id.bt_sure);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        bt_cancell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Confirming opens PayActivity with an "index" extra of 0.
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                intent = new Intent(getApplicationContext(), PayActivity.class);
                intent.putExtra("index", 0);
                startActivity(intent);
            }
        });
    }

    private static final int REQUEST_PERMISSION_REQ_CODE = 1;
    Dialog  dialog;

    /**
     * Registers with PgyUpdateManager under the app name; when an update is reported, its result
     * string is passed to upAppVersion, and when none is, nothing happens.
     */
    private void checkAppVersion() {
        PgyUpdateManager.register(this, getString(R.string.app_name),
                new UpdateManagerListener() {
                    @Override
                    public void onUpdateAvailable(final String result) {
                        upAppVersion(result);
                    }

                    @Override
                    public void onNoUpdateAvailable() {

                    }
                });
    }

    /**
     * Confirmation dialog for an update. It uses a local Dialog, separate from the dialog field
     * used by showFirstInstallHelp.
     */
    public void upAppVersion(final String result) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View viewcall = LayoutInflater.from(this).inflate(R.layout.call_dialog, null, true);
        TextView title = (TextView) viewcall.findViewById(R.id.tv_title);
        Button btCall = (Button) viewcall.findViewById(R.id.bt_call);
        Button btCancell = (Button) viewcall.findViewById(R.id.bt_cancell);

        btCall.setText("确认");
        btCancell.setText("取消");

        title.setText("发现新的版本，是否立即更新 ？");
        btCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    JSONObject jsonData = new JSONObject(result);
                    // The result is JSON whose "code" must be the string "0" before
                    // data.downloadURL is read; other codes close the dialog without downloading.
                    if ("0".equals(jsonData.getString("code"))) {
                        String url = jsonData.getJSONObject("data").getString("downloadURL");
                        UpdateManagerListener.startDownloadTask(MainActivity.this, url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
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
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A non-empty "showOrHidden" flag, together with a stored deposit of zero or less,
        // triggers the payment prompt. showPopup clears the flag, so the prompt shows once per set
        // flag.
        showOrHidden = SpUtil.getInstance(getApplicationContext()).getString("showOrHidden", "");

        // The prompt needs both a non-empty flag and a stored "deposit" of 0.0 or less; for
        // example, a flag with deposit "0" shows it, and one with deposit "500" does not.
        if (!TextUtils.isEmpty(showOrHidden)) {
            Double deposit = Double.parseDouble(SpUtil.getInstance(getApplicationContext()).getString("deposit", ""));
            if (deposit <= 0.0)
                showPopup();
        }
        // Logs the screen density and size on each start.
        Log.i("TAG", "densityDpi=" + getResources().getDisplayMetrics().densityDpi);
        Log.i("TAG", "heightPixels=" + getResources().getDisplayMetrics().heightPixels);
        Log.i("TAG", "widthPixels=" + getResources().getDisplayMetrics().widthPixels);
        Log.i("TAG", "xdpi=" + getResources().getDisplayMetrics().xdpi);
        Log.i("TAG", "ydpi=" + getResources().getDisplayMetrics().ydpi);
    }

    /**
     * First-launch help dialog held in the dialog field; tapping the close icon, the root layout
     * or outside the dialog dismisses it.
     */
    public void showFirstInstallHelp() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay(); //为获取屏幕宽、高

        // The custom_dialog style is applied to a Dialog built on the context field, not on this
        // activity.
        dialog = new Dialog(context, R.style.custom_dialog);
        View view = View.inflate(context, R.layout.dialog_ti_shi, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        RelativeLayout ll_p = (RelativeLayout) view.findViewById(R.id.ll_p);


        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        ll_p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        // The width is set to the full display width, and the CENTER gravity with x and y at 0
        // keeps the dialog centred.
        lp.width = d.getWidth(); // 宽度
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


}
