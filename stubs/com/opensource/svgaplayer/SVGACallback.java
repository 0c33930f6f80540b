package com.opensource.svgaplayer;

/**
 * Stand-in for SVGAPlayer-Android's SVGACallback (not served): what an SVGAImageView reports
 * while it plays.
 */
public interface SVGACallback {
    void onPause();

    /**
     * All loops played.
     */
    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
