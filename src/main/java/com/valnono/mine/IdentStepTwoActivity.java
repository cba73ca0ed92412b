/*
 * Collects front and back photos of an identity card and uploads them for real-name verification.
 * onCreate reads a UserInfoBean from the intent, and its certification value decides two things:
 * whether the images already on record are fetched in the background and shown ("1" or "3"), and
 * whether the images become tappable and a submit action is added ("0" or "3"). Tapping an image
 * records it in currentImage and opens a sheet to take a photo or pick one from the gallery.
 * onActivityResult previews the result in currentImage and stores its path in frontPath or
 * backPath. Submitting compresses both paths off the main thread, then submit() posts the
 * compressed files with the stored token.
 */
package com.valnono.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valrenia.jumpboxlibrary.bitmap.BitmapUtils;
import com.valnono.Main.BaseAtivity;
import com.valnono.R;
import com.valnono.Utils.CommonUtils;
import com.valnono.Utils.ImageCompressUtils;
import com.valnono.Utils.SpUtil;
import com.valnono.Utils.ToastUtil;
import com.valnono.base.DSApi;
import com.valnono.base.ObjectCallBack;
import com.valnono.base.SystemConsts;
import com.valnono.base.bean.BaseBean;
import com.valnono.mine.entity.UserInfoBean;
import com.valnono.widget.MySelfSheetDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;

import okhttp3.Call;

public class IdentStepTwoActivity extends BaseAtivity implements View.OnClickListener {

