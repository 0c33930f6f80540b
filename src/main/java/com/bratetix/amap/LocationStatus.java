package com.bratetix.amap;

import java.io.Serializable;

/**
 * Event asking for one location fix; the answer is posted as a LocationResult.
 */
public class LocationStatus implements Serializable {
}
