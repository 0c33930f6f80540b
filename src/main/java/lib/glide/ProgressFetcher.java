/*
 * Fetches a URL for Glide and reports download progress. Each load builds its own OkHttpClient,
 * whose network interceptor wraps the response body in a ProgressResponseBody tied to the
 * listener. Progress callbacks fire as the returned stream is read, not while the call executes.
 * cancel only sets a flag that is checked after the response arrives, and cleanup closes the
 * stream and cancels the call.
 */
package lib.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ProgressFetcher implements DataFetcher {
    private String url;
    private InputStream stream;
    private Call call;
    private boolean cancelled;

    private ProgressListener progressListener;

    public ProgressFetcher(String url, ProgressListener progressListener) {
        this.progressListener = progressListener;
        this.url = url;
    }

    @Override
    public Object loadData(Priority priority) throws Exception {
        return loadStream(priority);
    }

    public InputStream loadStream(Priority priority) throws Exception {
        Response response;
        try {

            // Wraps the response body so that reading it reports progress to the listener.
            Interceptor interceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    Response originalResponse = chain.proceed(request);
                    return originalResponse.newBuilder()
                            .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                            .build();
                }
            };

            // Building a new client on every load means no connection pool or cache is shared
            // between loads. The interceptor captures progressListener, so every body from this
            // client reports to it.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addNetworkInterceptor(interceptor)
                    .build();

            Request.Builder builder = new Request.Builder();
            builder.get().url(url);

            // This line needs to be run from a background thread since blocks on network.
            call = client.newCall(builder.build());
            response = call.execute();

            // A cancel set while execute() was blocked is seen only here, and the load then yields
            // null.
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
        // Only the URL forms the cache key, and the listener plays no part in it.
        return this.url;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

}
