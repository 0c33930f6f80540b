/*
 * Builds the record screen's tab list locally and wraps it in the response type a server reply
 * would use. The code is set to "200" so callers can treat it as a successful answer. Tab titles
 * come from string resources, and each tab carries a type key that callers switch on.
 */
package com.bratetix.commonapp.flavors;

import android.content.res.Resources;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.pojo.record.RecordTopItem;
import com.bratetix.commonapp.pojo.record.RecordTopListResponse;

import java.util.ArrayList;

public class RecordTopProvider {
    public static RecordTopListResponse getRecordTopList(Resources resources) {
        RecordTopListResponse response = new RecordTopListResponse();
        response.setCode("200");
        ArrayList<RecordTopItem> list = new ArrayList<>();

        RecordTopItem item1 = new RecordTopItem();
        item1.name = resources.getString(R.string.Record_subtitle_chongzhi);
        item1.type = "attention";

        RecordTopItem item2 = new RecordTopItem();
        item2.name = resources.getString(R.string.Record_subtitle_send);
        item2.type = "hot";


        RecordTopItem item3 = new RecordTopItem();
        item3.name = resources.getString(R.string.Record_subtitle_receive);
        item3.type = "near";

        RecordTopItem item4 = new RecordTopItem();
        item4.name = resources.getString(R.string.Record_subtitle_game);
        item4.type = "webview";

        item4.url = ApiUrls.mainHost + "iumobile/h5/game_bet.php?";

        // Marks the first tab as selected by default; the other tabs leave defaulton unset.
        item1.defaulton = "1";


        // Tabs show in the order added: item1, item2, item3.
        list.add(item1);
        list.add(item2);
        list.add(item3);
        response.data = list;
        return response;
    }
}
