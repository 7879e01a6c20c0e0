/*
 * Holds the server's request addresses as static strings, almost all formed by appending a
 * relative script path to URL. It also holds a version query string and two identifier constants.
 * Network code passes these strings to the HTTP client as-is; RankFragment, for example, posts to
 * RANK_INFO. There are no methods and no mutable state apart from Version_info. Every other field
 * is a compile-time constant, while Version_info is built once when the class initializes.
 */
package com.calrolix.akxs.publics;

import com.calrolix.akxs.MainApplication;
import com.calrolix.akxs.utils.AppUtils;

/**
 * Static final String fields built only from literals are inlined by Java into every calling class
 * at compile time; after editing URL or a path, recompile all callers, or they keep the old
 * string.
 */
public class Api {

    /**
     * App 服务器配置 地址
     **/

    public static final String URL = "https://api.bookreader.example/";

    /**
     * Like most entries it is URL followed by a relative path, so pointing the app at another
     * server only needs URL edited.
     */
    public static final String App_path = URL + "/channel/bookstore.php";//配置服务器
    public static final String SECRET_KTY = "YOUR_SECRET_KEY";//秘钥
    /**
     * Not final and not a compile-time constant: it is evaluated once, when Api is first
     * initialized, by calling AppUtils.getVersionCode with MainApplication.getContext(). The
     * version code therefore appears twice, as version_code and as bvc, and keeps the value read
     * at that moment unless other code reassigns the field.
     */
    public static String Version_info = "channel=" + Constants.Channel + "&version_code=" + AppUtils.getVersionCode(MainApplication.getContext()) + "&source=10000&bvc=" + AppUtils.getVersionCode(MainApplication.getContext());//app 版本参数
    /**
     * 功能列表
     */
    public static final String FUNCTION_LIST = URL + "/activity.php";

    /**
     * 推荐页数据
     **/
    public static final String MAIN_RECOMMEND = URL + "/recommend.php";

    public static final String CHECK_VERSION_UPDATE = URL + "/upgrade.php";//检查版本更新

    public static final String CHECK_TINKER = URL + "/tinker.php";

    public static final String SEARCH_EXPAND = URL + "/search_expand.php";//实时搜索

    public static final String CHANNEL_STATISTICS = URL + "android_channel.php";//匹配渠道

    public static final String GET_PAY_LIST = URL + "recharge_amount_list.php";//获取支付列表

    public static final String GET_SERVER_TIME = URL + "get_time.php";//获取服务器时间

    public static final String BOOK_CITY_RECOMMEND = URL + "channel/rec_bookstore.php";

    public static final String BOOK_CITY_RECOMMEND_BOOK = URL + "/channel/rec_stack.php";//书城推荐页书籍

    public static final String BOOK_CITY_GUESS_YOU_LIKE = URL + "/channel/guess_you_like.php";//猜你喜欢

    public static final String BOOK_CITY_FEATURED = URL + "/channel/featured.php";//精选

    public static final String FRAGMENGT_FIND = URL + "/channel/special.php";//精选

    /**
     * 书籍专区
     **/
    public static final String BOOK_CLASS = URL + "class.php";  //书籍分类页

    public static final String BOOK_CLASS_SUB = URL + "class_sub.php";  //分类子分类

    public static final String BOOK_CLASS_LIST = URL + "class_list.php";//分类对应书籍列表

    /**
     * Resolves to exactly the same string as BOOK_CLASS_LIST, so a path change for class lists has
     * to be made in both constants.
     */
    public static final String CLASS_LIST = URL + "class_list.php";

    public static final String BOOK_LIST_OR_SPECIAL = URL + "booklist.php";//获取书单分类列表 or 专题分类列表

    public static final String BOOK_LIST_CONTENT = URL + "booklist_cont.php";  //书单内容

    public static final String BOOK_LIST_TAG = URL + "booklist_tag.php";  //书单标签

    public static final String BOOK_SPECIFIC = URL + "special.php";  //专题

    public static final String BOOK_DETAIL = URL + "book.php";  //书籍详情

    public static final String BOOK_CLASS_TAG_SUB = URL + "tag.php";//标签

    public static final String BOOK_COMMENT = URL + "comment.php";

    public static final String BOOK_COMMENT_HOT = URL + "comment_hot.php";

    public static final String CHAPTER_LIST = URL + "chapter_list.php";  //章节目录

