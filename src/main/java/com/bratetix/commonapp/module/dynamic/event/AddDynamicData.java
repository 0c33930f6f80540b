package com.bratetix.commonapp.module.dynamic.event;

import java.io.Serializable;

/**
 * Event posted after a post was published, so the feeds refresh.
 */
public class AddDynamicData implements Serializable {
}
