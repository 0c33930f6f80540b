/*
 * Loads ad banners for five placements from one shared endpoint, and turns a tapped ad into
 * navigation. Each load method creates its placement's status object on first use, sets the type
 * parameter and hands both to requestAdv. requestAdv parses the JSON reply and passes it to
 * dispatchAdvResponse with that status as the target. The dispatcher stores the response, or null
 * on any failure, on the matching status and posts that same instance on the default EventBus.
 * openAdvItem does not depend on loading; it only reads the user cache and the item.
 */
package com.bratetix.commonapp.module.adv;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.pojo.adv.AdvItem;
import com.bratetix.commonapp.pojo.adv.AdvResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.config.UrlBuilder;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.IntentUtil;

import org.greenrobot.eventbus.EventBus;

public class AdvHelper {
    public Application application;

    public AdvHelper(Application application) {
        this.application = application;
    }

    /**
     * Each status is created once and then kept, because dispatchAdvResponse finds the placement
     * by comparing the target with this exact reference.
     */
    private LoginAdvStatus loginAdvStatus;

    public void loadLoginAdv() {
        if (loginAdvStatus == null) {
            loginAdvStatus = new LoginAdvStatus();
        }
        HttpManager.ActionParam params = new HttpManager.ActionParam();
        params.addParam("type", "mobile_login");
        requestAdv(params, loginAdvStatus);
    }

    private JinGangStatus jinGangAdvStatus;

    public void loadJinGangAdv() {
        if (jinGangAdvStatus == null) {
            jinGangAdvStatus = new JinGangStatus();
        }
        HttpManager.ActionParam params = new HttpManager.ActionParam();
        params.addParam("type", "mobile_jingang");
        requestAdv(params, jinGangAdvStatus);
    }

    private HotAdvStatus hotAdvStatus;

    public void loadHotAdv() {
        if (hotAdvStatus == null) {
            hotAdvStatus = new HotAdvStatus();
        }
        // Hot ads send no parameters at all, so unlike the other placements no type value goes to
        // the endpoint.
        HttpManager.ActionParam params = null;
        requestAdv(params, hotAdvStatus);
    }

    private FavAdvStatus favAdvStatus;

    public void loadFavAdv() {
        if (favAdvStatus == null) {
            favAdvStatus = new FavAdvStatus();
        }
        HttpManager.ActionParam params = new HttpManager.ActionParam();
        params.addParam("type", "mobile_fav");
        requestAdv(params, favAdvStatus);
    }

    private VideoTopAdvStatus videoTopAdvStatus;

    public void loadVideoTopAdv() {
        if (videoTopAdvStatus == null) {
            videoTopAdvStatus = new VideoTopAdvStatus();
        }
        HttpManager.ActionParam params = new HttpManager.ActionParam();
        params.addParam("type", "mobile_letui");
        requestAdv(params, videoTopAdvStatus);
    }


    /**
     * Every placement shares this one endpoint; the target status tells which placement a response
     * belongs to, and a null target delivers it to every created status.
     */
    private void requestAdv(HttpManager.ActionParam params) {
        requestAdv(params, null);
    }

    /**
     * The callback captures target, so each reply is routed to the placement that asked for it,
     * whatever order the loads finish in.
     */
    private void requestAdv(HttpManager.ActionParam params, final Object target) {
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/adbanner?", params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage message, String result) {
                // This stays null unless parsing succeeds and api_code is exactly "200". A parse
                // exception, a reply that parses to null, or a null api_code (which throws on
                // equals) all land in the catch, so subscribers get null meaning no ads.
                AdvResponse advResponse = null;
                try {
                    Gson gson = new Gson();
                    AdvResponse response = gson.fromJson(result, AdvResponse.class);

                    if (response.getApi_code().equals("200")) {
                        advResponse = response;
                    }

                } catch (Exception e) {
                    HttpManager.getInstance(application).reportParseError(message, result);
                }

                // This runs after the try, so a status event is posted for every reply, good or
                // bad.
                dispatchAdvResponse(advResponse, target);


            }

