package com.bratetix.commonbase.event;

import java.io.Serializable;

/**
 * 分享状态，ShareHelper 发出。
 */
public class ShareStatusData implements Serializable {
    /**
     * 0 开始，1 失败，2 成功，3 取消
     */
    public int status;
}
