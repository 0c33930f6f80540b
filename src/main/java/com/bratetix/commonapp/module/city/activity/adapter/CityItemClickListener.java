/*
 * Passes the CityAllTable given at construction to CityChooseNotifier.notifyCityChosen on every
 * click of the row it is attached to.
 */
package com.bratetix.commonapp.module.city.activity.adapter;

import android.view.View;

import com.bratetix.commonapp.module.city.activity.CityChooseNotifier;
import com.bratetix.commonapp.module.city.db.table.CityAllTable;

public class CityItemClickListener implements View.OnClickListener {

    private CityAllTable item;

    public CityItemClickListener(CityAllTable province) {
        this.item = province;
    }

    @Override
    public void onClick(View v) {
        CityChooseNotifier.notifyCityChosen(item);
    }
}
