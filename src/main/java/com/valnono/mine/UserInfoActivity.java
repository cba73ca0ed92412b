/*
 * Shows the signed-in user's profile and lets the user edit it one field at a time. Data comes
 * either from a UserEntity passed in the "entity" extra or from a server fetch, and setData copies
 * it into the labels. Each edit first writes the new value into its TextView, then updateUserInfo
 * reads that label back and posts it as a single form field. The avatar flow runs camera or
 * gallery, then ClipActivity for cropping, then preview and upload. photoSaveName carries the
 * camera shot across that round trip, and reloadOnResume triggers a fresh fetch after
 * certification.
 */
package com.valnono.mine;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrenia.jumpboxlibrary.activity.ClipActivity;
import com.valrenia.jumpboxlibrary.bitmap.BitmapUtils;
import com.valnono.Entity.UserEntity;
import com.valnono.Main.BaseAtivity;
import com.valnono.Main.ResetNick;
import com.valnono.R;
import com.valnono.Utils.CommonUtils;
import com.valnono.Utils.ImageCompressUtils;
import com.valnono.Utils.MyPopupUtils;
import com.valnono.Utils.SpUtil;
import com.valnono.Utils.ToastUtil;
import com.valnono.base.DSApi;
import com.valnono.base.ObjectCallBack;
import com.valnono.base.SystemConsts;
import com.valnono.base.bean.BaseBean;
import com.valnono.mine.entity.EventUserInfoRefresh;
import com.valnono.widget.MySelfSheetDialog;
import com.valnono.widget.citypicker.CityPickerActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * A single onClick serves every row, dispatching on the view id. Sub-screen results all come back
 * through onActivityResult.
 */
