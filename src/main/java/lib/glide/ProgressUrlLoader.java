/*
 * Glide model loader that gives each String URL its own ProgressFetcher, all reporting to the one
 * listener passed in, and ignores the requested width and height.
 */
package lib.glide;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

public class ProgressUrlLoader implements StreamModelLoader<String> {

    private ProgressListener progressListener;

    public ProgressUrlLoader(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(String model, int width, int height) {
        return new ProgressFetcher(model, this.progressListener);
    }

}
