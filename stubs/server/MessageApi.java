package server;

import java.io.File;

/**
 * 服务替身中消息、系统消息、会话相关的接口。
 */
class MessageApi {

    static void register(ApiServer server, File dir) {
    }
}
