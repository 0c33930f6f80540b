/*
 * Shows one video item passed in under the "DYNAMIC" intent extra (cover image, text, view and
 * like counts, and two top counters) and, when the buy text is tapped, hands the same item to the
 * activity routed as "VIDEOTOPBUYACTIVITY". The item read in onGetIntent is what afterOnCreate
 * checks and what showInfo reads. showInfo also relies on the views looked up in onFindView.
 */
package com.bratetix.commonapp.module.lequan_adv.videotop.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.util.ImageLoader;

public class VideoTopDetailActivity extends BaseTitleActivity {

    private ImageView iv_back;
    private ImageView iv_cover;
    private TextView tv_videotitle;
    private TextView tv_videodes;
    private TextView tv_buy;
    private TextView tv_total;
    private TextView tv_using;

    private DynamicItem mVideoItem;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_videotop_detail);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // A missing extra yields null, which afterOnCreate handles. An extra of another
        // Serializable type makes this cast throw ClassCastException.
        mVideoItem = (DynamicItem) intent.getSerializableExtra("DYNAMIC");
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Without an item there is nothing to show, and showInfo would dereference null, so the
        // screen closes at once.
        if (mVideoItem == null) {
            finish();
            return;
        }
        showInfo();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        tv_videotitle = (TextView) findViewById(R.id.tv_videotitle);
        tv_videodes = (TextView) findViewById(R.id.tv_videodes);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_using = (TextView) findViewById(R.id.tv_using);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // Both clicks go to this activity's onClick, which tells them apart by view id.
        iv_back.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.tv_buy) {
            Intent intent = new Intent();
            // The buy screen receives the same item under the same key this screen reads it from.
            intent.putExtra("DYNAMIC", mVideoItem);
            ActivityRouter.getActivity("VIDEOTOPBUYACTIVITY").launch(this, intent);
        }
    }

    private void showInfo() {
        ImageLoader.loadWithPlaceholder(this, iv_cover, ApiUrls.getImageUrl(mVideoItem.getVideoCover()));
        tv_videotitle.setText(mVideoItem.content);
        // The format string's placeholders are filled with the view count, a two-space separator
        // and the like count, in that order.
        tv_videodes.setText(String.format(getResources().getString(R.string.videotop_item_desformat), mVideoItem.view_num, "  ", mVideoItem.like_num));
        tv_total.setText(mVideoItem.top_total);
        tv_using.setText(String.valueOf(mVideoItem.getTopUsing()));
    }

}
