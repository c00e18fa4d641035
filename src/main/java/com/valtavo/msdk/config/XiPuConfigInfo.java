/*
 * Holds the SDK's static constants: the server base address, the endpoint URLs joined onto it and
 * fixed report URLs. It also holds storage key names, protocol action strings next to the kwsdk
 * scheme name, identity states, integer codes and a callback type enum. Other classes read these
 * values directly; XiPuSDKApplication, for one, passes SDK_CODE to Bugly as the app version. Only
 * SERVER_URL is mutable, and every endpoint built from it is fixed once the class initializes.
 */
package com.valtavo.msdk.config;

/**
 * 文名：XiPuConfigInfo<br>
 * 描述：XiPuConfigInfo<br>
 */
public class XiPuConfigInfo {
    public static final String SDK_FOLDER_LOCATION = "sysgem";
    /**
     * The report host is written as a literal. The gdt, jrtt and uc report URLs further down
     * repeat this host in full rather than concatenating it, so changing this constant alone does
     * not move them.
     */
    public static final String SERVER_REPORT_URL = "http://report.sdk.example/";
    /**
     * Comes from the JVM system property xp.server_url, falling back to the default. The endpoint
     * fields are built from it during class initialization, so assigning SERVER_URL afterwards
     * leaves them unchanged. For example, LOGIN_URL is the default base followed by user/login.
     * Endpoint suffixes have no leading slash, so an override must end with a slash.
     */
    public static String SERVER_URL = System.getProperty("xp.server_url", "https://api.sdk.example/v1/");
    public static final String YLMODE = "00";
    /**
     * XiPuSDKApplication passes this to Bugly as the app version, so crash reports carry this code
     * as their version.
     */
    public static final String SDK_CODE = "96";
    public static final String SDK_ENCRYPT_VERSION = "v1";
    /**
     * SDK_VERSION and SDK_ENCRYPT_VERSION are both v1. The /v1/ in the AGREEMENT_ paths is a
     * separate literal and does not follow them.
     */
    public static final String SDK_VERSION = "v1";
    public static final String PLATFORM = "android";
    public static final String SDK_ID_FILENAME = "android_id";
    public static final String SDK_DEVICE_ID = "monkey";
    /**
     * Holds a value; SP_RANDNAMEPREFIX, by contrast, is a key string, not the prefix itself.
     */
    public static final String RANDNAMEPREFIX = "k";
    //关于静默解压配置
    public static final String SDK_NEW_PATH = "android/data/com.valtavo.msdk";

    public static final String SDK_FILENAME = ".info";

    public static final String SDK_SP_NAME = "kwd_info";

    /**
     * Each SP_ constant is a storage key string. Changing one makes it name a different stored
     * entry than any data already saved under the old string.
     */
    public static final String SP_KID = "xp_kid";
    public static final String SP_ISFIRST = "xp_isfirst";
    public static final String SP_CHANNEL = "xp_channel";
    public static final String SP_TUIAID = "xp_tuiaid";
    public static final String SP_RANDNAMEPREFIX = "xp_randnameprefix";
    public static final String SP_ISSHOWPOLICY = "xp_show_policy";
    public static final String SP_DEVICE_ID = "xp_device_id";
    public static final String SP_ISACTIVATE = "xp_activate";
    /**
     * Differs from SP_ISACTIVATE only in its kw_ prefix, so the two name separate entries.
     */
    public static final String SP_ISACTIVATE_OLD = "kw_activate";
    public static final String SP_NOTICES = "xp_notices";
    public static final String SP_PAYURL = "xp_payurl";//h5支付框
    public static final String SP_HELPURL = "xp_helpurl";//帮助中心
    public static final String SP_NEWGAMEURL = "xp_newgameurl";//新游中心
    public static final String SP_FINDPASSWORDURL = "xp_findpasswordurl";//找回密码
    public static final String SP_ACCOUNT = "xp_account";
    public static final String SP_AGREEMENTURL = "xp_agreementurl";
    public static final String SP_USERANDNAME = "xp_userandname";
    public static final String SP_NOTREMIND_BINDPHONE = "xp_notremind_bindphone";
    public static final String SP_NOTREMIND_CHANGEUSERNAME = "xp_notremind_changeusername";
    public static final String SP_JUMP_PERMISSIONS = "xp_jump_permissions";
    /**
     * Unlike the other keys here, this key and SP_ISACTIVATE_OLD lack the xp_ prefix.
     */
    public static final String SP_ENVIRONMENT = "api_environment";
    public static final String SP_SHOW_IDENTITY = "xp_show_identity";

