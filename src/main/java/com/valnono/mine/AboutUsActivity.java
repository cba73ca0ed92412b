/*
 * Sets the layout, the back button and the title, then shows 版本号 followed by the build's version
 * name, so the shown version always matches the installed build.
 */
package com.valnono.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.valnono.BuildConfig;
import com.valnono.Main.BaseAtivity;
import com.valnono.R;

/**
 * 关于我们: the app's name and version.
 */
public class AboutUsActivity extends BaseAtivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setBack();
        setTopTitle("关于我们");
        ((TextView) findViewById(R.id.tv_version)).setText("版本号：" + BuildConfig.VERSION_NAME);
    }
}
