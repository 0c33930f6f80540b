/*
 * Crops the bitmap's centre square, its side the shorter edge, taking the target bitmap from
 * Glide's pool; outWidth and outHeight are unused.
 */
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Stand-in for glide-transformations' CropSquareTransformation (jp.wasabeef:glide-transformations
 * 2.0.x for Glide 3, not served): crops the centre square of the bitmap.
 */
public class CropSquareTransformation extends BitmapTransformation {

    public CropSquareTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap toReuse = pool.get(size, size, config);
        Bitmap result = TransformationUtils.centerCrop(toReuse, toTransform, size, size);
        if (toReuse != null && toReuse != result && !pool.put(toReuse)) {
            toReuse.recycle();
        }
        return result;
    }

    @Override
    public String getId() {
        return "CropSquareTransformation()";
    }
}
