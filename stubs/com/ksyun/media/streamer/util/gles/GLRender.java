package com.ksyun.media.streamer.util.gles;

/**
 * Stand-in for KSY streamer's GLRender (libksylive, not served): the GL context a streamer draws
 * its preview with. The stand-in streamer draws nothing, so it holds no context; filters are
 * created for it by type.
 */
public class GLRender {
}
