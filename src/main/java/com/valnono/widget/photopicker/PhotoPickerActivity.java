/*
 * Lets the user choose pictures from the device's media store. onCreate builds a grid over
 * pictures, with check boxes that mirror selected. If CommonUtils.checkPersiomion reports read
 * access, it loads at once; otherwise loading waits for a granted permission result. loadPictures
 * lists paths newest first and keeps, from the paths passed in, only those found on the device.
 * Each tap toggles one path within the limit max, and showCount then refreshes the grid and
 * rebuilds the 完成 button, which returns selected.
 */
package com.valnono.widget.photopicker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valnono.Main.BaseAtivity;
import com.valnono.R;
import com.valnono.Utils.CommonUtils;
import com.valnono.Utils.ToastUtil;
import com.valnono.base.BasicAdapter;
import com.valnono.base.ViewHolder;

import java.util.ArrayList;

/**
 * Lists the device's pictures, newest first; a tap chooses or un-chooses one, up to the maximum,
 * and 完成 returns the chosen paths under "select_result".
 */
public class PhotoPickerActivity extends BaseAtivity {
    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_SELECT_MODE = "select_mode";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_MAX_TOTAL = "max_total";
    public static final String EXTRA_SELECTED = "selected_paths";

    /**
     * Every listed picture path in query order; grid positions index into it.
     */
    private final ArrayList<String> pictures = new ArrayList<>();
    /**
     * Chosen paths in the order they were chosen. The click handler adds a path only while fewer
     * than max are chosen; this list is handed back as the result.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private int max;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        setBack();
        setTopTitle("选择图片");
        // Defaults to 9 when the caller gives no max_total.
        max = getIntent().getIntExtra(EXTRA_MAX_TOTAL, 9);
        adapter = new BasicAdapter<ArrayList<String>>(this, pictures) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.item_photo_pick, position);
                Glide.with(context).load(list.get(position)).centerCrop().into((ImageView) holder.getView(R.id.iv_photo));
                ((CheckBox) holder.getView(R.id.cb_select)).setChecked(selected.contains(list.get(position)));
                return holder.getConvertView();
            }
        };
        GridView grid = (GridView) findViewById(R.id.gv_photos);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = pictures.get(position);
                // A tap on a chosen picture always removes it, even at the limit. A new picture at
                // the limit is refused with a toast; for example, with max 9 and 9 chosen, the
                // tenth is refused.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= max) {
                    ToastUtil.show(context, "最多选择" + max + "张图片");
                } else {
                    selected.add(path);
                }
                // Runs after every tap, refused ones included, so the grid and the counter stay in
                // step with selected.
                showCount();
            }
        });
        if (CommonUtils.checkPersiomion(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            loadPictures();
        }
    }

    private void loadPictures() {
        // Requests only the DATA column, which holds the file path, ordered by DATE_ADDED
        // descending so the newest picture comes first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is DATA, the only column requested.
                pictures.add(cursor.getString(0));
            }
            cursor.close();
        }
        ArrayList<String> given = getIntent().getStringArrayListExtra(EXTRA_SELECTED);
        if (given != null) {
            for (String path : given) {
                // Paths passed in but not found on the device are dropped, so the starting choice
                // holds only paths the grid can show.
                if (pictures.contains(path)) {
                    selected.add(path);
                }
            }
        }
        showCount();
    }

    private void showCount() {
        adapter.notifyDataSetChanged();
        // Rebuilt on each call so the label reads, for example, 完成(3/9). The click returns
        // selected as it is at the moment of the tap.
        setRightTv("完成(" + selected.size() + "/" + max + ")", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, selected));
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant is checked and requestCode is not compared, so any granted result
        // triggers a load.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPictures();
        }
    }
}
