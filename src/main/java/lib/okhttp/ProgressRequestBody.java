/*
 * Decorates another RequestBody so that upload progress can be watched. Content type and length
 * come straight from the wrapped body, while writeTo sends the body through a counting sink. That
 * sink forwards each chunk to the real sink and then reports the running byte count, the total and
 * a done flag to the listener.
 */
package lib.okhttp;

import java.io.IOException;

import lib.glide.ProgressListener;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a request body and reports the bytes written to a ProgressListener (upload progress).
 */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody body;
    private final ProgressListener listener;

    public ProgressRequestBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // each write counts anew, so a retry starts from 0
        BufferedSink counting = Okio.buffer(wrapSink(sink));
        body.writeTo(counting);
        // The buffer on top of the counting sink may still hold the tail of the body. Flushing
        // pushes it through write, so the last progress call happens before writeTo returns.
        counting.flush();
    }

    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            long bytesWritten = 0L;
            long total = -1L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The total is read at the first chunk of each write pass. If it is -1 (unknown),
                // it stays negative and is read again on every chunk, and done is never reported
                // true.
                if (total < 0) {
                    total = contentLength();
                }
                bytesWritten += byteCount;
                if (listener != null) {
                    listener.onProgress(bytesWritten, total, bytesWritten == total);
                }
            }
        };
    }
}
