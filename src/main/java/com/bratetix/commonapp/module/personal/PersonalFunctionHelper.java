/*
 * Fetches the personal function list from the server and turns a tapped function entry into
 * navigation. loadFunctions sends an asynchronous GET and sends a fresh one after any failure.
 * handleFunctionList parses a successful reply, copies its two lists into one long-lived
 * PersonalFuncData, and posts that same object on the default EventBus, so subscribers read the
 * lists from the event. openFunction is static and does not touch that state: it records the
 * item's up time, then picks a screen by the item's tag, mostly through ActivityRouter keys with
 * the item name as the TITLE extra.
 */
package com.bratetix.commonapp.module.personal;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.function.PersonalFunCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;
import com.bratetix.commonapp.pojo.personalfunction.FunctionListResponse;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.config.UrlBuilder;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.RequestParam;
import lib.okhttp.simple.HttpCallback;
import lib.util.IntentUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class PersonalFunctionHelper {
    /**
     * Context handed to HttpManager both for the request and for parse-error reporting.
     */
    public Application application;
    /**
     * Created on the first loadFunctions call and kept afterwards. Each accepted reply overwrites
     * its lists in place, and the same instance is posted every time. A rejected or unparseable
     * reply therefore reposts whatever lists the previous success left, or null lists if none has
     * succeeded yet.
     */
    private PersonalFuncData functionCache;

    public PersonalFunctionHelper(Application application) {
        this.application = application;
    }

    public void loadFunctions() {
        // Creating the object here is what lets handleFunctionList dereference the field without a
        // check, since that method is only reached from this request's callback.
        if (functionCache == null) {
            functionCache = new PersonalFuncData();
        }
        String url = ApiUrls.mainHost + "v2/personal_function_list?";
        HttpManager.getInstance(application).getAsync(url, (RequestParam) null, new HttpCallback() {
            // A failure starts a brand-new request through loadFunctions. functionCache is kept,
            // and no event is posted for the failed attempt.
            @Override
            public void onFailure(CallMessage msg, Throwable exception) {
                // retry until the list is loaded
                loadFunctions();
            }

            @Override
            public void onSuccess(CallMessage msg, String response) {
                handleFunctionList(msg, response);
            }
        });
    }

    /**
     * Parses one reply body into the shared functionCache, then hands the cache to subscribers.
     */
    private void handleFunctionList(CallMessage msg, String response) {

        try {
            // A null body makes Gson return null, and a malformed body makes it throw. Either
            // case, like a null api_code, ends in an exception inside this try, so every parse
            // problem reaches the report below.
            FunctionListResponse functionListResponse = new Gson().fromJson(response, FunctionListResponse.class);
            // Only the exact string "200" replaces the lists. Any other code leaves the previous
            // lists untouched but still falls through to the post.
            if (functionListResponse.getApi_code().equals("200")) {
                // The cache holds references to the response's own lists, not copies: data goes to
                // list and data_top goes to list_top.
                functionCache.list = functionListResponse.data;
                functionCache.list_top = functionListResponse.data_top;

            }
        } catch (Exception e) {
            // Reports the message and raw body. The exception itself is dropped, and execution
            // continues to the post.
            HttpManager.getInstance(application).reportParseError(msg, response);
        }

        // Posted outside the try so subscribers hear back on success, on a rejected code and on a
        // parse failure alike.
        EventBus.getDefault().post(functionCache);
    }

    /**
     * Opens the screen for one function entry from activity ac. The up time is saved before the
     * tag is examined, so it is recorded even for tags that open nothing. A null tag makes the
     * String switch throw NullPointerException after that save. Tags are matched exactly and
     * case-sensitively.
     */
    public static void openFunction(Activity ac, FunctionItem item) {
        PersonalFunCache.saveUpTime(App.getInstance(),item);
        switch (item.tag) {
            // Unlike the other router cases, diamond sends no TITLE, only RECORDRECEIVEINDEX set
            // to 1.
            case "diamond":
                Intent i1 = new Intent();
                i1.putExtra("RECORDRECEIVEINDEX", 1);
                ActivityRouter.getActivity("BALANCERECORDACTIVITY").launch(ac, i1);
                break;
            case "clan":
                Intent i2 = new Intent();
                i2.putExtra("TITLE", item.name);
                ActivityRouter.getActivity("JIAZULISTACTIVITY").launch(ac, i2);
                break;
            case "income":
                Intent i3 = new Intent();
                i3.putExtra("TITLE", item.name);
                ActivityRouter.getActivity("MYSHOUYIACTIVITY").launch(ac, i3);
                break;
            case "feedback":
                Intent i4 = new Intent();
                i4.putExtra("TITLE", item.name);
                ActivityRouter.getActivity("FEEDBACKACTIVITY").launch(ac, i4);
                break;
            case "task":
                Intent i5 = new Intent();
                i5.putExtra("TITLE", item.name);
                ActivityRouter.getActivity("MYTASKACTIVITY").launch(ac, i5);
                break;
            case "signin":
                Intent i7 = new Intent();
                i7.putExtra("TITLE", item.name);
                ActivityRouter.getActivity("MYSIGNACTIVITY").launch(ac, i7);
                break;
            case "level":
                Intent i8 = new Intent();
                i8.putExtra("TITLE", item.name);
                ActivityRouter.getActivity("MYLEVELACTIVITY").launch(ac, i8);
                break;
            case "prop":
                Intent i9 = new Intent();
                i9.putExtra("TITLE", item.name);
                ActivityRouter.getActivity("MYDAOJUACTIVITY").launch(ac, i9);
                break;
            case "livetime":
                Intent i10 = new Intent();
                i10.putExtra("TITLE", item.name);
                ActivityRouter.getActivity("LIVETIMEACTIVITY").launch(ac, i10);
                break;
            case "help":
                Intent i11 = new Intent();
                i11.putExtra("TITLE", item.name);
                ActivityRouter.getActivity("HELPACTIVITY").launch(ac, i11);
                break;
            case "adlist":
                Intent i12 = new Intent();
                i12.putExtra("TITLE", item.name);
                ActivityRouter.getActivity("MYADLISTACTIVITY").launch(ac, i12);
                break;
            case "tuijianren":
                // Opens the edit screen only while the cached user's tuijianren is empty. Once it
                // has a value, a tap does nothing beyond the up-time save.
                if (StringUtil.isEmpty(UserCache.getInstance().getCache().tuijianren)) {
                    Intent i13 = new Intent();
                    i13.putExtra("TITLE", item.name);
                    ActivityRouter.getActivity("EDITRECOMMENDACTIVITY").launch(ac, i13);
                }
                break;
            case "browser":
                // The browser case leaves the app: the cached token is appended to item.url, and
                // the resulting intent is started directly on ac rather than through
                // ActivityRouter.
                UserCache cache0 = UserCache.getInstance().getCache();
                String url0 = UrlBuilder.appendToken(item.url, cache0.token);
                Intent cIntent = IntentUtil.getBrowserIntent(url0);
                ac.startActivity(cIntent);
                break;
            case "webview":
                // Uses the same token-appended URL as browser but shows it in-app through
                // WEBACTIVITY, with the name as TITLE and the URL as URL.
                Intent i0 = new Intent();
                i0.putExtra("TITLE", item.name);
                UserCache cache = UserCache.getInstance().getCache();
                String url = UrlBuilder.appendToken(item.url, cache.token);
                i0.putExtra("URL", url);
                ActivityRouter.getActivity("WEBACTIVITY").launch(ac, i0);
                break;
            case "attention":
                // Passes the current user's id with FRIENDINDEX 1. The contribution case below
                // passes the same USERID with no index.
                UserCache cache1 = UserCache.getInstance().getCache();
                Intent attentionIntent = new Intent();
                attentionIntent.putExtra("USERID", cache1.userid);
                attentionIntent.putExtra("TITLE", item.name);
                attentionIntent.putExtra("FRIENDINDEX", 1);
                ActivityRouter.getActivity("FRIENDLISTACTIVITY").launch(ac, attentionIntent);
                break;
            case "contribution":
                UserCache cache2 = UserCache.getInstance().getCache();
                Intent contributionIntent = new Intent();
                contributionIntent.putExtra("USERID", cache2.userid);
                contributionIntent.putExtra("TITLE", item.name);
                ActivityRouter.getActivity("USERCONTRIBUTIONACTIVITY").launch(ac, contributionIntent);
                break;
            case "release":
                Intent releaseIntent = new Intent();
                releaseIntent.putExtra("TITLE", item.name);
                ActivityRouter.getActivity("MYDYNAMICACTIVITY").launch(ac, releaseIntent);
                break;
            // release and playlet share MYDYNAMICACTIVITY; playlet differs only by adding MODE 2.
            case "playlet":
                Intent playletIntent = new Intent();
                playletIntent.putExtra("TITLE", item.name);
                playletIntent.putExtra("MODE", 2);
                ActivityRouter.getActivity("MYDYNAMICACTIVITY").launch(ac, playletIntent);
                break;
            case "authentication":
                // ac must be a BaseActivity here because the toasts cast it, and a plain Activity
                // would throw ClassCastException. isVerifing is tested first, so a user reported
                // as both verifying and verified sees the in-progress toast. Only a user who is
                // neither reaches IDENTITYACTIVITY.
                UserCache authCache = UserCache.getInstance().getCache();
                if (authCache.isVerifing()) {
                    ((BaseActivity) ac).showToastShort(ac.getResources().getString(R.string.default_iden_ing));
                } else if (authCache.isVerified()) {
                    ((BaseActivity) ac).showToastShort(ac.getResources().getString(R.string.default_iden_passed));
                } else {
                    Intent identityIntent = new Intent();
                    identityIntent.putExtra("TITLE", item.name);
                    ActivityRouter.getActivity("IDENTITYACTIVITY").launch(ac, identityIntent);
                }
                break;
            case "setting":
                Intent settingIntent = new Intent();
                settingIntent.putExtra("TITLE", item.name);
                ActivityRouter.getActivity("SETTINGACTIVITY").launch(ac, settingIntent);
                break;
            case "gameroom":
                // Bypasses the router: WatchLiveActivity.startFrom receives the ROOMNUMBER extra
                // with MODE2_GAME and no TITLE.
                Intent gameRoomIntent = new Intent();
                gameRoomIntent.putExtra("ROOMNUMBER", item.url);//游戏房间返回的是房间号。
                gameRoomIntent.putExtra("MODE2", WatchLiveActivity.MODE2_GAME);
                WatchLiveActivity.startFrom(ac, gameRoomIntent);
                break;
            case "kaibo":
                Intent kaiboIntent = new Intent();
                kaiboIntent.putExtra("TITLE", item.name);
                ActivityRouter.getActivity("PERSONALMYROOMACTIVITY").launch(ac, kaiboIntent);
                break;
            case "propmall":
                Intent propMallIntent = new Intent();
                propMallIntent.putExtra("TITLE", item.name);
                ActivityRouter.getActivity("SHOPSINGLEACTIVITY").launch(ac, propMallIntent);
                break;
            case "promotion":
                Intent promotionIntent = new Intent();
                promotionIntent.putExtra("TITLE", item.name);
                ActivityRouter.getActivity("TUIGUANGACTIVITY").launch(ac, promotionIntent);
                break;
            case "videotop":
                Intent videoTopIntent = new Intent();
                videoTopIntent.putExtra("TITLE", item.name);
                ActivityRouter.getActivity("MYVIDEOTOPACTIVITY").launch(ac, videoTopIntent);
                break;

            case "account":
                Intent accountIntent = new Intent();
                accountIntent.putExtra("TITLE", item.name);
                ActivityRouter.getActivity("BALANCEACTIVITY").launch(ac, accountIntent);
                break;
            case "about":
                Intent intent = new Intent();
                intent.putExtra("TITLE", item.name);
                ActivityRouter.getActivity("ABOUTACTIVITY").launch(ac, intent);
                break;
            case "bindweixin":
                Intent bindWxIntent = new Intent();
                bindWxIntent.putExtra("TITLE", item.name);
                ActivityRouter.getActivity("BINDWXACTIVITY").launch(ac, bindWxIntent);
                break;
            case "bindmobile":
                Intent bindMobileIntent = new Intent();
                bindMobileIntent.putExtra("TITLE", item.name);
                ActivityRouter.getActivity("BINDMOBILEACTIVITY").launch(ac, bindMobileIntent);
                break;

            case "setpwd":
                Intent setPwdIntent = new Intent();
                setPwdIntent.putExtra("TITLE", item.name);
                ActivityRouter.getActivity("SETPWDACTIVITY").launch(ac, setPwdIntent);
                break;
            case "mgirl":
                Intent mGirlIntent = new Intent();
                mGirlIntent.putExtra("TITLE", item.name);
                ActivityRouter.getActivity("MGIRLEDITACTIVITY").launch(ac, mGirlIntent);
                break;
            case "video_fav":
                Intent favVideoIntent = new Intent();
                favVideoIntent.putExtra("TITLE", item.name);
                ActivityRouter.getActivity("FAVVIDEOLISTACTIVITY").launch(ac, favVideoIntent);
                break;
            // Unknown tags open nothing; only the up time saved at the top of the method remains.
            default:
                break;
        }
    }


}
