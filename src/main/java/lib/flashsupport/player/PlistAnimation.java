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
 * plist 序列帧动画：按列表顺序每秒 FPS 帧播放，每帧从贴图中取一块画到舞台上。舞台取宽
 * stageWidth、高 maxy（所有帧的最高点，底边起算）的区域，等比缩放到视图内并居中。
 */
public class PlistAnimation extends BaseAnimation<PlistAnimation> {
    /** 目前唯一的摆放方式：等比放进视图并居中 */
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
     * 读入各帧用到的贴图，每张只读一次；读不出的贴图对应的帧不画。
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
        // offy 以舞台底边为 0 向上，换成视图中向下的坐标
        float left = boxLeft + (f.offx + f.transx) * scale;
        float top = boxTop + (maxy - f.offy - f.height) * scale;
        float w = f.width * scale;
        float h = f.height * scale;
        int x = Math.round(f.x);
        int y = Math.round(f.y);
        if (f.rotated) {
            // 贴图里是顺时针转过 90 度的 height x width 一块，逆时针转回来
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
