/*
 * Settings screen that links to other screens, shows the size of the cache directory, clears it
 * and logs the user out. onCreate wires the rows to onClick and starts getCacheSize, which adds up
 * file lengths in a background task and shows the total in megabytes; clearCache deletes the files
 * and resets the label. Logging out blanks the stored alias, token, phone and avatar, sets
 * IS_LOGINED to false and posts an EventIsLogined on the default EventBus. It then opens
 * LoginActivity and closes this screen.
 */
package com.valnono.mine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.valnono.Main.BaseAtivity;
import com.valnono.R;
import com.valnono.Utils.PlaySoundUtil;
import com.valnono.Utils.SpUtil;
import com.valnono.Utils.ToastUtil;
import com.valnono.account.LoginActivity;
import com.valnono.base.SystemConsts;
import com.valnono.mine.entity.EventIsLogined;

import java.io.File;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseAtivity implements View.OnClickListener{
    private TextView tv_clear;
    /**
     * Sum in bytes of the cache files, filled in by getCacheSize; onClick reads it to decide
     * whether clearing runs.
     */
    private double totalSize = 0;
    private PlaySoundUtil mVoice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setBack();
        setTopTitle("设置");
        // Loaded once with the clear_cache sound, which clearCache plays after deleting.
        mVoice = new PlaySoundUtil(this, R.raw.clear_cache);
        findViewById(R.id.ll_setting_about_us).setOnClickListener(this);
        findViewById(R.id.tv_check_out).setOnClickListener(this);
        findViewById(R.id.ll_setting_clear).setOnClickListener(this);
        findViewById(R.id.ll_login_pwd).setOnClickListener(this);
        findViewById(R.id.ll_bind_bank_card).setOnClickListener(this);
        findViewById(R.id.ll_trade_pwd).setOnClickListener(this);
        tv_clear=(TextView) findViewById(R.id.tv_clear);
        loadData();
    }
    private void loadData(){
        getCacheSize();
    }
    @Override
    public void onClick(View view) {
        Intent intent=new Intent();
        switch (view.getId()){
            case R.id.ll_setting_about_us:
                intent.setClass(this,AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_setting_clear:
                // A total of zero makes the tap do nothing, so an empty cache is not cleared.
                if (totalSize!=0){
                    clearCache();
                }
                break;
            case R.id.ll_login_pwd:
                intent.setClass(this,ChangePwdActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_bind_bank_card:
                break;
            case R.id.ll_trade_pwd:
                break;
            case R.id.tv_check_out:
                SpUtil.getInstance(getApplicationContext()).putString(SystemConsts.SET_ALIAS, "");
                SpUtil.getInstance(this).putString(SystemConsts.USER_TOKEN, "");
                SpUtil.getInstance(this).putString(SystemConsts.USER_PHONE, "");
                SpUtil.getInstance(this).putString(SystemConsts.AVATAR, "");

                SpUtil.getInstance(this).putBoolean(SystemConsts.IS_LOGINED, false);
                EventIsLogined eventCheckOut = new EventIsLogined();
                eventCheckOut.isLogined = true;
                EventBus.getDefault().post(eventCheckOut);
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                finish();
                break;
            case R.id.left_image:
                finish();
                break;
        }
    }

    private void getCacheSize() {
        dialog();
        new AsyncTask<Void, Integer, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                String dirPath = SystemConsts.Cach_Directory;
                File file = new File(dirPath);
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    // Only the directory's direct entries are counted, not the contents of
                    // subfolders.
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].exists()) {
                            totalSize = totalSize + files[i].length();
                        }
                    }
                }
                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Closes the dialog opened at the start of getCacheSize.
                dismiss();
                // Bytes are divided twice by 1024 in double arithmetic and formatted to at most
                // two decimals, so 1,572,864 bytes gives 1.5 and shows as "1.5M".
                tv_clear.setText(new DecimalFormat("#.##").format(totalSize / 1024 / 1024) + "M");
            }
        }.execute();
    }

    private void clearCache() {
        File file = new File(SystemConsts.Cach_Directory);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // Deletes only the direct entries; File.delete returns false for a non-empty folder,
            // so such a folder stays.
            for (int i = 0; i < files.length; i++) {
                if (files[i].exists()) {
                    boolean deleted = files[i].delete();
                    if (deleted)
                        Log.i("TAG", "flage=文件删除成功！");
                }
            }
            // The label, sound and toast follow the loop whenever the cache directory exists.
            tv_clear.setText("0M");
            mVoice.playSound();
            ToastUtil.showCustomViewToast(this,"清理完成～");
        }
    }
}
