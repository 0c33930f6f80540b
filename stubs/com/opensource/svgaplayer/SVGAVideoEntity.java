package com.opensource.svgaplayer;

/**
 * Stand-in for SVGAPlayer-Android's SVGAVideoEntity (not served): a parsed SVGA movie. The
 * stand-in keeps only the movie's parameters (view box, frame rate and frame count), which is
 * what it plays by; images and sprites are not decoded.
 */
public class SVGAVideoEntity {
    final float width;
    final float height;
    final int fps;
    final int frames;

    SVGAVideoEntity(float width, float height, int fps, int frames) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.frames = frames;
    }
}
