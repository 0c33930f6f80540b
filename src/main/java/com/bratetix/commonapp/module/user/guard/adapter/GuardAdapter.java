/*
 * Turns a list of RoomUser guards into fixed-size cells: the overrides supply the inflated row,
 * its holder and the per-position binding. The size and host activity come in through setters and
 * are read at bind time and click time. Each cell gets its avatar, noble and vip levels and
 * nickname from its guard. The click handler captures that guard and opens the user-info route
 * with the guard's userid.
 */
package com.bratetix.commonapp.module.user.guard.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

/**
 * Horizontal guard list of the user page: avatar and nickname per guard; a tap opens the guard's
 * page.
 */
public class GuardAdapter extends BaseAdapter<GuardAdapter.GuardHolder, RoomUser> {
    /**
     * Cell width in pixels, applied to every row at bind time; it stays 0 until setItemSize is
     * called.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * Host used to launch the user page; while it is null, taps do nothing.
     */
    private Activity mActivity;

    public GuardAdapter(Context context, ArrayList<RoomUser> guards) {
        super(context, guards);
    }

    /**
     * Only stores the values; rows already bound keep their old size until they are bound again.
     */
    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the view itself, while the parent still
        // supplies the layout params.
        return LayoutInflater.from(getContext()).inflate(R.layout.item_userinfo_guard, parent, false);
    }

    @Override
    protected GuardHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new GuardHolder(itemView);
    }

    @Override
    protected void afterBindViewHolder(GuardHolder holder, int position) {
        // Writes the size straight into the layout params on each bind, so recycled cells also
        // pick up the current setItemSize values.
        holder.itemView.getLayoutParams().width = itemWidth;
        holder.itemView.getLayoutParams().height = itemHeight;
        // Declared final so the click listener below can capture this row's guard.
        final RoomUser guard = getItem(position);
        // The avatar URL, noble level and vip levels all go onto the AvatarView before the name is
        // set.
        holder.avatarView.setAvatarUrl(ApiUrls.getAvatarUrl(guard.userid, guard.update_avatar_time));
        holder.avatarView.setGuiZuLevel(guard.guizhu);
        holder.avatarView.setLevels(guard.vip_util, guard.viplevel);
        holder.tv_name.setText(guard.nickname);
        // A new listener is set on every bind and replaces the one left from the holder's previous
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so setActivity may be called after the rows are bound.
                if (mActivity == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("USERID", guard.userid);
                // Same route and USERID extra as UserListHelper.openUser, but fed with the guard's
                // userid.
                ActivityRouter.getActivity("USERINFOACTIVITY").launch(mActivity, intent);
            }
        });
    }

    /**
     * A static nested holder keeps no reference to the adapter; it only caches the avatar and name
     * views.
     */
    public static class GuardHolder extends RecyclerView.ViewHolder {
        public AvatarView avatarView;
        public TextView tv_name;

        public GuardHolder(View itemView) {
            super(itemView);
            avatarView = (AvatarView) itemView.findViewById(R.id.avatarView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
