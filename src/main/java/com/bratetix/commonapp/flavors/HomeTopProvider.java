/*
 * Builds the home screen's tab list as a HomeTopListResponse with code "200". Labels are
 * hard-coded strings, not resources. Callers receive only the items added to arrayList, in the
 * order hot, near, video, attention.
 */
package com.bratetix.commonapp.flavors;

import com.bratetix.commonapp.pojo.home.top.HomeTopItem;
import com.bratetix.commonapp.pojo.home.top.HomeTopListResponse;

import java.util.ArrayList;

public class HomeTopProvider {
    public static HomeTopListResponse getHomeTopList() {
        HomeTopListResponse response = new HomeTopListResponse();
        response.setCode("200");
        ArrayList<HomeTopItem> arrayList = new ArrayList<>();
        HomeTopItem attention = new HomeTopItem();
        attention.name = "关注";
        attention.type = "attention";

        HomeTopItem hot = new HomeTopItem();
        hot.name = "直播";
        hot.type = "hot";

        HomeTopItem near = new HomeTopItem();
        near.name = "最新";
        near.type = "near";

        HomeTopItem video = new HomeTopItem();
        video.name = "视频";
        video.type = "dynamic_video";

        HomeTopItem game = new HomeTopItem();
        game.name = "游戏";
        game.type = "gameshow";

        HomeTopItem web = new HomeTopItem();
        web.name = "抓娃娃";
        web.url = "https://m.baidu.com";
        web.type = "webview";

        HomeTopItem rank = new HomeTopItem();
        rank.name = "排行榜";
        rank.type = "rank";

        HomeTopItem pic = new HomeTopItem();
        pic.name = "动态";
        pic.type = "dynamic_pic";

        // The "hot" tab is marked as the default, and it is also the first entry added below.
        hot.defaulton = "1";

        // The order of these add calls fixes the order of response.data. Only these four items are
        // returned.
        arrayList.add(hot);
        arrayList.add(near);
        arrayList.add(video);
        arrayList.add(attention);

        response.data = arrayList;
        return response;
    }
}
