/*
 * Wraps an OkHttp response body so that each read from its source reports running byte totals to a
 * ProgressListener. Content type and length pass straight through from the wrapped body. source
 * builds one buffered, counting source over the inner one on first use and reuses it, so bytes are
 * counted once however often source is called.
 */
package lib.glide;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody body;
    private BufferedSource bufferedSource;
    private final ProgressListener listener;

    /**
     * With no listener the body still counts bytes but reports nothing.
     */
    public ProgressResponseBody(ResponseBody body) {
        this.body = body;
        this.listener = null;
    }

    public ProgressResponseBody(ResponseBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(body.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long nowBytesRead = super.read(sink, byteCount);
                // A 1000-byte body read as 400 bytes, then 600, then end of stream gives (400,
                // 1000, false), (1000, 1000, false) and then (1000, 1000, true), because -1 adds
                // nothing to the total.
                totalBytesRead += (nowBytesRead != -1 ? nowBytesRead : 0L);
                // read() returns the number of bytes read, or -1 if this source is exhausted.
                if(listener != null) {
                    // totalBytes is whatever the inner body reports, which OkHttp gives as -1 when
                    // the length is unknown.
                    listener.onProgress(totalBytesRead, body.contentLength(), nowBytesRead == -1);
                }
                return nowBytesRead;
            }
        };
    }
}