    //app配置
    public static final String APPCONFIG_URL = SERVER_URL + "app/config";
    //获取用户名
    public static final String GET_USERNAME_URL = SERVER_URL + "user/get_username";
    //h5支付订单签名
    public static final String MAKE_ORDER_URL = SERVER_URL + "h5pay/make_order";
    //h5支付订单查询
    public static final String QUERY_ORDER_URL = SERVER_URL + "h5pay/query_order";
    //交易记录
    public static final String TRADE_URL = SERVER_URL + "pay/trades";
    //查询余额
    public static final String GET_BALANCE_URL = SERVER_URL + "user/get_balance";
    //政策页面
    public static final String PRIVACYPOLICY_URL = SERVER_URL + "privacy_policy/config";
    //登录
    public static final String LOGIN_URL = SERVER_URL + "user/login";
    //快速创建账号
    public static final String CREATE_RANDOM_ACCOUNT = SERVER_URL + "user/anonymous_account";
    //注册
    public static final String REGISTERACCOUNT_URL = SERVER_URL + "user/register";
    //根据手机验证码直接注册
    public static final String REGISTERPHONE_URL = SERVER_URL + "user/phone_register";
    //游戏注册用户绑定手机
    public static final String BINDPHONE_URL = SERVER_URL + "user/bind_phone";
    //游戏用户绑定个人身份
    public static final String BINDIDENTITY = SERVER_URL + "user/identity";
    //游戏用户绑定个人信息状态查询
    public static final String QUERY_BINDIDENTITY_INFO = SERVER_URL + "user/identity_status";
    //客服系统
    public static final String CONTACTINFO_URL = SERVER_URL + "user/contact";
    //获取验证码
    public static final String SENDVERIFYCODE_URL = SERVER_URL + "user/send_verifycode";
    //忘记密码
    public static final String FORGOTPASSWD_URL = SERVER_URL + "user/forgot_password";
    //修改密码
    public static final String MODIFYPASSWD_URL = SERVER_URL + "user/modify_password";

    // 忘记密码
    public static final String FORGET_PWD_URL = SERVER_URL + "user/forgot_modifypwd";

    //获取联系方式、客服咨询、游戏攻略、常见问题
    public static final String AGREEMENT_URL = SERVER_URL + "agreement";

    //密码修改 用户中心
    public static final String CHANGE_PASSWORD = SERVER_URL + "red/usercenter/modify_password";
    //创建角色
    public static final String CREATEROLE_URL = SERVER_URL + "user/create_role";
    //登录角色
    public static final String LOGINROLE_URL = SERVER_URL + "user/role_login";
    //升级角色
    public static final String ROLEUPGRADE_URL = SERVER_URL + "user/role_upgrade";
    //修改用户名
    public static final String CHANGEUSERNAME_URL = SERVER_URL + "user/modify_username";
    //设备激活
    public static final String ACTIVATE_URL = SERVER_URL + "device/activate";
    //hio统计
    public static final String REPORT_HIO_ACTIVATE_URL = SERVER_URL + "hio/report/activate";
    public static final String REPORT_HIO_PAY_URL = SERVER_URL + "hio/report/pay";
    public static final String REPORT_HIO_LOGIN_URL = SERVER_URL + "hio/report/login";

    //获取激活配置
    public static final String QUERY_JRTT_CONFIG = SERVER_URL + "device/check_activate";
    //userCenter
    public static final String USERCENTER = SERVER_URL + "usercenter/start_page";
    //版本更新
    public static final String UPGRADE_URL = SERVER_URL + "app/upgrade";


    public static final String SDK_LOG_FILENAME = "log.info";

    // 支付适配
    public static final int SDK_PAY_FLAG = 1;

