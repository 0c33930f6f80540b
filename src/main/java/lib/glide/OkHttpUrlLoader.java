/*
 * Glide model loader that turns a String URL into a fetcher. Each request gets a new OkHttpFetcher
 * that shares this one call factory, and the requested width and height are ignored.
 */
package lib.glide;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

import okhttp3.Call;

public class OkHttpUrlLoader implements StreamModelLoader<String> {

    private CallFactory callFactory;

    public OkHttpUrlLoader(CallFactory callFactory) {
        this.callFactory = callFactory;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(String model, int width, int height) {
        return new OkHttpFetcher(model, this.callFactory);
    }

    public static abstract class CallFactory {

        public abstract Call newCall(String url);
    }

}
