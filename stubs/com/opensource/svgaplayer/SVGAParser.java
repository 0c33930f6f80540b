package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in for SVGAPlayer-Android's SVGAParser (not served): reads an SVGA file from the assets,
 * an http(s) address or a stream, and reports the movie on the main thread. It reads only the
 * movie's parameters: from the zlib-packed svga.proto of SVGA 2 (MovieEntity.params), or from a
 * zip holding movie.binary (the same message) or movie.spec (SVGA 1 JSON). Anything else, or a
 * source that can't be read, is reported as an error. Nothing is cached.
 */
public class SVGAParser {
    private static final String TAG = "SVGAParser";

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context;
    }

    /**
     * An asset name, or an http(s) address, which is read on a worker thread.
     */
    public void parse(final String nameOrUrl, final ParseCompletion callback) {
        if (nameOrUrl.startsWith("http://") || nameOrUrl.startsWith("https://")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        report(decode(new URL(nameOrUrl).openStream(), true), callback);
                    } catch (IOException e) {
                        Log.w(TAG, nameOrUrl + ": " + e);
                        report(null, callback);
                    }
                }
            }, TAG).start();
            return;
        }
        try {
            // Like the stream overload, an asset is read and decoded on the calling thread, and
            // only the result is posted to the main thread; SVGAPlayer's own parser decodes on a
            // worker thread of its own.
            parse(context.getAssets().open(nameOrUrl), nameOrUrl, callback, true);
        } catch (IOException e) {
            Log.w(TAG, nameOrUrl + ": " + e);
            report(null, callback);
        }
    }

    public void parse(InputStream inputStream, String cacheKey, ParseCompletion callback, boolean closeInputStream) {
        try {
            report(decode(inputStream, closeInputStream), callback);
        } catch (IOException e) {
            Log.w(TAG, cacheKey + ": " + e);
            report(null, callback);
        }
    }

    private void report(final SVGAVideoEntity videoItem, final ParseCompletion callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (videoItem != null) {
                    callback.onComplete(videoItem);
                } else {
                    callback.onError();
                }
            }
        });
    }

    private static SVGAVideoEntity decode(InputStream in, boolean close) throws IOException {
        byte[] data;
        try {
            data = readAll(in);
        } finally {
            if (close) {
                in.close();
            }
        }
        if (data.length > 4 && data[0] == 'P' && data[1] == 'K' && data[2] == 3 && data[3] == 4) {
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data));
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if ("movie.binary".equals(entry.getName())) {
                    return readMovieEntity(readAll(zip));
                }
                if ("movie.spec".equals(entry.getName())) {
                    return readMovieSpec(new String(readAll(zip), "UTF-8"));
                }
            }
            throw new IOException("no movie.binary or movie.spec in the zip");
        }
        return readMovieEntity(readAll(new InflaterInputStream(new ByteArrayInputStream(data))));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * SVGA 1: {"movie": {"viewBox": {"width", "height"}, "fps", "frames"}, ...}
     */
    private static SVGAVideoEntity readMovieSpec(String spec) throws IOException {
        try {
            JSONObject movie = new JSONObject(spec).getJSONObject("movie");
            JSONObject viewBox = movie.getJSONObject("viewBox");
            return entity((float) viewBox.optDouble("width", 0), (float) viewBox.optDouble("height", 0),
                    movie.optInt("fps"), movie.optInt("frames"));
        } catch (JSONException e) {
            throw new IOException("movie.spec: " + e.getMessage());
        }
    }

    /**
     * MovieEntity field 2 is MovieParams: 1 viewBoxWidth (float), 2 viewBoxHeight (float),
     * 3 fps (int32), 4 frames (int32).
     */
    private static SVGAVideoEntity readMovieEntity(byte[] data) throws IOException {
        int[] pos = {0};
        while (pos[0] < data.length) {
            int key = (int) varint(data, pos);
            if (key != (2 << 3 | 2)) {
                skip(data, pos, key & 7);
                continue;
            }
            int length = length(data, pos);
            int end = pos[0] + length;
            float width = 0;
            float height = 0;
            int fps = 0;
            int frames = 0;
            while (pos[0] < end) {
                int field = (int) varint(data, pos);
                if (field == (1 << 3 | 5)) {
                    width = Float.intBitsToFloat(fixed32(data, pos));
                } else if (field == (2 << 3 | 5)) {
                    height = Float.intBitsToFloat(fixed32(data, pos));
                } else if (field == 3 << 3) {
                    fps = (int) varint(data, pos);
                } else if (field == 4 << 3) {
                    frames = (int) varint(data, pos);
                } else {
                    skip(data, pos, field & 7);
                }
            }
            return entity(width, height, fps, frames);
        }
        throw new IOException("no movie params");
    }

    private static SVGAVideoEntity entity(float width, float height, int fps, int frames) throws IOException {
        if (fps <= 0 || frames <= 0) {
            throw new IOException("movie has " + frames + " frames at " + fps + " fps");
        }
        return new SVGAVideoEntity(width, height, fps, frames);
    }

    private static long varint(byte[] data, int[] pos) throws IOException {
        long value = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (pos[0] >= data.length) {
                throw new IOException("truncated movie");
            }
            byte b = data[pos[0]++];
            value |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IOException("bad varint");
    }

    private static int length(byte[] data, int[] pos) throws IOException {
        long length = varint(data, pos);
        if (length < 0 || length > data.length - pos[0]) {
            throw new IOException("truncated movie");
        }
        return (int) length;
    }

    private static int fixed32(byte[] data, int[] pos) throws IOException {
        int p = pos[0];
        if (p + 4 > data.length) {
            throw new IOException("truncated movie");
        }
        pos[0] += 4;
        return (data[p] & 0xff) | (data[p + 1] & 0xff) << 8 | (data[p + 2] & 0xff) << 16 | (data[p + 3] & 0xff) << 24;
    }

    private static void skip(byte[] data, int[] pos, int wireType) throws IOException {
        switch (wireType) {
            case 0:
                varint(data, pos);
                return;
            case 1:
                pos[0] += 8;
                break;
            case 2:
                int length = length(data, pos);
                pos[0] += length;
                return;
            case 5:
                pos[0] += 4;
                break;
            default:
                throw new IOException("bad wire type " + wireType);
        }
        if (pos[0] > data.length) {
            throw new IOException("truncated movie");
        }
    }
}
