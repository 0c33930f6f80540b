/*
 * Binds question items into a grouped list: each row shows an item title, and each group header
 * shows the typename of the item at that position, with groups keyed by the typeid string from
 * getHeaderString. Tapping a row opens the web activity through ActivityRouter with the item's url
 * and title, but only once setActivity has supplied an Activity; until then taps do nothing.
 */
package com.bratetix.commonapp.module.setting.help.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.pojo.setting.help.QuestionItem;
import com.bratetix.commonbase.adapter.base.BaseGroupAdapter;

import java.util.ArrayList;

public class Adapter extends BaseGroupAdapter<GroupHolder, ViewHolder, QuestionItem> {

    /**
     * Activity used to launch the web screen. It stays null until setActivity is called, and the
     * click listener reads it at click time, so it can be set after rows are bound.
     */
    private Activity mActivity;


    public Adapter(Context context, ArrayList<QuestionItem> data) {
        super(context, data);
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        int resourceID = R.layout.item_help_item;
        View itemView = LayoutInflater.from(getContext()).inflate(resourceID, parent, false);
        return itemView;
    }

    @Override
    public View createGroupItemView(ViewGroup parent, int viewType) {
        int resourceID = R.layout.item_help_head;
        View itemView = LayoutInflater.from(getContext()).inflate(resourceID, parent, false);

        return itemView;
    }

    @Override
    protected GroupHolder createGroupHolder(ViewGroup parent, View itemView, int viewType) {
        return new GroupHolder(itemView);
    }

    @Override
    protected ViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new ViewHolder(itemView);
    }


    /**
     * A new listener holding this position's item is attached on every bind, so a recycled row
     * view always opens the item it currently shows.
     */
    @Override
    protected void afterBindViewHolder(ViewHolder holder, int position) {

        QuestionItem item = getItem(position);
        holder.tv_item.setText(item.title);

        holder.itemView.setOnClickListener(new WebLinkClickListener(item));
    }

    /**
     * Consecutive rows whose items share a typeid form one group, and the header is filled from
     * the item at the same position.
     */
    @Override
    public String getHeaderString(int position) {
        return getItem(position).typeid;
    }

    @Override
    public void onBindHeaderViewHolder(GroupHolder holder, int position) {
        QuestionItem item = getItem(position);
        holder.tv_head.setText(item.typename);

    }

    private class WebLinkClickListener implements View.OnClickListener {

        private QuestionItem item;

        public WebLinkClickListener(QuestionItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (mActivity == null) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("URL", item.url);
            intent.putExtra("TITLE", item.title);
            ActivityRouter.getActivity("WEBACTIVITY").launch(mActivity, intent);
        }

    }
}
