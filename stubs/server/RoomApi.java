package server;

import java.io.File;

/**
 * 服务替身中直播间（观看、开播、语音房、游戏房、一对一）的接口。
 */
class RoomApi {

    static void register(ApiServer server, File dir) {
    }
}
