/*
 * Collects a signing form for the schedule entry passed in the "entity" extra and posts it to
 * ownerHouse/sale. The form holds rent, total amount, contract start and end dates and up to three
 * property-certificate photos. The photo grid and the upload both read imagePaths, and GridAdapter
 * holds that same list object, so picker results, preview results and in-grid deletes all change
 * one list. While fewer than three photos are chosen, a "000000" add tile is kept at the end of
 * that list. Typing the rent recomputes a 5% service fee, which is passed to PayActivity once the
 * server answers with code 2000.
 */
package com.valnono.Main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrenia.jumpboxlibrary.bitmap.BitmapUtils;
import com.valnono.Entity.QianYueEnity;
import com.valnono.R;
import com.valnono.Utils.BitmapUtil;
import com.valnono.Utils.ImageCompressUtils;
import com.valnono.Utils.MyGridView;
import com.valnono.Utils.MyPopupUtils;
import com.valnono.Utils.SpUtil;
import com.valnono.Utils.ToastUtil;
import com.valnono.base.DSApi;
import com.valnono.base.ObjectCallBack;
import com.valnono.base.SystemConsts;
import com.valnono.base.bean.BaseBean;
import com.valnono.mine.entity.ScheduleListBean;
import com.valnono.widget.photopicker.SelectModel;
import com.valnono.widget.photopicker.intent.PhotoPickerIntent;
import com.valnono.widget.photopicker.intent.PhotoPreviewIntent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;

