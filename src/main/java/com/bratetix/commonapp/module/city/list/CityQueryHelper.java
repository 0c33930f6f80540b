/*
 * Fills the local city database from the server in two passes, each run only when its table looks
 * incomplete. The first pass compares the flat city table's row count with minCityCount and, if it
 * is short, fetches one city list and inserts a row per entry. The second pass checks the city
 * table against 362 and, if it is short, fetches the province list and inserts each province. For
 * each province it then makes a further request for that province's cities and inserts them linked
 * to the province row. Every request goes through getSync and its body is read inline, so the
 * caller waits for the whole import. Parse errors are reported through HttpManager, and rows
 * already inserted stay in place.
 */
package com.bratetix.commonapp.module.city.list;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.city.db.CityDataBaseHolder;
import com.bratetix.commonapp.module.city.db.table.CityAllTable;
import com.bratetix.commonapp.module.city.db.table.CityAllTableDao;
import com.bratetix.commonapp.module.city.db.table.CityDao;
import com.bratetix.commonapp.module.city.db.table.CityTable;
import com.bratetix.commonapp.module.city.db.table.ProvinceDao;
import com.bratetix.commonapp.module.city.db.table.ProvinceTable;
import com.bratetix.commonapp.pojo.city.City;
import com.bratetix.commonapp.pojo.city.CityListResponse;
import com.bratetix.commonapp.util.ExecuteResponse;
import com.bratetix.commonapp.util.HttpManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;

import org.greenrobot.eventbus.EventBus;

public class CityQueryHelper {
    private Application appContext;
    /**
     * Row count below which the flat city table is treated as incomplete and fetched again; the
     * city table in the second pass uses its own threshold of 362.
     */
    public static final int minCityCount = 341;

    public CityQueryHelper(Application appContext) {
        this.appContext = appContext;
    }


    /**
     * Runs the whole sync on the calling thread and returns only after both passes have finished.
     */
    public void loadCities() {
        syncCityData();
    }

    private void syncCityData() {
        CityAllTableDao dao = CityDataBaseHolder.getInstance(appContext).getDatabase().cityAllDao();
        // The cast assumes the DAO returns an ArrayList; a null result counts as an empty table
        // and triggers the fetch.
        ArrayList<CityAllTable> list = (ArrayList) dao.getAll();
        // Example: with 300 stored rows, 300 < 341, so the list is fetched and every entry in it
        // is inserted.
        if (list == null || list.size() < minCityCount) {
            ExecuteResponse response = HttpManager.getInstance(appContext).getSync(ApiUrls.mainHost + "v2/region/cities?", (RequestParam) null, new HttpCallback() {
            });
            if (response != null) {
                String json = null;
                try {
                    // Reading the body can throw; the IOException is swallowed and json stays
                    // null, which skips parsing entirely.
                    json = response.body().string();
                } catch (IOException e) {
                }
                if (json != null) {
                    try {
                        Gson gson = new Gson();
                        CityListResponse cityResponse = gson.fromJson(json, CityListResponse.class);
                        // Only api_code "200" leads to inserts, and any other code leaves the
                        // table unchanged without a report; a missing code throws here and the
                        // catch below reports it as a parse error.
                        if (cityResponse.getApi_code().equals("200")) {
                            ArrayList<City> citylist = cityResponse.data;
                            if (citylist != null && citylist.size() != 0) {
                                // Local ids are numbered from 1 in response order, so the third
                                // entry gets id 3, while the server's own id goes into cityid.
                                long id = 0;
                                for (City province : citylist) {
                                    id++;
                                    CityAllTable table = new CityAllTable();
                                    table.code = province.code;
                                    table.name = province.region_name;
                                    table.pinyin = province.pinyin;
                                    table.cityid = province.id;
                                    table.id = id;
                                    dao.insert(table);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception from parsing or inserting lands here; rows inserted before
                        // the failure stay in the table.
                        HttpManager.getInstance(appContext).reportParseError(response.getCall(), json);
                    }
                }
            }
        }

        ProvinceDao provinceDao = CityDataBaseHolder.getInstance(appContext).getDatabase().provinceDao();
        CityDao cityDao = CityDataBaseHolder.getInstance(appContext).getDatabase().cityDao();
        ArrayList<CityTable> citylist = (ArrayList) cityDao.getAll();
        // This pass keys off the city table, not the province table, so provinces are fetched
        // again whenever the city table holds fewer than 362 rows.
        if (citylist == null || citylist.size() < 362) {
            ExecuteResponse response = HttpManager.getInstance(appContext).getSync(ApiUrls.mainHost + "v2/region/province?", (RequestParam) null, new HttpCallback() {

            });
            if (response != null) {
                String json = null;
                try {
                    json = response.body().string();
                } catch (IOException e) {
                }
                if (json != null) {
                    try {
                        Gson gson = new Gson();
                        CityListResponse listResponse = gson.fromJson(json, CityListResponse.class);
                        if (listResponse.getApi_code().equals("200")) {
                            ArrayList<City> provincelist = listResponse.data;
                            if (provincelist != null && provincelist.size() != 0) {
                                // Both counters run across the whole import: cityId keeps counting
                                // across provinces, so 3 cities in the first province and 2 in the
                                // second get ids 1 to 3 and 4 to 5.
                                long provinceId = 0;
                                long cityId = 0;
                                for (City province : provincelist) {
                                    provinceId++;
                                    ProvinceTable table = new ProvinceTable();
                                    table.code = province.code;
                                    table.name = province.region_name;
                                    table.id = provinceId;
                                    table.provinceid = province.id;
                                    provinceDao.insert(table);

                                    // One request per province, built from that province's server
                                    // id; with N provinces this pass makes N + 1 requests.
                                    ExecuteResponse cityResponse = HttpManager.getInstance(appContext).getSync(ApiUrls.mainHost + "v2/region/city/" + province.id + "?", (RequestParam) null, new HttpCallback());
                                    if (cityResponse != null) {
                                        // a failed read stops the import and is reported against the province response
                                        String cityjson = cityResponse.body().string();
                                        try {
                                            Gson gsoncity = new Gson();
                                            CityListResponse cityListResponse = gsoncity.fromJson(cityjson, CityListResponse.class);
                                            if (cityListResponse.getApi_code().equals("200")) {
                                                ArrayList<City> city_list = cityListResponse.data;
                                                if (city_list != null && city_list.size() != 0) {
                                                    for (City city : city_list) {
                                                        cityId++;
                                                        CityTable cityTable = new CityTable();
                                                        cityTable.code = city.code;
                                                        cityTable.name = city.region_name;
                                                        // Links the city to the local province row id
                                                        // assigned above, not to the server's province id.
                                                        cityTable.province_id = table.id;
                                                        cityTable.id = cityId;
                                                        cityTable.cityid = city.id;
                                                        cityDao.insert(cityTable);
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            // A parse failure for one province's cities is
                                            // reported, and the loop moves on to the next
                                            // province.
                                            HttpManager.getInstance(appContext).reportParseError(cityResponse.getCall(), cityjson);
                                        }
                                    }
                                }

                            }
                        }
                    } catch (Exception e) {
                        HttpManager.getInstance(appContext).reportParseError(response.getCall(), json);
                    }
                }
            }
        }
    }

    /**
     * Posts a fresh CityQueryData event on the default EventBus; it neither reads the database nor
     * starts a sync.
     */
    public static void postCityQuery() {
        CityQueryData md = new CityQueryData();
        EventBus.getDefault().post(md);
    }
}
