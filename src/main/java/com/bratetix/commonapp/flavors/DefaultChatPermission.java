/*
 * Chat check that allows chat for either the cached user or another user, whatever their status.
 * reason is never set and stays null.
 */
package com.bratetix.commonapp.flavors;

import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.pojo.user.User;

public class DefaultChatPermission extends ChatPermissionChecker {
    public static CheckResult allowChat(UserCache userCache) {
        CheckResult result = new CheckResult();
        result.canChat = true;
        return result;
    }

    public static CheckResult allowChat(User other) {
        CheckResult result = new CheckResult();
        result.canChat = true;
        return result;
    }
}
