package lib.glide.costumcrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image cropping view: a fixed crop frame in the middle (aspect ratio of the output size); the picture can be dragged and pinched and always covers the frame.
 * Loading and saving run on a background thread; results come back on the main thread through CropListener.
 */
public class CropImageView extends ImageView {
    /** rectangular crop frame */
    public static final int MODE_RECT = 0;
    /** round guide frame; the output is still a rectangle */
    public static final int MODE_CIRCLE = 1;

    /** upper bound of the picture's long side when loading, so large pictures don't fill the memory */
    private static final int MAX_DECODE_SIDE = 2048;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Matrix imageMatrix = new Matrix();
    private final RectF frameRect = new RectF();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private int outputWidth = 1;
    private int outputHeight = 1;
    private int cropMode = MODE_RECT;
    private CropListener listener;
    private float lastX;
    private float lastY;
    private int activePointerId = -1;

    public CropImageView(Context context) {
        super(context);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScaleType(ScaleType.MATRIX);
        maskPaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        framePaint.setColor(0xFFFFFFFF);
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                fitFrame();
                return true;
            }
        });
    }

    public interface CropListener {
        void onLoadComplete();

        void onLoadError(Exception error);

        void onSaveComplete(String path);

        void onSaveError(Exception error);
    }

    public void setListener(CropListener listener) {
        this.listener = listener;
    }

    /**
     * Pixel size of the crop result; also sets the crop frame's aspect ratio.
     */
    public void setOutputSize(int width, int height) {
        outputWidth = Math.max(width, 1);
        outputHeight = Math.max(height, 1);
        resetMatrix();
    }

    public void setCropMode(int mode) {
        cropMode = mode;
        invalidate();
    }

    /**
     * Decodes a local picture in the background (upright by its EXIF orientation), then shows it covering the crop frame.
     */
    public void setImagePath(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bm = decode(path);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            bitmap = bm;
                            setImageBitmap(bm);
                            resetMatrix();
                            if (listener != null) {
                                listener.onLoadComplete();
                            }
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onLoadError(e);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Scales the part inside the crop frame to the output size and writes it to path as JPEG (quality 0~1).
     */
    public void saveCropped(final float quality, final String path) {
        if (bitmap == null || frameRect.isEmpty()) {
            if (listener != null) {
                listener.onSaveError(new IllegalStateException("no image loaded"));
            }
            return;
        }
        // take the current position on the main thread; the background does only the pixels
        final Bitmap source = bitmap;
        final Matrix toOutput = new Matrix(imageMatrix);
        toOutput.postTranslate(-frameRect.left, -frameRect.top);
        toOutput.postScale(outputWidth / frameRect.width(), outputHeight / frameRect.height());
        final int w = outputWidth;
        final int h = outputHeight;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(out);
                    canvas.drawColor(0xFFFFFFFF);
                    canvas.drawBitmap(source, toOutput, new Paint(Paint.FILTER_BITMAP_FLAG));
                    File file = new File(path);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        out.compress(Bitmap.CompressFormat.JPEG, (int) (quality * 100), fos);
                    } finally {
                        fos.close();
                    }
                    out.recycle();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSaveComplete(path);
                            }
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSaveError(e);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private static Bitmap decode(String path) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            throw new IOException("cannot decode " + path);
        }
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_DECODE_SIDE) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bm = BitmapFactory.decodeFile(path, opts);
        if (bm == null) {
            throw new IOException("cannot decode " + path);
        }
        int degrees = 0;
        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
        }
        if (degrees != 0) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        }
        return bm;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    /**
     * The crop frame takes 80% of the view, centred at the output aspect ratio; the picture is centred at the smallest scale that covers the frame.
     */
    private void resetMatrix() {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        float ratio = (float) outputWidth / outputHeight;
        float fw = w * 0.8f;
        float fh = fw / ratio;
        if (fh > h * 0.8f) {
            fh = h * 0.8f;
            fw = fh * ratio;
        }
        frameRect.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
        if (bitmap != null) {
            float scale = Math.max(fw / bitmap.getWidth(), fh / bitmap.getHeight());
            imageMatrix.reset();
            imageMatrix.postScale(scale, scale);
            imageMatrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
            setImageMatrix(imageMatrix);
        }
        invalidate();
    }

    /**
     * After a pinch or drag: the picture is no smaller than the crop frame and leaves no blank inside it.
     */
    private void fitFrame() {
        if (bitmap == null) {
            return;
        }
        RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(r);
        float minScale = Math.max(frameRect.width() / r.width(), frameRect.height() / r.height());
        if (minScale > 1) {
            imageMatrix.postScale(minScale, minScale, frameRect.centerX(), frameRect.centerY());
            r.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            imageMatrix.mapRect(r);
        }
        float dx = 0;
        float dy = 0;
        if (r.left > frameRect.left) {
            dx = frameRect.left - r.left;
        } else if (r.right < frameRect.right) {
            dx = frameRect.right - r.right;
        }
        if (r.top > frameRect.top) {
            dy = frameRect.top - r.top;
        } else if (r.bottom < frameRect.bottom) {
            dy = frameRect.bottom - r.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN: {
                // when fingers change, follow the first finger left, so the picture doesn't jump
                int keep = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
                activePointerId = event.getPointerId(keep);
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(activePointerId);
                if (index < 0) {
                    break;
                }
                float x = event.getX(index);
                float y = event.getY(index);
                if (!scaleDetector.isInProgress()) {
                    imageMatrix.postTranslate(x - lastX, y - lastY);
                    fitFrame();
                }
                lastX = x;
                lastY = y;
                break;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frameRect.isEmpty()) {
            return;
        }
        // darken outside the frame
        maskPath.reset();
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (cropMode == MODE_CIRCLE) {
            maskPath.addOval(frameRect, Path.Direction.CW);
        } else {
            maskPath.addRect(frameRect, Path.Direction.CW);
        }
        canvas.drawPath(maskPath, maskPaint);
        if (cropMode == MODE_CIRCLE) {
            canvas.drawOval(frameRect, framePaint);
        } else {
            canvas.drawRect(frameRect, framePaint);
        }
    }
}