public class UserInfoActivity extends BaseAtivity implements View.OnClickListener {
    /**
     * onActivityResult applies a nickname only when the request is 400 and the result is exactly
     * 500. A RESULT_OK reply to this request matches neither that branch nor any switch case, so
     * it is ignored.
     */
    public static final int REQUEST_CODE_NICK = 400;
    public static final int RESULT_CODE_NICK = 500;
    private TextView tv_nickName;
    /**
     * These request codes (0, 1 and 2) are the cases of the RESULT_OK switch in onActivityResult.
     * They must stay distinct from each other and from 400 and 401.
     */
    public static final int PHOTOZOOM = 0; // 相册列表截图
    public static final int PHOTOTAKE = 1; // 相机拍照
    public static final int IMAGE_COMPLETE = 2; // 查看图片
    public static final int CROPREQCODE = 3; // 截图
    /**
     * Works like the nickname pair: the area is applied only when request 401 returns result 402.
     */
    public static final int REQUEST_CODE_AREA = 401; // 选择城市
    public static final int RESULT_CODE_AREA = 402; // 选择城市
    /**
     * Set when the camera is launched and read when it returns, to rebuild the shot's full path.
     */
    private String photoSaveName;//拍照照片名
    /**
     * The trailing slash lets photoSavePath + photoSaveName form a full file path, for example
     * ".../ds/" + "123.png".
     */
    private String photoSavePath = Environment.getExternalStorageDirectory() + "/ds/";//拍照路径
    private LinearLayout ll_name;
    /**
     * Set only when the step-one certification screen is opened. onResume reloads the profile and
     * clears it.
     */
    private boolean reloadOnResume = false;//标志位
    private ImageView iv_logo;
    private TextView show_sex;
    /**
     * This holds the cropped avatar path. Once set, it is never cleared; only a successful avatar
     * update saves it as the avatar and posts the refresh event.
     */
    private String avatarPath = "";
    private TextView tv_address;
    private TextView tv_phone;
    private TextView tv_zhi_ye;
    private TextView tv_hun_yin;
    /**
     * Holds either the passed-in entity or the latest server data. Both setData and the
     * certification row read it.
     */
    private UserEntity userEntity;
    private TextView tv_name;
    private TextView tv_birthday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        setBack();
        setTopTitle("个人信息");
        // Every row registers this activity as its listener, so adding a row means adding a case
        // to onClick.
        findViewById(R.id.ll_userName).setOnClickListener(this);
        tv_nickName = (TextView) findViewById(R.id.tv_nickName);
        findViewById(R.id.ll_company_info).setOnClickListener(this);
        findViewById(R.id.ll_sex).setOnClickListener(this);
        findViewById(R.id.ll_place).setOnClickListener(this);
        findViewById(R.id.ll_minehead).setOnClickListener(this);
        findViewById(R.id.ll_age).setOnClickListener(this);
        ll_name = (LinearLayout) findViewById(R.id.ll_name);
        ll_name.setOnClickListener(this);
        findViewById(R.id.ll_hun_yin).setOnClickListener(this);
        findViewById(R.id.ll_zhi_ye).setOnClickListener(this);
        tv_address = (TextView) findViewById(R.id.tv_address);
        show_sex = (TextView) findViewById(R.id.show_sex);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        tv_name = (TextView) findViewById(R.id.tv_nameY);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_hun_yin = (TextView) findViewById(R.id.tv_hun_yin);
        tv_zhi_ye = (TextView) findViewById(R.id.tv_zhi_ye);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        // The camera may outlive this screen; the shot's name comes back with the saved state.
        if (savedInstanceState != null) {
            photoSaveName = savedInstanceState.getString("photoSaveName");
        }
        // A caller that already has the profile skips the network fetch. Otherwise
        // loadUserInfoData fills userEntity and calls setData once the data arrives.
        userEntity = (UserEntity) getIntent().getSerializableExtra("entity");
        if (userEntity != null) {
            setData();
        } else {
            loadUserInfoData();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the place row uses this pre-built intent; the other branches create their own.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_minehead:
                reqAvatar();
                break;
            case R.id.ll_userName://昵称个人信息修改
                // The new nickname comes back in the "nickName" extra under REQUEST_CODE_NICK.
                Intent intents = new Intent(getApplicationContext(), ResetNick.class);
                startActivityForResult(intents, REQUEST_CODE_NICK);
                break;
            case R.id.ll_name:
                // Until the profile has loaded there is no certification to act on.
                if (userEntity == null) {
                    break;
                }
                // Certification "0" (not certified) or "3" (failed) opens step one and flags a
                // reload for when the user returns. "1" (under review) opens step two with the
                // user object. "2" only shows a toast. Any other value does nothing.
                if (userEntity.user.certification.equals("0") || userEntity.user.certification.equals("3")) {
                    intents = new Intent();
                    intents.setClass(getApplicationContext(), IdentStepOneActivity.class);
                    startActivity(intents);
                    reloadOnResume = true;
                } else if (userEntity.user.certification.equals("1")) {
                    intents = new Intent(getApplicationContext(), IdentStepTwoActivity.class);
                    intents.putExtra("UserInfoBean", userEntity.user);
                    startActivity(intents);
                } else if (userEntity.user.certification.equals("2")) {
                    ToastUtil.show(getApplicationContext(), "已经实名认证！");
                }

                break;

            case R.id.ll_sex://性别个人信息
                reqSex();
                break;
            case R.id.ll_age://年龄个人信息

                showTimePicker();
                break;
            case R.id.ll_place:
                // The picked city comes back in the "AreaName" extra under REQUEST_CODE_AREA.
                intent = new Intent(getApplicationContext(), CityPickerActivity.class);
                startActivityForResult(intent, REQUEST_CODE_AREA);
                break;

            case R.id.ll_hun_yin:
                //婚姻状况

                resetHunYin();

                break;
            case R.id.ll_zhi_ye:
                //职业
                resetZhiYe();
                break;
            default:
                break;
        }
    }

    private void showTimePicker() {

        MyPopupUtils.showPopwindow(
                UserInfoActivity.this,
                MyPopupUtils.getDataPickBirthday(UserInfoActivity.this, new MyPopupUtils.onSelectFinishListener() {
                    @Override
                    public void onSelectFinish(String year, String month, String day) {
                        // The parts are joined as given, with no padding added here, so year "Y",
                        // month "M" and day "D" give "Y-M-D". The label is set before the call
                        // because updateUserInfo reads the birthday back from it.
                        String birthday = year + "-" + month + "-" + day;
                        tv_birthday.setText(birthday);
                        // The flag strings passed to updateUserInfo must match its switch
                        // labels exactly. Any other string sends the request with no field.
                        updateUserInfo("修改出生日期");
                    }
                })
        );
    }

    //性别
    private void reqSex() {

        // Each choice sets the label before calling updateUserInfo, which reads that label back.
        // Reversing the order would upload the old value.
        new MySelfSheetDialog(this)
                .builder()
                .addSheetItem("男", MySelfSheetDialog.SheetItemColor.Blue, new MySelfSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        show_sex.setText("男");
                        updateUserInfo("修改性别");
                    }
                })
                .addSheetItem("女", MySelfSheetDialog.SheetItemColor.Blue, new MySelfSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        show_sex.setText("女");
                        updateUserInfo("修改性别");
                    }
                })

                .show();
    }

    //婚姻
    private void resetHunYin() {

        // Offers three of the four statuses that updateUserInfo can map. The fourth label can only
        // appear through setData.
        new MySelfSheetDialog(this)
                .builder()
                .addSheetItem("已婚", MySelfSheetDialog.SheetItemColor.Blue, new MySelfSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        tv_hun_yin.setText("已婚");
                        updateUserInfo("修改婚姻状况");
                    }
                })
                .addSheetItem("未婚", MySelfSheetDialog.SheetItemColor.Blue, new MySelfSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        tv_hun_yin.setText("未婚");
                        updateUserInfo("修改婚姻状况");
                    }
                })
                .addSheetItem("离异", MySelfSheetDialog.SheetItemColor.Blue, new MySelfSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        tv_hun_yin.setText("离异");
                        updateUserInfo("修改婚姻状况");
                    }
                })
                .show();
    }

    //职业
    private void resetZhiYe() {

        // The chosen label text is sent as the job value itself, not as a numeric code.
        new MySelfSheetDialog(this)
                .builder()
                .addSheetItem("上班族", MySelfSheetDialog.SheetItemColor.Blue, new MySelfSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        tv_zhi_ye.setText("上班族");
                        updateUserInfo("修改职业");
                    }
                })
                .addSheetItem("学生", MySelfSheetDialog.SheetItemColor.Blue, new MySelfSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        tv_zhi_ye.setText("学生");
                        updateUserInfo("修改职业");
                    }
                })
                .addSheetItem("创业", MySelfSheetDialog.SheetItemColor.Blue, new MySelfSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        tv_zhi_ye.setText("创业");
                        updateUserInfo("修改职业");
                    }
                })
                .show();
    }

    //拍照或者选择相册
    private void reqAvatar() {

        // Both sources end in ClipActivity. Their results arrive in onActivityResult as PHOTOTAKE
        // or PHOTOZOOM, and the cropped result arrives as IMAGE_COMPLETE.
        new MySelfSheetDialog(this)
                .builder()
                .addSheetItem("拍照", MySelfSheetDialog.SheetItemColor.Blue, new MySelfSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // When checkPersiomion returns false, this click does nothing further.
                        if (CommonUtils.checkPersiomion(UserInfoActivity.this, Manifest.permission.CAMERA)) {
                            // A timestamp name gives each shot its own file, for example
                            // "123.png", and the name is kept for onActivityResult.
                            photoSaveName = System.currentTimeMillis() + ".png";
                            File file = new File(photoSavePath);
                            if (!file.exists()) {
                                // mkdirs also creates any missing parent folders, so the camera
                                // has a folder to write into.
                                file.mkdirs();
                            }
                            File imageFile = new File(file, photoSaveName);
                            // The file Uri goes in EXTRA_OUTPUT, so the camera writes the full
                            // image to this file. The result intent's data is therefore not
                            // needed.
                            Uri imageUri = Uri.fromFile(imageFile);
                            Intent openCameraIntent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            openCameraIntent.putExtra("orientation", 0);
                            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            startActivityForResult(openCameraIntent, PHOTOTAKE);// 启动照相
                        }


                    }
                })
                .addSheetItem("从相册选择", MySelfSheetDialog.SheetItemColor.Blue, new MySelfSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The gallery returns a content Uri. onActivityResult turns it into a file
                        // path with BitmapUtils before cropping.
                        if (CommonUtils.checkPersiomion(UserInfoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            Intent openAlbumIntent = new Intent(
                                    Intent.ACTION_GET_CONTENT);
                            openAlbumIntent.setType("image/*");
                            startActivityForResult(openAlbumIntent, PHOTOZOOM);
                        }


                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The nickname and area branches are checked apart from the RESULT_OK switch below. Their
        // request codes are not switch cases, so a match here never runs a case there.
        if (requestCode == REQUEST_CODE_NICK && RESULT_CODE_NICK == resultCode) {
            // The returned nickname is shown first, then uploaded from that label.
            tv_nickName.setText(data.getStringExtra("nickName"));
            //修改昵称
            updateUserInfo("修改昵称");

        } else if (requestCode == REQUEST_CODE_AREA && RESULT_CODE_AREA == resultCode) {

            tv_address.setText(data.getStringExtra("AreaName"));
            //修改地址
            updateUserInfo("修改地址");

        }
        // Any result other than RESULT_OK, such as a cancelled camera, gallery or crop, ends the
        // avatar flow with nothing changed.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            switch (requestCode) {

                case PHOTOZOOM://相册
                    if (data != null) {
                        // The picked image's Uri is converted to a path because ClipActivity takes
                        // a "path" extra.
                        String path = BitmapUtils.getInstance().getPath(
                                UserInfoActivity.this, data.getData());
                        intent.setClass(UserInfoActivity.this, ClipActivity.class);
                        intent.putExtra("path", path);
                        startActivityForResult(intent, IMAGE_COMPLETE);
                    }
                    break;
                case PHOTOTAKE://相机
                    // The path is rebuilt from the remembered name instead of from data, because
                    // the camera wrote to the EXTRA_OUTPUT file.
                    String path = photoSavePath + photoSaveName;
                    intent.setClass(UserInfoActivity.this, ClipActivity.class);
                    intent.putExtra("path", path);
                    startActivityForResult(intent, IMAGE_COMPLETE);

                    break;
                case IMAGE_COMPLETE://拍照的图片显示到头像上，并上传给服务器
                    // This is the cropped file path returned by ClipActivity. The upload in
                    // updateUserInfo reads it from this field.
                    avatarPath = data.getStringExtra("path");
                    // Shows the local cropped file as a circular preview before the upload
                    // finishes. On success the same path is loaded again.
                    Glide.with(UserInfoActivity.this)
                            .load(avatarPath)
                            .asBitmap()
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.mipmap.takeplace_avatar)
                            .placeholder(R.mipmap.takeplace_avatar)
                            .into(new BitmapImageViewTarget(iv_logo) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    iv_logo.setImageDrawable(circularBitmapDrawable);

                                }
                            });
                    // The upload reads the avatarPath that was just set.
                    updateUserInfo("修改头像");
                    break;


            }
        }
    }


    //用户基本信息更新
    private void updateUserInfo(final String change) {
        // Paired with dismiss(), which runs in onFailed and onResponse.
        dialog();
        // The token is read from SpUtil under USER_TOKEN, and an empty string is sent when none is
        // stored.
        PostFormBuilder builder = OkHttpUtils
                .post()
                .addHeader("token", SpUtil.getInstance(this).getString(SystemConsts.USER_TOKEN, ""))
                .url(DSApi.URL_MINE_USERINFO_UPDATE);
        // Each request carries at most one field, picked by the flag and read from its trimmed
        // label. An empty label adds no field, so the post goes out with only the token header.
        switch (change) {
            case "修改头像":
                if (!TextUtils.isEmpty(avatarPath)) {
                    // The compressed file is uploaded as "headPhoto", under the compressed file's
                    // own name.
                    File file = ImageCompressUtils.compressImage2(avatarPath);
                    builder.addFile("headPhoto", file.getName(), file);
                }
                break;
            case "修改昵称":
                if (!TextUtils.isEmpty(tv_nickName.getText().toString().trim())) {
                    builder.addParams("userName", tv_nickName.getText().toString().trim());
                }
                break;

            case "修改性别":

                if (!TextUtils.isEmpty(show_sex.getText().toString().trim())) {

                    // "男" maps to "1" and any other text maps to "0". setData reverses this: 0
                    // becomes "女" and anything else becomes "男".
                    builder.addParams("sex", show_sex.getText().toString().trim().equals("男") ? "1" : "0");
                }
                break;

            case "修改出生日期":
                if (!TextUtils.isEmpty(tv_birthday.getText().toString().trim())) {
                    builder.addParams("birthday", tv_birthday.getText().toString().trim());
                }
                break;

            case "修改地址":
                if (!TextUtils.isEmpty(tv_address.getText().toString().trim())) {
                    builder.addParams("address", tv_address.getText().toString().trim());
                }
                break;

            case "修改婚姻状况":
                // The labels map as 未婚 to 0, 已婚 to 1, 离异 to 2 and 丧偶 to 3, which matches the
                // mapping in setData. An unknown label sends no marriageStatus.
                String status = tv_hun_yin.getText().toString().trim();
                switch (status) {
                    case "未婚":
                        builder.addParams("marriageStatus", "0");
                        break;
                    case "已婚":
                        builder.addParams("marriageStatus", "1");
                        break;
                    case "离异":
                        builder.addParams("marriageStatus", "2");
                        break;
                    case "丧偶":
                        builder.addParams("marriageStatus", "3");
                        break;
                    default:
                        break;
                }
                break;
            case "修改职业":
                if (!TextUtils.isEmpty(tv_zhi_ye.getText().toString().trim())) {
                    builder.addParams("job", tv_zhi_ye.getText().toString().trim());
                }
                break;
            default:
                break;
        }

        // The callback is built with this activity as its context.
        builder.build().execute(new ObjectCallBack(UserInfoActivity.this) {
            @Override
            public void inProgress(float progress, long total, int id) {

            }

            @Override
            protected void onSuccessed(BaseBean response, int id) {
                // 2000 is the success code, also checked in loadUserInfoData. Any other code shows
                // the server's msg.
                if (response.code == 2000) {

                    // On an avatar update's success, the avatar path is saved and an
                    // EventUserInfoRefresh is posted so that other screens reload the avatar.
                    if (change.equals("修改头像") && !TextUtils.isEmpty(avatarPath)) {
                        SpUtil.getInstance(UserInfoActivity.this)
                                .putString(SystemConsts.AVATAR, avatarPath);
                        EventUserInfoRefresh event = new EventUserInfoRefresh();
                        event.isRefresh = true;
                        EventBus.getDefault().post(event);

                        // Loads the uploaded file into the header again as a circle, the same way
                        // the preview does.
                        Glide.with(UserInfoActivity.this)
                                .load(avatarPath)
                                .asBitmap()
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .error(R.mipmap.takeplace_avatar)
                                .placeholder(R.mipmap.takeplace_avatar)
                                .into(new BitmapImageViewTarget(iv_logo) {
                                    @Override
                                    protected void setResource(Bitmap resource) {
                                        RoundedBitmapDrawable circularBitmapDrawable =
                                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                                        circularBitmapDrawable.setCircular(true);
                                        iv_logo.setImageDrawable(circularBitmapDrawable);

                                    }
                                });

                    }
                    ToastUtil.show(getApplicationContext(), "修改成功！");
                    // Logs the current address label after each successful update.
                    Log.i("TAG", "addr=" + tv_address.getText().toString());
                } else {
                    ToastUtil.show(getApplicationContext(), response.msg);
                }
            }

            @Override
            protected void onFailed(Call call, Exception e, int id) {
                // A failed request only closes the dialog; no message is shown to the user.
                dismiss();
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                // The dialog is closed after the base onResponse has run.
                dismiss();
            }
        });
    }


    //设置信息
    private void setData() {
        if (userEntity != null) {
            // Unknown certification values leave tv_name with whatever text it already had.
            switch (userEntity.user.certification) {
                case "0":
                    tv_name.setText("未认证");
                    break;
                case "1":
                    tv_name.setText("正在审核");
                    break;
                case "2":
                    tv_name.setText("已认证");
                    break;
                case "3":
                    tv_name.setText("审核失败");
                    break;
                default:
                    break;
            }
            tv_nickName.setText(userEntity.user.userName);
            tv_birthday.setText(userEntity.user.birthday);

            // Any sex value other than 0 is shown as "男", which matches how updateUserInfo sends
            // it.
            show_sex.setText(userEntity.user.sex == 0 ? "女" : "男");
            // An empty or null address is shown as an empty string.
            tv_address.setText(TextUtils.isEmpty(userEntity.user.address) ? "" : userEntity.user.address);
            // Only 0 to 3 have labels; any other value leaves tv_hun_yin unchanged.
            switch (userEntity.user.marriageStatus) {
                case 0:
                    tv_hun_yin.setText("未婚");
                    break;
                case 1:
                    tv_hun_yin.setText("已婚");
                    break;
                case 2:
                    tv_hun_yin.setText("离异");
                    break;
                case 3:
                    tv_hun_yin.setText("丧偶");
                    break;
                default:
                    break;
            }
            tv_zhi_ye.setText(userEntity.user.job);
            tv_phone.setText(userEntity.user.phone);

            //设置头像
            SpUtil.getInstance(this).putString(SystemConsts.AVATAR, DSApi.IMAGE_DOWNLOAD + userEntity.user.headPhoto);
            // Every avatar load in this class uses the same rounded target, which wraps the bitmap
            // in a circular RoundedBitmapDrawable.
            Glide.with(this)
                    .load(DSApi.IMAGE_DOWNLOAD + userEntity.user.headPhoto)
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.takeplace_avatar)
                    .placeholder(R.mipmap.takeplace_avatar)
                    .into(new BitmapImageViewTarget(iv_logo) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            iv_logo.setImageDrawable(circularBitmapDrawable);

                        }
                    });
        }
    }

    //个人资料主页信息加载
    private void loadUserInfoData() {
        // Paired with dismiss() in onFailed and onResponse below.
        dialog();

        // The endpoint is SERVER followed by "owner/get", and the stored token goes in the header.
        OkHttpUtils.post()
                .addHeader("token", SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN, ""))
                .url(DSApi.SERVER + "owner/get")
                .build()
                .execute(new ObjectCallBack<UserEntity>(getApplicationContext()) {

                    @Override
                    public BaseBean<UserEntity> parseNetworkResponse(Response response, int id) throws Exception {
                        // TypeToken keeps the full generic type, so Gson builds data as a
                        // UserEntity. Passing BaseBean.class alone would lose the type argument to
                        // erasure.
                        Type type = new TypeToken<BaseBean<UserEntity>>() {
                        }.getType();
                        // The body can be read only once, so it is kept in res for parsing. It
                        // holds the real name and ID number, so only its arrival is logged.
                        String res = response.body().string();
                        Log.i("TAG", "owner/get answered");
                        BaseBean<UserEntity> baseBean = new Gson().fromJson(res, type);
                        return baseBean;
                    }

                    @Override
                    protected void onSuccessed(BaseBean<UserEntity> response, int id) {
                        if (response.code == 2000) {
                            // A null data object leaves the screen as it was. Otherwise setData
                            // repaints every label from the new entity.
                            userEntity = response.data;
                            if (userEntity != null) {
                                setData();
                            }
                        } else {
                            // A non-success code shows the server's message and leaves userEntity
                            // unchanged.
                            ToastUtil.show(getApplicationContext(), response.msg);
                        }
                    }

                    @Override
                    protected void onFailed(Call call, Exception e, int id) {
                        // Only closes the dialog, so a failed load leaves the labels at their
                        // layout defaults.
                        dismiss();
                    }

                    @Override
                    public void onResponse(BaseBean<UserEntity> response, int id) {
                        super.onResponse(response, id);
                        // The dialog is closed after the base onResponse has run, just as in
                        // updateUserInfo.
                        dismiss();
                    }
                });
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this back, so photoSaveName survives being recreated while the camera is
        // open.
        outState.putString("photoSaveName", photoSaveName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reload after returning from the identity verification screen
        if (reloadOnResume) {
            loadUserInfoData();
            // The flag is cleared as soon as the reload starts, so later resumes do not fetch
            // again.
            reloadOnResume = false;
        }
    }
}
