/*
 * A class rather than an interface, so a subclass overrides only what it needs and inherits the
 * empty default.
 */
package com.bratetix.commonapp.module.lequan_adv.adv.adapter;

/**
 * Receives the user id of a tapped ad row; override only what is needed.
 */
public class UserClickAdapter {

    public void onUserClick(String userid) {
    }
}
