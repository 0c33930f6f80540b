/*
 * Drives a grouped city list in which position 0 is a location row and every other row is a city
 * from the data list, grouped under the first letter of its pinyin. The setters store the header
 * text and the located and default city values, which are read on the next bind. On each bind the
 * location row's item is rewritten from those values. Every row, the location row included, gets a
 * CityItemClickListener that hands its CityAllTable to CityChooseNotifier.
 */
package com.bratetix.commonapp.module.city.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.city.db.table.CityAllTable;
import com.bratetix.commonbase.adapter.base.BaseGroupAdapter;

import java.util.ArrayList;

import lib.util.StringUtil;

public class CityAdapter extends BaseGroupAdapter<HeaderHolder, CityHolder, CityAllTable> {

    /**
     * Used as the header text for position 0 by both onBindHeaderViewHolder and getHeaderString.
     */
    private String dingwei;// 单独0位显示
    private String defaultLocationCityName;//无法定位时，默认使用的能够定位的城市名
    private String defaultLocationCityCode;//无法定位时，默认使用的能够定位的城市code
    private String locationCityName;
    private String locationCityCode;


    public CityAdapter(Context context, ArrayList<CityAllTable> datas) {
        super(context, datas);
    }

    public void setDingweiString(String str) {
        dingwei = str;
    }

    public void setDefaultLocation(String cityCode, String cityname) {
        defaultLocationCityCode = cityCode;
        defaultLocationCityName = cityname;
    }

    public void setLocation(String cityCode, String cityname) {
        locationCityCode = cityCode;
        locationCityName = cityname;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_city_choose, parent, false);
        return convertView;
    }

    @Override
    public View createGroupItemView(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_citychoose_head, parent, false);
        return convertView;
    }

    @Override
    protected HeaderHolder createGroupHolder(ViewGroup parent, View childView, int groupIndex) {
        return new HeaderHolder(childView);
    }

    @Override
    protected CityHolder createViewHolder(ViewGroup parent, View childView, int viewType) {
        return new CityHolder(childView);
    }

    @Override
    protected void afterBindViewHolder(CityHolder holder, int position) {
        if (position == 0) {
            CityAllTable table = getItem(position);
            // Name and code fall back to the default pair independently; for example, an empty
            // locationCityName with defaultLocationCityName set makes item 0 show the default
            // name.
            table.name = StringUtil.isEmpty(locationCityName) ? defaultLocationCityName : locationCityName;
            table.code = StringUtil.isEmpty(locationCityCode) ? defaultLocationCityCode : locationCityCode;// 相当于是定位到这里

            // Runs only for a located code, not a default one. The first item with the same code
            // and a non-empty cityid lends its cityid to item 0. If no item matches, item 0 keeps
            // whatever cityid it already had.
            if (!StringUtil.isEmpty(locationCityCode)) {
                ArrayList<CityAllTable> datas = getDatas();
                // 取同一城市code下第一个带有cityid的条目
                for (CityAllTable cityAllTable : datas) {
                    if (locationCityCode.equals(cityAllTable.code) && !StringUtil.isEmpty(cityAllTable.cityid)) {
                        table.cityid = cityAllTable.cityid;
                        break;
                    }
                }
            }

            holder.tv_city.setText(table.name);
            // The listener holds this same item object, so a click reports the overwritten name,
            // code and cityid.
            holder.itemView.setOnClickListener(new CityItemClickListener(table));
        } else {
            CityAllTable table = getItem(position);
            holder.tv_city.setText(table.name);
            holder.itemView.setOnClickListener(new CityItemClickListener(table));
        }


    }


    @Override
    public void onBindHeaderViewHolder(HeaderHolder viewHolder, int position) {
        if (position == 0) {
            viewHolder.tv_head.setText(dingwei);
        } else {
            // Rows after 0 need a non-empty pinyin, because substring(0, 1) takes its first
            // character; here that letter is upper-cased for display.
            viewHolder.tv_head.setText(getItem(position).pinyin.substring(0, 1).toUpperCase());
        }
    }

    @Override
    public String getHeaderString(int position) {
        if (position == 0) {
            return dingwei;
        }
        return getItem(position).pinyin.substring(0, 1);
    }
}
