package server;

import java.io.File;

/**
 * 服务替身中个人中心、设置开关、资料编辑的接口。
 */
class PersonalApi {

    static void register(ApiServer server, File dir) {
    }
}
