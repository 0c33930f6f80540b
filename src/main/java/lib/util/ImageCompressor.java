package lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把图片压成不超过指定大小的 JPEG。
 */
public class ImageCompressor {

    /**
     * 读取 src，先按边长缩到 2048 以内，再逐步降低 JPEG 质量（最低 10）直到不超过 maxKb，
     * 写到 out；deleteSrc 为 true 时随后删除 src。src 不是可解码的图片时抛 FileNotFoundException。
     */
    public static void compress(String src, String out, int maxKb, boolean deleteSrc) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > 2048) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            throw new FileNotFoundException("not an image: " + src);
        }
        int quality = 100;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, buffer);
        while (buffer.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            buffer.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, buffer);
        }
        new File(out).getParentFile().mkdirs();
        FileOutputStream fos = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } finally {
            bitmap.recycle();
            try {
                fos.close();
            } catch (IOException e) {
            }
        }
        if (deleteSrc) {
            new File(src).delete();
        }
    }
}
