/*
 * Base for room viewer screens: reads a quick-skip flag from the launching intent, fades out when
 * finished, and posts a clear-watch-data event on the default EventBus as it is destroyed.
 */
package com.bratetix.commonapp.module.room.viewer;

import android.content.Intent;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.WatchliveClearData;
import com.bratetix.commonapp.module.room.common.RoomActivity;

import org.greenrobot.eventbus.EventBus;

public abstract class ViewerActivity extends RoomActivity {

    protected boolean isQuickSkip;

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // When the extra is absent, the flag is false.
        isQuickSkip = intent.getBooleanExtra("ROOMQUICKSKIP", false);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
    }

    @Override
    protected void onDestroy() {
        // The event is posted before the superclass teardown runs.
        roomInitOK();
        super.onDestroy();
    }

    /**
     * Created on the first post and reused for every later post.
     */
    private WatchliveClearData watchliveClearData;

    protected void roomInitOK() {
        //发送清理观看数据的事件
        if (watchliveClearData == null) {
            watchliveClearData = new WatchliveClearData();
        }
        EventBus.getDefault().post(watchliveClearData);
    }
}
