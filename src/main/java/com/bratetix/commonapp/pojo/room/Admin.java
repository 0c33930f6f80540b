/*
 * Serializable wrapper whose only field points at the admin's User.
 */
package com.bratetix.commonapp.pojo.room;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

/**
 * Room admin entry; guard is the admin user.
 */
public class Admin implements Serializable {

    public User guard;
}
