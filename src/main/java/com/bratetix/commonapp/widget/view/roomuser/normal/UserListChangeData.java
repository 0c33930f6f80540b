package com.bratetix.commonapp.widget.view.roomuser.normal;

/**
 * The room's user list changed; the main thread refreshes it.
 */
public class UserListChangeData {
}