    public static final String CHAPTER_CONTENT = URL + "chapter.php"; //章节内容

    public static final String DOWNLOAD_CHAPTER_LIST = URL + "chapter_list_download.php"; //下载章节列表

    public static final String DOWNLOAD_BOOK_LIST = URL + "p/member_download_list.php"; //会员下载列表

    public static final String BOOK_COMMENT_DETAIL = URL + "comment_reply.php";//点击回复，查看回复详情

    /**
     * Same path as GET_COMMENT_SUBJECT further down, so the two constants have to be kept in step.
     */
    public static final String BOOK_COMMENT_DETAIL_BY_ID = URL + "p/member_comment_info.php";//拿到回复id查看回复详情

    public static final String CHAPTER_LAST = URL + "chapter_last.php"; //最新章节

    public static final String BOOK_COMMENT_REEARD = URL + "comment_reward.php";//打赏排行

    public static final String BOOK_SEARCH_TAG = URL + "search_rec.php";//精选标签

    public static final String BOOK_SEARCH_HOT_WEEK = URL + "/channel/week_hot_search.php";

    public static final String BOOK_SEARCH = URL + "search_for.php ";

    public static final String CODE_FROM_CLIPBOARD = URL + "channel_by_paste.php";

    public static final String MORE_FREE_BOOK = URL + "free_book_list.php";

    /**
     * 我的个人信息
     **/
    public static final String PERSONAL_INFO = URL + "personal.php";   //个人信息

    public static final String WRITER_INFO = URL + "collections.php";   //作家信息

    public static final String DEFAULT_BOOK_CASE = URL + "bookshelf_default_book.php";   //书架为空时推荐书籍


    /**
     * This entry and SUPPLEMENT_SIGN repeat the base address as a literal instead of using URL, so
     * editing URL alone leaves both unchanged.
     */
    public static final String NEW_USER_CHECKIN_RECORD = "https://api.bookreader.example/" + "/api/ingots/checkinRecord";//新用户签到记录

    public static final String SUPPLEMENT_SIGN = "https://api.bookreader.example/" + "/api/checkin/remain";//补签



    /*************************************************用户登录注册相关***************************************************************************/
    public static final String MOBILE_REGISTER = URL + "p/member_register.php";  //手机号注册

    public static final String MOBILE_LOGIN = URL + "p/member_login.php";  //手机登录

    /**
     * Each sign-in provider has its own script, and they differ only in the file-name suffix.
     */
    public static final String MOBILE_LOGIN_QQ = URL + "p/member_login_qq.php";  //QQ登录

    public static final String MOBILE_LOGIN_WX = URL + "p/member_login_wx.php";  //微信登录

    public static final String MOBILE_LOGIN_WB = URL + "p/member_login_wb.php";  //微博登录

    public static final String MOBILE_LOGIN_GG = URL + "/p/member_login_gg.php";
    public static final String MOBILE_LOGIN_LINE = URL + "/p/member_login_ln.php";

    public static final String MOBILE_LOGIN_FB = URL + "/p/member_login_fb.php";

    public static final String MOBILE_MESSAGE_CONFIRM = URL + "p/member_sms_verify.php";  //验证短信验证码是否正确

    public static final String MOBILE_MODIFICATION_PASSWORD = URL + "p/member_findpsw.php";  //找回密码


    /**
     * Guest sign-in has two separate scripts; choosing VISITOR_LOGIN or VISITOR_LOGIN_V2 decides
     * which one a request reaches.
     */
    public static final String VISITOR_LOGIN = URL + "p/member_login_tourist.php";//游客登录

    public static final String VISITOR_LOGIN_V2 = URL + "p/member_login_tourist_jud.php";//游客登录V2

    public static final String MESSAGE_NOTIFY = URL + "p/member_notify.php";//推送消息

    public static final String MESSAGE_NOTIFY_UPDATE = URL + "p/member_notify_update.php";//推送消息

    public static final String USER_CHECKIN = URL + "p/member_checkin.php";//签到

    public static final String USER_CHECKIN_RECORD = URL + "p/member_checkin_record.php";//签到记录

    public static final String MEMBER_BIND_MOBILE_PHONE = URL + "p/member_bind_phone.php";//绑定手机号

    public static final String VISITOR_BIND_MOBILE_PHONE = URL + "p/member_tourist_phone.php";//游客登录再绑定手机号

