/*
 * Loads a live room's user lists from the HTTP API and delivers them as EventBus events. Each
 * async load method creates its result holder (GuardListData, GuiZuListData or RoomOnlineListData)
 * on first use, stores the room number, builds query parameters and passes them to sendRequest.
 * sendRequest parses the JSON with Gson and hands the list, or null on any failure, to
 * dispatchResult. dispatchResult puts that list in every holder created so far and posts each
 * holder. For the guard holder it also works out whether the cached current user is in the list.
 * fetchRoomOnlineList is a blocking variant that returns the list directly.
 */
package com.bratetix.commonapp.module.userlist.roomuser;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUserList;
import com.bratetix.commonapp.util.ExecuteResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;

public class RoomUserListFetcher {
    public Application application;

    public RoomUserListFetcher(Application application) {
        this.application = application;
    }


    private GuiZuListData guiZuData;

    /**
     * Asks for up to 1000 entries in a single page with the guibin flag. The result comes back as
     * a GuiZuListData event, not as a return value.
     */
    public void loadGuiZuList(String roomnumber) {
        if (guiZuData == null) {
            guiZuData = new GuiZuListData();
        }
        guiZuData.roomnumber = roomnumber;

        ActionParam param = new ActionParam();
        param.setAction("getuserlist");
        param.addParam("roomnumber", roomnumber);
        param.addParam("guibin", "1");
        param.addParam("pagesize", "1000");
        sendRequest(param, ApiUrls.mainHost + "iumobile/apis/index.php?");
    }

    private GuardListData guardData;

    /**
     * Unlike loadGuardList, this sets no action and uses the v2 guard path. Its result is still
     * delivered through the guardData event.
     */
    public void loadGuardListV2(String roomnumber) {
        if (guardData == null) {
            guardData = new GuardListData();
        }
        guardData.roomnumber = roomnumber;
        ActionParam param = new ActionParam();
        param.addParam("roomnumber", roomnumber);
        param.addParam("pagesize", "1000");
        sendRequest(param, ApiUrls.mainHost + "v2/guard/list?");
    }

    public void loadGuardList(String roomnumber) {
        if (guardData == null) {
            guardData = new GuardListData();
        }
        guardData.roomnumber = roomnumber;

        ActionParam param = new ActionParam();
        param.setAction("getuserlist");
        param.addParam("roomnumber", roomnumber);
        param.addParam("guard", "1");
        param.addParam("pagesize", "1000");
        sendRequest(param, ApiUrls.mainHost + "iumobile/apis/index.php?");
    }

    /**
     * Blocks until the response arrives and returns the page directly, with no event posted. If
     * reading or parsing throws, the error is reported with the body read so far and null is
     * returned. The body is still null when response.string() itself failed.
     */
    public ArrayList< RoomUser > fetchRoomOnlineList(int p, int size, String roomnumber) {
        ActionParam param = new ActionParam();
        param.addParam("pagesize", String.valueOf(size));
        param.setAction("getuserlist");
        param.addParam("page", String.valueOf(p));
        param.addParam("roomnumber", roomnumber);
        ExecuteResponse response = HttpManager.getInstance(application).getSync(ApiUrls.mainHost + "iumobile/apis/index.php?", param, null);
        String responseBody = null;
        try {
            responseBody = response.string();
            RoomUserList data = new Gson().fromJson(responseBody, RoomUserList.class);
            ArrayList< RoomUser > userlist = data.getData();
            return userlist;
        } catch (Exception e) {
            HttpManager.getInstance(application).reportParseError(response.getCall(), responseBody);
            return null;
        }
    }

    private RoomOnlineListData onlineData;

    public void loadRoomOnlineList(int p, int size, String roomnumber) {
        if (onlineData == null) {
            onlineData = new RoomOnlineListData();
        }
        onlineData.roomnumber = roomnumber;
        ActionParam param = new ActionParam();
        param.addParam("pagesize", String.valueOf(size));
        param.setAction("getuserlist");
        param.addParam("page", String.valueOf(p));
        param.addParam("roomnumber", roomnumber);
        sendRequest(param, ApiUrls.mainHost + "iumobile/apis/index.php?");
    }

    private void sendRequest(ActionParam param, String url) {
        // Both outcomes end in dispatchResult, so every existing holder is posted once per
        // request. A network failure or an unparsable body posts a null list.
        HttpManager.getInstance(application).getAsync(url, param, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String responseText) {
                try {
                    RoomUserList data = new Gson().fromJson(responseText, RoomUserList.class);
                    ArrayList< RoomUser > userlist = data.getData();
                    dispatchResult(userlist);
                } catch (Exception e) {
                    dispatchResult(null);
                    HttpManager.getInstance(application).reportParseError(callMessage, responseText);
                }
            }

            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                dispatchResult(null);
            }
        });
    }

    private void dispatchResult(ArrayList< RoomUser > list) {
        // isGuard is reset to false on every dispatch and set to true only when a user's id equals
        // the cached current user id. A null or empty list gives false. The list is stored as it
        // is, even when it is null.
        if (guardData != null) {
            if (CollectionUtil.isEmpty(list)) {
                guardData.isGuard = false;
            } else {
                String myuserid = UserCache.getInstance().getCache().userid;
                guardData.isGuard = false;
                for (RoomUser u : list) {
                    if (myuserid.equals(u.userid)) {
                        guardData.isGuard = true;
                        break;
                    }
                }
            }
            guardData.list = list;
            EventBus.getDefault().post(guardData);
        }
        // The same list object is given to each holder that exists, and every post reuses that
        // holder instance.
        if (onlineData != null) {
            onlineData.list = list;
            EventBus.getDefault().post(onlineData);
        }
        if (guiZuData != null) {
            guiZuData.list = list;
            EventBus.getDefault().post(guiZuData);
        }
    }

    /**
     * Tells whether the list ends exactly on a page boundary. For example, 40 items with size 20
     * gives true, and 35 gives false. Size must be non-zero, since x % 0 throws
     * ArithmeticException.
     */
    public static boolean isPageFull(ArrayList< RoomUser > list, int size) {
        if (CollectionUtil.isEmpty(list)) {
            return false;
        }
        return (list.size() % size) == 0;
    }

    /**
     * Counts only whole pages by integer division. For example, 45 items with size 20 gives 2, and
     * a null or empty list gives 0.
     */
    public static int pageCount(ArrayList< RoomUser > list, int size) {
        if (CollectionUtil.isEmpty(list)) {
            return 0;
        }
        return list.size() / size;
    }

}
