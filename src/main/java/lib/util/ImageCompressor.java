package lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Compresses a picture into a JPEG no larger than a given size.
 */
public class ImageCompressor {

    /**
     * Reads src, scales it to 2048 on its longer side at most, then lowers the JPEG quality step by step (down to 10) until it is within maxKb,
     * and writes it to out; deletes src afterwards when deleteSrc is true. Throws FileNotFoundException when src is not a decodable picture.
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
        boolean written = false;
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } finally {
            bitmap.recycle();
            try {
                fos.close();
                written = true;
            } catch (IOException e) {
            }
        }
        if (!written) {
            new File(out).delete();
            throw new FileNotFoundException("could not write: " + out);
        }
        if (deleteSrc) {
            new File(src).delete();
        }
    }
}
