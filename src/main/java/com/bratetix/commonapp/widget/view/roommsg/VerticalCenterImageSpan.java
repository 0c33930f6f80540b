/*
 * Draws an image inside styled text as a square whose side is the paint's font height. getSize
 * records that height in a field whenever the layout passes font metrics, and draw later reads the
 * field to size and place the drawable. A span therefore keeps the last measured size until it is
 * measured again.
 */
package com.bratetix.commonapp.widget.view.roommsg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

// ImageSpan sized to the font height and drawn vertically centered in the line
public class VerticalCenterImageSpan extends ImageSpan {

    /**
     * Side length in pixels used by draw; it stays 30 until getSize runs with non-null metrics.
     */
    private int size = 30;

    public VerticalCenterImageSpan(Bitmap b) {
        super(b);
    }

    public VerticalCenterImageSpan(Bitmap b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    public VerticalCenterImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public VerticalCenterImageSpan(Context context, Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    public VerticalCenterImageSpan(Drawable b) {
        super(b);
    }

    public VerticalCenterImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    public VerticalCenterImageSpan(Drawable b, String source) {
        super(b, source);
    }

    public VerticalCenterImageSpan(Drawable b, String source, int verticalAlignment) {
        super(b, source, verticalAlignment);
    }

    public VerticalCenterImageSpan(Context context, Uri uri) {
        super(context, uri);
    }

    public VerticalCenterImageSpan(Context context, Uri uri, int verticalAlignment) {
        super(context, uri, verticalAlignment);
    }

    public VerticalCenterImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public VerticalCenterImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Only a measuring call with non-null fm updates size; the local fm is replaced by the
        // paint's own metrics, so the caller's object is left as it was and the line height is
        // unchanged.
        if (fm != null) {
            fm = paint.getFontMetricsInt();
            // Returning bottom - top as the width keeps the image square, e.g. top -40 and bottom
            // 10 give 50 for both sides.
            size = (fm.bottom - fm.top);
            return size;
        }
        return super.getSize(paint, text, start, end, fm);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        b.setBounds(0, 0, size, size);
        canvas.save();
        // Centres the square within the line, e.g. top 0, bottom 60 and size 50 give transY 0 +
        // (60 - 50) / 2 = 5.
        int transY = top + (bottom - top - b.getBounds().bottom) / 2;
        // Baseline alignment raises the image by the font descent; the constructors without an
        // alignment argument use ImageSpan's bottom default and skip this shift.
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= paint.getFontMetricsInt().descent;
        }
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
