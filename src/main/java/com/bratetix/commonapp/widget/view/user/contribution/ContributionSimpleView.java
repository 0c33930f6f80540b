/*
 * Shows up to three contributor avatars in a horizontal strip. initView builds all three
 * AvatarViews once, each 30dp square with a 4dp left gap, and hides them. setData only swaps the
 * avatar URL, the level badges and the visibility, so the same views are reused on every refresh
 * and none are added or removed after construction.
 */
package com.bratetix.commonapp.widget.view.user.contribution;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.pojo.rank.list.RankItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.widget.view.user.AvatarView;

import java.util.ArrayList;

import lib.util.ScreenUtil;

/**
 * Row of the avatars of a user's top three contributors, first place on the left. Places without
 * a contributor are hidden.
 */
public class ContributionSimpleView extends LinearLayout {
    private static final int MAX_COUNT = 3;
    /**
     * Slot i always holds rank entry i, because initView fills the array in the same order it adds
     * the views; index 0 is therefore the leftmost child.
     */
    private AvatarView[] avatarViews = new AvatarView[MAX_COUNT];

    public ContributionSimpleView(Context context) {
        super(context);
        initView();
    }

    public ContributionSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ContributionSimpleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = ScreenUtil.dpToPx(30, getContext());
        int margin = ScreenUtil.dpToPx(4, getContext());
        for (int i = 0; i < MAX_COUNT; i++) {
            AvatarView avatarView = new AvatarView(getContext());
            avatarView.setSize(size, size);
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = margin;
            addView(avatarView, params);
            // Every slot starts hidden, so the row takes no room until setData finds a contributor
            // for that slot.
            avatarView.setVisibility(GONE);
            avatarViews[i] = avatarView;
        }
    }

    /**
     * list is a page of rank entries, best first; null or empty hides every avatar.
     */
    public void setData(ArrayList<RankItem> list) {
        for (int i = 0; i < MAX_COUNT; i++) {
            User user = null;
            // A list shorter than three, a null entry or an entry with no consumer leaves that
            // slot hidden; for example, a list of two shows slots 0 and 1 and hides slot 2.
            if (list != null && i < list.size() && list.get(i) != null) {
                user = list.get(i).getConsumer();
            }
            if (user == null) {
                avatarViews[i].setVisibility(GONE);
            } else {
                avatarViews[i].setAvatarUrl(ApiUrls.getAvatarUrl(user.id, user.update_avatar_time));
                avatarViews[i].setLevels(user.guizhu, user.viplevel);
                avatarViews[i].setVisibility(VISIBLE);
            }
        }
    }
}
