/*
 * Animates floating hearts. Each addHeart call adds an ImageView showing one of nine cached heart
 * bitmaps in the bottom-right corner, fades and grows it in, then moves it along a random cubic
 * Bezier curve to a random point on the top edge, and removes it when the animation ends.
 * onMeasure stores the layout size that addHeart, randomPoint and createMoveAnimator rely on, so
 * hearts can only appear after the first measure pass. init fills the bitmap array, builds one
 * LayoutParams instance that every heart reuses, and sets up the interpolator pool that
 * createAnimator picks from at random.
 */
package com.bratetix.commonapp.widget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.util.BitmapCache;

import java.util.Random;

/**
 * 飘心动画效果布局
 */
public class PeriscopeLayout extends RelativeLayout {

    /**
     * A single instance shared by every heart view, sized to heart0 and pinned to the bottom-right
     * corner.
     */
    private RelativeLayout.LayoutParams heartLayoutParams;
    /**
     * Set in onMeasure and zero until then; addHeart uses zero as the "not measured yet" signal.
     */
    private int layoutHeight;
    /**
     * Nine bitmaps from BitmapCache, at indices 0 to 8 to match random.nextInt(9).
     */
    private Bitmap[] heartBitmaps;
    private Random random;
    /**
     * A pool of four; createAnimator picks one per heart with random.nextInt(4).
     */
    private Interpolator[] interpolators;
    private Interpolator linearInterpolator = new LinearInterpolator();
    private Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    private int heartHeight;
    private int heartWidth;
    private int layoutWidth;

    public PeriscopeLayout(Context context) {
        super(context);
        init();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs from every constructor before any measure pass, so only sizes taken from the bitmaps
     * are known here.
     */
    private void init() {
        heartBitmaps = new Bitmap[9];
        Bitmap bitmap0 = BitmapCache.getInstance().getBitmap(R.drawable.heart0);
        Bitmap bitmap1 = BitmapCache.getInstance().getBitmap(R.drawable.heart1);
        Bitmap bitmap2 = BitmapCache.getInstance().getBitmap(R.drawable.heart2);
        Bitmap bitmap3 = BitmapCache.getInstance().getBitmap(R.drawable.heart3);
        Bitmap bitmap4 = BitmapCache.getInstance().getBitmap(R.drawable.heart4);
        Bitmap bitmap5 = BitmapCache.getInstance().getBitmap(R.drawable.heart5);
        Bitmap bitmap6 = BitmapCache.getInstance().getBitmap(R.drawable.heart6);
        Bitmap bitmap7 = BitmapCache.getInstance().getBitmap(R.drawable.heart7);
        Bitmap bitmap8 = BitmapCache.getInstance().getBitmap(R.drawable.heart8);
        heartBitmaps[0] = bitmap0;
        heartBitmaps[1] = bitmap1;
        heartBitmaps[2] = bitmap2;
        heartBitmaps[3] = bitmap3;
        heartBitmaps[4] = bitmap4;
        heartBitmaps[5] = bitmap5;
        heartBitmaps[6] = bitmap6;
        heartBitmaps[7] = bitmap7;
        heartBitmaps[8] = bitmap8;

        // Only heart0 is measured, so every heart is laid out at heart0's width and height
        // whichever bitmap it shows.
        heartHeight = bitmap0.getHeight();
        heartWidth = bitmap0.getWidth();
        heartLayoutParams = new LayoutParams(heartWidth, heartHeight);
        heartLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);//设置RelativeLiyout的控件居于右下角
        heartLayoutParams.addRule(ALIGN_PARENT_BOTTOM, -1);

        random = new Random();

        interpolators = new Interpolator[4];
        interpolators[0] = linearInterpolator;
        interpolators[1] = accelerateInterpolator;
        interpolators[2] = decelerateInterpolator;
        interpolators[3] = accelerateDecelerateInterpolator;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Cached for randomPoint and for the start of the path.
        layoutWidth = getMeasuredWidth();
        layoutHeight = getMeasuredHeight();
    }

    /**
     * A cubic Bezier evaluator with two fixed control points. ValueAnimator.ofObject uses it to
     * turn the animated fraction into a PointF between the start and end values.
     */
    private class BezierEvaluator implements TypeEvaluator {

        private PointF controlPoint1;
        private PointF controlPoint2;

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            PointF start = (PointF) startValue;
            PointF end = (PointF) endValue;
            return interpolate(fraction, start, end);
        }

        public BezierEvaluator(PointF controlPoint1, PointF controlPoint2) {
            this.controlPoint1 = controlPoint1;
            this.controlPoint2 = controlPoint2;
        }

