package server;

import java.io.File;

/**
 * 服务替身中用户：资料页、关注、粉丝、好友、黑名单、搜索的接口。
 */
class UserApi {

    static void register(ApiServer server, File dir) {
    }
}
