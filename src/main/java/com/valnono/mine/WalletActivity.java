/*
 * Shows the wallet screen. onCreate inflates activity_wallet, turns the shared header's left image
 * into a back arrow and its middle text into the page title, and registers the activity as the
 * arrow's click listener, so onClick closes the screen.
 */
package com.valnono.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnono.Main.BaseAtivity;
import com.valnono.R;

public class WalletActivity extends BaseAtivity implements View.OnClickListener {
    private ImageView leftView;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        leftView=(ImageView)findViewById(R.id.left_image);
        leftView.setVisibility(View.VISIBLE);
        leftView.setImageResource(R.mipmap.back_arrow);
        leftView.setOnClickListener(this);
        title=(TextView)findViewById(R.id.middle_view);
        title.setVisibility(View.VISIBLE);
        title.setText("我的钱包");
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow's id is handled; clicks from any other view fall through and do
        // nothing.
        switch (v.getId()){
            case R.id.left_image:
                finish();
                break;
        }
    }
}