    private ImageView frontImg;
    private ImageView backImg;
    /**
     * Which of the two card images the next camera or gallery result is shown in and assigned to;
     * onActivityResult compares it by reference with frontImg and backImg.
     */
    private ImageView currentImage;
    /**
     * Ends with a slash so that photoSavePath + photoSaveName in onActivityResult builds the same
     * file the camera was told to write.
     */
    private String photoSavePath = SystemConsts.Cach_Directory + "/";
    private String photoSaveName;
    Uri imageUri = null;
    private UserInfoBean userInfoBean;
    private TextView tv_name;
    /**
     * Local paths of the chosen images, where empty means not chosen, which submit() rejects;
     * onCreate may also fill them from the copies on record.
     */
    private String frontPath = "";
    private String backPath = "";
    /**
     * Compressed copies made from frontPath and backPath just before submit(), which sends their
     * names and contents.
     */
    private File frontFile;
    private File backFile;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; CROPREQCODE
     * leaves the path empty there, so it changes nothing.
     */
    public static final int PHOTOZOOM = 0; // 相册
    public static final int PHOTOTAKE = 1; // 拍照
    public static final int IMAGE_COMPLETE = 2; // 结果
    public static final int CROPREQCODE = 3; //截图

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ident_step_two);
        setTopTitle("实名认证");
        setBack();
        frontImg = (ImageView) findViewById(R.id.iv_ic_card);
        backImg = (ImageView) findViewById(R.id.iv_ic_card_oppo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        userInfoBean = (UserInfoBean) getIntent().getSerializableExtra("UserInfoBean");
        // Statuses "1" and "3" show the images on record; the dialog and task start only when an
        // idcardFront name is present.
        if (userInfoBean != null && (userInfoBean.certification.equals("3") || userInfoBean.certification.equals("1"))) {
            if (!TextUtils.isEmpty(userInfoBean.idcardFront)) {
                dialog();
                new AsyncTask<Void, String, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // getFileAddr runs on the background thread with the download base URL
                        // plus each stored image name, and its results become frontPath and
                        // backPath, so a submit without new photos sends these.
                        frontPath = CommonUtils.getFileAddr(DSApi.IMAGE_DOWNLOAD + userInfoBean.idcardFront, getApplicationContext());
                        backPath = CommonUtils.getFileAddr(DSApi.IMAGE_DOWNLOAD + userInfoBean.idcardBack, getApplicationContext());
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void s) {
                        // Runs on the main thread after both lookups finish, so the views are only
                        // touched here.
                        Glide.with(getApplicationContext()).load(frontPath).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(frontImg);
                        Glide.with(getApplicationContext()).load(backPath).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(backImg);
                        if (!TextUtils.isEmpty(userInfoBean.trueName)) {
                            // Replaces the first character with an asterisk, so a three-character
                            // name shows "*" followed by its last two characters; the isEmpty
                            // check keeps substring(1) from running on an empty string.
                            tv_name.setText("*" + userInfoBean.trueName.substring(1));
                        }
                        // The progress dialog opened above is dismissed here.
                        dismiss();
                    }
                }.execute();
            }
        }
        // Only statuses "0" and "3" make the images clickable and show the submit action, so
        // status "1" only views the images.
        if (userInfoBean != null && (userInfoBean.certification.equals("0") || userInfoBean.certification.equals("3"))) {
            frontImg.setOnClickListener(this);
            backImg.setOnClickListener(this);
            setRightTv("提交", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opened here is closed inside submit(), either by the network
                    // callbacks or on the branch where an image is missing.
                    dialog();
                    new AsyncTask<Void, String, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {
                            // Compression runs off the main thread, and submit() is called from
                            // onPostExecute so that both files are ready when it reads them.
                            frontFile = ImageCompressUtils.compressImage(frontPath);
                            backFile = ImageCompressUtils.compressImage(backPath);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            submit();
                        }
                    }.execute();
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        // Both cases set currentImage before any result can arrive, because the picker only starts
        // after a later tap on the sheet.
        switch (v.getId()) {
            case R.id.iv_ic_card:
                currentImage = frontImg;
                reqCardPhoto();
                break;
            case R.id.iv_ic_card_oppo:
                reqCardPhoto();
                currentImage = backImg;
                break;
        }
    }

    private void reqCardPhoto() {
        new MySelfSheetDialog(this).builder()
                .addSheetItem("拍照", MySelfSheetDialog.SheetItemColor.Blue,
                        new MySelfSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The camera opens only when checkPersiomion returns true for the
                                // camera permission.
                                if (CommonUtils.checkPersiomion(IdentStepTwoActivity.this, Manifest.permission.CAMERA)) {
                                    // A timestamp name gives each capture its own file;
                                    // photoSaveName is kept so onActivityResult can rebuild the
                                    // path the camera writes to through EXTRA_OUTPUT.
                                    photoSaveName = System.currentTimeMillis() + ".png";
                                    File file = new File(photoSavePath);
                                    if (!file.exists()) {
                                        file.mkdirs();
                                    }
                                    Intent openCameraIntent = new Intent(
                                            MediaStore.ACTION_IMAGE_CAPTURE);
                                    imageUri = Uri.fromFile(new File(photoSavePath, photoSaveName));
                                    openCameraIntent.putExtra("orientation", 0);
                                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                    startActivityForResult(openCameraIntent, PHOTOTAKE);
                                }
                            }
                        })
                .addSheetItem("从相册选择", MySelfSheetDialog.SheetItemColor.Blue,
                        new MySelfSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                if (CommonUtils.checkPersiomion(IdentStepTwoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    // ACTION_GET_CONTENT with an image MIME type returns the
                                    // picked item's content URI in the result intent.
                                    Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                                    openAlbumIntent.setType("image/*");
                                    startActivityForResult(openAlbumIntent, PHOTOZOOM);
                                }
                            }
                        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored, leaving the previous previews and paths as they were.
        if (resultCode == Activity.RESULT_OK) {
            String path = "";
            switch (requestCode) {
                case PHOTOZOOM:
                    if (data != null) {
                        // BitmapUtils turns the content URI into a file path; a null result intent
                        // returns before any path is stored.
                        path = BitmapUtils.getInstance().getPath(this, data.getData());
                        Glide.with(this).load(path).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(currentImage);
                    } else {
                        return;
                    }
                    break;
                case PHOTOTAKE:
                    // Nothing is read from data: the image is at the file passed through
                    // EXTRA_OUTPUT.
                    path = photoSavePath + photoSaveName;
                    Glide.with(this).load(path).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(currentImage);
                    break;
                case CROPREQCODE:
                    break;
            }
            // Only a non-empty path replaces a stored one, and it goes to whichever side
            // currentImage points at.
            if (!TextUtils.isEmpty(path)) {
                if (currentImage == frontImg) {
                    frontPath = path;
                } else if (currentImage == backImg) {
                    backPath = path;
                }
            }

        }
    }

    private void submit() {
        // Checks the paths, not the compressed files; both must be non-empty for a request to be
        // made.
        if (!TextUtils.isEmpty(frontPath) && !TextUtils.isEmpty(backPath)) {
            // The token stored under USER_TOKEN is sent as a header, or an empty string if none is
            // stored.
            PostFormBuilder builder = OkHttpUtils.post().addHeader("token", SpUtil.getInstance(this).getString(SystemConsts.USER_TOKEN, "")).url(DSApi.URL_MINE_USERINFO_UPDATE);
            builder.addFile("idcardFront", frontFile.getName(), frontFile);
            builder.addFile("idcardBack", backFile.getName(), backFile);
            builder.build().execute(new ObjectCallBack(this) {
                @Override
                public void inProgress(float progress, long total, int id) {
                }

                @Override
                protected void onSuccessed(BaseBean response, int id) {
                    // onSuccessed and onResponse both dismiss the dialog. Only code 2000 closes
                    // the screen.
                    dismiss();
                    if (response.code == 2000) {
                        finish();
                    }
                }

                @Override
                protected void onFailed(Call call, Exception e, int id) {
                    dismiss();
                }

                @Override
                public void onResponse(BaseBean response, int id) {
                    super.onResponse(response, id);
                    dismiss();
                    // The server message is shown whenever one is present, whatever the response
                    // code.
                    if (!TextUtils.isEmpty(response.msg)) {
                        ToastUtil.show(getApplicationContext(), response.msg);
                    }
                    if (response.code == 2000) {
                        finish();
                    }
                }
            });
        } else {
            // No request is made, so the dialog opened by the submit action is closed here.
            dismiss();
            ToastUtil.showCenterToast(this, "请上传清晰的身份证正反照～", Toast.LENGTH_SHORT);
        }

    }
}
