/*
 * Wraps the root view of one banner page in a final field, so subclasses can look up its child
 * views once.
 */
package lib.viewpager.banner.adapter;

import android.view.View;

/**
 * Holds the view of one banner page; subclasses find their child views in it.
 */
public class BannerViewHolder {

    public final View itemView;

    public BannerViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
