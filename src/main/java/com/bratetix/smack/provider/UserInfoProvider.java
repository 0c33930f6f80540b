package com.bratetix.smack.provider;

import com.bratetix.smack.element.UserInfo;

import java.util.Map;

/**
 * 解析 userinfoxml 命名空间下的 &lt;userinfo&gt;。
 */
public class UserInfoProvider extends ChildTextProvider<UserInfo> {

    @Override
    protected UserInfo create(Map<String, String> values) {
        UserInfo userInfo = new UserInfo();
        userInfo.setName(values.get("name"));
        userInfo.setAvatar(values.get("avatar"));
        userInfo.setUserId(values.get("userid"));
        userInfo.setTime(values.get("time"));
        userInfo.setRoomNumber(values.get("roomnumber"));
        return userInfo;
    }
}
