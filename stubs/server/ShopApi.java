package server;

import java.io.File;

/**
 * 服务替身中商城：座驾、靓号、VIP、贵族、守护、我的道具与余额的接口。
 */
class ShopApi {

    static void register(ApiServer server, File dir) {
    }
}
