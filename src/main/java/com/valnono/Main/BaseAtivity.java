/*
 * Base activity for the app's screens. onCreate sets context, builds the loading dialog, forces
 * portrait and registers the activity with AppApplication. Two separate dialogs are offered: a
 * ProgressDialog created on first use (showProgressDialog/cancelProgressDialog) and an
 * HKDialogLoading (dialog/dismiss). The title-bar helpers look up ids in the subclass layout, so
 * they must run after setContentView. onDestroy closes both dialogs.
 */
package com.valnono.Main;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnono.R;
import com.valnono.Utils.ToastUtil;
import com.valnono.base.AppApplication;
import com.valnono.widget.HKDialogLoading;

public class BaseAtivity extends Activity {


    /**
     * Set to this in onCreate and null before it. Subclasses pass it where a Context is needed.
     */
    public Context context;
    /**
     * Created on the first showProgressDialog call and reused afterwards. Only its message changes
     * between calls.
     */
    public ProgressDialog progressDialog;
    private ImageView iv_right;
    private TextView tv_right;
    private TextView title;
    private FrameLayout back;
    public String clazzName = "";
    /**
     * Shared slot that subclasses may overwrite. CityActivity, for example, builds its QuYu intent
     * here before starting it.
     */
    public Intent intent = null;

    private HKDialogLoading dialogLoading;
    private String permiso[] = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        // dismiss() calls isShowing on this field without a null check, so it relies on onCreate
        // having run first.
        dialogLoading = new HKDialogLoading(this, R.style.HKDialog);
        // Every subclass is held to portrait. When the request already matches, no new orientation
        // request is made.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        AppApplication.addActivitys(this);
    }

    /**
     * 显示 默认Dialog
     */
    protected void showProgressDialog() {
        showProgressDialog("请稍后");
    }

    /**
     * 显示 有文字Dialog
     *
     * @param msg
     */
    protected void showProgressDialog(String msg) {
        // One instance per activity. A second call only replaces the message and shows the dialog
        // again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * 取消Dialog
     */
    public void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }


    /**
     * 取消Dialog
     */
    public void dismiss() {
        // The isShowing check makes repeated calls harmless, for example a second one from
        // onDestroy after a request already hid the dialog.
        if (dialogLoading.isShowing()) {
            dialogLoading.cancel();
        }
    }


    /**
     * The unchecked cast is resolved at the caller's assignment. A view of another type throws
     * ClassCastException there, and an unknown id gives null.
     */
    protected final <V extends View> V getView(int id) {
        return (V) findViewById(id);
    }

    protected final <V extends View> V getView(View parentView, int id) {
        return (V) parentView.findViewById(id);
    }


    public void dialog() {
        if (dialogLoading != null)
            dialogLoading.show();
    }

    /**
     * 设置顶部标题
     *
     * @param str
     */
    public void setTopTitle(String str) {
        // The layout must contain tv_nameX, or findViewById returns null and setVisibility throws.
        // With a null str the view is shown with whatever text it already has.
        title = (TextView) findViewById(R.id.tv_nameX);
        title.setVisibility(View.VISIBLE);
        if (str != null)
            title.setText(str);
    }


    public void setBack() {
        // Same id rule as setTopTitle: the layout must contain backX.
        back = (FrameLayout) findViewById(R.id.backX);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void setBacks(final Class<?> cls) {
        back = (FrameLayout) findViewById(R.id.backX);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click opens cls and closes this screen, so cls replaces it instead of the
                // back stack being popped.
                startActivity(new Intent(context, cls));
                finish();
            }
        });
    }



    public void setRightTv(String text, View.OnClickListener listener) {
        tv_right = (TextView) findViewById(R.id.tv_rightX);
        tv_right.setText(text);
        tv_right.setVisibility(View.VISIBLE);
        // A null listener leaves any listener set earlier in place.
        if (listener != null) {
            tv_right.setOnClickListener(listener);
        }
    }

    public void setRightIv(int Resource, View.OnClickListener listener) {
        iv_right = (ImageView) findViewById(R.id.iv_rightX);
        iv_right.setImageResource(Resource);
        iv_right.setVisibility(View.VISIBLE);
        if (listener != null) {
            iv_right.setOnClickListener(listener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 1 is the one CommonUtils.checkPersiomion and the lock list ask with. One
            // toast is shown for each denied permission.
            case 1:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                            && grantResults[i] == PackageManager.PERMISSION_DENIED) {// 拒绝授权
                        // 提示打开权限
                        ToastUtil.show(context, "请打开所需要的权限！");
                    }
                }
                break;
            default:
                // Request codes other than 1 fall through to the platform handling.
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy so an open loading or progress dialog is not left attached
        // to a finished window.
        dismiss();
        cancelProgressDialog();
    }

}