    // 广告上报 tuia
    public static final String THIRD_API_TUIA_URL = "https://activity.tuia.cn/log/effect/v2";
    /**
     * An identifier string, not a URL like the report constants around it.
     */
    public static final String SDK_ID_JRTT_REPORT = "report_jrtt";
    // 广点通注册上报
    public static final String REPORT_GDT_REGISTER_URL = "http://report.sdk.example/gdt/gdt_register_log.php";
    // 头条注册上报
    public static final String REPORT_JRTT_REGISTER_URL = "http://report.sdk.example/jrtt/jrtt_register_log.php";

    // 头条支付上报
    public static final String REPORT_JRTT_PAY_URL = "http://report.sdk.example/jrtt/jrtt_trade_log.php";

    // UC注册+支付上报
    public static final String REPORT_UC_PAY_URL = "http://report.sdk.example/uc/uc_trade_log.php";

    //SDK中使用的协议需要的常量；
    public static final String AGREEMENT_SCHEME = "kwsdk";
    /**
     * Several action strings are prefixes of others. close_window begins close_window_pay_success
     * and the other three pay results, so a startsWith test on AGREEMENT_CLOSE_WINDOW also matches
     * them, while exact equality keeps them apart.
     */
    public static final String AGREEMENT_REFRESH_WINDOW = "refresh_window";
    public static final String AGREEMENT_CLOSE_WINDOW = "close_window";
    public static final String AGREEMENT_SWITCH_ACCOUNT = "switch_account";
    public static final String AGREEMENT_JUMP_URL = "jump_url";
    public static final String AGREEMENT_PAY_SUCCESS = "close_window_pay_success";
    public static final String AGREEMENT_PAY_FAILED = "close_window_pay_failed";
    public static final String AGREEMENT_PAY_CANCEL = "close_window_pay_cancel";
    public static final String AGREEMENT_PAY_CONFIRM = "close_window_pay_confirm";
    public static final String AGREEMENT_PAY_WAY_WECHAT = "wxpay";
    public static final String AGREEMENT_PAY_WAY_UNPAY_NO_PLUGIN = "unpay";
    /**
     * Begins with unpay, the no-plugin value, so only an exact comparison tells the two apart.
     */
    public static final String AGREEMENT_PAY_WAY_UNPAY_HAS_PLUGIN = "unpay_plugin";
    public static final String AGREEMENT_PAY_WAY_ALIPAY = "alipay";
    /**
     * Path literals starting with /v1/; they carry no host and are not joined to SERVER_URL here.
     */
    public static final String AGREEMENT_IDENTITY = "/v1/usercenter/identity";
    public static final String AGREEMENT_BINDPHONE = "/v1/usercenter/verify_identity";
    //密码修改
    public static final String AGREEMENT_CHANGE_PASSWORD = "/v1/usercenter/modify_password";
    public static final String IDENTITY_UNVERIFIED ="identity_unverified"; //身份认证未通过
    public static final String IDENTITY_ADULT = "identity_adult"; //成年人
    public static final String IDENTITY_KIDS = "identity_kids"; //未成年

    /**
     * Four int codes, all in the 9009xxxx range. They are distinct from each other and from the
     * 14xxx and 24xxx request and result codes.
     */
    public static final int LOGIN = 90091001;
    public static final int SWITCH = 90092001;
    public static final int OVERDUEBILLS = 90090001;
    public static final int WX_PAY = 90094001;

    //通知界面返回码
    public static final int REQUESTCODE_WEBNOTIFY = 14002;
    /**
     * Each result code is its request code plus 10000: web 14002 goes with 24002, and image 14001
     * goes with 24001.
     */
    public static final int RESULTCODE_IMAGENOTIFY = 24001;
    public static final int RESULTCODE_WEBNOTIFY = 24002;

    /**
     * Adding, removing or reordering constants shifts the ordinal() of those after the change,
     * which matters to any code that stores or compares ordinals.
     */
    public enum USERCALLBACK_TYPE {
        USERCALLBACK_BIND_IDENTITY,
        USERCALLBACK_BIND_PHONE,
        USERCALLBACK_UPGRADEUSER,
        USERCALLBACK_ANNOUNCEMENT
    }

    //handlerMessage
    public static final int HANDLER_USERCALLBACK_SUCCESS = 12301;
    /**
     * Declared apart from REQUESTCODE_WEBNOTIFY but in the same 1400x request range, matching
     * RESULTCODE_IMAGENOTIFY.
     */
    public static final int REQUESTCODE_IMAGENOTIFY = 14001;
}
