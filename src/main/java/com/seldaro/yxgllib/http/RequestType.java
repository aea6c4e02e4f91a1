/*
 * Collects request paths as public static final String constants, grouped under Chinese Javadoc
 * headings by feature area. Every value starts with a slash, and every value except HOT_ACTIVITY
 * has an area segment followed by an action segment. The class holds no state and no methods.
 * Because these fields are compile-time constants, Java copies each value into the classes that
 * read it, so those classes must be recompiled after a value changes.
 */
package com.seldaro.yxgllib.http;

public class RequestType
{

    /**
     * 基础信息
     * 软件版本更新
     * 获取关注列表和推荐用户接口
     * 添加举报
     * 获取用户分享BGI
     **/
    public static final String UPDATE_VERSION = "/version/index";
    /**
     * GET_USER_FOCUS_LIST sits under /alliance, while GET_FOCUS_LIST and FOCUS_STATE are /anchor
     * and /user paths. These three focus values are separate paths, so choose one by its value
     * rather than by the shared word.
     */
    public static final String GET_USER_FOCUS_LIST = "/alliance/focus_user";
    public static final String ADD_REPORT = "/report/add_report";
    public static final String GET_BG_IMAGES = "/advertising/get_bg_images";

    /**
     * 用户信息 总 *
     * 修改昵称是否重复
     * 设置帐号及密码
     * 绑定手机号
     * 修改用户信息
     * 用户详细信息
     * 我的明星库
     * 查询用户账户信息
     **/
    public static final String CHECK_NICKNAME = "/user/check_nick";
    public static final String SAVE_USER_INFO = "/user/save_user_info";
    /**
     * CHECK_CODE_AND_SAVE shares the /send_sms area with CHECK_CODE and SEND_SMS in the login
     * group. Its last segment differs, so it is a separate path from CHECK_CODE.
     */
    public static final String CHECK_CODE_AND_SAVE = "/send_sms/check_code_and_save";
    public static final String UPDATE_INFO = "/user/update_info";
    public static final String DETAIL_INFO = "/user/detail_info";
    /**
     * Listed with the user constants, yet its path is in the /anchor area.
     */
    public static final String GET_FOCUS_LIST = "/anchor/get_focus_list";
    public static final String SIMPLE_INFO = "/user/simple_info";


    /**
     * 直播相关接口
     **/
    public static final String ANCHOR_BEAT = "/anchor/anchor_beat";
    public static final String GET_ACTIVE_LIST = "/hot_activity/index";
    public static final String GET_GIFT = "/gift/glist";
    public static final String  GIVE_GIFT= "/gift/give";
    public static final String GET_CLOSEST = "/recommend/get_closest";
    public static final String GUESS_YOU_LIKE = "/recommend/guess_you_like";
    /**
     * Three token paths live in different areas: GET_IMG_TOKEN and GET_VIDEO_TOKEN under /upload,
     * and QINIU_TOKEN under /video.
     */
    public static final String GET_IMG_TOKEN = "/upload/get_img_token";
    public static final String GET_SQUARE_VIDEO = "/video/get_square_video";
    /**
     * GET_VIDEO_LIST and the bare GET_LIST end in the same get_list segment but sit under /video
     * and /cate, so only the area tells them apart.
     */
    public static final String GET_VIDEO_LIST = "/video/get_list";
    public static final String VIDEO_DETAIL = "/video/detail";
    public static final String GET_LIST = "/cate/get_list";
    public static final String WITH_FOCUS = "/common/with_focus";
    /**
     * GODDRESS_INDEX, GODDRESS_NEWS_LIST and GODDRESS_NEWS_DETAIL share one area segment, so
     * moving that area means editing all three values.
     */
    public static final String GODDRESS_INDEX = "/goddess/index";
    public static final String RAKING_INDEX = "/ranking/index";
    public static final String GODDRESS_NEWS_LIST = "/goddess/news_list";
    public static final String GODDRESS_NEWS_DETAIL = "/goddess/news_detail";
    public static final String FOCUS_STATE = "/user/focus_state";
   public static final String GET_DYNAMIC_LIST = "/relation/get_dynamic_lists";
    public static final String ADD_FOLLOW = "/user/add_follow";
    public static final String GET_ANCHOR_INFO = "/anchor/get_anchor_info";
    public static final String GET_USER_LIST = "/user/get_user_list";
    public static final String GET_FOCUS_USER_VIDEO = "/video/get_focus_user_video";
    public static final String GET_ANCHOR_SEARCH = "/anchor/search";
    /**
     * GET_ANCHOR_HOUSE, GET_LAST_HOUSE_INFO, UPDATE_ANCHOR_HOUSE, UPDATE_HOUSE_INFO,
     * ENTRY_HOUSE_INFO and GET_HOUSE_INFO are six distinct /anchor paths that differ only in their
     * last segment.
     */
    public static final String GET_ANCHOR_HOUSE = "/anchor/get_anchor_house";
    public static final String GET_LAST_HOUSE_INFO = "/anchor/get_last_house_info";
    public static final String ADD_UP = "/up/add";
    /**
     * CANCLE_FOLLOW pairs with ADD_FOLLOW in the /user area. Its value carries the same spelling
     * as its name, and any change to that text yields a different path.
     */
    public static final String CANCLE_FOLLOW = "/user/cancle_follow";
    public static final String START_LIVE = "/anchor/start_live";
    public static final String END_LIVE = "/anchor/end_live";

