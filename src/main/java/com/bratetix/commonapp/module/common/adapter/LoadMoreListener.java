/*
 * Base callback whose onLoadMore, empty here, the list adapters call when their footer binds.
 */
package com.bratetix.commonapp.module.common.adapter;

public class LoadMoreListener {

    /**
     * 加载更多
     */
    public void onLoadMore() {

    }
}
