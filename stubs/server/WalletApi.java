package server;

import java.io.File;

/**
 * 服务替身中钱包、收益、兑换、提现、推广、任务、等级与直播时长的接口。
 */
class WalletApi {

    static void register(ApiServer server, File dir) {
    }
}
