/*
 * Builds a fixed list of fourteen TeQuanItem entries. Each entry has a level string from "1" to
 * "6", a title, a two-line text, and two drawable ids, imgResIdOn and imgResIdNo, taken from
 * matching _on and _no drawables. The items are built in numeric order, but the add calls at the
 * end set the returned order. item9 is moved up to follow items 1 to 4.
 */
package com.bratetix.commonapp.flavors;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.shop.guizu.TeQuanItem;

import java.util.ArrayList;

public class TeQuanProvider {
    public static ArrayList<TeQuanItem> getTeQuanList() {
        ArrayList<TeQuanItem> arrayList = new ArrayList<>();

        TeQuanItem item1 = new TeQuanItem();
        // level is stored as a String. Several items share a level: items 1 to 4 and item9 are all
        // "1".
        item1.level = "1";
        item1.name = "开通通知";
        // The \n inside txt splits the description into two lines of text.
        item1.txt = "开通时\n全站广播";
        item1.imgResIdOn = R.drawable.tongzhi_on;
        item1.imgResIdNo = R.drawable.tongzhi_no;

        TeQuanItem item2 = new TeQuanItem();
        item2.level = "1";
        item2.name = "贵族勋章";
        item2.txt = "贵族勋章\n专属身份勋章";
        item2.imgResIdOn = R.drawable.xunzhang_on;
        item2.imgResIdNo = R.drawable.xunzhang_no;

        TeQuanItem item3 = new TeQuanItem();
        item3.level = "1";
        item3.name = "贵族用户卡片";
        item3.txt = "尊贵身份\n以卡识人";
        item3.imgResIdOn = R.drawable.kapian_on;
        item3.imgResIdNo = R.drawable.kapian_no;

        TeQuanItem item4 = new TeQuanItem();
        item4.level = "1";
        item4.name = "欢迎进场";
        item4.txt = "进场显示\n贵族炫酷特效";
        item4.imgResIdOn = R.drawable.jinchang_on;
        item4.imgResIdNo = R.drawable.jinchang_no;

        TeQuanItem item5 = new TeQuanItem();
        item5.level = "2";
        item5.name = "专属座驾";
        item5.txt = "专属座驾\n专属身份座驾";
        item5.imgResIdOn = R.drawable.zuojia_on;
        item5.imgResIdNo = R.drawable.zuojia_no;

        TeQuanItem item6 = new TeQuanItem();
        item6.level = "3";
        item6.name = "贵宾座席";
        item6.txt = "尊贵座席\n力压众人";
        item6.imgResIdOn = R.drawable.zuoxi_on;
        item6.imgResIdNo = R.drawable.zuoxi_no;

        TeQuanItem item7 = new TeQuanItem();
        item7.level = "4";
        item7.name = "加速升级";
        // The 20% figure is only display text. Nothing in this code computes experience.
        item7.txt = "消费额外增加\n20%的经验值";
        item7.imgResIdOn = R.drawable.jiasu_on;
        item7.imgResIdNo = R.drawable.jiasu_no;

        TeQuanItem item8 = new TeQuanItem();
        item8.level = "5";
        item8.name = "贵族弹幕";
        item8.txt = "与众不同的贵族\n头像弹幕";
        item8.imgResIdOn = R.drawable.danmu_on;
        item8.imgResIdNo = R.drawable.danmu_no;

        TeQuanItem item9 = new TeQuanItem();
        item9.level = "1";
        item9.name = "专属礼物";
        item9.txt = "贵族专属\n豪华特效礼物";
        item9.imgResIdOn = R.drawable.zslw_on;
        item9.imgResIdNo = R.drawable.zslw_no;

        TeQuanItem item10 = new TeQuanItem();
        item10.level = "4";
        item10.name = "隐身进场";
        item10.txt = "隐身进房\n低调看直播";
        item10.imgResIdOn = R.drawable.yinsheg_on;
        item10.imgResIdNo = R.drawable.yinsheg_no;

        TeQuanItem item11 = new TeQuanItem();
        item11.level = "6";
        item11.name = "防禁言";
        item11.txt = "贵族用户将无法\n被房管禁言";
        item11.imgResIdOn = R.drawable.jinyan_on;
        item11.imgResIdNo = R.drawable.jinyan_no;

        TeQuanItem item12 = new TeQuanItem();
        item12.level = "5";
        item12.name = "传送门";
        // The per-month counts here are only display text and are not enforced by this code.
        item12.txt = "公爵每月2次\n帝皇每月4次";
        item12.imgResIdOn = R.drawable.csm_on;
        item12.imgResIdNo = R.drawable.csm_no;

        TeQuanItem item13 = new TeQuanItem();
        item13.level = "6";
        item13.name = "推荐主播上热门";
        item13.txt = "要谁送?\n你做主!";
        item13.imgResIdOn = R.drawable.tuijian_on;
        item13.imgResIdNo = R.drawable.tuijian_no;

        TeQuanItem item14 = new TeQuanItem();
        item14.level = "6";
        item14.name = "专属超导助手";
        item14.txt = "尽享顶级特权\n您的专属超导助手";
        item14.imgResIdOn = R.drawable.chaodao_on;
        item14.imgResIdNo = R.drawable.chaodao_no;

        // Levels in the returned list are not strictly ascending. item10 (level 4) comes after
        // item8 (level 5), and item12 (level 5) comes after item11 (level 6). Sorting by list
        // position is therefore not the same as sorting by level.
        arrayList.add(item1);
        arrayList.add(item2);
        arrayList.add(item3);
        arrayList.add(item4);
        arrayList.add(item9);
        arrayList.add(item5);
        arrayList.add(item6);
        arrayList.add(item7);
        arrayList.add(item8);
        arrayList.add(item10);
        arrayList.add(item11);
        arrayList.add(item12);
        arrayList.add(item13);
        arrayList.add(item14);

        return arrayList;
    }
}
