/*
 * Shared string constants used as keys; OssCache and ShareCache use OSS_CACHE and SHARE_KEY_CACHE
 * as both SharedPreferences file names and entry keys. The stored string, not the constant's name,
 * is what identifies data, so changing a value makes entries saved under the old string
 * unreachable. No two values in the class are equal, and any key added must keep it that way.
 */
package com.bratetix.commonbase.config;

public class CacheKeys {
    public static final String ROOM_PWD = "ROOMPWD";

    /**
     * Values are mostly the constant name with its underscores removed, as PUSH_PARAM_CACHE
     * becomes PUSHPARAMCACHE; the exceptions are marked below.
     */
    public static final String PUSH_PARAM_CACHE = "PUSHPARAMCACHE";
    public static final String PUBLISH_VIDEO_MODE = "PUBLISHVIDEOMODE";
    public static final String LEVEL_CACHE = "LEVELCACHE";
    public static final String CODE_TIME_CACHE = "CODETIMECACHE";
    public static final String PERSONAL_FUN_CACHE = "PERSONALFUNCACHE";
    /**
     * Keeps one underscore, CACHE_UPTIME, so the value cannot be rebuilt by stripping underscores
     * from the name.
     */
    public static final String CACHE_UP_TIME = "CACHE_UPTIME";
    public static final String PIC_PATH = "PICPATH";
    /**
     * Value is WELCOMIMG, without the E of the name; WELCOME_IMGS adds only a trailing S and is a
     * separate key.
     */
    public static final String WELCOME_IMG = "WELCOMIMG";
    public static final String WELCOME_IMGS = "WELCOMIMGS";
    public static final String IS_LANDSCAPE = "ISLANDSCAPE";
    public static final String VERSION = "VERSION";
    public static final String SHOW_GUIDE = "SHOWGUIDE";
    /**
     * Value reads LAUNCHCHEKC, whose last two letters are in a different order from the name; code
     * must use the constant rather than retype the string.
     */
    public static final String LAUNCH_CHECK = "LAUNCHCHEKC";
    public static final String URL = "URL";
    public static final String PASSWORD = "PASSWORD";
    public static final String TITLE = "TITLE";
    public static final String SHARE_TITLE = "SHARETITLE";
    public static final String SHARE_PIC = "SHAREPIC";
    public static final String SHARE_URL = "SHAREURL";
    public static final String SHARE_DES = "SHAREDES";
    public static final String SHARE_TYPE = "SHARETYPE";
    public static final String PWD_ENTRY = "PWDENTRY";
    public static final String XMPP_EVENT = "XMPPEVENT";
    public static final String GIFT_CATE_CACHE = "GIFTCATECACHE";
    public static final String GIFT_CACHE = "GIFTCACHE";
    /**
     * Used by ShareCache as both its preferences file name and its entry key.
     */
    public static final String SHARE_KEY_CACHE = "SHAREKEYCACHE";
    public static final String SEARCH_KEY = "SEARCHKEY";
    public static final String RECORD_RECEIVE_INDEX = "RECORDRECEIVEINDEX";
    public static final String STAR_ID = "STARID";
    public static final String STAR_NAME = "STARNAME";
    /**
     * USERINFO differs from USER_INFO_LOWER's userinfo only in case; string comparison is
     * case-sensitive, so they are separate keys.
     */
    public static final String USER_INFO = "USERINFO";
    public static final String POINT = "POINT";
    public static final String VIEWER_COUNT = "VIEWERCOUNT";
    /**
     * Keeps one underscore: KAIBO_TIMELONG.
     */
    public static final String KAIBO_TIME_LONG = "KAIBO_TIMELONG";
    public static final String FANS_COUNT = "FANSCOUNT";
    public static final String KICK_OUT_INFO = "KICKOUTINFO";
    /**
     * MODE, MODE1 and MODE2 are three distinct keys.
     */
    public static final String MODE = "MODE";
    public static final String MODE1 = "MODE1";
    public static final String MODE2 = "MODE2";
    public static final String DYNAMIC_ID = "DYNAMICID";
    public static final String DYNAMIC = "DYNAMIC";
    public static final String POSITION = "POSITION";
    public static final String LIST = "LIST";
    public static final String SHOP_INDEX = "SHOPINDEX";
    public static final String FRIEND_INDEX = "FRIENDINDEX";
    public static final String GUIZU_PAY_INFO = "GUIZUPAYINFO";
    public static final String LIANGHAO_INFO = "LIANGHAOINFO";
    public static final String SHOUHU_PAY_INFO = "SHOUHUPAYINFO";
    public static final String CHARGE_PAY_INFO = "CHARGEPAYINFO";
    public static final String LQADV_PAY_INFO = "LQADVPAYINFO";
    public static final String VIDEO_TOP_PAY_INFO = "VIDEOTOPPAYINFO";
    public static final String TASK_ID = "TASKID";
    public static final String ZUOJIA_CACHE = "ZUOJIACACHE";
    public static final String ZUOJIA = "ZUOJIA";
    public static final String LIANGHAO = "LIANGHAO";
    public static final String ALIPAY_TYPE = "ALIPAYTYPE";
    public static final String WX_PAY_TYPE = "WXPAYTYPE";
    public static final String VIDEO_COVER = "VIDEOCOVER";
    public static final String THIS_COVER = "THISCOVER";
    public static final String ROOM_QUICK_SKIP = "ROOMQUICKSKIP";
    public static final String VIP = "VIP";
    public static final String VIEWER_SOURCE = "VIEWERSOURCE";
    public static final String PAY_TYPE = "PAYTYPE";
    public static final String IS_CAN_PAY_NOW = "ISCANPAYNOW";
    public static final String CHOOSE_PAY_TYPE = "CHOOSEPAYTYPE";
    public static final String ROOM_NUMBER = "ROOMNUMBER";
    public static final String NICK_NAME = "NICKNAME";
    public static final String XINGGE = "XINGGE";
    public static final String SHOW_TITLE = "SHOWTITLE";
    public static final String USER_ID = "USERID";
    public static final String UPDATE_STATUS = "UPDATESTATUS";
    public static final String TAG = "TAG";
    public static final String FOLLOW_SOURCE = "FOLLOWSOURCE";
    public static final String CITY_ID = "CITYID";
    public static final String CITY_CODE = "CITYCODE";
    public static final String CITY_NAME = "CITYNAME";
    /**
     * LOCATION_LAT and LOCATION_LNG keep their underscores.
     */
    public static final String LOCATION_LAT = "LOCATION_LAT";
    public static final String LOCATION_LNG = "LOCATION_LNG";
    public static final String HOST_CACHE = "HOSTCACHE";
    public static final String JOB = "JOB";
    public static final String SUMMARY = "SUMMARY";
    public static final String PRICE = "PRICE";
    public static final String TYPE = "TYPE";
    public static final String HEIGHT = "HEIGHT";
    public static final String CODE = "CODE";
    public static final String NAME = "NAME";
    public static final String CLAN_ID = "CLANID";
    public static final String VIDEO_PATH = "VIDEOPATH";

