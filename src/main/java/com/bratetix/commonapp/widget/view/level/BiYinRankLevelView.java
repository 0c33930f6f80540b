/*
 * Shows a user's level progress in one of two looks, rank (mode 0) or anchor (any other mode),
 * picked once from a styled attribute before the layout is inflated. Each constructor reads the
 * attribute if it has one, then inflates the matching layout and finds the progress image, the
 * level widget and the two text views. updateLevel is the only public entry. It passes the rank to
 * the level widget, looks the rank up in LevelCache and turns the user's running total into a
 * progress step. It then shows the image for that step through setLevelImg, along with the amount
 * left to reach the next level.
 */
package com.bratetix.commonapp.widget.view.level;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.level.LevelCache;
import com.bratetix.commonapp.cache.level.UserLevel;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.widget.view.user.LevelView;

import lib.util.StringUtil;

public class BiYinRankLevelView extends RelativeLayout {

    private static final int MODE_RANK = 0;
    private static final int MODE_ANCHOR = 1;
    /**
     * Chooses both the layout and the image set: 0 gives the rank look and every other value gives
     * the anchor look. It must be set before initViews runs, because the layout is inflated only
     * once.
     */
    private int mode;

    private RelativeLayout rootLayout;
    private ImageView progressImage;
    private LevelView levelView;//等级控件
    private TextView nextText;
    private TextView rankValueText;

    public BiYinRankLevelView(Context context) {
        super(context);
        // No attributes are read here, so mode stays 0 and the rank layout is used.
        initViews();
    }

    public BiYinRankLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // readAttributes must run before initViews, because initViews picks the layout from mode.
        readAttributes(context, attrs, 0, 0);
        initViews();
    }

    public BiYinRankLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initViews();
    }

    @TargetApi(21)
    public BiYinRankLevelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Reads the first attribute of the BiYinRankLevelView styleable and falls back to 0 (rank
        // mode) when it is not set. The array is recycled right after, as TypedArray requires.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BiYinRankLevelView, defStyleAttr, 0);
        mode = a.getInteger(0, 0);
        a.recycle();
    }

    private void initViews() {
        // With attachToRoot true, inflate returns this view itself, which is why the cast to
        // RelativeLayout holds.
        if (mode == 0) {
            rootLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_biyin_rank_level, this, true);
        } else {
            rootLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_biyin_anchor_level, this, true);
        }
        // Both layouts must contain these four ids; findViewById returns null for an id the layout
        // lacks.
        progressImage = (ImageView) rootLayout.findViewById(R.id.iv_progress);
        levelView = (LevelView) rootLayout.findViewById(R.id.levelView);
        nextText = (TextView) rootLayout.findViewById(R.id.tv_nextdes);
        rankValueText = (TextView) rootLayout.findViewById(R.id.tv_rank_value);
    }

    /**
     * Fills the view for one user, with rank as the level key. An empty rank shows "--" in both
     * texts and the first image. Otherwise the rank is looked up in LevelCache; if it is not
     * found, only the level widget changes and the image and texts keep what they showed before.
     */
    public void updateLevel(UserCache userCache, String rank) {
        levelView.setLevel(rank);
        if (StringUtil.isEmpty(rank)) {
            setLevelImg(1);
            if (mode == 0) {
                nextText.setText(String.format(getContext().getResources().getString(R.string.Level_rank_nextformat), "--"));
                rankValueText.setText(String.format(getContext().getResources().getString(R.string.Level_rank_valueformat), " ", "--"));
            } else {
                nextText.setText(String.format(getContext().getResources().getString(R.string.Level_anchor_nextformat), "--"));
                rankValueText.setText(String.format(getContext().getResources().getString(R.string.Level_anchor_valueformat), " ", "--"));
            }
        } else {
            UserLevel userLevel = LevelCache.getInstance().getLevel(rank);
            if (userLevel != null) {
                String total;
                if (mode == 0) {
                    // Rank mode measures progress by gifts sent and anchor mode by points; the
                    // same string is shown as the value text below.
                    total = userCache.total_send_gift;
                } else {
                    total = userCache.totalpoint;
                }
                // All three strings must be whole numbers, since Long.parseLong throws
                // NumberFormatException otherwise.
                long totalLevel = Long.parseLong(total);
                long levelMin = Long.parseLong(userLevel.min);
                long levelMax = Long.parseLong(userLevel.max);
                // Splits the level span into tenths and counts from 1. For example, with min 100,
                // max 200 and total 150: 50 / 100 * 10 = 5, floor 5, plus 1 gives step 6.
                int percent = (int) (Math.floor((totalLevel - levelMin) / (float) (levelMax - levelMin) * 10) + 1);
                setLevelImg(percent);
                // Amount still needed to reach the level maximum, which is 50 in the example
                // above.
                long next = levelMax - totalLevel;
                if (mode == 0) {
                    nextText.setText(String.format(getContext().getResources().getString(R.string.Level_rank_nextformat), String.valueOf(next)));
                    rankValueText.setText(String.format(getContext().getResources().getString(R.string.Level_rank_valueformat), " ", total));
                } else {
                    nextText.setText(String.format(getContext().getResources().getString(R.string.Level_anchor_nextformat), String.valueOf(next)));
                    rankValueText.setText(String.format(getContext().getResources().getString(R.string.Level_anchor_valueformat), " ", total));
                }
            }
        }
    }

    /**
     * Picks one of ten drawables for the current mode. An index from 1 to 10 selects the matching
     * image, and any other index falls back to the first one.
     */
    private void setLevelImg(int index) {
        if (mode == 0) {
            switch (index) {
                case 1:
                    progressImage.setImageResource(R.drawable.rank_1);
                    break;
                case 2:
                    progressImage.setImageResource(R.drawable.rank_2);
                    break;
                case 3:
                    progressImage.setImageResource(R.drawable.rank_3);
                    break;
                case 4:
                    progressImage.setImageResource(R.drawable.rank_4);
                    break;
                case 5:
                    progressImage.setImageResource(R.drawable.rank_5);
                    break;
                case 6:
                    progressImage.setImageResource(R.drawable.rank_6);
                    break;
                case 7:
                    progressImage.setImageResource(R.drawable.rank_7);
                    break;
                case 8:
                    progressImage.setImageResource(R.drawable.rank_8);
                    break;
                case 9:
                    progressImage.setImageResource(R.drawable.rank_9);
                    break;
                case 10:
                    progressImage.setImageResource(R.drawable.rank_10);
                    break;
                default:
                    progressImage.setImageResource(R.drawable.rank_1);
                    break;
            }
        } else {
            switch (index) {
                case 1:
                    progressImage.setImageResource(R.drawable.anchor_1);
                    break;
                case 2:
                    progressImage.setImageResource(R.drawable.anchor_2);
                    break;
                case 3:
                    progressImage.setImageResource(R.drawable.anchor_3);
                    break;
                case 4:
                    progressImage.setImageResource(R.drawable.anchor_4);
                    break;
                case 5:
                    progressImage.setImageResource(R.drawable.anchor_5);
                    break;
                case 6:
                    progressImage.setImageResource(R.drawable.anchor_6);
                    break;
                case 7:
                    progressImage.setImageResource(R.drawable.anchor_7);
                    break;
                case 8:
                    progressImage.setImageResource(R.drawable.anchor_8);
                    break;
                case 9:
                    progressImage.setImageResource(R.drawable.anchor_9);
                    break;
                case 10:
                    progressImage.setImageResource(R.drawable.anchor_10);
                    break;
                default:
                    progressImage.setImageResource(R.drawable.anchor_1);
                    break;
            }
        }
    }
}
