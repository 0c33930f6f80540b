/*
 * Fetches the horse list from the server and caches it, and buys horses, reporting outcomes
 * through EventBus events and the current activity. loadHorseList runs asynchronously and
 * postNotify runs the same request on the calling thread. Both pass the JSON to parseHorseList,
 * which saves the list to ZuoJiaCache only when api_code is "200". The activity field is shared by
 * loadHorseList and buyHorse: each call overwrites it, and callbacks read it only when they fire,
 * so a newer call changes where an older pending request shows its errors.
 */
package com.bratetix.commonapp.module.zuojia;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.cache.zuojia.ZuoJiaCache;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.zuojia.HorseGroup;
import com.bratetix.commonapp.pojo.zuojia.HorseListResponse;
import com.bratetix.commonapp.util.ExecuteResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.RequestParam;
import lib.okhttp.simple.HttpCallback;

import org.greenrobot.eventbus.EventBus;

public class ZuoJiaHorseManager {


    private Application application;
    private BaseActivity activity;

    /**
     * Builds a new ZuoJiaQueryData on every call, unlike notifyData and buyResult, which are
     * reused.
     */
    public static void postQuery() {
        ZuoJiaQueryData data = new ZuoJiaQueryData();
        EventBus.getDefault().post(data);
    }

    /**
     * Created once in the constructor and posted by every postNotify call, so subscribers receive
     * the same instance each time.
     */
    private ZuoJiaNotifyData notifyData;
    /**
     * Created lazily on the first buyHorse call and then reused for every successful purchase
     * event.
     */
    private ZuoJiaBuyResult buyResult;

    public ZuoJiaHorseManager(Application application) {
        this.application = application;
        this.notifyData = new ZuoJiaNotifyData();
    }

    /**
     * The fetch runs on the calling thread first, so the event is posted only after the cache
     * refresh has been attempted. The event itself carries no data.
     */
    public void postNotify() {
        loadHorseListSync();

        EventBus.getDefault().post(notifyData);
    }

    /**
     * Stores the activity so the callback can show network or JSON errors on it. The list returned
     * by parseHorseList is discarded here; callers get the data through the cache.
     */
    public void loadHorseList(BaseActivity activity) {
        this.activity = activity;
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/horse/list?", (ActionParam) null, new HttpCallback() {


            @Override
            public void onFailure(CallMessage messager, Throwable error) {
                // Reads the field rather than a captured parameter, so the error appears on
                // whichever activity loadHorseList or buyHorse set most recently.
                ZuoJiaHorseManager.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage message, String result) {

                parseHorseList(message, ZuoJiaHorseManager.this.activity, result);

            }

        });
    }

    /**
     * Has no activity, so a parse error is only reported and never shown. A null response or an
     * unreadable body skips parsing without any notice.
     */
    private void loadHorseListSync() {
        ExecuteResponse executeResponse = HttpManager.getInstance(application).getSync(ApiUrls.mainHost + "v2/horse/list?", (RequestParam) null, new HttpCallback() {

        });

        if (executeResponse != null) {
            String result = null;
            try {
                result = executeResponse.body().string();
            } catch (IOException e) {

            }
            if (result != null) {
                // Passing a null context suppresses the on-screen JSON error in parseHorseList.
                parseHorseList(executeResponse.getCall(), null, result);
            }
        }
    }

    // Parses the horse list and caches it when the request succeeded
    private ArrayList<HorseGroup> parseHorseList(CallMessage message, BaseActivity context, String result) {
        // Stays null when api_code is not "200" or parsing fails. A "200" reply with no data saves
        // an empty list, so an older cached list does not survive.
        ArrayList<HorseGroup> list = null;
        try {
            HorseListResponse response = new Gson().fromJson(result, HorseListResponse.class);
            if ("200".equals(response.getApi_code())) {
                list = response.data;
                if (list == null) {
                    list = new ArrayList<>();
                }
                ZuoJiaCache.saveCache(application, list);
            }
        } catch (Exception e) {
            if (context != null) {
                context.showJsonError();
            }
            HttpManager.getInstance(application).reportParseError(message, result);
        }
        return list;
    }

    /**
     * horseKey goes into the URL path and bbId is sent as the bb_id parameter. On "200" the shared
     * buyResult is posted and a user refresh is requested; any other code shows the server
     * message.
     */
    public void buyHorse(BaseActivity activity, String bbId, String horseKey) {
        this.activity = activity;
        if (buyResult == null) {
            buyResult = new ZuoJiaBuyResult();
        }
        ActionParam p = new ActionParam();
        p.addParam("bb_id", bbId);
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/horse/buy/" + horseKey + "?", p, new HttpCallback() {


            @Override
            public void onFailure(CallMessage messager, Throwable error) {
                ZuoJiaHorseManager.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage message, String result) {
                try {
                    ResponseResult res = new Gson().fromJson(result, ResponseResult.class);
                    if ("200".equals(res.getApi_code())) {
                        EventBus.getDefault().post(buyResult);
                        UserManager.postUserQuery();
                    } else {
                        // getApi_msg falls back to msg and then to "", so this never passes null.
                        ZuoJiaHorseManager.this.activity.showApiError(res.getApi_msg());
                    }
                } catch (Exception e) {
                    ZuoJiaHorseManager.this.activity.showJsonError();
                    HttpManager.getInstance(application).reportParseError(message, result);
                }
            }

        });
    }
}