    /**
     * The guest binding scripts share the "p/tourist_bind_" prefix and differ only by the provider
     * suffix.
     */
    public static final String YK_BIND_FACEBOOK = URL + "p/tourist_bind_fb.php";//游客登录再绑定Facebook

    public static final String YK_BIND_LINE = URL + "p/tourist_bind_ln.php";//游客登录再绑定Line

    public static final String YK_BIND_GOOGLE = URL + "p/tourist_bind_gg.php";//游客登录再绑定google

    /*********************************用户关于订阅相关操作**********************************************************/


    public static final String BOOK_SUBSCRIBE = URL + "/p/member_subscribe.php";//加入自动订阅列表

    /**
     * Single and batch bookshelf additions are separate scripts, each with its own constant.
     */
    public static final String ADD_BOOK_TO_BOOKCASE = URL + "p/member_bookshelf_add.php";//添加到书架

    public static final String BATCH_ADD_BOOK_TO_BOOKCASE = URL + "p/member_bookshelf_add_batch.php";//批量添加到书架

    public static final String BOOKSHELF_RECOMMEND = URL + "p/member_bookshelf_recommend.php";//我的书架为空时候推荐书籍

    public static final String MY_BOOKSHELF = URL + "p/member_bookshelf.php";//我的书架书籍

    public static final String RECENT_READING = URL + "p/member_recent_read.php";

    public static final String SHARE_FOR_INCOME = URL + "i/income_share_redpack.php";//分享领取红包

    public static final String APP_SHARE_GIFT_COUPON = URL + "p/member_share_vouchers.php";//分享赠送礼金券

    public static final String CAST_MEMBER_VOTES = URL + "p/member_votes.php";//投推荐票

    /**
     * Leaderboard front page; the per-list ranking data comes from RANK_INFO below.
     */
    public static final String LEADER_BORAD = URL + "leaderboard_index.php";//排行榜首页

    /**
     * RankFragment posts type, key, verify and sex_channel here. Responses for types "wbfy" and
     * "gx" are read as one flat list, and all other types as week, month and year lists.
     */
    public static final String RANK_INFO = URL + "leaderboard.php";//排行榜列表

    public static final String COMELETE_INFO_SEND = URL + "/p/mission_complete_info.php";//任务完成后提交信息

    public static final String INVITE = URL + "/p/invite_data.php";//邀请数据

    /**
     * Like the two check-in entries above, this points under "api/" instead of at a .php script.
     */
    public static final String INVITE_FOR_FREE = URL + "/api/activity/zqDetails";//得到集卡免费详情

    public static final String MY_BOOK_COMMENT_LIST = URL + "p/member_comment.php";//我发出的评论

    public static final String MY_COMMENT_REPLY = URL + "p/member_comment_reply.php";//我发出和收到的回复

    /**
     * The "_refresh" counterpart of the recharge script named in GOOGLE_PAY; both are built from
     * URL.
     */
    public static final String RECOVER_GOOGLE_PAY = URL + "p/member_recharge_android_refresh.php";//恢复谷歌支付

    public static final String THE_EXCEPTIONAL = URL + "p/member_reward_out.php";//我打赏出去的

    public static final String THE_ECCEPTIONAL_REVCEIVED = URL + "p/member_reward_in.php";//我收到的赏

    public static final String BOOK_COMMENT_LIKE = URL + "p/laud.php";//点赞

    public static final String DO_COMMENT = URL + "p/member_comment_in.php";//发表评论

    public static final String DO_REPLY_IN = URL + "p/member_reply_in.php";//回复

    public static final String GET_COMMENT_SUBJECT = URL + "p/member_comment_info.php";//评论详情

    public static final String MODIFY_THE_PICTURE = URL + "p/member_avatar.php";//修改头像

    public static final String MODIFY_PEN_NAME = URL + "p/member_penname.php";//修改笔名

    public static final String MODIFY_PASSWORD = URL + "p/member_password.php";//修改密码

    public static final String POST_USER_LIKE_TYPES = URL + "/p/member_change_class.php";//修改喜欢的书籍类型

    public static final String GET_SHARE_LINK = URL + "share_getword.php";//邀请获取分享h5连接

    public static final String CLEAR_READ_RECORD = URL + "p/member_clear_history.php";//清除阅读记录

