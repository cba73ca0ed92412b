/*
 * Decides what the launch screen leads to: three seconds after creation it reads a first-run flag,
 * sending a first launch to GuideActivity and later launches to an advert fetched from the server.
 * A code-2000 reply loads the advert picture with Glide, as a GIF or a still image, then shows the
 * advert area and starts a six-second countdown whose end opens MainActivity. The skip button, a
 * tap on the advert and the back key each cancel the countdown so only one screen follows. autoEnd
 * and ifCanClick are flags shared between the click handlers, the network callback and the
 * countdown.
 */
package com.valnono.Welcome;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnono.Entity.AdvEntity;
import com.valnono.Main.BaseAtivity;
import com.valnono.Main.HourDetailActivity;
import com.valnono.Main.MainActivity;
import com.valnono.R;
import com.valnono.Utils.SpUtil;
import com.valnono.account.AdvH5Activity;
import com.valnono.base.DSApi;
import com.valnono.base.ObjectCallBack;
import com.valnono.base.bean.BaseBean;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

public class WelcomeActivity extends BaseAtivity {

    private TimeCount countDownTimer;
    /**
     * Read from preferences in inidata; true means no earlier run has stored false under
     * KEY_FIRST_IN.
     */
    boolean isFirstIn = false;
    private static final String KEY_FIRST_IN = "first_pref";
    private LinearLayout ll_p;
    /**
     * Set only when the advert is tapped; TimeCount.onFinish checks it so the countdown does not
     * open MainActivity over the advert's target.
     */
    private boolean autoEnd = false;
    private Button bt_skip;
    private ImageView advImage;
    private AdvEntity advEntity;
    /**
     * Becomes true as soon as a code-2000 reply arrives, before the picture has loaded, so taps
     * count from then on; until then advEntity may be null and taps are ignored.
     */
    boolean ifCanClick = false;
    /**
     * Holds the one-shot 3 s delay; kept in a field so onBackPressed can cancel it.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adv_activity);
        // Total 6000 ms, ticking every 1000 ms. It is started only once the advert image has
        // loaded or failed to load, not here.
        countDownTimer = new TimeCount(6000, 1000);
        ll_p = (LinearLayout) findViewById(R.id.ll_p);
        bt_skip = (Button) findViewById(R.id.ll_ad_skip_btn);
        advImage = (ImageView) findViewById(R.id.iv_ad_img);
        timer = new Timer();
        // The 3000 ms delay runs on a Timer background thread, so the work is posted back with
        // runOnUiThread because inidata touches views. The timer is cancelled once its one task
        // runs, which ends its thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        inidata();

                    }
                });
            }
        }, 3000);
    }

    /**
     * Runs on the UI thread after the 3 s delay and wires both click handlers first. A missing
     * first-run value reads as true and is then stored as false before the guide opens, so only
     * the first launch sees GuideActivity and every later one fetches the advert.
     */
    private void inidata() {
        bt_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                // Cancelling the countdown keeps onFinish from opening a second MainActivity.
                countDownTimer.cancel();
                finish();
            }
        });
        advImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ifCanClick) {
                    Log.i("TAG", "run=");
                    autoEnd = true;
                    countDownTimer.cancel();
                    // An href containing "house" opens HourDetailActivity with the text after the
                    // last slash as its id, e.g. "x/house/57" gives "57"; with no slash
                    // lastIndexOf returns -1 and the whole href is passed. Any other href opens
                    // AdvH5Activity, which gets the whole entity under "entity".
                    if (advEntity.href.contains("house")) {
                        intent = new Intent(getApplicationContext(), HourDetailActivity.class);
                        intent.putExtra("id", advEntity.href.substring(advEntity.href.lastIndexOf("/") + 1, advEntity.href.length()));
                        intent.putExtra("whererGo", true);
                        startActivity(intent);
                    } else {
                        intent = new Intent(getApplicationContext(), AdvH5Activity.class);
                        intent.putExtra("entity", advEntity);
                        startActivity(intent);
                    }
                    finish();
                }

            }
        });
        isFirstIn = SpUtil.getInstance(getApplicationContext()).getBoolean(KEY_FIRST_IN, true);
        if (!isFirstIn) {
            getAdv();
        } else {
            SpUtil.getInstance(getApplicationContext()).putBoolean(KEY_FIRST_IN, false);
            goGuide();
        }
    }

    /**
     * Posts to the advert endpoint and turns the reply into BaseBean<AdvEntity>. A failure or any
     * code other than 2000 goes straight to MainActivity; otherwise the countdown starts only
     * after Glide reports the picture ready or failed.
     */
    private void getAdv() {

        OkHttpUtils
                .post()
                .url(DSApi.SERVER + "index/adv/2")
                .build()
                .execute(new ObjectCallBack<AdvEntity>() {
                    @Override
                    public BaseBean parseNetworkResponse(Response response, int id) throws Exception {
                        // The anonymous TypeToken subclass keeps the generic argument at runtime,
                        // which Gson needs to build data as an AdvEntity.
                        Type type = new TypeToken<BaseBean<AdvEntity>>() {
                        }.getType();
                        // An OkHttp body can be read only once, so it is taken whole as a string
                        // before parsing.
                        String result = response.body().string();
                        BaseBean<AdvEntity> baseBean = new Gson().fromJson(result, type);
                        return baseBean;
                    }

                    @Override
                    protected void onSuccessed(BaseBean<AdvEntity> response, int id) {

                    }

                    @Override
                    protected void onFailed(Call call, Exception e, int id) {
                        Log.i("TAG", "fail=");
                        ll_p.setVisibility(View.GONE);
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        finish();
                    }

                    @Override
                    public void onResponse(BaseBean<AdvEntity> response, int id) {
                        super.onResponse(response, id);
                        // 2000 shows the advert; 4000 (no advert) and any other code go to
                        // MainActivity.
                        if (response.code == 2000) {
                            ifCanClick = true;
                            advEntity = response.data;
                            // The GIF test is case-sensitive substring matching: "a.gif" and
                            // "MyGif.png" take the GIF branch, while "a.GIF" takes the still-image
                            // branch.
                            if (advEntity.pic.contains(".gif") || advEntity.pic.contains("Gif")) {
                                // asGif() decodes an animated GifDrawable, and the SOURCE strategy
                                // caches the downloaded file itself on disk.
                                Glide.with(getApplicationContext())
                                        .load(DSApi.IMAGE_DOWNLOAD + advEntity.pic)
                                        .asGif()
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .placeholder(R.mipmap.adv_zw)//替换动画
                                        .error(R.mipmap.adv_zw)//加载失败显示图片
                                        .into(new SimpleTarget<GifDrawable>() {
                                            @Override
                                            public void onResourceReady(GifDrawable resource, GlideAnimation<? super GifDrawable> glideAnimation) {
                                                advImage.setImageDrawable(resource);
                                                // A GifDrawable does not animate until start() is
                                                // called.
                                                resource.start();
                                                ll_p.setVisibility(View.VISIBLE);
                                                // The countdown starts only here or on load failure,
                                                // so the 6 s run from when the advert is shown, not
                                                // from when the reply arrives.
                                                countDownTimer.start();
                                            }

                                            @Override
                                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                // The error picture shows in the advert's place and
                                                // the countdown still leads to MainActivity.
                                                advImage.setImageDrawable(errorDrawable);
                                                ll_p.setVisibility(View.VISIBLE);
                                                countDownTimer.start();
                                            }
                                        });
                            } else {
                                // Still pictures are center-cropped to fill the view; success and
                                // failure are handled as in the GIF branch.
                                Glide.with(getApplicationContext()).load(DSApi.IMAGE_DOWNLOAD + advEntity.pic).centerCrop()
                                        .placeholder(R.mipmap.adv_zw)
                                        .error(R.mipmap.adv_zw).into(new SimpleTarget<GlideDrawable>() {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        advImage.setImageDrawable(resource);
                                        // GlideDrawable is Animatable, so start() runs any
                                        // animation the drawable has.
                                        resource.start();
                                        ll_p.setVisibility(View.VISIBLE);
                                        countDownTimer.start();
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        advImage.setImageDrawable(errorDrawable);
                                        ll_p.setVisibility(View.VISIBLE);
                                        countDownTimer.start();
                                    }
                                });
                            }

                        } else {
                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                            finish();
                        }
                    }
                });
    }

    private void goGuide() {
        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Leaving stops the 3 s delay and the countdown, so neither opens a screen afterwards.
        timer.cancel();
        countDownTimer.cancel();
        super.onBackPressed();
    }


    /**
     * Updates the skip button's label each second and, when time runs out, opens MainActivity
     * unless the advert was tapped.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            if (!autoEnd) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 4980 ms left shows 4; the button background is
            // cleared on every tick.
            bt_skip.setText((millisUntilFinished / 1000) + "s跳过");
            bt_skip.setBackgroundResource(R.color.transparent);
        }

    }


}
