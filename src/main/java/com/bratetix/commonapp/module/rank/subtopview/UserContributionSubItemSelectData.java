package com.bratetix.commonapp.module.rank.subtopview;

import com.bratetix.commonapp.pojo.rank.top.RankTopItem;

import java.io.Serializable;

/**
 * 用户贡献榜的子标签被点击时发出,带位置和标签项。
 */
public class UserContributionSubItemSelectData implements Serializable {

    public int position;
    public RankTopItem item;
}
