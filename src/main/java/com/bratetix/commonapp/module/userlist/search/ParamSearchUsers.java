/*
 * Serializable event holder with no logic, holding the User results of one filtered search page in
 * a public list.
 */
package com.bratetix.commonapp.module.userlist.search;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Event carrying one page of a filtered search (SearchParams); list is null when the request or
 * parse failed.
 */
public class ParamSearchUsers implements Serializable {
    public ArrayList<User> list;
}
