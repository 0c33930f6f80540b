/*
 * Image view that picks its badge from the user's guard level. The isJianXiShouHu check comes
 * first, then isTianShiShouHu, and otherwise the view is removed from the layout.
 */
package com.bratetix.commonapp.widget.view.roomshouhu;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonapp.util.BitmapCache;

/**
 * Badge of a guard's level (见习 / 天使); hidden for users without a known guard level.
 */
public class ShouHuImgView extends AppCompatImageView {

    public ShouHuImgView(Context context) {
        super(context);
    }

    public ShouHuImgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShouHuImgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShouHu(RoomUser user) {
        // Because of this order, a user who matches both checks gets the first badge.
        if (user.isJianXiShouHu()) {
            setVisibility(VISIBLE);
            // The badge bitmaps are fetched through the shared BitmapCache instance by drawable
            // id.
            setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.shouhu_icon_jianxi));
        } else if (user.isTianShiShouHu()) {
            setVisibility(VISIBLE);
            setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.shouhu_icon_tianshi));
        } else {
            // GONE, not INVISIBLE, so the badge takes no space when no guard level matches.
            setVisibility(GONE);
        }
    }
}
