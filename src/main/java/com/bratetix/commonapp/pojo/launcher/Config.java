/*
 * Holds the launch configuration as public string fields, one per key, with no parsing and no
 * defaults: login switches, login and upload keys, domains, currency names and rates, prices and
 * feature flags. A field missing from the source stays null, so every reader has to handle null
 * itself. Flags noted below use the strings "1" and "0" rather than booleans.
 */
package com.bratetix.commonapp.pojo.launcher;

import java.io.Serializable;

public class Config implements Serializable {
    public String phone_number;
    public String use_weixin_login;
    public String use_weibo_login;
    public String use_qq_login;
    public String gamehall_url;
    /**
     * Login and upload keys and secrets are plain string fields, so they travel with the object
     * whenever it is serialized.
     */
    public String weibo_AKEY;
    public String weibo_SKEY;
    public String weibo_REDICT_URL;
    public String wx_login_AppID;
    public String wx_login_AppSecret;
    public String qq_oauth_consumer_key;
    public String qq_oauth_consumer_secret;
    public String upload_file_api_address;
    public String upload_file_aliyun_access_id;
    public String upload_file_aliyun_access_key;
    public String upload_file_type;
    public String upload_file_aliyun_oss_name;
    public String upload_file_aliyun_oss_domain;
    public String im_domain;
    public String cdn_domain;
    public String userlist_domain;
    public String chat_address;
    public String RMB_XNB;
    public String RMB_XNB2;
    public String kaibo_title;
    public String person_verify;
    public String announce_price;
    public String room_share_address;
    public String money_name;
    public String money_name2;
    public String payroom_free_guizu;
    public String pay_manual;
    public String needGiftCate;//1需要礼物分类。0不需要
    public String needGiftBag;//1需要背包。0不需要
    public String isPk;//1需要PK。0不需要
    public String show_info_level;//在看临时观看的资料页面是否显示用户等级。
    public String app_launch_tip;//默认的声音或者文字,如果是声音,以声音链接方式
    public String home_tip;
    public String playlet_time;//小视频一次展示的时间   单位为秒
    public String quanfu_hongbao_price;//全服广播价格
    public String company_name;//公司的名字
    public String kefu_wx_1;//客服第一个微信
    public String kefu_wx_2;//客服第二个微信
    public String tuijianrenforce;//升级推荐人是否强制
    public String flymsg_price;//飞屏广播的价格
    public String usernumber_name;//用户号码的显示文字
}
