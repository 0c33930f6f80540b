package server;

import java.io.File;

/**
 * 服务替身中账号：注册、验证码、找回和修改密码、绑定的接口。
 */
class AccountApi {

    static void register(ApiServer server, File dir) {
    }
}
