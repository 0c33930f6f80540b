package com.bratetix.commonapp.widget.activity.share;

/**
 * 红包分享结果：0 分享完成（ShareChooseActivity 发出），1 服务器已记下分享（RoomRequestHelper 发出）。
 */
public class RedPackShareResult {
    public int status;

    public RedPackShareResult() {
    }

    public RedPackShareResult(int status) {
        this.status = status;
    }
}
