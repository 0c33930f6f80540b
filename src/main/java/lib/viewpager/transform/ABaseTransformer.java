/*
 * Implements ViewPager.PageTransformer so that every frame starts from a neutral page and only
 * then applies the subclass effect. Without the reset, effects set on earlier frames would pile up
 * as pages are recycled.
 */
package lib.viewpager.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the page transformers: resets what an earlier frame left on the page (scale,
 * translation, rotation), hides pages that are fully off screen, then lets onTransform animate
 * the page for its position (-1 left, 0 centre, 1 right).
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View page, float position);

    @Override
    public void transformPage(View page, float position) {
        page.setRotation(0);
        page.setScaleX(1);
        page.setScaleY(1);
        // The pivot goes back to the centre each frame, so a subclass that moves the pivot doesn't
        // leave it there for the next page.
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setTranslationX(0);
        page.setTranslationY(0);
        // Only pages strictly inside (-1, 1) stay opaque. Position 1.0 or -1.0 means fully off
        // screen, so it gets alpha 0.
        page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
        // Runs after the defaults, so any property the subclass sets wins for this frame.
        onTransform(page, position);
    }
}
