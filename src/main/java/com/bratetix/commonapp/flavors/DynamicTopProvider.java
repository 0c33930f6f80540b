/*
 * Returns a one-tab list for the dynamic screen: a "pic" tab with a hard-coded label, marked as
 * the default through defaulton "1". The response code "200" is set locally.
 */
package com.bratetix.commonapp.flavors;

import com.bratetix.commonapp.pojo.dynamic.top.DynamicTopItem;
import com.bratetix.commonapp.pojo.dynamic.top.DynamicTopListResponse;

import java.util.ArrayList;

public class DynamicTopProvider {
    public static DynamicTopListResponse getDynamicTopList() {
        DynamicTopListResponse response = new DynamicTopListResponse();
        response.setCode("200");
        ArrayList<DynamicTopItem> arrayList = new ArrayList<>();
        DynamicTopItem pics = new DynamicTopItem();
        pics.name = "动态";
        pics.type = "pic";
        pics.defaulton = "1";
        arrayList.add(pics);
        response.data = arrayList;
        return response;
    }
}
