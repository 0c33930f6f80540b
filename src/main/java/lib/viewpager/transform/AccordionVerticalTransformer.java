/*
 * Subclass hook that cancels the pager's sideways slide and squashes each page vertically toward
 * its top or bottom edge.
 */
package lib.viewpager.transform;

import android.view.View;

/**
 * Vertical accordion page turn: pages don't move with horizontal swipes; the leaving page folds up and the entering one unfolds from below.
 */
public class AccordionVerticalTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View page, float position) {
        page.setTranslationX(-page.getWidth() * position);
        page.setPivotY(position < 0 ? 0 : page.getHeight());
        // Position -0.25 gives scaleY 0.75 pinned at the top. Position 0.25 also gives 0.75,
        // pinned at the bottom.
        page.setScaleY(position < 0 ? 1f + position : 1f - position);
    }
}
