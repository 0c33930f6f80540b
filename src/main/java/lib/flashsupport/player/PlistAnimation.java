package lib.flashsupport.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lib.flashsupport.entity.PlistFrameInfo;

/**
 * Plist frame sequence: plays the frames in list order at FPS frames a second, each a block of the texture drawn on the stage. The stage is the area
 * stageWidth wide and maxy high (the highest point of all frames, from the bottom), scaled evenly into the view and centred.
 */
public class PlistAnimation extends BaseAnimation<PlistAnimation> {
    /** the only placement so far: scaled evenly into the view and centred */
    public static final int DEFAULT_MODE = 0;
    public static final int FPS = 24;

    private final float maxy;
    private final float stageWidth;
    private final ArrayList<PlistFrameInfo> frames;
    private final Map<String, Bitmap> textures = new HashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Rect src = new Rect();
    private final RectF dst = new RectF();

    public PlistAnimation(float maxy, float stageWidth, float stageHeight, int mode, ArrayList<PlistFrameInfo> frames) {
        this.maxy = maxy > 0 ? maxy : stageHeight;
        this.stageWidth = stageWidth;
        this.frames = frames;
    }

    /**
     * Reads the textures the frames use, each once; frames whose texture can't be read are not drawn.
     */
    @Override
    public void prepare() {
        for (PlistFrameInfo f : frames) {
            if (!textures.containsKey(f.png)) {
                textures.put(f.png, BitmapFactory.decodeFile(f.png));
            }
        }
    }

    @Override
    protected int getFrameCount() {
        return frames.size();
    }

    @Override
    protected long getFrameDuration() {
        return 1000 / FPS;
    }

    @Override
    protected void drawFrame(Canvas canvas, int frame, int viewWidth, int viewHeight) {
        PlistFrameInfo f = frames.get(frame);
        Bitmap sheet = textures.get(f.png);
        if (sheet == null || stageWidth <= 0 || maxy <= 0) {
            return;
        }
        float scale = Math.min(viewWidth / stageWidth, viewHeight / maxy);
        float boxLeft = (viewWidth - stageWidth * scale) / 2;
        float boxTop = (viewHeight - maxy * scale) / 2;
        // offy counts up from the stage's bottom edge; turn it into the view's downward coordinate
        float left = boxLeft + (f.offx + f.transx) * scale;
        float top = boxTop + (maxy - f.offy - f.height) * scale;
        float w = f.width * scale;
        float h = f.height * scale;
        int x = Math.round(f.x);
        int y = Math.round(f.y);
        if (f.rotated) {
            // the texture holds a height x width block turned 90 degrees clockwise; turn it back
            src.set(x, y, x + Math.round(f.height), y + Math.round(f.width));
            canvas.save();
            canvas.translate(left, top + h);
            canvas.rotate(-90);
            dst.set(0, 0, h, w);
            canvas.drawBitmap(sheet, src, dst, paint);
            canvas.restore();
        } else {
            src.set(x, y, x + Math.round(f.width), y + Math.round(f.height));
            dst.set(left, top, left + w, top + h);
            canvas.drawBitmap(sheet, src, dst, paint);
        }
    }
}
