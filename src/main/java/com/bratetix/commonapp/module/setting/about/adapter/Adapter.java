/*
 * Binds AboutItem rows into item_about_list views that show each title. Tapping a row opens the
 * item's http_address through the "WEBACTIVITY" route, with the title as TITLE. The item list
 * comes from the caller through BaseAdapter, and setActivity must be called before taps can launch
 * anything.
 */
package com.bratetix.commonapp.module.setting.about.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.setting.about.AboutItem;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

public class Adapter extends BaseAdapter<Holder, AboutItem> {

    /**
     * Stays null until setActivity is called. While it is null, row clicks do nothing.
     */
    private Activity mActivity;

    public Adapter(Context context, ArrayList<AboutItem> arrayList) {
        super(context, arrayList);
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_about_list, parent, false);
    }

    @Override
    protected Holder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new Holder(itemView);
    }

    @Override
    protected void afterBindViewHolder(Holder holder, int position) {
        AboutItem item = getItem(position);
        holder.tv_name.setText(item.title);

        // Each bind installs a new listener that captures the current item, so a recycled view
        // always opens the row it now shows.
        holder.itemView.setOnClickListener(new ItemClickListener(item));
    }

    private class ItemClickListener implements View.OnClickListener {
        private AboutItem item;

        public ItemClickListener(AboutItem pitem) {
            item = pitem;
        }

        @Override
        public void onClick(View v) {
            if (mActivity==null)
            {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("URL", item.http_address);
            intent.putExtra("TITLE", item.title);
            ActivityRouter.getActivity("WEBACTIVITY").launch(mActivity,intent);
        }
    }
}
