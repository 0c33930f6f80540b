/*
 * Feed post that extends ResponseResult so a reply can be parsed straight into it. Numbers arrive
 * as strings and are parsed on demand, with parse failures turned into 0 or false. The media kind
 * is decided by which of id and vod_id are non-empty.
 */
package com.bratetix.commonapp.pojo.dynamic;

import android.text.TextUtils;

import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.user.User;

import java.util.ArrayList;

import lib.util.StringUtil;

public class DynamicItem extends ResponseResult {
    public String id;
    public String user_id;
    public String vod_id;
    public String view_num;
    public String like_num;
    public String comment_num;
    public String iszan;
    public String content;
    public String created_at;
    public String photo_type;
    public String photo_cost;
    public String is_top;
    public String top_total;
    public String viewer_source;

    public String post_top;
    public String post_bottom;
    public String post_top_img;

    public String post_bottom_img;
    public String notfree;//0公开  1收费
    public String is_buy;//1购买了
    public String haoma_top;
    public String haoma_bottom;

    public String post_share_image;
    public String post_share_name;
    public String post_share_desc;


    public ArrayList<String> imgs;
    public ArrayList<String> imgs_thumb;

    public User user;


    /**
     * Returns top_total minus is_top. For example, "5" and "2" give 3. A null or non-numeric value
     * on either side gives 0.
     */
    public long getTopUsing() {
        try {
            long max = Long.valueOf(top_total);
            long used = Long.valueOf(is_top);
            return max - used;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * True only when is_top parses to a value above zero; empty or non-numeric gives false.
     */
    public boolean isVideoTopUsing() {
        if (StringUtil.isEmpty(is_top)) {
            return false;
        }
        long topValue = 0;
        try {
            topValue = Long.valueOf(is_top);
        } catch (Exception e) {
            return false;
        }
        return topValue > 0;
    }

    /**
     * Parses created_at as seconds: "1600000000" gives 1600000000000. Anything unparsable gives 0.
     */
    public long getCreateTimeMS() {
        try {
            return Long.valueOf(created_at) * 1000;
        } catch (Exception e) {
            return 0;
        }
    }


    public boolean isText() {
        return "text".equals(photo_type);
    }

    public boolean isUpLoad() {
        return "video_upload".equals(photo_type);
    }

    public boolean isRecord() {
        return "video_record".equals(photo_type);
    }

    /**
     * vod_id set with id empty means live, both set means video, and an empty vod_id means
     * picture. The three checks are exclusive and cover every case.
     */
    public boolean isLiving() {
        return TextUtils.isEmpty(id) && !TextUtils.isEmpty(vod_id);
    }

    public boolean isVideo() {
        return !TextUtils.isEmpty(vod_id) && !TextUtils.isEmpty(id);
    }

    public boolean isPic() {
        return TextUtils.isEmpty(vod_id);
    }

    /**
     * Falls back to the full images only when the thumb list is null; an empty thumb list is
     * returned as it is.
     */
    public ArrayList<String> getImgs_thumb() {
        if (imgs_thumb == null) {
            return imgs;
        }
        return imgs_thumb;
    }

    public boolean isZan() {
        if ("1".equals(iszan)) {
            return true;
        }
        return false;
    }

    /**
     * Uses the first image, or the author's live_banner when there are no images. Both go through
     * ApiUrls.getImageUrl.
     */
    public String getVideoCover() {
        if (imgs == null || imgs.size() == 0) {
            return ApiUrls.getImageUrl(user.live_banner);
        }
        return ApiUrls.getImageUrl(imgs.get(0));
    }

    /**
     * Locks only paid posts (notfree "1") by someone other than the cached user, and only while
     * is_buy is not "1".
     */
    public boolean needShowLock() {
        if ("1".equals(notfree)) {
            if (user.id.equals(UserCache.getInstance().getCache().userid)) {
                return false;
            }
            return !"1".equals(is_buy);
        }
        return false;
    }
}
