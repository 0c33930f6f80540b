package lib.shapeview.xfer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView masked by its background shape: the background (such as the round default_shape_round) is not drawn under the picture but
 * laid over it with DST_IN, keeping only what is inside the shape. Without a picture the background is drawn as usual, as a placeholder.
 */
public class XfermodeImageView extends ImageView {
    // no initial value: the super constructor's setBackground already writes it
    private Drawable maskDrawable;
    private Bitmap maskBitmap;
    private Paint maskPaint;

    public XfermodeImageView(Context context) {
        super(context);
    }

    public XfermodeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XfermodeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * setBackground / setBackgroundResource both end here; the background is kept only as the mask.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void setBackgroundDrawable(Drawable background) {
        maskDrawable = background;
        maskBitmap = null;
        invalidate();
    }

    @Override
    public Drawable getBackground() {
        return maskDrawable;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        maskBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (maskDrawable == null || w <= 0 || h <= 0) {
            super.onDraw(canvas);
            return;
        }
        if (getDrawable() == null) {
            maskDrawable.setBounds(0, 0, w, h);
            maskDrawable.draw(canvas);
            return;
        }
        if (maskBitmap == null) {
            maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(maskBitmap);
            maskDrawable.setBounds(0, 0, w, h);
            maskDrawable.draw(c);
            maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        }
        int layer = canvas.saveLayer(0, 0, w, h, null);
        super.onDraw(canvas);
        canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        canvas.restoreToCount(layer);
    }
}
