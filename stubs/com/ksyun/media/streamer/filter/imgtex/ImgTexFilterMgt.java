package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for KSY streamer's ImgTexFilterMgt (libksylive, not served): the chain of image
 * filters a streamer applies to its camera frames.
 */
public class ImgTexFilterMgt {
    private final List<ImgFilterBase> filters = new ArrayList<>();

    /**
     * Replaces the chain with one built-in filter of the given type.
     */
    public void setFilter(GLRender glRender, int type) {
        // The GLRender is ignored here; KSY builds the filter on that render's GL context.
        filters.clear();
        filters.add(new ImgFilterBase(type));
    }

    /**
     * Replaces the chain with the given filter; null leaves one empty slot, which BeautyController
     * reads back as no filter.
     */
    public void setFilter(ImgFilterBase filter) {
        filters.clear();
        filters.add(filter);
    }

    public List<ImgFilterBase> getFilter() {
        return filters;
    }
}
