package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * The PK is over; the message carries no data.
 */
public class PkOverInfo implements Serializable {
}