            @Override
            public void onFailure(CallMessage message, Throwable e) {
                // Network failures also post the status with a null response, which is the same
                // signal as a bad reply.
                dispatchAdvResponse(null, target);
            }
        });
    }

    /**
     * Targets are compared by reference, not with equals, and a target that matches none of the
     * five fields posts nothing. Because the status objects are reused, each post overwrites
     * advResponse on the object that earlier subscribers already received.
     */
    private void dispatchAdvResponse(AdvResponse advResponse, Object target) {
        if (target == null) {
            dispatchAdvResponse(advResponse);
        } else if (target == loginAdvStatus) {
            loginAdvStatus.advResponse = advResponse;
            EventBus.getDefault().post(loginAdvStatus);
        } else if (target == hotAdvStatus) {
            hotAdvStatus.advResponse = advResponse;
            EventBus.getDefault().post(hotAdvStatus);
        } else if (target == jinGangAdvStatus) {
            jinGangAdvStatus.advResponse = advResponse;
            EventBus.getDefault().post(jinGangAdvStatus);
        } else if (target == favAdvStatus) {
            favAdvStatus.advResponse = advResponse;
            EventBus.getDefault().post(favAdvStatus);
        } else if (target == videoTopAdvStatus) {
            videoTopAdvStatus.advResponse = advResponse;
            EventBus.getDefault().post(videoTopAdvStatus);
        }
    }

    /**
     * For a null target, every status created so far gets the same response; statuses that were
     * never loaded are skipped, not created.
     */
    private void dispatchAdvResponse(AdvResponse advResponse) {
        if (loginAdvStatus != null) {
            loginAdvStatus.advResponse = advResponse;
            EventBus.getDefault().post(loginAdvStatus);
        }
        if (hotAdvStatus != null) {
            hotAdvStatus.advResponse = advResponse;
            EventBus.getDefault().post(hotAdvStatus);
        }
        if (jinGangAdvStatus != null) {
            jinGangAdvStatus.advResponse = advResponse;
            EventBus.getDefault().post(jinGangAdvStatus);
        }
        if (favAdvStatus != null) {
            favAdvStatus.advResponse = advResponse;
            EventBus.getDefault().post(favAdvStatus);
        }
        if (videoTopAdvStatus != null) {
            videoTopAdvStatus.advResponse = advResponse;
            EventBus.getDefault().post(videoTopAdvStatus);
        }
    }

    /**
     * One route is chosen per item: rank "9" takes precedence over app_open, then "browser", then
     * "gameroom", and anything else opens the in-app web page. The token stays the empty string
     * unless the cached user is valid.
     */
    public void openAdvItem(Activity activity, AdvItem item) {
        String token = "";
        UserCache userCache = UserCache.getInstance();
        UserCache cache = userCache.getCache();
        if (cache.validUser()) {
            token = cache.token;
        }

        // A rank "9" item does nothing for a user who is not valid. A verified user, or one whose
        // verification is in progress, goes to the verifying screen; anyone else goes to the
        // verify screen.
        if ("9".equals(item.rank)) {
            if (cache.validUser()) {
                if (cache.isVerified() || cache.isVerifing()) {
                    ActivityRouter.getActivity("IDVERIFINGACTVITY").launch(activity, null);
                } else {
                    ActivityRouter.getActivity("IDVERIFYACTVITY").launch(activity, null);
                }
            }
        } else if ("browser".equals(item.app_open)) {
            activity.startActivity(IntentUtil.getBrowserIntent(UrlBuilder.appendToken(item.url, token)));
        } else if ("gameroom".equals(item.app_open)) {
            Intent intent = new Intent();
            // For game rooms the item url is passed on as the room number, not opened as a link.
            intent.putExtra("ROOMNUMBER", item.url);
            intent.putExtra("MODE2", WatchLiveActivity.MODE2_GAME);
            WatchLiveActivity.startFrom(activity, intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("URL", UrlBuilder.appendToken(item.url, token));
            intent.putExtra("TITLE", item.title);
            intent.putExtra("SHARETITLE", item.title);
            intent.putExtra("SHAREDES", item.title);
            intent.putExtra("SHAREPIC", ApiUrls.getImageUrl(item.banner));
            // The share URL is the plain item.url, while the page that loads gets the URL with the
            // token appended.
            intent.putExtra("SHAREURL", item.url);
            ActivityRouter.getActivity("WEBACTIVITY").launch(activity, intent);
        }


    }
}
