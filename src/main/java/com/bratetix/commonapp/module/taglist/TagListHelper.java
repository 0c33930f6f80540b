/*
 * Loads several kinds of tag lists over HTTP and announces each result on the default EventBus as
 * a status object. Each load method creates its status object on first use and then reuses it,
 * passing it to requestTags as the request's target. requestTags makes an async GET. It hands the
 * parsed list on only when the response parses and its api_code is "200"; a network failure, any
 * other code or a parse error hands on null. dispatchTags finds the target by identity among the
 * fields, overwrites its tags and posts that same instance, so subscribers keep receiving one
 * reused object per kind.
 */
package com.bratetix.commonapp.module.taglist;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.taglist.dynamictag.DynamicTagStatus;
import com.bratetix.commonapp.module.taglist.dynamictag.PublishTagStatus;
import com.bratetix.commonapp.module.taglist.gametag.GameShowTagStatus;
import com.bratetix.commonapp.module.taglist.hottag.HotTagStatus;
import com.bratetix.commonapp.module.taglist.rank.RankGiftsStatus;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.pojo.tag.TagResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * Each result goes to the status object of the load call that started it.
 */
public class TagListHelper {

    private HotTagStatus hotTagStatus;
    private GameShowTagStatus gameShowTagStatus;
    private DynamicTagStatus dynamicTagStatus;
    private PublishTagStatus publishTagStatus;
    private StartShowTagStatus startShowTagStatus;
    private PIdenTagStatus pIdenTagStatus;
    private RankGiftsStatus rankGiftsStatus;

    private Application application;

    public TagListHelper(Application application) {
        this.application = application;
    }

    public void loadHotTags() {
        // The instance is kept across calls because dispatchTags recognises the target by
        // identity; replacing it would leave earlier in-flight responses matching nothing.
        if (hotTagStatus == null) {
            hotTagStatus = new HotTagStatus();
        }
        ActionParam param = new ActionParam();
        // Hot and game-show tags use the same endpoint and differ only in parentid, 101 here and
        // 102 in loadGameShowTags.
        param.addParam("parentid", "101");
        requestTags(param, ApiUrls.mainHost + "v2/tags/anchor?", hotTagStatus);
    }

    public void loadGameShowTags() {
        if (gameShowTagStatus == null) {
            gameShowTagStatus = new GameShowTagStatus();
        }
        ActionParam param = new ActionParam();
        param.addParam("parentid", "102");
        requestTags(param, ApiUrls.mainHost + "v2/tags/anchor?", gameShowTagStatus);
    }

    public void loadDefaultDynamicTags() {
        // Mode 0 is the default content mode.
        loadDynamicTags(0);
    }

    /**
     * 加载动态tag
     */
    public void loadDynamicTags(int dynamicContentMode) {
        if (dynamicTagStatus == null) {
            dynamicTagStatus = new DynamicTagStatus();
        }
        // The mode is stored on the shared status, not sent with the request. Subscribers see
        // whatever mode was set last when a response is posted.
        dynamicTagStatus.dynamicContentMode = dynamicContentMode;
        // Dynamic, publish and PIden tags all hit this URL with no parameters. Only the status
        // type differs, which is how subscribers tell the results apart.
        requestTags(null, ApiUrls.mainHost + "v2/post/cate?", dynamicTagStatus);
    }

    public void loadPublishTags() {
        if (publishTagStatus == null) {
            publishTagStatus = new PublishTagStatus();
        }
        requestTags(null, ApiUrls.mainHost + "v2/post/cate?", publishTagStatus);
    }

    public void loadStartShowTags() {
        if (startShowTagStatus == null) {
            startShowTagStatus = new StartShowTagStatus();
        }
        requestTags(null, ApiUrls.mainHost + "v2/live/tag/list?", startShowTagStatus);
    }

    public void loadPIdenTags() {
        if (pIdenTagStatus == null) {
            pIdenTagStatus = new PIdenTagStatus();
        }
        requestTags(null, ApiUrls.mainHost + "v2/post/cate?", pIdenTagStatus);
    }

    public void loadRankGifts() {
        if (rankGiftsStatus == null) {
            rankGiftsStatus = new RankGiftsStatus();
        }
        // An empty parameter set is passed here, where the other no-parameter loads pass null.
        requestTags(new ActionParam(), ApiUrls.mainHost + "v2/rankinglist/giftstarlist?", rankGiftsStatus);
    }

    /**
     * The target is typed as Object so one callback can serve every status class.
     */
    private void requestTags(ActionParam param, String url, final Object target) {
        HttpManager.getInstance(application).getAsync(url, param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable throwable) {
                dispatchTags(target, null);
            }

            @Override
            public void onSuccess(CallMessage message, String data) {
                try {
                    TagResponse response = new Gson().fromJson(data, TagResponse.class);
                    // If api_code is missing, equals throws and the catch below handles it like a
                    // parse failure.
                    if (response.getApi_code().equals("200")) {
                        dispatchTags(target, response.data);
                    } else {
                        dispatchTags(target, null);
                    }
                } catch (Exception e) {
                    dispatchTags(target, null);
                    HttpManager.getInstance(application).reportParseError(message, data);
                }
            }
        });
    }

    /**
     * Posts to the status that the request was made for.
     */
    private void dispatchTags(Object target, ArrayList<TagItem> tags) {
        // The fields hold distinct instances, so at most one branch matches. A target that is none
        // of them posts nothing.
        if (hotTagStatus == target) {
            hotTagStatus.tags = tags;
            EventBus.getDefault().post(hotTagStatus);
        }
        if (dynamicTagStatus == target) {
            dynamicTagStatus.tags = tags;
            EventBus.getDefault().post(dynamicTagStatus);
        }
        if (gameShowTagStatus == target) {
            gameShowTagStatus.tags = tags;
            EventBus.getDefault().post(gameShowTagStatus);
        }
        if (rankGiftsStatus == target) {
            rankGiftsStatus.tags = tags;
            EventBus.getDefault().post(rankGiftsStatus);
        }
        if (pIdenTagStatus == target) {
            pIdenTagStatus.tags = tags;
            EventBus.getDefault().post(pIdenTagStatus);
        }
        if (publishTagStatus == target) {
            publishTagStatus.tags = tags;
            EventBus.getDefault().post(publishTagStatus);
        }
        if (startShowTagStatus == target) {
            startShowTagStatus.tags = tags;
            EventBus.getDefault().post(startShowTagStatus);
        }
    }
}
