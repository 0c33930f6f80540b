/*
 * Draws one rectangular region of a bitmap stretched to fill the whole view. setBitmapRegion
 * stores the bitmap and the source rectangle and asks for a redraw; onDraw draws nothing while no
 * bitmap is set or after the bitmap has been recycled.
 */
package com.bratetix.commonapp.widget.view.roomflymsg;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class NinePathCanvasView extends View {

    private Bitmap bitmap;
    private Rect srcRect;
    private RectF destRect;

    public NinePathCanvasView(Context context) {
        super(context);

    }

    public NinePathCanvasView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public NinePathCanvasView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NinePathCanvasView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // destRect exists only after setBitmapRegion, so this null check also guards it.
        if (bitmap == null) {
            return;
        }
        if (bitmap.isRecycled()) {
            return;
        }
        // The target is rebuilt on every draw from the canvas size, so the region scales to the
        // view: a source of 0,0,20,40 on a 200 by 40 view is stretched ten times in width.
        destRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawBitmap(bitmap, srcRect, destRect, null);
    }

    /**
     * Both rectangles are allocated on the first call and reused afterward; as in Rect, right and
     * bottom are exclusive.
     */
    public void setBitmapRegion(Bitmap bitmap, int left, int top, int right, int bottom) {
        this.bitmap = bitmap;
        if (srcRect == null) {
            srcRect = new Rect();
        }
        if (destRect == null) {
            destRect = new RectF();
        }
        this.srcRect.set(left, top, right, bottom);
        invalidate();
    }

}
