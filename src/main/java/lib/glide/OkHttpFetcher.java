/*
 * Fetches image bytes for Glide by running a blocking HTTP call made by the injected call factory
 * and returning the response body stream. loadStream must run off the main thread. The cancel flag
 * can be set at any time but is checked only once the response arrives. cleanup then closes the
 * stream and cancels the call.
 */
package lib.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

public class OkHttpFetcher implements DataFetcher {
    private String url;
    private InputStream stream;
    private Call call;
    private boolean cancelled;

    private OkHttpUrlLoader.CallFactory callFactory;

    public OkHttpFetcher(String url, OkHttpUrlLoader.CallFactory callFactory) {
        this.url = url;
        this.callFactory = callFactory;
    }

    @Override
    public Object loadData(Priority priority) throws Exception {
        return loadStream(priority);
    }

    public InputStream loadStream(Priority priority) throws Exception {
        Response response;
        try {
            // This line needs to be run from a background thread since blocks on network.
            call = callFactory.newCall(this.url);
            response = call.execute();
            // A cancel that arrives while execute() is blocked is seen only here, once the
            // response is back, and the load yields null.
            if (cancelled) {
                return null;
            }
            if (!response.isSuccessful()) {
                response.body().close();
                throw new IOException("Unexpected code " + response);
            }
            this.stream = response.body().byteStream();
        } catch (IOException e) {
            return null;
        }
        return this.stream;
    }


    @Override
    public void cleanup() {
        InputStream inputStream = this.stream;
        if (inputStream != null) {
            try {
                inputStream.close();
                this.stream = null;
            } catch (IOException e) {
                this.stream = null;
            }
        }
        if (this.call != null) {
            this.call.cancel();
        }
    }

    @Override
    public String getId() {
        // The URL alone is Glide's cache key, so fetchers for the same URL share cached results.
        return this.url;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

}