    /**
     * These four values equal their constant names exactly, underscores included.
     */
    public static final String BEAUTYCONFIG_BASE = "BEAUTYCONFIG_BASE";
    public static final String BEAUTYCONFIG_FACEU_5_0 = "BEAUTYCONFIG_FACEU_5_0";
    public static final String BEAUTYCONFIG_FACEU_5_3 = "BEAUTYCONFIG_FACEU_5_3";
    public static final String BEAUTYCONFIG_SENTIME = "BEAUTYCONFIG_SENTIME";
    /**
     * Value is CHANNELCAHCE, with two letters in a different order from the name; use the
     * constant.
     */
    public static final String CHANNEL_CACHE = "CHANNELCAHCE";
    public static final String MESSAGE = "MESSAGE";
    public static final String TIP_CACHE = "TIPCACHE";
    public static final String TIP_TXT = "TIPTXT";
    public static final String USER_CACHE = "USERCACHE";
    /**
     * Lowercase userinfo; see USER_INFO.
     */
    public static final String USER_INFO_LOWER = "userinfo";
    public static final String TXT_CACHE = "TXTCACHE";
    public static final String PRICE_CACHE = "PRICECACHE";
    public static final String AGORA_CACHE = "AGORACACHE";
    /**
     * Mixed-case OssCache, used by OssCache.getCache and saveCache as both the preferences file
     * name and the key inside it.
     */
    public static final String OSS_CACHE = "OssCache";
    public static final String CONFIG_CACHE = "CONFIGCACHE";
    public static final String SCREEN_CACHE = "SCREENCACHE";
    public static final String TAG_ID = "TAGID";
    public static final String COUNT = "COUNT";
    public static final String SIGN = "SIGN";

    public static final String VIDEOS = "VIDEOS";
    public static final String LQADV = "LQADV";
    public static final String PICS = "PICS";
    public static final String ZIMA_RESULT = "ZIMARESULT";
    public static final String ROOM_INFO = "ROOMINFO";
    public static final String IS_PAY_MODE = "ISPAYMODE";
    public static final String IS_ON_MAI = "ISONMAI";
    public static final String ENABLE_LOCATION = "ENABLELOCATION";
    public static final String GAME_ID="GAMEID";


}
