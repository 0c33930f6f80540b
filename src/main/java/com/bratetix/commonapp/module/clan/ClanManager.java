/*
 * Wraps the clan server calls: listing clans, loading one clan's detail, and asking to join or
 * quit. Each call runs asynchronously through HttpManager. Results go out on the default EventBus
 * as status objects that are created once and reused, so each new call overwrites the fields
 * subscribers read. List results are always posted, with null standing for any failure. Detail,
 * join and quit errors are instead shown through the BaseActivity passed in most recently, and
 * detail errors also close that activity. Two static helpers derive paging state from the size of
 * a loaded list.
 */
package com.bratetix.commonapp.module.clan;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.clan.detail.JiaZuDetailStatus;
import com.bratetix.commonapp.module.clan.detail.JoinExitStatus;
import com.bratetix.commonapp.module.clan.list.JiaZuListStatus;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.clan.JiaZuDetailResponse;
import com.bratetix.commonapp.pojo.clan.JiaZuItem;
import com.bratetix.commonapp.pojo.clan.JiaZuListResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;

public class ClanManager {
    private Application application;
    private JiaZuListStatus listStatus;
    private JiaZuDetailStatus detailStatus;
    /**
     * Set by the detail, join and quit calls; callbacks read it when they fire, so they report to
     * whichever activity was passed most recently.
     */
    private BaseActivity activity;
    /**
     * Shared by join and quit; its success flag is only ever set to true in this class.
     */
    private JoinExitStatus joinExitStatus;

    public ClanManager(Application application) {
        this.application = application;
    }

    public void loadClanList(final int pageNo, int pageNum) {
        if (listStatus == null) {
            listStatus = new JiaZuListStatus();
        }
        HttpManager.ActionParam param = new HttpManager.ActionParam();
        param.addParam("page", String.valueOf(pageNo));
        param.addParam("num", String.valueOf(pageNum));
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/clan_list?", param, new HttpCallback() {

            @Override
            public void onSuccess(CallMessage call, String json) {
                // Stays null on a non-200 code or a parse error, so subscribers receive null for
                // every failure, just as for a network failure.
                ArrayList<JiaZuItem> list = null;
                try {
                    Gson gson = new Gson();
                    JiaZuListResponse response = gson.fromJson(json, JiaZuListResponse.class);
                    if (response.getApi_code().equals("200")) {
                        list = response.data;
                    }
                } catch (Exception e) {
                    // The report is tagged with the endpoint path.
                    HttpManager.getInstance(application).reportParseError(call, "clan_list?", json);
                }

                publishClanList(list);
            }

            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                publishClanList(null);
            }
        });
    }

    private void publishClanList(ArrayList<JiaZuItem> list) {
        // Guards against a publish before loadClanList has created the status; after that, each
        // result replaces list and posts the same object again.
        if (listStatus != null) {
            listStatus.list = list;
            EventBus.getDefault().post(listStatus);
        }
    }

    public void loadClanDetail(BaseActivity activity, String clanid) {
        if (detailStatus == null) {
            detailStatus = new JiaZuDetailStatus();
        }
        // Set before the request; a second call made before the first returns overwrites it, and
        // both results then carry the later id.
        detailStatus.clanid = clanid;
        this.activity = activity;
        HttpManager.ActionParam params = new HttpManager.ActionParam();
        params.addParam("id", clanid);
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/clan_detail?", params, new HttpCallback() {


            @Override
            public void onSuccess(CallMessage call, String json) {
                try {
                    Gson gson = new Gson();
                    JiaZuDetailResponse response = gson.fromJson(json, JiaZuDetailResponse.class);
                    if (response.getApi_code().equals("200")) {
                        detailStatus.detail = response.data;
                        EventBus.getDefault().post(detailStatus);
                    } else {
                        ClanManager.this.activity.showApiError(response.getApi_msg());    //报错
                        ClanManager.this.activity.finish();
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(application).reportParseError(call, "clan_detail?", json);
                    ClanManager.this.activity.showJsonError();
                    ClanManager.this.activity.finish();
                }
            }

            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                ClanManager.this.activity.showNetException();
                ClanManager.this.activity.finish();
            }
        });
    }

    public void applyJoinClan(BaseActivity activity, String clanid) {
        if (joinExitStatus == null) {
            joinExitStatus = new JoinExitStatus();
        }
        joinExitStatus.clanid = clanid;
        this.activity = activity;
        HttpManager.ActionParam params = new HttpManager.ActionParam();
        params.addParam("clanid", clanid);
        params.addParam("format", "json");
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "ajax/applyjoinclan.php?", params, new HttpCallback() {

            @Override
            public void onSuccess(CallMessage call, String json) {
                try {
                    Gson gson = new Gson();
                    ResponseResult response = gson.fromJson(json, ResponseResult.class);
                    // Only success is posted; a rejected request shows the server's message and
                    // posts nothing.
                    if (response.getApi_code().equals("200")) {
                        joinExitStatus.success = true;
                        EventBus.getDefault().post(joinExitStatus);
                    } else {
                        ClanManager.this.activity.showApiError(response.getApi_msg());    //报错
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(application).reportParseError(call, "ajax/applyjoinclan.php?", json);
                    ClanManager.this.activity.showJsonError();
                }
            }

            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                ClanManager.this.activity.showNetException();   //报错
            }
        });
    }

    public void applyQuitClan(BaseActivity activity, String clanid) {
        if (joinExitStatus == null) {
            joinExitStatus = new JoinExitStatus();
        }
        // Reuses the object from applyJoinClan, so a join and a quit still in flight share one
        // clanid field.
        joinExitStatus.clanid = clanid;
        this.activity = activity;
        HttpManager.ActionParam params = new HttpManager.ActionParam();
        params.addParam("clanid", clanid);
        params.addParam("format", "json");
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "ajax/applyquitclan.php?", params, new HttpCallback() {

            @Override
            public void onSuccess(CallMessage call, String json) {
                try {
                    Gson gson = new Gson();
                    ResponseResult response = gson.fromJson(json, ResponseResult.class);
                    if (response.getApi_code().equals("200")) {
                        joinExitStatus.success = true;
                        EventBus.getDefault().post(joinExitStatus);
                    } else {
                        ClanManager.this.activity.showApiError(response.getApi_msg());    //报错
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(application).reportParseError(call, "ajax/applyquitclan.php?", json);
                    ClanManager.this.activity.showJsonError();
                }
            }

            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                ClanManager.this.activity.showNetException();   //报错
            }
        });
    }

    /**
     * True for a non-empty list whose size is a whole number of pages: with pagesize 10, 20 items
     * gives true and 25 gives false. A pagesize of 0 throws ArithmeticException.
     */
    public static boolean isFullPage(ArrayList<JiaZuItem> list, int pagesize) {
        if (CollectionUtil.isEmpty(list)) {
            return false;
        }
        if (list.size() % pagesize == 0) {
            return true;
        }
        return false;
    }

    /**
     * Counts completed pages by integer division: 25 items with pagesize 10 gives 2, and an empty
     * list gives 0.
     */
    public static int getNextPage(ArrayList<JiaZuItem> list, int pagesize) {
        if (CollectionUtil.isEmpty(list)) {
            return 0;
        }
        return list.size() / pagesize;
    }
}
