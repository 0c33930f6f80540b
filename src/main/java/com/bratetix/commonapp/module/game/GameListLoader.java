/*
 * Fetches the game list from the server once for each load() call and announces the outcome on
 * EventBus as a RankGameListData event. load() creates the shared event object on first use and
 * then issues an asynchronous GET. Every outcome posts that same event instance: the list on
 * success, and null on a network failure, on an api_code other than "200", or on a parse error.
 * Subscribers therefore hear back after every load, and they receive one reused object across
 * loads.
 */
package com.bratetix.commonapp.module.game;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.pojo.game.GameItem;
import com.bratetix.commonapp.pojo.game.GameListResponse;
import com.bratetix.commonapp.util.HttpManager;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;

import org.greenrobot.eventbus.EventBus;

public class GameListLoader {

    private Application application;
    private RankGameListData rankData;

    public GameListLoader(Application application) {
        this.application = application;
    }

    public void load() {
        // dispatchList posts nothing while this is null, so the event holder must exist before any
        // request is sent.
        if (rankData == null) {
            rankData = new RankGameListData();
        }
        HttpManager.ActionParam param = new HttpManager.ActionParam();
        request(param, ApiUrls.mainHost + "v2/game/list?");
    }

    private void request(HttpManager.ActionParam param, String url) {
        HttpManager.getInstance(application).getAsync(url, param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable throwable) {
                dispatchList(null);
            }

            @Override
            public void onSuccess(CallMessage message, String data) {
                GameListResponse response = null;
                try {
                    response = new Gson().fromJson(data, GameListResponse.class);
                    // A null response or api_code throws here and is handled by the catch block
                    // below, like malformed JSON.
                    if (response.getApi_code().equals("200")) {
                        dispatchList(response.data);
                    } else {
                        dispatchList(null);
                    }
                } catch (Exception e) {
                    dispatchList(null);
                    // The raw body is reported after subscribers have already received the null
                    // list.
                    HttpManager.getInstance(application).reportParseError(message, data);
                }

            }
        });
    }

    private void dispatchList(ArrayList<GameItem> list) {
        if (rankData != null) {
            rankData.list = list;
            EventBus.getDefault().post(rankData);
        }
    }
}