  public static final String UPDATE_ANCHOR_HOUSE = "/anchor/update_anchor_house";
    public static final String UPDATE_HOUSE_INFO = "/anchor/update_house_info";
    public static final String GET_CLOUD_VIDEO = "/video/get_cloud_video";
    public static final String ENTRY_HOUSE_INFO = "/anchor/entry_house_info";
    public static final String GET_LIVE_LIST = "/anchor/get_live_list";
    public static final String GET_BEST_WEEK_VIDEO = "/video/get_best_week_video";
    public static final String GET_HOUSE_INFO = "/anchor/get_house_info";
    public static final String GET_NOTICE_STATUS = "/user/get_notice_status";
    public static final String GET_CHUNK = "/video/get_chunk";
    /**
     * ALBUM_LIST is a /user path and GET_ALBUM_LIST is an /anchor path, so the two album list
     * values are not interchangeable.
     */
    public static final String ALBUM_LIST = "/user/album_list";
    public static final String GET_ALBUM_LIST = "/anchor/get_album_list";
    public static final String GET_HOUSE_CONTRIBUTION_LIST = "/anchor/get_house_contribution_list";
    public static final String GET_PUSH_TOKEN = "/anchor/get_push_token";




    /**
     * 登陆验证相关
     **/
    public static final String CHECK_CODE = "/send_sms/check_code";
    public static final String SEND_SMS = "/send_sms/send";
    /**
     * SAVE_ALBUM_DATA and SAVE_VIDEO_DATA sit under the login heading but are /upload paths, like
     * GET_IMG_TOKEN and GET_VIDEO_TOKEN.
     */
    public static final String SAVE_ALBUM_DATA = "/upload/save_album_data";
    public static final String SAVE_VIDEO_DATA= "/upload/save_video_data";
    public static final String MOBILE_REGISTER = "/user/check_mob_register";
    public static final String LOGIN = "/user/login";


    /**
     * 粉丝列表相关
     **/
    public static final String FOLLOW_LIST = "/user/follow_list";
    public static final String FANSI_LIST = "/user/fansi_list";
    public static final String FOLLOW_USER_VLIST= "/video/follow_user_vlist";


    /**
     * 标签、签到与兑换相关
     **/
    public static final String TAG_LIST = "/tag/tlist";
    public static final String VLIST = "/video/vlist";
    public static final String CHECKIN = "/user/user_checkin";
    public static final String EXCHANGE_RECORD = "/user/exchange_record";
    public static final String EXCHANGE_YB = "/user/exchange_yb";
    public static final String EXCHANGE_DETAIL = "/user/exchange_detail";
    public static final String ADD_BANK_INFO = "/user/add_bank_info";
    public static final String GET_BANK_INFO = "/user/get_bank_info";

    /**
     * 充值相关
     **/
    public static final String GET_PAYMENT_TYPE = "/order/get_payment_type";
    public static final String CREATE_ORDER = "/order/create_order";
    public static final String GET_PRICE_OPTION = "/order/get_price_option";
    public static final String GET_WEIXIN_ORDER_INFO = "/order/get_weixin_order_info";
    public static final String ORDER_DETAIL = "/order/detail";
    public static final String ORDER_RECORD = "/order/record";


    /**
     * 上传与评论
     **/
    public static final String QINIU_TOKEN = "/video/qiniu_token";
    public static final String ADD_COMMENT = "/comment/add";
    /**
     * COMMENT_LIST ends in clist, while GET_COMMENT_LIST in the discovery group ends in
     * get_comment_list; both are /comment paths, but different ones.
     */
    public static final String COMMENT_LIST = "/comment/clist";
    public static final String DELETE_VIDEO = "/video/delete";

    /**
     * 发现
     **/
    public static final String GET_COMMENT_LIST = "/comment/get_comment_list";
    public static final String GET_AD_LIST = "/advertising/get_ad_list";
    public static final String GET_AD_PAGE = "/advertising/get_ad_page";
    public static final String GET_AD_CATE= "/advertising/get_ad_cate";

    /**
     *设置相关
     **/
    public static final String DEL_USER_ALBUM = "/user/del_user_album";
    public static final String ADD_SHARE_MSG = "/share_record/add_share_msg";

    /***获取认证方式和展示用户所拥有的认证**/
    public static final String  VERIFIED = "/user/verified";
    public static final String GET_USER_TYPE_LIST = "/user/get_user_type_list";
    public static final String  CHECK_VERIFIED = "/user/check_verified";
    public static final String GET_RECOMMENT_TAG = "/tag/get_recomment_tag";
    public static final String GET_USER_MESSAGE_LIST = "/user/get_user_message_list";
    public static final String GET_VIDEO_TOKEN = "/upload/get_video_token";

    /**
     * 私信类型列表
     */
    public static final String MESSAGE_TYPE = "/user/message_type";
    /**
     * HOT_ACTIVITY is the only value with a single segment, and its text is the start of
     * GET_ACTIVE_LIST, so a plain text search for it also finds that path.
     */
    public static final String HOT_ACTIVITY = "/hot_activity";
}
