/*
 * City picker screen. It loads every city from the city database on a pool thread, sorts them by
 * first pinyin letter and shows them in a list indexed by a side bar of initials. A second list
 * filters the cities as the user types. Results flow through EventBus: the finished load posts
 * CityListData, which rebuilds the letter index, and a LocationResult updates the located city in
 * the list. A ChooseCityData event with isChoosed true closes the screen, while the back button
 * posts one with isChoosed false. If location permission is refused, the screen falls back to a
 * default city name with code "0".
 */
package com.bratetix.commonapp.module.city.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bratetix.amap.LocationHelper;
import com.bratetix.amap.LocationResult;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.city.activity.adapter.CityAdapter;
import com.bratetix.commonapp.module.city.activity.adapter.SearchAdapter;
import com.bratetix.commonapp.module.city.db.CityDataBaseHolder;
import com.bratetix.commonapp.module.city.db.table.CityAllTable;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.recyclerview.LinearLayoutManager;
import lib.recyclerview.quickguide.QuickSideBarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CityChooseActivity extends BaseTitleActivity {


    private ImageView iv_back;
    private EditText et_search;

    private MyRecyclerView rv_citys;
    private MyRecyclerView rv_search;
    private QuickSideBarView qsb_sidebar;

    /**
     * mCitys holds the sorted cities and is what search scans. mAllCitys holds the same cities
     * behind one empty entry that stands for the location row.
     */
    private ArrayList<CityAllTable> mCitys;
    private ArrayList<CityAllTable> mAllCitys;
    private ArrayList<CityAllTable> mSearchs;

    private ExecutorService mExecutorService;

    private CityAdapter mCityAdapter;
    private SearchAdapter mSearchAdapter;

    private RxPermissions rxPermissions;

    private String cityCode;
    private String cityName;

    private String dingwei;

    /**
     * Maps each initial to the index of its first city in mAllCitys. Insertion order keeps the
     * side-bar letters in list order.
     */
    private LinkedHashMap<String, Integer> letters;

    private CityListData cityListData = new CityListData();

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_citychoose);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity is registered before super.onCreate runs and unregistered in onDestroy, so
        // events posted during this activity's life reach the @Subscribe methods.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // dingwei must be read before initList, because the adapter receives it and setLetters
        // uses it as the key for the location row.
        dingwei = getResources().getString(R.string.CityChoose_txt_dingwei);
        initList();
        queryAllCityFromDB();

        // Location starts only after the adapter exists, because onLocationResult calls it.
        startLocation();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_search = (EditText) findViewById(R.id.et_search);
        rv_citys = (MyRecyclerView) findViewById(R.id.rv_citys);
        rv_search = (MyRecyclerView) findViewById(R.id.rv_search);

        qsb_sidebar = (QuickSideBarView) findViewById(R.id.qsb_sidebar);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the text only hides the search list; its contents stay until the next
                // search.
                if (TextUtils.isEmpty(et_search.getText().toString())) {
                    rv_search.setVisibility(View.GONE);
                } else {
                    rv_search.setVisibility(View.VISIBLE);
                    search(et_search.getText().toString());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            ChooseCityData data = new ChooseCityData();
            data.isChoosed = false;
            EventBus.getDefault().post(data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {

        if (mExecutorService != null) {
            mExecutorService.shutdown();
            // shutdownNow also interrupts a database load that is still running and drops any
            // queued task, so nothing runs for a destroyed activity.
            mExecutorService.shutdownNow();
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void startLocation() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }

        // RxPermissions emits a single Boolean for the whole request, which is true only when both
        // location permissions are granted.
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object aBoolean) {
                handlePermission((Boolean) aBoolean);
            }

            public void handlePermission(@NonNull Boolean result) {
                if (result) {
                    LocationHelper.postStatus();
                } else {
                    // On refusal the fields fall back to code "0" and the default name, the same
                    // pair given to the adapter as its default location.
                    setCityFailure();
                    CityChooseActivity.this.showToastShort(getResources().getString(R.string.Permission_tip_location_failure));
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResult(LocationResult result) {
        if (result.isSuccess) {
            cityCode = result.cityCode;
            cityName = result.cityName;
            // The whole list is refreshed so that the location row redraws with the new city.
            mCityAdapter.setLocation(cityCode, cityName);
            mCityAdapter.notifyDataSetChanged();
        } else {
            setCityFailure();
        }
    }

    private void setCityFailure() {
        this.cityCode = "0";
        this.cityName = getResources().getString(R.string.default_location_name);
    }

    private void search(String keyword) {
        ArrayList<CityAllTable> list = new ArrayList<>();

        // Only mCitys is scanned, so the empty location entry never matches. Pinyin matching
        // ignores case and name matching does not: "BEI" matches pinyin "beijing". An entry whose
        // fields throw, for example a null pinyin, is skipped by the catch.
        for (CityAllTable city : mCitys) {
            try {
                if (city.pinyin.toLowerCase().contains(keyword.toLowerCase()) || city.name.contains(keyword)) {
                    list.add(city);
                }
            } catch (Exception e) {
            }
        }

        mSearchs.clear();
        mSearchs.addAll(list);
        mSearchAdapter.notifyDataSetChanged();

    }

    private void initList() {
        mAllCitys = new ArrayList<>();
        mCitys = new ArrayList<>();
        mSearchs = new ArrayList<>();

        mCityAdapter = new CityAdapter(this, mAllCitys);
        mCityAdapter.setDingweiString(dingwei);
        mCityAdapter.setDefaultLocation("0", getResources().getString(R.string.default_location_name));
        // At this point cityCode and cityName are still null, because location has not been
        // started yet.
        mCityAdapter.setLocation(cityCode, cityName);
        rv_citys.setLayoutManager(new LinearLayoutManager(this));
        rv_citys.setAdapter(mCityAdapter);

        mSearchAdapter = new SearchAdapter(this, mSearchs);
        rv_search.setLayoutManager(new LinearLayoutManager(this));
        rv_search.setAdapter(mSearchAdapter);

    }

    private ArrayList<CityAllTable> sortCitis(ArrayList<CityAllTable> list) {
        Collections.sort(list, new PinyinComparator());
        return list;
    }

    private void setLetters() {
        letters = new LinkedHashMap<>();
        int i = 0;
        for (CityAllTable city : mAllCitys) {
            String letter;
            // Index 0 is the empty location entry, which has no pinyin, so it is keyed by dingwei.
            // For example, [location, Anqing, Beijing, Baoding] gives {dingwei:0, A:1, B:2}.
            if (i == 0) {
                letter = dingwei;//把“定位”加入到哈希表中
            } else {
                letter = city.pinyin.substring(0, 1).toUpperCase();
            }
            // The first city with each initial keeps the slot. This gives correct jump targets
            // only because the list was sorted by initial first.
            if (!letters.containsKey(letter)) {
                letters.put(letter, i);
            }
            i++;
        }
        qsb_sidebar.setLetters(letters);
    }

    private void queryAllCityFromDB() {

        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }

        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread; the lists that the adapters read are filled on the main
                // thread.
                final ArrayList<CityAllTable> list = (ArrayList<CityAllTable>) CityDataBaseHolder.getInstance(getApplication()).getDatabase().cityAllDao().getAll();
                // Sorting runs on the pool thread, before the list reaches the UI.
                if (list != null && list.size() != 0) {
                    sortCitis(list);
                }
                // The shared lists are changed only on the main thread, because the adapters read
                // them there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (list != null && list.size() != 0) {
                            mCitys.clear();
                            mCitys.addAll(list);
                            // The empty entry is added first so the location row sits at index 0.
                            // mAllCitys is appended to, never cleared, so one load per activity is
                            // assumed.
                            mAllCitys.add(new CityAllTable());
                            mAllCitys.addAll(mCitys);
                        }
                        // The event is posted even when nothing loaded, so onCityListChange still
                        // runs and rebuilds the letter index, which is then empty.
                        EventBus.getDefault().post(cityListData);
                    }
                });
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityListChange(CityListData list) {
        setLetters();
        mCityAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityChooseResult(ChooseCityData data) {
        // Only a real choice closes the screen here; the back button finishes the activity on its
        // own after posting isChoosed false.
        if (data.isChoosed) {
            finish();
        }
    }

    /**
     * Orders cities by the first pinyin character alone. Collections.sort is stable, so cities
     * that share an initial keep their database order.
     */
    private class PinyinComparator implements Comparator<CityAllTable> {

        @Override
        public int compare(CityAllTable o1, CityAllTable o2) {
            return compareInitials(o1, o2);
        }

        public int compareInitials(CityAllTable src, CityAllTable target) {
            // substring(0, 1) throws on an empty pinyin, and a null pinyin throws as well, so
            // every city needs at least one pinyin character.
            String self = src.pinyin.substring(0, 1);
            String other = target.pinyin.substring(0, 1);
            int temp = self.compareTo(other);
            return temp;
        }
    }
}
