package com.bratetix.commonapp.module.attention.fragment;

import java.io.Serializable;

/**
 * Posted when the follow list is empty; the home screen then switches to the hot tab.
 */
public class HomeAttentionToHomeHot implements Serializable {
}
