/*
 * No-op callbacks for back, user click and refresh; subclasses override only those they need.
 */
package com.bratetix.commonapp.widget.view.roomuser.onlineuser;

public class AudioRoomUserListener {

    public void onBackClick(){

    }

    public void onUserClick(String userid){

    }

    public void onRefresh() {

    }
}
