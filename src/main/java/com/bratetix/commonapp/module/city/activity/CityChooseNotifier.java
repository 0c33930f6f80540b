/*
 * Posts a ChooseCityData event with isChoosed true and the chosen city's id, code and name on the
 * default EventBus, which makes CityChooseActivity finish.
 */
package com.bratetix.commonapp.module.city.activity;

import com.bratetix.commonapp.module.city.db.table.CityAllTable;

import org.greenrobot.eventbus.EventBus;

public class CityChooseNotifier {

    public static void notifyCityChosen(CityAllTable table) {
        ChooseCityData data = new ChooseCityData();
        data.isChoosed = true;
        data.cityId = table.cityid;
        data.cityCode = table.code;
        data.cityName = table.name;

        EventBus.getDefault().post(data);
    }
}