        /**
         * Uses the cubic Bernstein weights (1-t)^3, 3(1-t)^2 t, 3(1-t)t^2 and t^3. At t = 0.5
         * these are 0.125, 0.375, 0.375 and 0.125, so the curve bends toward the control points
         * without passing through them. t = 0 returns start and t = 1 returns end.
         */
        public PointF interpolate(float t, PointF start, PointF end) {

            float t1 = 1.0F - t;
            // A new PointF is built for each frame, so the value handed to the update listener is
            // never changed by a later evaluate call.
            PointF middle = new PointF();

            middle.x = start.x * t1 * t1 * t1 + controlPoint1.x * 3.0F * t1 * t1 * t + controlPoint2.x * 3.0F * t1 * t * t + end.x * t * t * t;

            middle.y = start.y * t1 * t1 * t1 + controlPoint1.y * 3.0F * t1 * t1 * t + controlPoint2.y * 3.0F * t1 * t * t + end.y * t * t * t;
            return middle;
        }
    }

    /**
     * Does nothing until onMeasure has produced a positive size, because randomPoint calls
     * Random.nextInt with these sizes and nextInt rejects zero.
     */
    public void addHeart() {

        if (layoutWidth <= 0 || layoutHeight <= 0) {
            return;
        }

        ImageView heartImageView = new ImageView(getContext());
        // nextInt(9) yields 0 to 8, exactly the indices of heartBitmaps.
        heartImageView.setImageBitmap(heartBitmaps[random.nextInt(9)]);
        heartImageView.setLayoutParams(heartLayoutParams);
        addView(heartImageView);

        Animator finishAnimator = createAnimator(heartImageView);

        // Removes the view when the whole set ends, so finished hearts do not pile up as children.
        finishAnimator.addListener(new RemoveViewListener(heartImageView));
        finishAnimator.start();

    }

    /**
     * x falls anywhere across the width; y falls in the top 1/divisor of the height. With a
     * layoutHeight of 800, divisor 2 gives y in 0 to 399 and divisor 1 gives 0 to 799.
     */
    private PointF randomPoint(int divisor) {
        PointF pointF = new PointF();
        pointF.x = random.nextInt(layoutWidth);
        pointF.y = random.nextInt(layoutHeight) / divisor;
        return pointF;
    }

    /**
     * The outer set runs the 500 ms fade-in and scale, then the 3000 ms move. The randomly picked
     * interpolator is set on the outer set, and AnimatorSet applies it to its child animations.
     */
    private Animator createAnimator(View heartImageView) {
        AnimatorSet animatorSet = createAlphaScaleAnimator(heartImageView);
        ValueAnimator valueAnimator = createMoveAnimator(heartImageView);
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playSequentially(animatorSet);
        animatorSet1.playSequentially(animatorSet, valueAnimator);
        animatorSet1.setInterpolator(interpolators[random.nextInt(4)]);
        animatorSet1.setTarget(heartImageView);
        return animatorSet1;
    }

    private AnimatorSet createAlphaScaleAnimator(View heartImageView) {

        // The heart starts at 20 % opacity and 20 % size and reaches full opacity and size during
        // the first phase.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(heartImageView, View.ALPHA, new float[]{0.2F, 1.0F});
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(heartImageView, View.SCALE_X, new float[]{0.2F, 1.0F});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(heartImageView, View.SCALE_Y, new float[]{0.2F, 1.0F});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500L);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(new Animator[]{alpha, scaleX, scaleY});
        animatorSet.setTarget(heartImageView);
        return animatorSet;
    }

    private ValueAnimator createMoveAnimator(View heartImageView) {

        // The first control point stays in the upper half of the layout and the second can be
        // anywhere, so each heart follows a differently bent path.
        BezierEvaluator bezierEvaluator = new BezierEvaluator(randomPoint(2), randomPoint(1));

        // The start is the heart's top-left corner when it sits in the bottom-right corner; for a
        // 400×800 layout and a 60×50 heart that is (340, 750). The end is a random x on the top
        // edge, with y 0.
        ValueAnimator fallAnimator = ValueAnimator.ofObject(bezierEvaluator, new Object[]{new PointF(layoutWidth - heartWidth, layoutHeight - heartHeight),
                new PointF(random.nextInt(getWidth()), 0.0F)});

        // A ValueAnimator does not move the view itself, so this listener applies each evaluated
        // point through setX and setY.
        fallAnimator.addUpdateListener(new PositionUpdateListener(heartImageView));
        fallAnimator.setTarget(heartImageView);
        fallAnimator.setDuration(3000L);
        return fallAnimator;
    }

    /**
     * Holds the one heart view that must be detached from this layout once its animation ends.
     */
    private class RemoveViewListener extends AnimatorListenerAdapter {

        private View view;

        public RemoveViewListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            PeriscopeLayout.this.removeView(this.view);
        }
    }

    /**
     * Copies each evaluated Bezier point to the view's position during the move phase.
     */
    private class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private View view;

        public PositionUpdateListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF pointF = (PointF) animation.getAnimatedValue();
            this.view.setX(pointF.x);
            this.view.setY(pointF.y);
            // Fades the heart out against the move's animated fraction; a fraction of 0.25 gives
            // alpha 0.75, and the heart is fully transparent at the top edge. This replaces the
            // alpha left by the fade-in.
            this.view.setAlpha(1.0F - animation.getAnimatedFraction());
        }
    }
}
