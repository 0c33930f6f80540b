/*
 * Holds the state of a set of mic slots: a status string per slot, the seated users and the
 * waiting users, all in public lists. The static helpers each compare one status string with one
 * constant by exact equality, so null or any other value gives false.
 */
package com.bratetix.live.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MicStatusInfo implements Serializable {
    public ArrayList<String> status;//所有麦的具体状态
    public ArrayList<User> users;
    public ArrayList<User> waitusers;

    /**
     * DEFAULT has no helper of its own, so a slot whose status is "" passes none of the three
     * checks.
     */
    public static final String MUTE = "4";
    public static final String VOICE = "2";
    public static final String LOCK = "1";
    public static final String DEFAULT = "";

    public static class User implements Serializable {
        public String usernumber;
        public String nickname;
        public String avatar_update_time;
        public String userid;
        public String mute;
        public String voice;
    }
    public static boolean isLock(String status){
        if(LOCK.equals(status)){
            return true;
        }
        return false;
    }
    public static boolean isVoice(String status){
        if(VOICE.equals(status)){
            return true;
        }
        return false;
    }
    public static boolean isMute(String status){
        if(MUTE.equals(status)){
            return true;
        }
        return false;
    }
}