public class QianYue extends BaseAtivity implements View.OnClickListener {
    /**
     * Request codes 0 to 3 plus 10 and 20 must stay distinct, because onActivityResult tells
     * returning flows apart by requestCode alone.
     */
    public static final int CROPREQCODE = 3;
    // 拍照回调
    public static final int PHOTOTAKE = 1;
    // 相册回调
    public static final int PHOTOZOOM = 0;
    public final static int IMAGE_COMPLETE = 2;
    // 添加图片的占位标记
    private static final String DEFAULT_STR = "000000";
    // 能上传最大图片数
    private static final int NUM_OF_PIC = 3;
    // 选择图片
    private static final int REQUEST_CAMERA_CODE = 10;
    // 预览
    private static final int REQUEST_PREVIEW_CODE = 20;
    private TextView title;
    private Button bt_ht_start, bt_ht_end, bt_next;
    private ImageView leftView;
    private EditText et_zje, et_yz;
    private TextView tv_fwf;
    /**
     * Schedule entry taken from the "entity" extra; its houseId and userId are sent with the sale
     * request.
     */
    private ScheduleListBean.ScheduleBean bean;
    private MyGridView gridView;
    private GridAdapter gridAdapter;
    /**
     * Backing list for the grid and source of the uploaded files: chosen paths in order, plus a
     * trailing DEFAULT_STR tile while there are fewer than NUM_OF_PIC of them.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Set by the gallery and camera branches of onActivityResult to the path of the compressed
     * copy.
     */
    private String propertyCertificate = "";
    /**
     * The camera branch looks for the taken photo at this folder joined with photoSaveName.
     */
    private String photoSavePath = Environment.getExternalStorageDirectory() + "/ds_br/";
    private String photoSaveName;
    /**
     * Receives the "path" extra of an IMAGE_COMPLETE result.
     */
    private String temppath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qian_yue);
        setBack();
        setTopTitle("签约");
        bean = (ScheduleListBean.ScheduleBean)getIntent().getSerializableExtra("entity");
        bt_ht_start = (Button)findViewById(R.id.bt_start);
        bt_ht_end = (Button)findViewById(R.id.bt_end);
        bt_next = (Button)findViewById(R.id.bt_next);
        gridView = (MyGridView)findViewById(R.id.gridViews);
        tv_fwf = (TextView)findViewById(R.id.tv_fwf);
        et_zje = (EditText)findViewById(R.id.et_zje);
        et_yz = (EditText)findViewById(R.id.et_yz);
        bt_ht_start.setOnClickListener(this);
        bt_ht_end.setOnClickListener(this);
        bt_next.setOnClickListener(this);
        et_yz.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the field is emptied, or holds only the decimal point, the fee text keeps its
                // last value rather than clearing.
                if (!TextUtils.isEmpty(et_yz.getText().toString().trim()) && et_yz.getText().toString().trim().replace(".", "").length() > 0) {
                    // Fee is rent × 0.05, shown with two decimals. For example, rent "3000" gives
                    // 150.0, which is formatted as "150.00" and shown as "150.00元".
                    BigDecimal bigDecimal = new BigDecimal(Double.parseDouble(et_yz.getText().toString().trim()) * 0.05);
                    DecimalFormat df = new DecimalFormat("######0.00");
                    String fee = df.format(bigDecimal.doubleValue());
                    tv_fwf.setText(fee + "元");
                }
            }
        });
        // Must run after gridView has been looked up, since initData configures it.
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_start:
                showTimePicker(bt_ht_start);
                break;
            case R.id.bt_end:
                showTimePicker(bt_ht_end);
                break;
            case R.id.bt_next:
                qianYue();
                break;
            case R.id.left_image:
                finish();
                break;
        }
    }

    /**
     * 初始化
     */
    private void initData() {
        int cols = getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().densityDpi;
        // One column per picture (NUM_OF_PIC). cols is not used.
        gridView.setNumColumns(NUM_OF_PIC);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String imgs = (String)parent.getItemAtPosition(position);
                // DEFAULT_STR is the add tile. Tapping it opens the picker, and any other tile
                // opens the preview.
                if (DEFAULT_STR.equals(imgs)) {
                    // Multi-select picker with camera enabled, capped at NUM_OF_PIC and seeded
                    // with the current imagePaths; the result arrives under REQUEST_CAMERA_CODE.
                    PhotoPickerIntent intent = new PhotoPickerIntent(QianYue.this);
                    intent.setSelectModel(SelectModel.MULTI);
                    intent.setShowCarema(true);
                    intent.setMaxTotal(NUM_OF_PIC);
                    intent.setSelectedPaths(imagePaths);
                    startActivityForResult(intent, REQUEST_CAMERA_CODE);
                } else {
                    PhotoPreviewIntent intent = new PhotoPreviewIntent(QianYue.this);
                    // The tile is always last, so a photo's grid position is also its index in the
                    // list once the tile is removed, and that index is passed as the preview
                    // start.
                    intent.setCurrentItem(position);
                    intent.setFromPage("fromPicPic");
                    // previewImages is imagePaths itself, so this removal also drops the tile from
                    // the grid's list; loadAdpater appends it again when a preview result with
                    // data comes back.
                    ArrayList<String> previewImages = imagePaths;
                    previewImages.remove(DEFAULT_STR);
                    intent.setPhotoPaths(previewImages);
                    startActivityForResult(intent, REQUEST_PREVIEW_CODE);
                }
            }

        });
        // The grid starts with only the add tile.
        imagePaths.add(DEFAULT_STR);
        gridAdapter = new GridAdapter(imagePaths);
        gridView.setAdapter(gridAdapter);
    }

    /**
     * 加载照片展示
     *
     * @param paths
     */
    private void loadAdpater(ArrayList<String> paths) {
        // Cleared in place rather than replaced, because GridAdapter and qianYue both use this
        // same list object.
        if (imagePaths != null && imagePaths.size() > 0) {
            imagePaths.clear();
        }
        // Normalises the incoming list. Two paths become [a, b, 000000], and three paths stay [a,
        // b, c] with no tile.
        if (paths.contains(DEFAULT_STR)) {
            paths.remove(DEFAULT_STR);
        }
        if (paths.size() < NUM_OF_PIC) {
            paths.add(DEFAULT_STR);
        }
        imagePaths.addAll(paths);
        // A fresh adapter over the refilled list rebinds the grid.
        gridAdapter = new GridAdapter(imagePaths);
        gridView.setAdapter(gridAdapter);
        try {
            JSONArray obj = new JSONArray(imagePaths);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 处理拍照、相册、选图与预览的返回结果
     *
     * @param requestCode 请求代码
     * @param resultCode  结果代码
     * @param data        返回的数据
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String pathS;
        Intent intent = new Intent();
        // resultCode is not consulted in any branch; the picker and preview branches skip work
        // only when data is null.
        switch (requestCode) {
            case QianYue.PHOTOZOOM:
                if (data != null) {
                    // Resolves the gallery Uri to a file path, then BitmapUtil makes a compressed
                    // copy using the bounds {480, 800} and saves it.
                    String path = BitmapUtils.getInstance().getPath(QianYue.this, data.getData());
                    pathS = BitmapUtil.saveBitmapFile(BitmapUtil.createNewBitmapAndCompressByFile(path, new int[]{480, 800}));
                    propertyCertificate = pathS;
                }
                break;
            case QianYue.PHOTOTAKE:
                String photoPath = photoSavePath + photoSaveName;
                pathS = BitmapUtil.saveBitmapFile(BitmapUtil.createNewBitmapAndCompressByFile(photoPath, new int[]{480, 800}));
                propertyCertificate = pathS;
                break;
            case QianYue.IMAGE_COMPLETE:
                // Shows the returned path in a toast, prefixed with "E".
                temppath = data.getStringExtra("path");
                Toast.makeText(getApplicationContext(), "E" + temppath, Toast.LENGTH_LONG).show();
                break;
            case REQUEST_CAMERA_CODE:
                if (data != null) {
                    // The picker returns its full selection under "select_result", so the grid is
                    // rebuilt from it rather than appended to.
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    loadAdpater(list);
                }
                break;

            case REQUEST_PREVIEW_CODE:
                if (data != null) {
                    // The preview screen returns its remaining paths under "preview_result", and
                    // these replace the grid contents.
                    ArrayList<String> previewPaths = data.getStringArrayListExtra("preview_result");
                    loadAdpater(previewPaths);
                }
                break;
        }
    }

    /**
     * 弹出日期选择，并把选中的日期写入按钮
     *
     * @param button
     */
    private void showTimePicker(Button button) {
        MyPopupUtils.showPopwindow(this, MyPopupUtils.getDataPick(QianYue.this, new MyPopupUtils.onSelectFinishListener() {
            @Override
            public void onSelectFinish(String year, String month, String day) {
                // The parts are joined with hyphens in year-month-day order, as the picker
                // supplies them. qianYue later sends this button text as startTime or endTime.
                String date = year + "-" + month + "-" + day;
                button.setText(date);
            }
        }));
    }

    /**
     * Checks rent, then total, then photos, showing a toast for the first check that fails. When
     * all pass, it uploads the form with the compressed photos and hands off to payment on
     * success.
     */
    private void qianYue() {
        // Rent must hold a digit (not only the decimal point) and not be numerically zero.
        if (!TextUtils.isEmpty(et_yz.getText().toString().trim().replace(".", "")) && Double.parseDouble(et_yz.getText().toString().trim()) != 0) {
            // The total amount follows the same rule as rent: it must contain a digit and must not
            // parse to zero.
            if (!TextUtils.isEmpty(et_zje.getText().toString().trim().replace(".", "")) && Double.parseDouble(et_zje.getText().toString().trim()) != 0) {
                // Requires at least one real photo. [000000] fails, [a] passes, and [a, 000000]
                // passes because its size is 2.
                if ((imagePaths.size() == 1 && !imagePaths.get(0).contains(DEFAULT_STR)) || imagePaths.size() >= 2) {
                    // The progress dialog shown here is dismissed by each callback below.
                    dialog();
                    Log.i("TAG", "houseId=" + bean.houseId);
                    Log.i("TAG", "userId=" + bean.userId);
                    // The token header is read from prefs, defaulting to "" when none is stored.
                    // Dates are sent as the button text.
                    PostFormBuilder postFormBuilder = OkHttpUtils.post().addHeader("token",
                            SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN, ""))
                            .url(DSApi.SERVER + "ownerHouse/sale")
                            .addParams("houseId", "" + bean.houseId)
                            .addParams("userId", "" + bean.userId)
                            .addParams("price", et_yz.getText().toString().trim())
                            .addParams("totalPrice", et_zje.getText().toString().trim())
                            .addParams("startTime", bt_ht_start.getText().toString().trim())
                            .addParams("endTime", bt_ht_end.getText().toString().trim());
                    // Skips the tile and blank entries. The field name uses the list index, so [a,
                    // b, 000000] uploads pics0 and pics1.
                    for (int i = 0; i < imagePaths.size(); i++) {
                        if (!DEFAULT_STR.equals(imagePaths.get(i)) && !TextUtils.isEmpty(imagePaths.get(i))) {
                            // A compressed copy is uploaded under its own file name.
                            File file = ImageCompressUtils.compressImage(imagePaths.get(i));
                            postFormBuilder.addFile("pics" + i, file.getName(), file);
                        }
                    }
                    postFormBuilder.build().execute(new ObjectCallBack<QianYueEnity>(this) {
                        @Override
                        public BaseBean<QianYueEnity> parseNetworkResponse(Response response, int id) throws Exception {
                            // The TypeToken keeps the generic BaseBean<QianYueEnity> type so Gson
                            // can fill data with a QianYueEnity.
                            java.lang.reflect.Type type = new TypeToken<BaseBean<QianYueEnity>>() {
                            }.getType();
                            // The body can be read only once, so it is kept as a string for both
                            // logging and parsing.
                            String res = response.body().string();
                            Log.i("TAG", "res=" + res);
                            BaseBean<QianYueEnity> bean = new Gson().fromJson(res, type);
                            return bean;
                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                        }

                        @Override
                        protected void onSuccessed(BaseBean<QianYueEnity> response, int id) {
                            Log.i("TAG", "response=" + response.code);
                            Log.i("TAG", "response=" + response.msg);
                            dismiss();
                        }

                        @Override
                        protected void onFailed(Call call, Exception e, int id) {
                            dismiss();
                        }

                        @Override
                        public void onResponse(BaseBean<QianYueEnity> response, int id) {
                            super.onResponse(response, id);
                            dismiss();
                            // Any non-empty server message is toasted, whatever the code.
                            if (!TextUtils.isEmpty(response.msg)) {
                                ToastUtil.show(getApplicationContext(), response.msg);
                            }
                            // 2000 is the success code these screens check. On success, the
                            // created record's id is forwarded to PayActivity with index 1.
                            if (response.code == 2000) {
                                intent = new Intent(getApplicationContext(), PayActivity.class);
                                intent.putExtra("index", 1);
                                intent.putExtra("id", response.data.id);
                                // The fee text has "元" stripped, so "150.00元" is sent as "150.00".
                                // qianYue only gets here when rent passes the same digit test the
                                // watcher uses, so this fee matches the current rent.
                                intent.putExtra("feeMoney", tv_fwf.getText().toString().trim().replace("元", ""));
                                startActivity(intent);
                                // Finishing removes the form from the back stack once payment
                                // opens.
                                finish();
                            }
                        }
                    });
                } else {
                    ToastUtil.show(getApplicationContext(), "请上传房产证照片");
                }
            } else {
                ToastUtil.show(getApplicationContext(), "请输入正确房屋总金额！");
            }
        } else {
            ToastUtil.show(getApplicationContext(), "请输入正确的月租金！");
        }
    }

    /**
     * Grid adapter over the activity's imagePaths list; edits made here are what qianYue later
     * uploads.
     */
    private class GridAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<String> listUrls;

        public GridAdapter(ArrayList<String> listUrls) {
            this.listUrls = listUrls;
            // Keeps at most NUM_OF_PIC entries by dropping the last one. For example, [a, b, c,
            // 000000] becomes [a, b, c].
            if (listUrls.size() > NUM_OF_PIC) {
                listUrls.remove(listUrls.size() - 1);
            }
            inflater = LayoutInflater.from(QianYue.this);
        }

        @Override
        public int getCount() {
            // Shows at most NUM_OF_PIC cells, even if the list is longer.
            return listUrls.size() < NUM_OF_PIC ? listUrls.size() : NUM_OF_PIC;
        }

        @Override
        public String getItem(int position) {
            return listUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a cell only when there is no recycled view; otherwise it reuses the holder
            // stored in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_image, parent, false);
                holder.image = (ImageView)convertView.findViewById(R.id.imageView);
                holder.iv_delete = (ImageView)convertView.findViewById(R.id.iv_delete);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            String path = listUrls.get(position);
            // 判断是否是默认图片，如果不是，则加载一个删除的Button
            if (path.equals(DEFAULT_STR)) {
                holder.image.setImageResource(R.mipmap.add_pic);
                holder.iv_delete.setVisibility(View.GONE);
            } else {
                System.out.println("path" + path);
                holder.iv_delete.setVisibility(View.VISIBLE);
                // 加载所选图片 path 为图片路径
                Glide.with(QianYue.this)
                        .load(path)
                        .centerCrop()
                        .crossFade()
                        .into(holder.image);
            }

            // The listener is re-set on every bind, so it captures this bind's position. Deleting
            // b from [a, b, c] leaves [a, c], and a tile is then appended to give [a, c, 000000].
            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This removes from the list shared with imagePaths, so the deletion also
                    // changes what qianYue validates and uploads.
                    listUrls.remove(position);
                    if (listUrls.size() < NUM_OF_PIC && !listUrls.contains(DEFAULT_STR)) {
                        listUrls.add(DEFAULT_STR);
                    }
                    // 刷新界面上的值
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Caches the photo view and delete view of a recycled cell.
         */
        class ViewHolder {
            ImageView image;
            ImageView iv_delete;
        }

    }

}
