/*
 * Represents one list entry that is either a feed post or a live room, combining poster, image
 * lists, location, share text and broadcast state. Its methods turn string codes into booleans:
 * type separates video and live posts, photo_type separates text, upload and record, and the pair
 * id and vod_id separates live video, video and picture.
 */
package com.bratetix.commonapp.pojo.livelist;

import android.text.TextUtils;

import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.YingXiang;

import java.io.Serializable;
import java.util.ArrayList;

import lib.util.StringUtil;

public class LiveItem implements Serializable {
    public User user;
    public String id;
    public String type;//video=视频动态;live=直播动态
    public String content;
    public String like_num;
    public String comment_num;
    public String img1;
    public String img2;
    public String img3;
    public String img4;
    public String created_at;
    public String user_id;
    public String distance;//距离
    public GameShowListCate native_cate;
    public ArrayList<YingXiang> yinxiang;
    //-----------------------直播相关----------------
    public User anchor;
    public String lng;
    public String lat;
    public String people_num;
    public String showtitle;
    public String isPayMode;//0白天。1黑夜 2 密码
    public String endtime;//直播结束时间  ""空表示正在直播  主播结束时间
    public String viewer_source;
    public String view_num;//观众数量
    public String iszan;
    public boolean native_isHead;
    public String oto_status;//1表示忙线  0空闲

    public ArrayList<String> imgs;
    public ArrayList<String> imgs_thumb;
    public String photo_type;// photo类型：text:文字，video_upload:上传视频，video_record:短视频
    public String vod_id;

    public String location;
    public String post_top_img;
    public String post_top;
    public String post_bottom;
    public String post_bottom_img;

    public String haoma_top;//靓号上面的文字
    public String haoma_bottom;//靓号下面的文字

    public String post_share_name;
    public String post_share_desc;
    public String post_share_image;

    /**
     * Both "1" and "2" count as paid; "0", null and any other value do not.
     */
    public boolean isPayMode() {
        return "1".equals(isPayMode) || "2".equals(isPayMode);
    }

    /**
     * Live while endtime is what StringUtil.isEmpty treats as empty; any set value means the
     * broadcast has ended.
     */
    public boolean isLiving() {
        return StringUtil.isEmpty(endtime);
    }

    public boolean isVideoItem() {
        if ("video".equals(type)) {
            return true;
        }
        return false;
    }

    public boolean isLiveItem() {
        if ("live".equals(type)) {
            return true;
        }
        return false;
    }

    /**
     * created_at is read as seconds and multiplied by 1000, so "1600000000" gives 1600000000000.
     * Null or non-numeric text returns 0.
     */
    public long getCreateTimeMS() {
        long mingtiandid = 0;
        try {
            mingtiandid = Long.valueOf(created_at);
        } catch (Exception e) {
            return 0;
        }
        return mingtiandid * 1000;
    }

    public boolean isText() {
        if ("text".equals(photo_type)) {
            return true;
        }
        return false;
    }

    public boolean isUpLoad() {
        if ("video_upload".equals(photo_type)) {
            return true;
        }
        return false;
    }

    public boolean isRecord() {
        if ("video_record".equals(photo_type)) {
            return true;
        }
        return false;
    }

    //是否是视频直播
    public boolean isVideoLiving() {
        // Needs id empty and vod_id set. isVideo needs both set and isPic needs vod_id empty, so
        // an item with vod_id set is exactly one of the first two, and one with an empty vod_id is
        // a picture.
        if (TextUtils.isEmpty(id) && !TextUtils.isEmpty(vod_id)) {
            return true;
        }
        return false;
    }

    public boolean isVideo() {
        if (!TextUtils.isEmpty(vod_id) && !TextUtils.isEmpty(id)) {
            return true;
        }
        return false;
    }

    public boolean isPic() {
        if (TextUtils.isEmpty(vod_id)) {
            return true;
        }
        return false;
    }

    /**
     * Falls back to the full-size imgs list, which may itself be null, only when there is no
     * thumbnail list; an empty thumbnail list is returned as it is.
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
     * With no images the cover comes from user.live_banner, so user must be non-null in that case;
     * otherwise the first image is used. Both pass through ApiUrls.getImageUrl.
     */
    public String getVideoCover() {
        if (imgs == null || imgs.size() == 0) {
            return ApiUrls.getImageUrl(user.live_banner);
        } else {
            return ApiUrls.getImageUrl(imgs.get(0));
        }
    }

    /**
     * Only "0" counts as free; "1", null and any other value do not.
     */
    public boolean isOtoFree() {
        return "0".equals(oto_status);
    }
}
