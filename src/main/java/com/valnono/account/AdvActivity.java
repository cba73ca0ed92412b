/*
 * Shows a server-chosen advert and then moves on to MainActivity. onCreate requests the advert at
 * once. With no network, a failed request or a code other than 2000, the screen hands over to
 * MainActivity without showing anything. On code 2000 the picture is loaded with Glide as a GIF or
 * a still image, the advert area is made visible and a six-second countdown starts, whose end
 * opens MainActivity unless the advert was tapped. The skip button, a tap on the advert and the
 * back key each cancel the countdown, and the autoEnd flag guards its finish so only one screen is
 * opened.
 */
package com.valnono.account;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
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
import com.valnono.Utils.CommonUtils;
import com.valnono.Utils.ToastUtil;
import com.valnono.base.DSApi;
import com.valnono.base.ObjectCallBack;
import com.valnono.base.bean.BaseBean;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

public class AdvActivity extends BaseAtivity {

    /**
     * Created in onCreate but started only once Glide reports the picture ready or failed.
     */
    private TimeCount countDownTimer;
    private LinearLayout ll_p;
    /**
     * Set true only by a tap on the advert; onFinish opens MainActivity only while it is false.
     */
    private boolean autoEnd = false;
    private Button bt_skip;
    private ImageView advImage;
    /**
     * Stays null until a code-2000 reply; the tap handler reads its href, and AdvH5Activity
     * receives the whole entity.
     */
    private AdvEntity advEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adv_activity);
        countDownTimer = new TimeCount(6000, 1000);
        ll_p = (LinearLayout) findViewById(R.id.ll_p);
        bt_skip = (Button) findViewById(R.id.ll_ad_skip_btn);
        advImage = (ImageView) findViewById(R.id.iv_ad_img);
        // The request is asynchronous, apart from the no-network branch, which finishes the
        // activity at once; the click handlers below are still attached in that case.
        getAdv();
        bt_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                // Cancelling keeps onFinish from starting a second MainActivity.
                countDownTimer.cancel();
                finish();
            }
        });
        advImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap before a code-2000 response has set advEntity is ignored.
                if (advEntity == null) {
                    return;
                }
                autoEnd = true;
                countDownTimer.cancel();
                // An href containing "house" opens HourDetailActivity with the part after the last
                // slash as id, e.g. "x/house/88" gives "88", plus whererGo set to true. Any other
                // href goes to AdvH5Activity, which gets the whole entity under "entity" and loads
                // its href.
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
                // Either way this screen closes, so back does not return to the advert.
                finish();
            }
        });
    }

    /**
     * Checks connectivity, then posts to the same advert endpoint as the launch screen;
     * parseNetworkResponse builds the bean, and the outcome is handled in onFailed or onResponse.
     */
    private void getAdv() {
        // With no network a toast is shown, no request is made and the app goes on to MainActivity.
        if (!CommonUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.show(getApplicationContext(), "请检查网络！");
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        } else {
            OkHttpUtils
                    .post()
                    .url(DSApi.SERVER + "index/adv/2")
                    .build()
                    .execute(new ObjectCallBack<AdvEntity>() {
                        @Override
                        public BaseBean parseNetworkResponse(Response response, int id) throws Exception {
                            // The anonymous TypeToken subclass keeps BaseBean<AdvEntity>'s type
                            // argument at runtime, so Gson builds an AdvEntity for data.
                            Type type = new TypeToken<BaseBean<AdvEntity>>() {
                            }.getType();
                            // The body is read once into a string, which is then logged and
                            // parsed.
                            String result = response.body().string();
                            // Waits 2 s here, on the request's worker thread, before the response
                            // is handled, so the UI thread is not blocked.
                            SystemClock.sleep(2000);
                            Log.i("TAG", "result=" + result);
                            BaseBean<AdvEntity> baseBean = new Gson().fromJson(result, type);
                            return baseBean;
                        }

                        @Override
                        protected void onSuccessed(BaseBean<AdvEntity> response, int id) {

                        }

                        @Override
                        protected void onFailed(Call call, Exception e, int id) {
                            // On failure the advert area is hidden and the app goes on to
                            // MainActivity.
                            ll_p.setVisibility(View.GONE);
                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                            finish();
                        }

                        @Override
                        public void onResponse(BaseBean<AdvEntity> response, int id) {
                            super.onResponse(response, id);
                            // Code 2000 shows the advert; 4000 (no advert) and any other code go
                            // to MainActivity.
                            if (response.code == 2000) {
                                advEntity = response.data;
                                // Case-sensitive: a pic containing ".gif" or "Gif" is loaded as an
                                // animated GIF, so "b.GIF" goes to the still-image branch.
                                if (advEntity.pic.contains(".gif") || advEntity.pic.contains("Gif")) {
                                    // For GIFs the SOURCE strategy caches the downloaded bytes
                                    // themselves on disk.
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
                                                    // The GIF only plays after start().
                                                    resource.start();
                                                    ll_p.setVisibility(View.VISIBLE);
                                                    // The 6 s countdown is measured from this point,
                                                    // when the picture is on screen.
                                                    countDownTimer.start();
                                                }

                                                @Override
                                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                    // The error picture shows instead and the
                                                    // countdown still starts.
                                                    advImage.setImageDrawable(errorDrawable);
                                                    ll_p.setVisibility(View.VISIBLE);
                                                    countDownTimer.start();
                                                }
                                            });
                                } else {
                                    // Still images are center-cropped to fill the view; success
                                    // and failure behave as in the GIF branch.
                                    Glide.with(getApplicationContext()).load(DSApi.IMAGE_DOWNLOAD + advEntity.pic).centerCrop()
                                            .placeholder(R.mipmap.adv_zw)
                                            .error(R.mipmap.adv_zw).into(new SimpleTarget<GlideDrawable>() {
                                        @Override
                                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                            advImage.setImageDrawable(resource);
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
    }


    @Override
    public void onBackPressed() {
        // Leaving stops the countdown, so it does not open MainActivity afterwards.
        countDownTimer.cancel();
        super.onBackPressed();
    }


    /**
     * Counts down on the skip button's label once a second and, at the end, opens MainActivity
     * unless autoEnd was set by an advert tap.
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
            // millisUntilFinished / 1000 truncates, e.g. 2990 ms left shows 2.
            bt_skip.setText((millisUntilFinished / 1000) + "s跳过");
            bt_skip.setBackgroundResource(R.color.transparent);
        }

    }
}
