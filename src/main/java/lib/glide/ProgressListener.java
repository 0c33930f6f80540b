package lib.glide;

/**
 * Subclass it to receive progress; the base class ignores every update.
 */
public class ProgressListener {
    /**
     * Called while a response body is read; does nothing unless overridden.
     *
     * @param bytesReadSoFar bytes read from the body so far
     * @param totalBytes     content length of the body
     * @param done           whether the body has been read to its end
     */
    public void onProgress(long bytesReadSoFar, long totalBytes, boolean done){
    }
}
