package com.bratetix.commonapp.widget.view.redpack;

import com.bratetix.live.entity.HBFInfo;

/**
 * 新红包到达，RedPackFramLayout 经 EventBus 转到主线程添加红包。
 */
public class NewRedPackData {
    public HBFInfo hbfInfo;
}
