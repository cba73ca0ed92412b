package com.valnono.Welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valnono.Main.BaseAtivity;
import com.valnono.Main.MainActivity;
import com.valnono.R;

/**
 * The first-run guide that WelcomeActivity opens once: a page whose button opens the home screen.
 */
public class GuideActivity extends BaseAtivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.bt_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                // finish() takes the guide off the back stack, so Back from the home screen
                // doesn't return to it.
                finish();
            }
        });
    }
}
