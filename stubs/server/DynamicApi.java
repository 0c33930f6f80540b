package server;

import java.io.File;

/**
 * 服务替身中动态（帖子、点赞、评论、付费视频）与上传的接口。
 */
class DynamicApi {

    static void register(ApiServer server, File dir) {
    }
}
