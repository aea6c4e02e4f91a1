/*
 * Holds the request addresses and numeric command ids for the app's JSON server calls, as two
 * groups of constants. RequestUrl builds nearly every address by adding a path to the host from
 * YSXConfig.getHost() and ending it with an api version query parameter. Cmd gives each call a
 * distinct integer id, starting at 100000. Most ids have a URL with a similar name, but they are
 * paired only by naming; nothing here links an id to its address.
 */
package com.seldaro.yxgl.communication;

import com.seldaro.common.YSXConfig;

public class JsonProtocolConfig {
    /**
     * Each field is a static final set once, when this class is first initialized. The host from
     * YSXConfig.getHost() is read at that moment, so later changes to the host are not seen by
     * these strings. Every address except GET_AD_LIST already carries a query string, so any extra
     * parameters must be joined with an ampersand, not a question mark.
     */
    public static final class RequestUrl {
        /**
         * Unlike the other addresses, this one has a fixed host and no version parameter, so it
         * does not follow whatever YSXConfig.getHost() returns.
         */
        public static final String GET_AD_LIST = "http://api.adserver.example/advertising/get_ad_list";
        // 热门推荐视频
        public static final String URL_HOT_RECOMMENT_VDIEO = YSXConfig.getHost()
                + "/v2_video/index_recommended?ysx_api_version=2.0";
        // 热门推荐游戏解说
        public static final String URL_HOT_RECOMMEND_COMMENTARTY = YSXConfig.getHost()
                + "/v2_recommended/get_commentary_user_recomm?ysx_api_version=2.0";
        // 视频详情
        public static final String URL_VIDEO_DETAIL = YSXConfig.getHost() + "/v2_video/detail?ysx_api_version=2.0";
        // 通过视频所属游戏来获取视频列表
        public static final String URL_GET_VIDEO_BY_GAME = YSXConfig.getHost()
                + "/v2_video/get_game_video?ysx_api_version=2.0";

        // 通过视频作者来获取视频列表
        public static final String URL_GET_VIDEO_BY_AUTHOR = YSXConfig.getHost()
                + "/v2_video/get_user_video?ysx_api_version=2.0";
        // 加载视频评论列表
        public static final String URL_LOAD_COMMENT = YSXConfig.getHost()
                + "/v2_video/get_video_comment?ysx_api_version=2.0";
        // 进入主播房接口
        public static final String URL_ENTRY_ANCHOR_HOUSE = YSXConfig.getHost()
                + "/v2_anchor/entry_anchor_house?ysx_api_version=2.0";

