/*
 * Serializable holder of the user's switch values, each kept as a string.
 */
package com.bratetix.commonapp.pojo.user;

import java.io.Serializable;

/**
 * The user's switches.
 */
public class Switchs implements Serializable {
    public String push_on;//push, 1 on
}
