package com.ksyun.media.streamer.filter.audio;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for KSY streamer's AudioFilterMgt (libksylive, not served): the chain of audio
 * filters applied to the microphone or the background music.
 */
public class AudioFilterMgt {
    private final List<Object> filters = new ArrayList<>();

    /**
     * Replaces the chain; null leaves it empty.
     */
    public void setFilter(List<?> filters) {
        // The filters are only stored; no audio passes through them here.
        this.filters.clear();
        if (filters != null) {
            this.filters.addAll(filters);
        }
    }
}
