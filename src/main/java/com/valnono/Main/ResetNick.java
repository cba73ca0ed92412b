/*
 * Edits the user's nickname. Saving returns the trimmed, non-blank text in the "nickName" extra,
 * and a blank entry keeps the screen open with a toast.
 */
package com.valnono.Main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valnono.R;
import com.valnono.Utils.ToastUtil;
import com.valnono.mine.UserInfoActivity;

public class ResetNick extends BaseAtivity {

    private EditText et_name;
    private Button bt_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_nick);
        setBack();
        setTopTitle("修改昵称");
        et_name = (EditText) findViewById(R.id.et_nick);
        bt_save = (Button) findViewById(R.id.bt_save);
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input made only of spaces trims to empty and is rejected. Surrounding spaces are
                // dropped from the saved name.
                if (!TextUtils.isEmpty(et_name.getText().toString().trim())){
                    Intent intent=new Intent();
                    intent.putExtra("nickName",et_name.getText().toString().trim());
                    // This result code with the "nickName" extra is what the caller checks for.
                    ResetNick.this.setResult(UserInfoActivity.RESULT_CODE_NICK,intent);
                    finish();
                }else {
                    ToastUtil.show(getApplicationContext(),"请输入昵称！");
                }
            }
        });
    }
}
