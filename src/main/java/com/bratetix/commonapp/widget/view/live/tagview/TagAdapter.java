/*
 * Binds tag items into fixed-size cells that show a name and an icon loaded from the tag's image
 * path, and opens a tag activity when a cell is clicked. The owning view supplies the sizes and
 * the launching activity through setSize and setActivity before it refreshes the data.
 */
package com.bratetix.commonapp.widget.view.live.tagview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

public class TagAdapter extends BaseAdapter<TagHolder, TagItem> {
    private Activity mActivity;
    private int itemW;
    private int itemH;
    private int itemIconSize;


    public TagAdapter(Context context, ArrayList<TagItem> datas) {
        super(context, datas);
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * w and h set each cell's size, and i sets the icon edge. i is applied to both width and
     * height, so the icon is square.
     */
    public void setSize(int w, int h, int i) {
        itemW = w;
        itemH = h;
        itemIconSize = i;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(getContext()).inflate(
                R.layout.item_hot_tag, parent, false);

        return convertView;
    }

    @Override
    protected TagHolder createViewHolder(ViewGroup parent, View inflate, int viewType) {
        return new TagHolder(inflate);
    }

    @Override
    protected void afterBindViewHolder(final TagHolder holder, int position) {
        // Writing the layout params on every bind keeps recycled cells at the current sizes after
        // setSize changes them.
        holder.itemView.getLayoutParams().width = itemW;
        holder.itemView.getLayoutParams().height = itemH;
        holder.iv_icon.getLayoutParams().width = itemIconSize;
        holder.iv_icon.getLayoutParams().height = itemIconSize;
        final TagItem tagItem = getItem(position);
        holder.tv_name.setText(tagItem.name);
        // Loads through the image helper with a placeholder, using a full URL built from the tag's
        // image path.
        ImageLoader.loadWithPlaceholder(getContext(), holder.iv_icon, ApiUrls.getImageUrl(tagItem.img));


        holder.itemView.setOnClickListener(new TagOpenListener(tagItem));
    }

    private class TagOpenListener implements View.OnClickListener {

        private TagItem tagItem;

        public TagOpenListener(TagItem tagItem) {
            this.tagItem = tagItem;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // Passes the whole tag item under the key TAG and launches the route with that string
            // key. The launch starts from the activity given through setActivity, which stays null
            // until the owning view's setData runs after its own setActivity.
            intent.putExtra("TAG", tagItem);
            ActivityRouter.getActivity("TAGLIVEACTIVITY").launch(mActivity, intent);
        }
    }
}
