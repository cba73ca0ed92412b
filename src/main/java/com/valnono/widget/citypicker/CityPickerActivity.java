/*
 * Hosts the city list that MyCityPickController builds on this screen's content view. When a city
 * is chosen, it returns the city's name to the caller and closes.
 */
package com.valnono.widget.citypicker;

import android.content.Intent;
import android.os.Bundle;

import com.valnono.Main.BaseAtivity;
import com.valnono.R;
import com.valnono.adapter.MyCityPickController;
import com.valnono.mine.UserInfoActivity;

/**
 * Picks a city for the profile's address: hands the picked name back as "AreaName" with result
 * code 402 (UserInfoActivity.RESULT_CODE_AREA).
 */
public class CityPickerActivity extends BaseAtivity {

    private MyCityPickController mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_picker);
        setBack();
        setTopTitle("城市选择");
        // android.R.id.content is the root the layout was set into, so setContentView must run
        // before this line.
        mController = new MyCityPickController(this, findViewById(android.R.id.content), new MyCityPickController.OnCitySelectedListener() {
            @Override
            public void onCitySelected(String cityName) {
                // intent is a field inherited from BaseAtivity. It is replaced here by a fresh
                // Intent that carries only the AreaName extra.
                intent = new Intent();
                intent.putExtra("AreaName", cityName);
                // The caller tells this result apart by the code RESULT_CODE_AREA rather than by
                // RESULT_OK.
                setResult(UserInfoActivity.RESULT_CODE_AREA, intent);
                finish();
            }
        });
    }
}