        // 获取主播房信息接口
        public static final String URL_ANCHOR_HOUSE_INFO = YSXConfig.getHost()
                + "/v2_anchor/anchor_house_info?ysx_api_version=2.0";
        // 获取主播房banner接口
        public static final String URL_GET_ANCHOR_BANNER = YSXConfig.getHost()
                + "/v2_anchor/get_anchor_banner?ysx_api_version=2.0";
        // 获取主播列表接口
        public static final String URL_GET_LIVE_LIST = YSXConfig.getHost()
                + "/v2_anchor/get_live_list?ysx_api_version=2.0";
        // 评论接口
        public static final String URL_COMMMENT = YSXConfig.getHost() + "/v2_comment/add_comment?ysx_api_version=2.0";
        // 主子游戏接口
        public static final String URL_GET_GAME_LIST = YSXConfig.getHost()
                + "/v2_wbapi/get_game_list?ysx_api_version=2.0";
        // 获取商品接口
        public static final String URL_GET_PRODUCT_LIST = YSXConfig.getHost()
                + "/v2_product/product_list?ysx_api_version=2.0";
        // 获取礼物连击数接口
        public static final String URL_GET_GIFT_NUMBER_DES_LIST = YSXConfig.getHost()
                + "/v2_product/gift_number_des_list?ysx_api_version=2.0";
        // 选中礼物后提交服务器进行礼物一系列操作
        public static final String URL_GIVE_GIFTS = YSXConfig.getHost() + "/v2_product/give_gifts?ysx_api_version=2.0";
        // 向主播房添加人气，相同id第一用户协议为一次送花
        public static final String URL_ADD_POPULARITY = YSXConfig.getHost()
                + "/v2_popularity/add_popularity?ysx_api_version=2.0";
        // 获取主播信息
        public static final String URL_GET_ANCHOR_INFO = YSXConfig.getHost()
                + "/v2_anchor/get_anchor_info?ysx_api_version=2.0";
        // 获取主播相册列表
        public static final String URL_GET_ALBUM_LIST = YSXConfig.getHost()
                + "/v2_anchor/get_album_list?ysx_api_version=2.0";
        // 上传主播相册
        public static final String URL_UPLOAD_ANCHOR_ALBUM = YSXConfig.getHost()
                + "/v2_anchor/upload_anchor_album?ysx_api_version=2.0";
        // 编辑主播相册
        public static final String URL_EDIT_ANCHOR_ALBUM = YSXConfig.getHost()
                + "/v2_anchor/edit_anchor_album?ysx_api_version=2.0";
        // 删除主播相册
        public static final String URL_DELETE_ANCHOR_ALBUM = YSXConfig.getHost()
                + "/v2_anchor/delete_anchor_album?ysx_api_version=2.0";
        // 主播相册送礼物
        public static final String URL_ANCHOR_GIFT = YSXConfig.getHost()
                + "/v2_anchor/anchor_gifts?ysx_api_version=2.0";
        // 根据uid获取个人信息
        public static final String URL_GET_USER_INFO = YSXConfig.getHost()
                + "/v2_user/get_user_info_by_uid?ysx_api_version=2.0";
        // 关注某对象的接口
        public static final String URL_WITH_FOCUS = YSXConfig.getHost() + "/v2_common/with_focus?ysx_api_version=2.0";
        // 取消关注的接口
        public static final String URL_CANCEL_FOCUS = YSXConfig.getHost()
                + "/v2_common/cancel_focus?ysx_api_version=2.0";
        // 请求充值列表
        public static final String URL_GET_PRICE_OPTION = YSXConfig.getHost()
                + "/v2_order/get_price_option?ysx_api_version=2.0";
        // 赠送stp
        public static final String URL_PRAISE = YSXConfig.getHost() + "/v2_up/add?ysx_api_version=2.0";
        // 获取视频打赏列表
        public static final String URL_VIDEO_REWARD_LIST = YSXConfig.getHost()
                + "/v2_reward/video_reward_list?ysx_api_version=2.0";
        // 添加视频打赏
        public static final String URL_ADD_VIDEO_REWARD = YSXConfig.getHost()
                + "/v2_reward/add_video_reward?ysx_api_version=2.0";
        // 举报评论和视频
        public static final String URL_ADD_REPORT = YSXConfig.getHost() + "/v2_report/add_report?ysx_api_version=2.0";
        // 获取主播房排行榜
        public static final String URL_ANCHOR_GIFT_RANKING = YSXConfig.getHost()
                + "/v2_popularity/anchor_gift_ranking?ysx_api_version=2.0";
        // 删除视频
        public static final String URL_WB_DELETE_VIDEO = YSXConfig.getHost()
                + "/v2_video/wb_del_video?ysx_api_version=2.0";
        // 视频添加精华
        public static final String URL_VIDEO_ADD_ESSENCE = YSXConfig.getHost()
                + "/v2_video/add_essence?ysx_api_version=2.0";
        // 首页的主播房数据列表接口
        public static final String URL_HOME_LIVE_GAME_LIST = YSXConfig.getHost()
                + "/v2_anchor/get_anchor_list_game?ysx_api_version=2.0";
        /**
         * Counterpart of CMD_HOME_LIVE_OTHER_GAME_LIST (100036). It sits beside the game anchor
         * list address above but points at a separate path.
         */
        public static final String URL_HOME_LIVE_OTHER_GAME_LIST = YSXConfig.getHost()
                + "/v2_anchor/get_other_game_anchor_list?ysx_api_version=2.0";
        // 获取已关注的主播列表
        public static final String URL_GET_FOLLOW_ZHUBO_LIST = YSXConfig.getHost()
                + "/v2_anchor/get_focus_list?ysx_api_version=2.0";
        /**
         * Paired by name with CMD_GET_USER_YOUBI (100038). The path segment differs from the
         * constant name, so go by the path when matching it to server behaviour.
         */
        public static final String URL_GET_USER_YOUBI = YSXConfig.getHost()
                + "/v2_wbapi/increase_wb_yb?ysx_api_version=2.0";

        /**
         * Weekly statistics address, paired with CMD_GET_GUARDIANSTAR_WEEK_LIST (100039).
         */
        public static final String URL_GET_GUARDIANSTAR_WEEK_LIST = YSXConfig.getHost()
                + "/v2_statis/anchor_weeks_statis?ysx_api_version=2.0";

        /**
         * Total statistics counterpart of the weekly address above, paired with
         * CMD_GET_GUARDIANSTAR_TOTAL_LIST (100040).
         */
        public static final String URL_GET_GUARDIANSTAR_TOTAL_LIST = YSXConfig.getHost()
                + "/v2_statis/anchor_total_statis?ysx_api_version=2.0";

        /**
         * Paired with CMD_GET_RANK_LIST (100041).
         */
        public static final String URL_GET_RANK_LIST = YSXConfig.getHost()
                + "/v2_statis/user_tyrants_ranking?ysx_api_version=2.0";
    }

