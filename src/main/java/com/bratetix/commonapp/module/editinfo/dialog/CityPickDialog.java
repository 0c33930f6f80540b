/*
 * Bottom dialog with two linked wheels for choosing a province and then one of its cities. Data
 * comes through setCityData as a list of provinces plus a map from each province to its cities.
 * The dialog can receive this data before its views exist, in which case afterOnCreate wires the
 * wheels and selects the first entries, or after, in which case setCityData wires them at once.
 * The wheel selection listeners keep selectedProvince and selectedCity current. Confirm passes
 * both to the listener, and a click on either button closes the dialog.
 */
package com.bratetix.commonapp.module.editinfo.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.city.db.table.CityTable;
import com.bratetix.commonapp.module.city.db.table.ProvinceTable;
import com.bratetix.commonbase.dialog.base.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;

import lib.wheelview.one.adapter.BaseWheelAdapter;
import lib.wheelview.one.widget.WheelItemView;
import lib.wheelview.one.widget.WheelView;

/**
 * 选择所在地
 */

public class CityPickDialog extends BaseDialog {

    private WheelView provinceWheel;
    private WheelView cityWheel;
    private TextView cancelView;
    private TextView confirmView;
    private ArrayList<ProvinceTable> provinces;
    /**
     * Cities are looked up by province key. The keys must match the province objects in provinces
     * for those lookups to find anything.
     */
    private HashMap<ProvinceTable, ArrayList<CityTable>> provinceCities;
    private OnCityPickListener pickListener;
    /**
     * Starts as the first province when data arrives before creation. Otherwise it stays null
     * until the province wheel reports a selection.
     */
    private ProvinceTable selectedProvince;
    private CityTable selectedCity;

    public CityPickDialog(@NonNull Context context) {
        super(context);
    }

    public CityPickDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected CityPickDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_city);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Both wheels show five rows.
        provinceWheel.setWheelSize(5);
        cityWheel.setWheelSize(5);

        // Applies data given before the dialog was built. Without data both wheels stay empty and
        // both selections stay null.
        if (provinces != null) {
            provinceWheel.setWheelAdapter(new ProvinceAdapter(getActivity()));
            cityWheel.setWheelAdapter(new CityAdapter(getActivity()));
            provinceWheel.setWheelData(provinces);
            // Assumes provinces is non-empty and that the first province maps to a non-empty city
            // list.
            selectedProvince = provinces.get(0);
            provinceWheel.setSelection(0);

            cityWheel.setWheelData(provinceCities.get(selectedProvince));
            selectedCity = provinceCities.get(selectedProvince).get(0);
            cityWheel.setSelection(0);

            provinceWheel.linkWheel(cityWheel); //同步联动
            // Gives the province wheel the province-to-cities map that goes with its link to the
            // city wheel.
            provinceWheel.linkData(provinceCities);
        }
        // One style object sets the divider, selected-text and normal-text colours for both
        // wheels.
        WheelView.WheelStyle wheelViewStyle = new WheelView.WheelStyle();
        wheelViewStyle.dividerColor = getContext().getResources().getColor(R.color.transparent);//分割线颜色
        wheelViewStyle.selectedTextColor = getContext().getResources().getColor(R.color.btn_color_no);//滚轮选中项的字体颜色
        wheelViewStyle.textColor = getContext().getResources().getColor(R.color.common_txt_2);//滚轮未选中项的字体颜色
        provinceWheel.setStyle(wheelViewStyle);
        cityWheel.setStyle(wheelViewStyle);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        cancelView = findViewById(R.id.tv_cancel);
        confirmView = findViewById(R.id.tv_confirm);
        provinceWheel = findViewById(R.id.wv_province);
        cityWheel = findViewById(R.id.wv_city);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Places the dialog window at the bottom of the screen.
        initWindow(1, 0, Gravity.BOTTOM);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        provinceWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<ProvinceTable>() {
            @Override
            public void onItemSelected(int position, ProvinceTable item) {
                selectedProvince = item;
            }
        });

        cityWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<CityTable>() {
            @Override
            public void onItemSelected(int position, CityTable item) {
                selectedCity = item;
            }
        });
    }

    /**
     * Every click closes the dialog, including cancel. Only confirm reports the pick, and only
     * when a listener is set.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_confirm) {
            if (pickListener != null) {
                pickListener.onCityPicked(selectedProvince, selectedCity);
            }
        }
        cancel();
    }

    /**
     * Stores the data in every case. The wheels are wired here only if the views already exist;
     * otherwise afterOnCreate wires them.
     */
    public void setCityData(ArrayList<ProvinceTable> provinces, HashMap<ProvinceTable, ArrayList<CityTable>> provinceCities) {
        this.provinces = provinces;
        this.provinceCities = provinceCities;
        // Unlike afterOnCreate, this path does not reset selectedProvince or selectedCity and does
        // not set a starting selection.
        if (provinceWheel != null) {
            provinceWheel.setWheelAdapter(new ProvinceAdapter(getActivity()));
            cityWheel.setWheelAdapter(new CityAdapter(getActivity()));
            provinceWheel.setWheelData(this.provinces);

            provinceWheel.linkWheel(cityWheel); //2者同步联动
            provinceWheel.linkData(this.provinceCities);
        }
    }

    public void setPickListener(OnCityPickListener pickListener) {
        this.pickListener = pickListener;
    }

    /**
     * Supplies only the label text through getItemText. The base adapter draws the row.
     */
    private class CityAdapter extends BaseWheelAdapter<CityTable> {//继承BaseWheelAdapter<T>，T与滚轮选择的数据一致

        public CityAdapter(Context context) {
            super(context);
        }

        @Override
        public String getItemText(CityTable item) {//返回显示内容
            return item.name;
        }
    }

    private class ProvinceAdapter extends BaseWheelAdapter<ProvinceTable> {//继承BaseWheelAdapter<T>，T与滚轮选择的数据一致

        private Context context;

        public ProvinceAdapter(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Reuses the given row view when there is one, or creates a WheelItemView. It then sets
         * the province name as the row text.
         */
        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new WheelItemView(context);
            }
            ((WheelItemView) convertView).setText(getItem(position).name);
            return convertView;
        }
    }

    /**
     * Called on confirm with the last province and city reported by the wheels. Either one can be
     * null if no data was set.
     */
    public interface OnCityPickListener {
        void onCityPicked(ProvinceTable province, CityTable city);
    }
}
