package com.bratetix.commonapp.widget.view.roomuser.normal;

/**
 * 房间用户列表已变化，主线程收到后刷新显示。
 */
public class UserListChangeData {
}
