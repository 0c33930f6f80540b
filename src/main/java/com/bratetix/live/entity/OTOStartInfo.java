package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * The 1v1 call started; the message carries no data.
 */
public class OTOStartInfo implements Serializable {
}
