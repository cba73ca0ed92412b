/*
 * City picker screen. On open it blanks the saved city, area, circle and dish keys in SpUtil, so a
 * half-made earlier choice is dropped. When a city is picked, it opens QuYu with that city and
 * closes itself.
 */
package com.valnono.Main;

import android.content.Intent;
import android.os.Bundle;

import com.valnono.R;
import com.valnono.Utils.SpUtil;
import com.valnono.adapter.MyCityPickController;

public class CityActivity extends BaseAtivity {

    private MyCityPickController mController;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_picker);
        // The four keys are reset before the picker is shown, so a later screen never sees a
        // choice from a previous pass.
        SpUtil.getInstance(getApplicationContext()).putString("CITY","");
        SpUtil.getInstance(getApplicationContext()).putString("areaId","");
        SpUtil.getInstance(getApplicationContext()).putString("circleId","");
        SpUtil.getInstance(getApplicationContext()).putString("dishId","");
        setBack();
        setTopTitle("城市选择");
        mController = new MyCityPickController(this, findViewById(android.R.id.content), new MyCityPickController.OnCitySelectedListener() {
            @Override
            public void onCitySelected(String cityName) {
                intent = new Intent(getApplicationContext(),QuYu.class);
                // The value sent under "cityId" is the city name passed to onCitySelected.
                intent.putExtra("cityId",cityName);
                startActivity(intent);
                finish();
            }
        });
    }

}
