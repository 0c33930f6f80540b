/*
 * Decides whether chat is allowed from an imstatus string, taken either from the cached current
 * user or from another user. Both overloads apply the same rule.
 */
package com.bratetix.commonapp.flavors;

import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.pojo.user.User;

import lib.util.StringUtil;

public class ChatPermissionChecker {

    public static CheckResult checkChatStatus(UserCache userCache) {
        CheckResult result = new CheckResult();
        if (StringUtil.isEmpty(userCache.imstatus)) {//如果imstatus为空，表示可以聊天
            result.canChat = true;
        } else {
            // A non-empty imstatus blocks chat, and its text becomes the reason. When chat is
            // allowed, reason stays null.
            result.reason = userCache.imstatus;
            result.canChat = false;
        }
        return result;
    }

    public static CheckResult checkChatStatus(User other) {
        CheckResult result = new CheckResult();
        if (StringUtil.isEmpty(other.imstatus)) {//如果imstatus为空，表示可以聊天
            result.canChat = true;
        } else {
            result.reason = other.imstatus;
            result.canChat = false;
        }
        return result;
    }
}
