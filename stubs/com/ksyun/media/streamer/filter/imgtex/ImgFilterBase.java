package com.ksyun.media.streamer.filter.imgtex;

/**
 * Stand-in for KSY streamer's ImgFilterBase (libksylive, not served): an image filter of the
 * streamer. The stand-in renders no frames; a filter keeps its built-in type and the beauty
 * ratios it was given.
 */
public class ImgFilterBase {
    private final int type;
    private float grindRatio;
    private float whitenRatio;
    private float ruddyRatio;

    public ImgFilterBase(int type) {
        this.type = type;
    }

    /**
     * The built-in beauty filters all take the three ratios.
     */
    public boolean isGrindRatioSupported() {
        return true;
    }

    public boolean isWhitenRatioSupported() {
        return true;
    }

    public boolean isRuddyRatioSupported() {
        return true;
    }

    /**
     * smoothing 0..1
     */
    public void setGrindRatio(float ratio) {
        grindRatio = ratio;
    }

    /**
     * whitening 0..1
     */
    public void setWhitenRatio(float ratio) {
        whitenRatio = ratio;
    }

    /**
     * ruddiness -1..1
     */
    public void setRuddyRatio(float ratio) {
        ruddyRatio = ratio;
    }
}
