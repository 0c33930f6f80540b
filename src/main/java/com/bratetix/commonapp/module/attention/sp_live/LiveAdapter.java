/*
 * Shows live anchors as fixed-size horizontal cards, each with the anchor's avatar, name and
 * levels. Sizes come from setSize and the click target from setActivity; both are held in fields
 * and read at bind time. If bind runs before setSize, the fields are still 0 and the cards and
 * avatars get zero size. A tap passes the bound item and the stored activity to
 * LiveListLoader.openLiveItem.
 */
package com.bratetix.commonapp.module.attention.sp_live;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

public class LiveAdapter extends BaseAdapter<LiveHolder, LiveItem> {
    private int itemW;
    private int itemH;
    private int itemIconSize;
    private Activity mActivity;

    public LiveAdapter(Context context, ArrayList<LiveItem> fl) {
        super(context, fl);
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setSize(int itemW, int itemH, int itemIconSize) {
        this.itemW = itemW;
        this.itemH = itemH;
        this.itemIconSize = itemIconSize;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_attention_liveuser, parent, false);
        return view;
    }

    @Override
    protected LiveHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        LiveHolder holder = new LiveHolder(itemView);
        return holder;
    }

    @Override
    protected void afterBindViewHolder(LiveHolder holder, int position) {
        // Only the card width is forced; the card height is left as the layout defines it.
        holder.itemView.getLayoutParams().width = itemW;
        holder.avatarRL.getLayoutParams().width = itemIconSize;
        holder.avatarRL.getLayoutParams().height = itemIconSize;
        // The avatar is drawn at 95% of its box, so a box of 120 px gives a 114 x 114 avatar and
        // leaves a small margin inside the box.
        holder.avatarView.setSize((int)(itemIconSize*0.95f), (int)(itemIconSize*0.95f));
        LiveItem item = getItem(position);
        // The shared item is tagged with the attention source on every bind, so whatever opens it
        // later sees where the view came from.
        item.viewer_source = getContext().getResources().getString(R.string.viewer_source_attention);
        User user = item.anchor;
        holder.tv_name.setText(item.anchor.nickname);
        holder.avatarView.setAvatarUrl(ApiUrls.getAvatarUrl(user.id, user.update_avatar_time));
        holder.avatarView.setGuiZuLevel(user.guizhu);
        holder.avatarView.setLevels(user.vip_util, user.viplevel);

        // A new listener is attached on each bind and captures this position's item, so a recycled
        // card opens the item it now shows, not the one it showed before.
        holder.itemView.setOnClickListener(new ItemClickListener(item));
    }

    private class ItemClickListener implements View.OnClickListener {
        private LiveItem item;

        public ItemClickListener(LiveItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            LiveListLoader.openLiveItem(mActivity, item);
        }
    }
}
