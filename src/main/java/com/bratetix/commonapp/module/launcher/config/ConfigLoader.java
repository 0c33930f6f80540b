/*
 * Startup loader making one asynchronous GET to mainHost plus apiVersionPath plus configPath with
 * no parameters. On success the body is parsed twice, first as ResponseResult to compare its code
 * with ApiUrls.successCode, then as Config, and saveConfig spreads it across the caches. A network
 * failure is ignored, so every cache keeps the values from the last successful load. Anything
 * thrown while parsing or saving is reported through reportParseError.
 */
package com.bratetix.commonapp.module.launcher.config;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.cache.host.HostCache;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.cache.txt.TipCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.launcher.Config;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;
import com.bratetix.commonbase.cache.OssCache;
import com.bratetix.commonbase.cache.ShareCache;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;

/**
 * Fetches config and stores its switches, texts, prices, hosts and upload settings in the Config, Tip, Host, Oss, Share, Txt and Price caches.
 */
public class ConfigLoader {
    /**
     * Needed for the HTTP manager and for reading and writing every cache.
     */
    private Application application;

    public ConfigLoader(Application application) {
        this.application = application;
    }

    public void fetchConfig() {
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + ApiUrls.apiVersionPath + ApiUrls.configPath, new ActionParam(), new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
            }

            @Override
            public void onSuccess(CallMessage message, String body) {
                try {
                    // Parsing, comparing and saving all sit in one try block, so an exception
                    // inside saveConfig is also reported as a parse error.
                    ResponseResult result = new Gson().fromJson(body, ResponseResult.class);
                    if (ApiUrls.successCode.equals(result.getCode())) {
                        saveConfig(new Gson().fromJson(body, Config.class));
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(application).reportParseError(message, body);
                }
            }
        });
    }

    /**
     * Every cache is read, updated field by field, and saved again, so fields not set here keep
     * their earlier values. Every "1"-or-not switch becomes true only for the exact string "1";
     * null or any other value becomes false.
     */
    private void saveConfig(Config config) {
        ConfigCache configCache = ConfigCache.getCache(application);
        configCache.payroom_free_guizu = config.payroom_free_guizu;
        configCache.needGiftBag = config.needGiftBag;
        configCache.needGiftCate = config.needGiftCate;
        // The cache field little_video_time takes the config's playlet_time.
        configCache.little_video_time = config.playlet_time;
        configCache.need_person_verify = "1".equals(config.person_verify);
        configCache.tuijianrenforce = config.tuijianrenforce;
        configCache.show_info_level = config.show_info_level;
        configCache.isPkOn = "1".equals(config.isPk);
        ConfigCache.saveCache(application, configCache);

        TipCache tipCache = TipCache.getCache(application);
        tipCache.app_launch_tip = config.app_launch_tip;
        tipCache.home_tip = config.home_tip;
        TipCache.saveCache(application, tipCache);

        HostCache hostCache = HostCache.getCache(application);
        hostCache.im_host = config.im_domain;
        hostCache.img_host = config.cdn_domain;
        hostCache.list_host = config.userlist_domain;
        hostCache.websocket_host = config.chat_address;
        hostCache.room_share_address = config.room_share_address;
        hostCache.gamehallurl = config.gamehall_url;
        HostCache.saveCache(application, hostCache);
        // Runs after HostCache is saved, so ApiUrls rebuilds from the hosts just stored.
        ApiUrls.initHosts();

        // Upload settings are copied as received, one field per setting, with no checks.
        OssCache ossCache = OssCache.getCache(application);
        ossCache.upload_file_type = config.upload_file_type;
        ossCache.upload_file_api_address = config.upload_file_api_address;
        ossCache.upload_file_aliyun_access_id = config.upload_file_aliyun_access_id;
        ossCache.upload_file_aliyun_access_key = config.upload_file_aliyun_access_key;
        ossCache.upload_file_aliyun_oss_name = config.upload_file_aliyun_oss_name;
        ossCache.upload_file_aliyun_oss_domain = config.upload_file_aliyun_oss_domain;
        OssCache.saveCache(application, ossCache);

        ShareCache shareCache = ShareCache.getCache(application);
        // Each login provider has its own "1" switch, copied next to its app id and secret.
        shareCache.useWx = "1".equals(config.use_weixin_login);
        shareCache.WEIXIN_APP_ID = config.wx_login_AppID;
        shareCache.WEIXIN_APP_sec = config.wx_login_AppSecret;
        shareCache.useQQ = "1".equals(config.use_qq_login);
        shareCache.QQ_APP_ID = config.qq_oauth_consumer_key;
        shareCache.QQ_APP_sec = config.qq_oauth_consumer_secret;
        shareCache.useSina = "1".equals(config.use_weibo_login);
        shareCache.SINA_APP_ID = config.weibo_AKEY;
        shareCache.SINA_APP_sec = config.weibo_SKEY;
        shareCache.SINA_REDICT_URL = config.weibo_REDICT_URL;
        ShareCache.saveCache(application, shareCache);

        TxtCache txtCache = TxtCache.getCache(application);
        txtCache.setMoney_name(config.money_name);
        // money_name fills both the money and the balance names, while the point name comes from
        // money_name2.
        txtCache.setBalance_name(config.money_name);
        txtCache.setPoint_name(config.money_name2);
        txtCache.setUserNumber_name(config.usernumber_name);
        txtCache.setKefu_phone_number(config.phone_number);
        txtCache.setDefault_kaibo_title(config.kaibo_title);
        txtCache.setCompany_name(config.company_name);
        txtCache.setKefu_wx_1(config.kefu_wx_1);
        txtCache.setKefu_wx_2(config.kefu_wx_2);
        TxtCache.saveCache(application, txtCache);

        // The price and ratio values are stored as received, with no conversion.
        PriceCache priceCache = PriceCache.getCache(application);
        priceCache.setChongzhi_bili(config.RMB_XNB);
        priceCache.setBalance2_bili(config.RMB_XNB2);
        priceCache.setQuanfu_hongbao_price(config.quanfu_hongbao_price);
        priceCache.setFlymsg_price(config.flymsg_price);
        priceCache.setAnnounce_price(config.announce_price);
        priceCache.setPay_manual(config.pay_manual);
        PriceCache.saveCache(application, priceCache);
    }
}