    /**
     * The ids are compile-time int constants, so they can be used as switch case labels. They run
     * from 100000 to 100042 in steps of one. Each must stay distinct: two commands sharing a value
     * would compare equal and could not both be case labels in one switch.
     */
    public final class Cmd {
        /**
         * First id, paired with URL_HOT_RECOMMENT_VDIEO.
         */
        public static final int CMD_HOT_RECOMMEND_VIDEO = 100000;
        // 精彩解说
        public static final int CMD_HOT_RECOMMEND_COMMENTARTY = 100001;
        // 获取视频详情
        public static final int CMD_VIDEO_DETAIL = 100002;
        // 通过视频所属游戏来获取视频列表
        public static final int CMD_GET_VIDEO_BY_GAME = 100003;
        // 通过视频作者来获取视频列表
        public static final int CMD_GET_VIDEO_BY_AUTHOR = 100004;
        // 加载视频评论列表
        public static final int CMD_LOAD_COMMENT = 100005;
        // 进入主播房接口
        public static final int CMD_ENTRY_ANCHOR_HOUSE = 100006;
        // 活动主播房信息接口
        public static final int CMD_ANCHOR_HOUSE_INFO = 100007;
        // 获取主播房banner接口
        public static final int CMD_GET_ANCHOR_BANNER = 100008;
        // 获取主播列表接口
        public static final int CMD_GET_LIVE_LIST = 100009;
        /**
         * No address in RequestUrl carries this name. The id sits between the live list id
         * (100009) and the comment id (100011).
         */
        public static final int CMD_GET_PRETTY_GRIL_LIVE_LIST = 100010;
        // 评论接口
        public static final int CMD_COMMENT = 100011;
        // 主子游戏接口
        public static final int CMD_GET_GAME_LIST = 100012;
        // 获取商品接口，网吧多用于鲜花
        public static final int CMD_GET_PRODUCT_LIST_FOR_YB = 100013;
        // 获取商品接口，网吧多用于鲜花
        public static final int CMD_GET_PRODUCT_LIST_FOR_WBD = 100014;
        // 获取礼物连击数接口
        public static final int CMD_GET_GIFT_NUMBER_DES_LIST = 100015;
        // 选中礼物后提交服务器进行礼物一系列操作
        public static final int CMD_GIVE_GIFTS = 100016;
        // 向主播房添加人气，相同id第一用户协议为一次送花
        public static final int CMD_ADD_POPULARITY = 100017;
        // 获取主播信息
        public static final int CMD_GET_ANCHOR_INFO = 100018;
        // 获取主播相册列表
        public static final int CMD_GET_ALBUM_LIST = 100019;
        // 上传主播相册
        public static final int CMD_UPLOAD_ANCHOR_ALBUM = 100020;
        // 编辑主播相册
        public static final int CMD_EDIT_ANCHOR_ALBUM = 100021;
        // 删除主播相册
        public static final int CMD_DELETE_ANCHOR_ALBUM = 100022;
        // 主播相册送礼物
        public static final int CMD_ANCHOR_GIFT = 100023;
        // 根据uid获取个人信息
        public static final int CMD_GET_USER_INFO = 100024;
        // 关注某个对象接口
        public static final int CMD_WITH_FOCUS = 100025;
        /**
         * Paired with URL_CANCEL_FOCUS, the counterpart of CMD_WITH_FOCUS (100025).
         */
        public static final int CMD_CANCEL_FOCUS = 100026;
        /**
         * Paired with URL_GET_PRICE_OPTION.
         */
        public static final int CMD_GET_PRICE_OPTION = 100027;
        // 赠送stp
        public static final int CMD_PRAISE = 100028;
        // 获取视频打赏列表
        public static final int CMD_VIDEO_REWARD_LIST = 100029;
        // 添加一条视频打赏
        public static final int CMD_ADD_VIDEO_REWARD = 100030;
        // 举报评论和视频
        public static final int CMD_ADD_REPORT = 100031;
        // 获取主播房排行榜
        public static final int CMD_ANCHOR_GIFT_RANKING = 100032;
        // 删除视频
        public static final int CMD_WB_DELETE_VIDEO = 100033;
        // 视频添加精华
        public static final int CMD_VIDEO_ADD_ESSENCE = 100034;
        // 首页的主播房数据列表接口
        public static final int CMD_HOME_LIVE_GAME_LIST = 100035;
        /**
         * Paired with URL_HOME_LIVE_OTHER_GAME_LIST, next to the home game list id 100035.
         */
        public static final int CMD_HOME_LIVE_OTHER_GAME_LIST = 100036;
        // 他关注的主播列表
        public static final int CMD_GET_FOLLOW_ZHUBO_LIST = 100037;
        // 获取玩吧玩家用户油币
        public static final int CMD_GET_USER_YOUBI = 100038;
        // 获取本周守护之星及其接口
        public static final int CMD_GET_GUARDIANSTAR_WEEK_LIST = 100039;
        /**
         * Paired with URL_GET_GUARDIANSTAR_TOTAL_LIST, the total counterpart of weekly id 100039.
         */
        public static final int CMD_GET_GUARDIANSTAR_TOTAL_LIST = 100040;
        // 获取用户土豪排行榜
        public static final int CMD_GET_RANK_LIST=100041;
        // 获写主播在播的列表
        public static final int CMD_GET_ISPLAY_LIVE_LIST=100042;

    }

}
