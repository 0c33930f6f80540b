package com.bratetix.commonapp.pojo.user;

import java.io.Serializable;

/**
 * A device the user signed in on; the client reads none of its fields.
 */
public class Device implements Serializable {
}
