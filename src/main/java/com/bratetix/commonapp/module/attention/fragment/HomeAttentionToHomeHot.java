package com.bratetix.commonapp.module.attention.fragment;

import java.io.Serializable;

/**
 * 关注列表为空时发出,首页据此切到热门标签。
 */
public class HomeAttentionToHomeHot implements Serializable {
}
