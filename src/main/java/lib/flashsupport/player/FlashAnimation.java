package lib.flashsupport.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.flashsupport.data.FlashData;

/**
 * Plays FlashData: each frame finds every layer's current key frame (interpolated with the next one when tweened) and draws its texture with its scale, skew,
 * position and alpha. Design coordinates are multiplied by scale (view width / design width), with the view centre as origin.
 */
public class FlashAnimation extends BaseAnimation<FlashAnimation> {
    private final FlashData data;
    private final float scale;
    private final Map<String, Bitmap> bitmaps = new HashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final Matrix flashMatrix = new Matrix();
    private final float[] values = new float[9];

    public FlashAnimation(FlashData data, float scale) {
        this.data = data;
        this.scale = scale;
    }

    /**
     * Reads all textures; a texture that can't be read is not drawn.
     */
    @Override
    public void prepare() {
        for (Map.Entry<String, String> e : data.textures.entrySet()) {
            bitmaps.put(e.getKey(), BitmapFactory.decodeFile(e.getValue()));
        }
    }

    @Override
    protected int getFrameCount() {
        return data.frameCount;
    }

    @Override
    protected long getFrameDuration() {
        return 1000 / Math.max(data.frameRate, 1);
    }

    @Override
    protected void drawFrame(Canvas canvas, int frame, int viewWidth, int viewHeight) {
        for (List<FlashData.KeyFrame> layer : data.layers) {
            for (int i = 0; i < layer.size(); i++) {
                FlashData.KeyFrame k = layer.get(i);
                if (frame < k.frameIndex || frame >= k.frameIndex + k.duration) {
                    continue;
                }
                if (!k.isEmpty) {
                    FlashData.KeyFrame next = i + 1 < layer.size() ? layer.get(i + 1) : null;
                    float t = 0;
                    if (k.isTween && next != null && !next.isEmpty) {
                        t = (frame - k.frameIndex) / (float) k.duration;
                    } else {
                        next = k;
                    }
                    drawKeyFrame(canvas, k, next, t, viewWidth, viewHeight);
                }
                break;
            }
        }
    }

    private void drawKeyFrame(Canvas canvas, FlashData.KeyFrame a, FlashData.KeyFrame b, float t, int viewWidth, int viewHeight) {
        Bitmap bm = bitmaps.get(a.texName);
        if (bm == null) {
            return;
        }
        float sx = lerp(a.scaleX, b.scaleX, t);
        float sy = lerp(a.scaleY, b.scaleY, t);
        double kx = Math.toRadians(lerp(a.skewX, b.skewX, t));
        double ky = Math.toRadians(lerp(a.skewY, b.skewY, t));
        // Flash matrix: a=sx·cos(skewY) b=sx·sin(skewY) c=-sy·sin(skewX) d=sy·cos(skewX)
        values[Matrix.MSCALE_X] = (float) (sx * Math.cos(ky));
        values[Matrix.MSKEW_Y] = (float) (sx * Math.sin(ky));
        values[Matrix.MSKEW_X] = (float) (-sy * Math.sin(kx));
        values[Matrix.MSCALE_Y] = (float) (sy * Math.cos(kx));
        values[Matrix.MTRANS_X] = 0;
        values[Matrix.MTRANS_Y] = 0;
        values[Matrix.MPERSP_0] = 0;
        values[Matrix.MPERSP_1] = 0;
        values[Matrix.MPERSP_2] = 1;
        flashMatrix.setValues(values);
        matrix.setTranslate(-bm.getWidth() / 2f, -bm.getHeight() / 2f);
        matrix.postConcat(flashMatrix);
        matrix.postTranslate(lerp(a.x, b.x, t), lerp(a.y, b.y, t));
        matrix.postScale(scale, scale);
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
        paint.setAlpha(Math.max(0, Math.min(255, Math.round(lerp(a.alpha, b.alpha, t)))));
        canvas.drawBitmap(bm, matrix, paint);
    }

    private static float lerp(float from, float to, float t) {
        return from + (to - from) * t;
    }
}
