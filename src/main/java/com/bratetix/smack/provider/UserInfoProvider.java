package com.bratetix.smack.provider;

import com.bratetix.smack.element.UserInfo;

import java.util.Map;

/**
 * Parses &lt;userinfo&gt; in the userinfoxml namespace.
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
