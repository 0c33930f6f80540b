/*
 * Subclass of MyDynamicActivity that changes only the list module number, the repository call and
 * the result event, and reuses the parent's paging and display.
 */
package com.bratetix.commonapp.module.dynamic.activity;

import com.bratetix.commonapp.module.dynamic.DynamicRepository;
import com.bratetix.commonapp.module.dynamic.FavVideoListStatus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Videos I liked (FAVVIDEOLISTACTIVITY, v2/post/list/0?isvideo=1&zan=1): the same screen as my posts, as a video grid; the title comes from TITLE.
 */
public class FavVideoListActivity extends MyDynamicActivity {

    @Override
    protected int listModule() {
        return 8;
    }

    @Override
    protected void load(DynamicRepository repository, int pageNo, int pageNum) {
        // pageNo and pageNum come from the parent's paging and are passed on unchanged.
        repository.loadFavVideos(pageNo, pageNum);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavVideoResult(FavVideoListStatus status) {
        // The parent's showPage takes the list and handles paging and display.
        showPage(status.list);
    }
}
