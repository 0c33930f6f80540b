package server;

import java.io.File;

/**
 * 服务替身中排行榜、家族、广告位与视频上热门的接口。
 */
class RankApi {

    static void register(ApiServer server, File dir) {
    }
}
