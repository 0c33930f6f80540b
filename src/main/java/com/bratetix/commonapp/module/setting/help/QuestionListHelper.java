/*
 * Fetches the help question list and publishes it on EventBus. loadQuestions sends an asynchronous
 * request with no parameters and posts the one reused QuestionListData on every outcome; failures
 * set its list to null. convertToItems flattens the response's question entries into QuestionItem
 * objects. Each item is given the name of the category whose cateid matches the question's type.
 */
package com.bratetix.commonapp.module.setting.help;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.pojo.setting.help.QuestionCate;
import com.bratetix.commonapp.pojo.setting.help.QuestionData;
import com.bratetix.commonapp.pojo.setting.help.QuestionItem;
import com.bratetix.commonapp.pojo.setting.help.QuestionListResponse;
import com.bratetix.commonapp.util.HttpManager;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.RequestParam;
import lib.okhttp.simple.HttpCallback;

import org.greenrobot.eventbus.EventBus;

public class QuestionListHelper {


    private Application app;
    /**
     * Created once on the first load and reused, so each post carries the same object.
     */
    private QuestionListData listData;

    public QuestionListHelper(Application app) {
        this.app = app;
    }

    public void loadQuestions() {
        if (listData == null) {
            listData = new QuestionListData();
        }
        HttpManager.getInstance(app).getAsync(ApiUrls.mainHost + "v2/help/list?", (RequestParam) null, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
                listData.list = null;
                EventBus.getDefault().post(listData);
            }

            @Override
            public void onSuccess(CallMessage message, String info) {
                try {
                    Gson gson = new Gson();
                    QuestionListResponse response = gson.fromJson(info, QuestionListResponse.class);
                    String code = response.getApi_code();
                    // A missing api code throws here and is handled like a parse error, which
                    // posts a null list.
                    if (code.equals("200")) {
                        ArrayList<QuestionItem> list = convertToItems(response);
                        if (list != null && list.size() != 0) {
                            listData.list = list;
                        }
                    } else {
                        listData.list = null;
                    }
                } catch (Exception e) {
                    listData.list = null;
                    HttpManager.getInstance(app).reportParseError(message, info);
                }
                // Posted after every outcome of the success callback, including parse errors, so
                // the subscriber gets one reply per successful response.
                EventBus.getDefault().post(listData);
            }
        });

    }

    /**
     * Returns an empty list, never null, for a null response or when there are no questions.
     * Categories are optional: an item with no matching category keeps no typename.
     */
    private ArrayList<QuestionItem> convertToItems(QuestionListResponse response) {
        ArrayList<QuestionItem> list = new ArrayList<>();
        if (response == null) {
            return list;
        }
        ArrayList<QuestionData> data = response.data;
        ArrayList<QuestionCate> cate = response.cate;
        if (data == null || data.size() == 0) {
            return list;
        }
        for (QuestionData d : data) {
            QuestionItem item = new QuestionItem();
            item.id = d.id;
            item.title = d.title;
            item.typeid = d.type;
            item.url = d.url;
            if (cate != null && cate.size() != 0) {
                for (QuestionCate c : cate) {
                    // The first category whose cateid equals the question's type wins. A question
                    // with a null type makes equals throw, which the caller treats as a parse
                    // error.
                    if (d.type.equals(c.cateid)) {
                        item.typename = c.name;
                        break;
                    }
                }
            }
            list.add(item);
        }
        return list;
    }
}