    /**
     * The balance refresh and the reward payment in PLAY_GHOST_MONEY are two separate member
     * scripts.
     */
    public static final String REFRESH_GHOST_MONEY = URL + "p/member_money_refresh.php";//刷新幽灵币

    public static final String PLAY_GHOST_MONEY = URL + "p/member_reward.php";//打赏幽灵币

    public static final String SUGGEST_LIST = URL + "p/member_suggest_list.php";//反馈列表

    public static final String SUGGEST_SUBMIT = URL + "p/member_suggest.php";//反馈提交

    public static final String SYSTEM_MESSAGE = URL + "/system_message.php";//系统消息

    /**
     * Statistics reporting lives under the "a/" path segment, as BANDING does further down.
     */
    public static final String APP_LIVE_STATISTICS = URL + "a/stc_daylive.php";//app活跃统计上报

    public static final String MY_BUY_BOOK_RECORD = URL + "/p/member_buy_book.php";//我会员的购书记录

    public static final String MY_BUY_BOOK_RECORD_DETAIL = URL + "p/member_buy_bookinfo.php";//我的购书记录详情

    public static final String MY_BUY_MONTHLY = URL + "/p/member_monthly_record.php";//我的包月购买记录

    public static final String MY_BROWSE_RECORD = URL + "p/member_recent_history.php";//浏览记录

    public static final String PHONE_LOGIN_URL = URL + "p/member_login_phone.php";//用户登录

    public static final String DELETE_BOOKCASE_BOOK = URL + "p/member_bookshelf_del.php";//删除书架书籍

    /**
     * PAY and GOOGLE_PAY name different recharge scripts; the second adds an "_android" suffix.
     */
    public static final String PAY = URL + "p/member_recharge.php";

    public static final String GOOGLE_PAY = URL + "/p/member_recharge_android.php";//google 支付充值

    public static final String CONVERT_BOOK_BI = URL + "/i/income_coins.php";//兑换小说币

    public static final String BANDING = URL + "a/stc_userdev.php";//用户分享绑定接口

    /**
     * The two payment-signing entries sit in their own directories rather than under "p/".
     */
    public static final String ALiPay = URL + "alipay/rsa_sign.php";//支付宝

    public static final String OriginalWeChatPay = URL + "wxpay/native_wxpay.php";

    public static final String LOGIN_OUT = URL + "p/member_login_out.php";//用户退出登录

    public static final String FAN_LIST = URL + "book_fans.php";//粉丝列表

    public static final String CHARGE_RECOED = URL + "p/member_recharge_record.php";//充值记录

    public static final String AUTO_PAY_LIST = URL + "p/member_subscribe_list.php";//自动订阅列表

    /**
     * Names the same script as AUTO_PAY_LIST; the only difference in the string is the leading
     * slash of the path.
     */
    public static final String AUTO_BOOK_SUBSCRIBE_LIST = URL + "/p/member_subscribe_list.php";//自动订阅列表/


    public static final String MonthyAmt = URL + "/monthly_amt.php";//包月剩余时间

    /**
     * Whole-book download payment and single-book purchase are separate scripts, and the purchase
     * record has a third.
     */
    public static final String DOWNLOAD_BOOK_PAY = URL + "p/member_download_pay.php";//下载全本书籍
    public static final String BOOK_SINGLE_PURCHASE = URL + "p/member_purchase_book.php";//单本书籍购买

    public static final String BOOK_SINGLE_PURCHASE_RECORD = URL + "p/member_purchase_book_record.php";//单本书籍购买记录

    public static final String GET_VOCHERS = URL + "p/member_vouchers.php";//领取礼金券

    public static final String MEMBER_CHAPTER_BATCH = URL + "p/member_chapter_batch.php";//章节批量添加

    /**
     * MonthlyIndex and MonthlyBookLibrary sit at the server root, while the monthly purchase in
     * DoingMonthlyPayment is under "p/".
     */
    public static final String MonthlyIndex = URL + "monthly.php";//包月中心

    public static final String MonthlyBookLibrary = URL + "monthly_stack.php";//包月书籍

    /**
     * Not built from URL: an identifier string held alongside the addresses, not an address
     * itself.
     */
    public static final String APP_UID = "YOUR_APP_UID";
    public static final String DoingMonthlyPayment = URL + "p/member_monthly.php";//包月
}
