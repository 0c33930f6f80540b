/*
 * Shows a flat list of cities, with the same item layout and CityHolder as CityAdapter but with no
 * header rows and no location row. Each bind sets the city name and attaches a
 * CityItemClickListener. A pick here therefore reaches CityChooseNotifier just as a pick in the
 * grouped list does.
 */
package com.bratetix.commonapp.module.city.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.city.db.table.CityAllTable;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter<CityHolder, CityAllTable> {


    public SearchAdapter(Context context, ArrayList<CityAllTable> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_city_choose, parent, false);
        return convertView;
    }


    @Override
    protected CityHolder createViewHolder(ViewGroup parent, View childView, int viewType) {
        return new CityHolder(childView);
    }

    @Override
    protected void afterBindViewHolder(CityHolder holder, int position) {
         CityAllTable table = getItem(position);
            holder.tv_city.setText(table.name);
            holder.itemView.setOnClickListener(new CityItemClickListener(table));
    }
}
