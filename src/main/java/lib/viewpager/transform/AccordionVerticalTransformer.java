package lib.viewpager.transform;

import android.view.View;

/**
 * 竖直方向的手风琴翻页：页面不随横向滑动移动，离开的页向上收拢，进入的页从下方展开。
 */
public class AccordionVerticalTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View page, float position) {
        page.setTranslationX(-page.getWidth() * position);
        page.setPivotY(position < 0 ? 0 : page.getHeight());
        page.setScaleY(position < 0 ? 1f + position : 1f - position);
    }
}
