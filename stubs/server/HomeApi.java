package server;

import java.io.File;

/**
 * 服务替身中首页直播列表之外的首页接口（广告位、游戏分类等）。
 */
class HomeApi {

    static void register(ApiServer server, File dir) {
    }
}
