package com.bratetix.commonapp.widget.view.redpack;

import com.bratetix.live.entity.HBFInfo;

/**
 * 新的全站红包到达，ServiceRedPackFramLayout 经 EventBus 转到主线程添加红包。
 */
public class NewServiceRedPackData {
    public HBFInfo hbfInfo;
}
