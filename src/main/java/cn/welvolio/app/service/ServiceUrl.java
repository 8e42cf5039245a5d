package cn.welvolio.app.service;

/**
 * All fields are static final Strings built from the addresses below and URL_BASE. Each address
 * passes through at(): when the setting (system property "welvolio.server", e.g.
 * "http://127.0.0.1:8080/") is given, its scheme and host replace the address's own and the path
 * stays; without it the address stays as written.
 */
public class ServiceUrl {
    private static String at(String address) {
        String server = System.getProperty("welvolio.server");
        if (server == null || server.isEmpty()) {
            return address;
        }
        String url = address.trim();
        int path = url.indexOf('/', url.indexOf("//") + 2);
        return server.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
    }

    /**
     * The value ends with "token=", so callers append the token value directly to it.
     */
    public static final String stsServer = at(" https://api.redpacket-app.example/OssSts/index?token="); //阿里云STS凭证请求
    public static final String endpoint = at("https://oss-cn-beijing.aliyuncs.com"); //阿里云endpoint
    public static final String bucketUrl = at("https://quk.oss-cn-beijing.aliyuncs.com/"); //阿里云bucket访问地址，后接objectName
    //红包攻略、服务协议与使用规范地址
    public final static String WEB_HONGBAO_GONGLUE = at("https://web.redpacket-app.example/ads/method/?code="); //红包攻略
    public final static String WEB_XIYI_ZHENGCE_GUIFAN = at("https://web.redpacket-app.example/agreement/index"); //服务协议与使用规范
    /**
     * URL_BASE ends with "/", so each path joined to it must not start with a slash. For example,
     * "app/checkVersion" yields URL_BASE followed by app/checkVersion.
     */
    public static final String URL_BASE = at("https://api.redpacket-app.example/");
    public static final String LOGIN_OPEN = URL_BASE + "LoginByIos/openAndroidLogin"; //是否开放登录
    public static final String LOGIN_BY_TEST = URL_BASE + "LoginByIos/register"; //测试登录
    public static final String USER_LOGIN_ALI = URL_BASE + "login/AliAutoLogin"; //支付宝登录
    public static final String USER_LOGIN_WECHAT = URL_BASE + "login/WxAutoLoginByAndroid"; //微信登录
    public static final String VERSION_GET_NEW = URL_BASE + "app/checkVersion"; //获取最新版本
    public static final String LIST_GET_CITY = URL_BASE + "city/newGetList"; //获取城市
    public static final String SAVE_USERINFO = URL_BASE + "user/saveUserInfo";  //保存用户信息

    //收益相关记录
    public static final String LIST_GET_MYWALLET = URL_BASE + "user/wallet?"; //我的钱包
    /**
     * The trailing "?" is part of the constant, and OthersService passes it to request unchanged.
     */
    public static final String LIST_GET_SHOUYI = URL_BASE + "user/userProfit?"; //收益列表
    public static final String LIST_GET_FADEHONGBAO = URL_BASE + "User/redPacketsLogs?"; //发的红包 列表
    public static final String LIST_GET_SHOURUBANG = URL_BASE + "user/profitRankingList"; //收入榜 列表

    //首页相关接口
    public static final String LIST_TOP_TIP = URL_BASE + "index/indexTopMsg?"; //首页顶部轮播
    public static final String LIST_GET_ADS = URL_BASE + "ads/getList?"; //广告列表
    /**
     * This is the pay/createOrder endpoint. addAds posts here and expects a PayEntity back.
     */
    public static final String UPLOAD_SEND_ADS = URL_BASE + "pay/createOrder"; //发布红包广告、获取支付订单
    public static final String GET_ADS_DETAIL = URL_BASE + "ads/getDetail?";   //获取广告详情
    public static final String ADD_DETAIL_ZAN = URL_BASE + "ads/addPraise?"; //广告详情对广告点赞
    public static final String GET_HONGBAO_DATA = URL_BASE + "user/redPacketData"; //获取红包数据
    public static final String ADD_YIJIAN = URL_BASE + "suggestion/create"; //意见反馈
    public static final String GET_LOOKED_MONEY = URL_BASE + "ads/getPacket?"; //获取浏览红包
    public static final String GET_LOOKED_END = URL_BASE + "ads/endView?"; //浏览结束请求接口
    public static final String GET_DOUBLE_HONGBAO = URL_BASE + "ads/doublePacket?"; //双倍红包
    public static final String GET_VIDEO_MONEY = URL_BASE + "ads/getEncouragePacket"; //激励视频红包
    public static final String SHARE_SUCCESS = URL_BASE + "ads/addShare"; //分享成功
    public static final String GET_TIXIAN_INFO = URL_BASE + "user/cashOut"; //获取提现的基本信息
    public static final String GET_TIXIAN_URL = URL_BASE + "user/setCashOut"; //获取提现的url
    public static final String GET_FIRST_HONGBAO = URL_BASE + "login/FirstLoginPacKet"; //首次登录红包金额
    public static final String GET_FIRST_LOGIN_MONEY = URL_BASE + "user/getFirstLoginPacKet"; //首次登录红包

    //消息相关记录
    public static final String LIST_MESSAGE = URL_BASE + "message/index"; //消息 列表
    public static final String LIST_MESSAGE_ITEM = URL_BASE + "message/getList"; //消息 分项列表
    public static final String LIST_MESSAGE_CHECK = URL_BASE + "message/checkMsg"; //消息 数量

    //订单相关记录
    public static final String GET_PAY_RESULT = URL_BASE + "pay/getPayStatus"; //判断支付状态
}
