/*
 * Builds the client's server requests and sends them, with one static method per call. Each method
 * turns its arguments into a single outgoing message and passes it to SendMessageHelper along with
 * the caller's result callback. Two request styles sit side by side. The protobuf methods fill a
 * CSProto ...CS builder, stamp it with the shared header from buildBasicParam, serialize it to
 * bytes and send it either by URL path (get, post, delete) or by numeric command id (cppGet). The
 * JSON methods put their arguments in a string query map or a JSONObject body and name the model
 * class the reply should be parsed into. The request methods return nothing, so results reach the
 * caller only through the callback.
 */
package com.seldaro.yxgl.communication;

import CSProtocol.CSProto;

import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.protocol.SendMessageHelper;
import com.seldaro.yxgllib.model.DeleteUserFollowCrewSC;
import com.seldaro.yxgllib.model.EndLiveSC;
import com.seldaro.yxgllib.model.EntryLiveHouseInfoSC;
import com.seldaro.yxgllib.model.GetCommunityTopicListSC;
import com.seldaro.yxgllib.model.GetCommunityTopicSC;
import com.seldaro.yxgllib.model.GetCrewDetailSC;
import com.seldaro.yxgllib.model.GetCrewDynamicSC;
import com.seldaro.yxgllib.model.GetCrewImageListSC;
import com.seldaro.yxgllib.model.GetCrewListSC;
import com.seldaro.yxgllib.model.GetCrewVideoListSC;
import com.seldaro.yxgllib.model.GetFeedsDiscoverySC;
import com.seldaro.yxgllib.model.GetFeedsFollowSC;
import com.seldaro.yxgllib.model.GetGiftListSC;
import com.seldaro.yxgllib.model.GetLiveHouseContributionSC;
import com.seldaro.yxgllib.model.GetLiveHouseInfoSC;
import com.seldaro.yxgllib.model.GetLiveHouseLastSC;
import com.seldaro.yxgllib.model.GetLivePushTokenSC;
import com.seldaro.yxgllib.model.GetUserCrewSC;
import com.seldaro.yxgllib.model.GetUserDynamicSC;
import com.seldaro.yxgllib.model.GetUserFollowCrewSC;
import com.seldaro.yxgllib.model.SendAnchorBeatSC;
import com.seldaro.yxgllib.model.SetGiftAnchorSC;
import com.seldaro.yxgllib.model.StartLiveSC;
import com.seldaro.yxgllib.model.UpdateLiveHouseSC;
import com.seldaro.yxgllib.model.UserFollowCrewSC;
import com.seldaro.yxgllib.uitls.WLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Apart from the sRecommendRefreshTime field, every member is static and no method here keeps data
 * between calls, so callers use the class directly without creating an instance.
 */
public class HttpHelper {
    /**
     * Public status values for code that inspects results; 2 is not among them, and none of the
     * request methods below read these constants.
     */
    public static final int MSG_SC_SUCC = 1;
    public static final int MSG_SC_ERROR = 3;
    public static final int MSG_SC_DATA_PARSE_ERROR = 4;// data 解析错误
    public static final int MSG_PARSE_MSG_ERROR = 5; // 消息格式出错
    /**
     * Page size offered to callers; the paging methods in this class take their cursors or their
     * limit from their arguments and do not read this value.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * Exact wire names for the v2.0 JSON query and body keys; renaming a value here changes the
     * key the server receives.
     */
    private static final String PARAMETER_CDN = "cdn";
    private static final String PARAMETER_TITLE = "title";
    private static final String PARAMETER_DECRIPTION = "description";
    private static final String PARAMETER_CREW_ID = "crew_id";
    private static final String PARAMETER_ANCHOR_UID = "anchor_uid";
    private static final String PARAMETER_COVER_URL = "cover_url";
    private static final String PARAMETER_CYCLE = "cycle";
    private static final String PARAMETER_IS_VIDEO = "is_video";
    private static final String PARAMETER_ORIENTATION = "orientation";
    private static final String PARAMETER_OBJECT_UID = "object_uid";
    private static final String PARAMETER_SLIDE = "slide";
    private static final String PARAMETER_TOP = "top";
    private static final String PARAMETER_BOTTOM = "bottom";
    private static final String PARAMETER_LIMIT = "limit";
    private static final String PARAMETER_OFFSET = "offset";

    private static int sRecommendRefreshTime = 0;

    /**
     * 获取基础包
     */
    private static CSProto.BasicParam buildBasicParam() {
        // Every request method calls this afresh, so the header reflects the user id, session id
        // and config held in AppEngine at the moment of sending, not when an earlier request was
        // built.
        CSProto.BasicParam.Builder builder = CSProto.BasicParam.newBuilder();
        builder.setUid(AppEngine.getInstance().getSettings().getUserId());
        // The optional values are checked first because a protobuf string setter throws
        // NullPointerException on null; a missing IMEI or app config leaves that field unset
        // instead of failing the whole request.
        if (SendMessageHelper.getIMEI() != null) {
            builder.setImei(SendMessageHelper.getIMEI());
        }
        if (AppEngine.getInstance().getAppConfig() != null) {
            builder.setAppId(AppEngine.getInstance().getAppConfig().getPTBGameID());
        }
        // Platform is fixed to Android. Version and channel are copied without a null check, so a
        // null from SendMessageHelper would throw here and no request would be sent.
        builder.setPlatform(CSProto.ePlatform.E_PlatformAndroid);
        builder.setVersion(SendMessageHelper.getVersion());
        builder.setChannel(SendMessageHelper.getChannelInfo());
        // the session id itself is not logged, only whether it is present
        WLog.d("HttpHelper", "basicparam : has sid : " + (AppEngine.getInstance().getSettings().getUserSessionId() != null));
        WLog.d("HttpHelper", "basicparam : uid : " + AppEngine.getInstance().getSettings().getUserId());
        // The session id is attached only when settings hold one; without it the header carries
        // just uid and device fields, and the sid login below then has nothing to present.
        if (AppEngine.getInstance().getSettings().getUserSessionId() != null) {
            builder.setSid(AppEngine.getInstance().getSettings().getUserSessionId());
        }
        builder.setUid(AppEngine.getInstance().getSettings().getUserId());
        return builder.build();
    }

    /**
     * Posts a comment on video vid to the /v1.0/video/post path. Content goes straight to a
     * protobuf setter, so passing null throws before the post is made.
     */
    public static void commentVideo(int vid, String content, WanbaResultCallBack<CSProto.SetVideoPostSC> callBack) {
        CSProto.SetVideoPostCS.Builder csbuilder = CSProto.SetVideoPostCS.newBuilder();
        csbuilder.setBasicParam(buildBasicParam());
        csbuilder.setVid(vid);
        csbuilder.setContent(content);
        CSProto.SetVideoPostCS cs = csbuilder.build();
        SendMessageHelper.post(cs.toByteArray(), "/v1.0/video/post", callBack);
    }

    public static void getVideoCommentList(int vid, CSProto.eSlide slide, CSProto.PagingParam top,
                                           CSProto.PagingParam bottom, WanbaResultCallBack callBack) {

        // Shared cursor-paging pattern: slide picks the direction and top and bottom are optional
        // cursor messages. A null cursor leaves its field absent, so a first load can pass both as
        // null. The callback is a raw type here, so the response type is not checked at compile
        // time.
        CSProto.GetVideoPostListCS.Builder builder = CSProto.GetVideoPostListCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setVid(vid);
        builder.setSlide(slide);
        if (top != null) {
            builder.setTop(top);
        }
        if (bottom != null) {
            builder.setBottom(bottom);
        }
        CSProto.GetVideoPostListCS cs = builder.build();
        SendMessageHelper.get(cs.toByteArray(), "/v1.0/video/post/list", callBack);
    }

    /**
     * Public entry to the same header for callers that assemble their own messages; each call
     * builds and returns a new BasicParam from the current settings.
     */
    public static CSProto.BasicParam getBaisicParam() {
        return buildBasicParam();
    }

    public static void getColumnList(CSProto.eSlide slide, CSProto.PagingParam top, CSProto.PagingParam bottom,
                                     WanbaResultCallBack<CSProto.GetColumnHomepageSC> callBack) {
        // Column homepage list, using the same slide and top/bottom cursor handling as the other
        // list requests.
        CSProto.GetColumnHomepageCS.Builder builder = CSProto.GetColumnHomepageCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setSlide(slide);
        if (top != null) {
            builder.setTop(top);
        }
        if (bottom != null) {
            builder.setBottom(bottom);
        }
        CSProto.GetColumnHomepageCS cs = builder.build();
        SendMessageHelper.get(cs.toByteArray(), "/v1.0/column/homepage", callBack);
    }

    public static void getBannerList(CSProto.eBannerLocation bannerLocation,
                                     WanbaResultCallBack<CSProto.GetBannerSC> callBack) {
        // Only the header and the banner location are sent; bannerLocation must not be null, since
        // the enum setter rejects null.
        CSProto.GetBannerCS.Builder builder = CSProto.GetBannerCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setLocation(bannerLocation);
        CSProto.GetBannerCS cs = builder.build();
        SendMessageHelper.get(cs.toByteArray(), "/v1.0/banner", callBack);
    }

    public static void getColumnDetail(int cid, WanbaResultCallBack<CSProto.GetColumnDetailSC> callBack) {
        // Fetches one column by cid through the path-based GET route.
        CSProto.GetColumnDetailCS.Builder builder = CSProto.GetColumnDetailCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setCid(cid);
        CSProto.GetColumnDetailCS cs = builder.build();
        SendMessageHelper.get(cs.toByteArray(), "/v1.0/column/detail", callBack);
    }

    // 获取个人用户详情
    public static void getMineUserDetail(int uid, WanbaResultCallBack<CSProto.UserGetDetailSC> callBack) {
        // Unlike the path-based calls, this goes through cppGet with a numeric command id; the id
        // selects the server handler, so each cppGet method must keep its own id paired with its
        // message type.
        CSProto.UserGetDetailCS.Builder builder = CSProto.UserGetDetailCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setObjectUid(uid);
        CSProto.UserGetDetailCS cs = builder.build();
        SendMessageHelper.cppGet(cs.toByteArray(), 2011, callBack);
    }

    public static void getRegisterCode(CSProto.eSourcePage sourcePage, String mobile,
                                       WanbaResultCallBack<CSProto.UserSendVCodeSC> callBack) {
        // Mobile is optional here, so a request can carry only the source page; sourcePage itself
        // must not be null.
        CSProto.UserSendVCodeCS.Builder builder = CSProto.UserSendVCodeCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setSourcePage(sourcePage);
        if (mobile != null) {
            builder.setMobile(mobile);
        }

        CSProto.UserSendVCodeCS cs = builder.build();
        SendMessageHelper.cppGet(cs.toByteArray(), 2001, callBack);
    }

    public static void checkRegisterCode(String mobile, String code,
                                         WanbaResultCallBack<CSProto.UserCheckVCodeSC> callBack) {
        // Both mobile and code are set without checks, so either being null throws
        // NullPointerException while the request is being built.
        CSProto.UserCheckVCodeCS.Builder builder = CSProto.UserCheckVCodeCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setMobile(mobile);
        builder.setVcode(code);

        CSProto.UserCheckVCodeCS cs = builder.build();
        SendMessageHelper.cppGet(cs.toByteArray(), 2002, callBack);
    }

    /**
     * 注册
     */
    public static void userRegister(CSProto.eRegisterType registerType, String account, String password,
                                    String nickName, String potraitUrl, WanbaResultCallBack<CSProto.UserRegisterSC> callBack) {
        // Each credential or profile field is written only when non-null. One call therefore
        // serves register types that use different subsets of account, password, nick name and
        // portrait URL.
        CSProto.UserRegisterCS.Builder builder = CSProto.UserRegisterCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setType(registerType);
        if (account != null) {
            builder.setAccount(account);
        }
        if (password != null) {
            builder.setPasswd(password);
        }
        if (nickName != null) {
            builder.setNickName(nickName);
        }
        if (potraitUrl != null) {
            builder.setPortraitUrl(potraitUrl);
        }

        CSProto.UserRegisterCS cs = builder.build();
        SendMessageHelper.cppGet(cs.toByteArray(), 2003, callBack);
    }

    // 修改密码
    public static void ChangePassword(String mobile, String newPwd,
                                      WanbaResultCallBack<CSProto.UserChangePasswdSC> callBack) {
        // Both fields are optional, so a call with nulls still sends a request that carries only
        // the header.
        CSProto.UserChangePasswdCS.Builder builder = CSProto.UserChangePasswdCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        if (mobile != null) {
            builder.setMobile(mobile);
        }
        if (newPwd != null) {
            builder.setNewPasswd(newPwd);
        }
        CSProto.UserChangePasswdCS cs = builder.build();
        SendMessageHelper.cppGet(cs.toByteArray(), 2007, callBack);
    }

    /**
     * 绑定手机号
     */
    public static void bindUsermobile(String mobile, String pwd,
                                      WanbaResultCallBack<CSProto.UserBindMobileSC> callBack) {
        // Mobile and password are required, since neither is checked for null before its setter.
        CSProto.UserBindMobileCS.Builder builder = CSProto.UserBindMobileCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setMobile(mobile);
        builder.setPasswd(pwd);
        CSProto.UserBindMobileCS cs = builder.build();
        SendMessageHelper.cppGet(cs.toByteArray(), 2006,
                callBack);
    }

    /**
     * 获取七牛上传配置信息
     */
    public static void getQiniuConfigInfo(WanbaResultCallBack<CSProto.AdditiveQiNiuAuthSC> callBack) {
        // A header-only request; the reply depends entirely on the identity and app id that
        // buildBasicParam supplies.
        CSProto.AdditiveQiNiuAuthCS.Builder builder = CSProto.AdditiveQiNiuAuthCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        CSProto.AdditiveQiNiuAuthCS cs = builder.build();
        byte[] buffer = cs.toByteArray();
        SendMessageHelper.cppGet(buffer, 1405, callBack);
    }

    /**
     * 点赞普通文章
     */
    public static void setColumnLike(int cid, WanbaResultCallBack<CSProto.SetColumnLikeSC> callBack) {
        // The body is a GetColumnDetailCS carrying only the header and cid. The /like path, not
        // the message type, is what separates this from getColumnDetail, which sends the same
        // shape by GET.
        CSProto.GetColumnDetailCS.Builder builder = CSProto.GetColumnDetailCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setCid(cid);

        CSProto.GetColumnDetailCS cs = builder.build();
        SendMessageHelper.post(cs.toByteArray(), "/v1.0/column/like", callBack);
    }

    public static void getColumnHistory(int cid, CSProto.eSlide slide, CSProto.PagingParam top,
                                        CSProto.PagingParam bottom, WanbaResultCallBack<CSProto.GetColumnPastSC> callBack) {
        // Past issues of column cid, with the cursor fields set only when the caller supplies
        // them.
        CSProto.GetColumnPastCS.Builder builder = CSProto.GetColumnPastCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setCid(cid);
        if (top != null) {
            builder.setTop(top);
        }
        if (bottom != null) {
            builder.setBottom(bottom);
        }
        CSProto.GetColumnPastCS cs = builder.build();
        SendMessageHelper.get(cs.toByteArray(), "/v1.0/column/past", callBack);
    }

    public static void getUserFollowAnchorList(CSProto.eSlide slide, CSProto.PagingParam top,
                                               CSProto.PagingParam bottom, WanbaResultCallBack<CSProto.UserGetSocialCircleSC> callBack) {
        // The object uid comes from the logged-in user in settings on every call, and relation and
        // dimension are fixed, so this lists only the current user's one-way follows of anchors.
        // The caller controls paging alone.
        CSProto.UserGetSocialCircleCS.Builder builder = CSProto.UserGetSocialCircleCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        if (top != null) {
            builder.setTop(top);
        }
        if (bottom != null) {
            builder.setBottom(bottom);
        }
        builder.setObjectUid(AppEngine.getInstance().getSettings().getUserId());
        builder.setSlide(slide);
        builder.setRelation(CSProto.eUserRelation.USER_RELATION_UNIDIR_FOLLOW);
        builder.setDimen(CSProto.eBodyDimen.BODY_DIMEN_ANCHOR);
        CSProto.UserGetSocialCircleCS cs = builder.build();
        SendMessageHelper.cppGet(cs.toByteArray(), 2012, callBack);
    }

    // 记录统计数
    public static void setStatistics(CSProto.StatisticsType type, int object_id,
                                     WanbaResultCallBack<CSProto.SetStatisticsSC> callBack) {
        // Posts one statistics event for the given object id and type; both go into the message
        // unconditionally.
        CSProto.SetStatisticsCS.Builder builder = CSProto.SetStatisticsCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setObjectId(object_id);
        builder.setObjectType(type);
        CSProto.SetStatisticsCS cs = builder.build();
        SendMessageHelper.post(cs.toByteArray(), "/v1.0/statistics/", callBack);
    }

    public static void getLiveUserInfo(int uid, WanbaResultCallBack<CSProto.GetLiveUserInfoSC> callBack) {
        // Live profile of uid through the path-based GET route.
        CSProto.GetLiveUserInfoCS.Builder builder = CSProto.GetLiveUserInfoCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setObjectUid(uid);
        CSProto.GetLiveUserInfoCS cs = builder.build();
        SendMessageHelper.get(cs.toByteArray(), "/v1.0/live/user/info", callBack);
    }

    /**
     * 退出登录
     */
    public static void userLogout(WanbaResultCallBack<CSProto.UserLogoutSC> callBack) {
        // A header-only request; the session id and uid that buildBasicParam adds identify which
        // session the server ends.
        CSProto.UserLogoutCS.Builder builder = CSProto.UserLogoutCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        CSProto.UserLogoutCS cs = builder.build();
        byte[] buffer = cs.toByteArray();

        SendMessageHelper.cppGet(buffer, 2005, callBack);
    }

    /**
     * 点赞
     */
    public static void communiyLike(int tid, WanbaResultCallBack<CSProto.CommunityLikeSC> callBack) {
        // Like on topic tid, sent by command id rather than by path.
        CSProto.CommunityLikeCS.Builder builder = CSProto.CommunityLikeCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setTid(tid);
        CSProto.CommunityLikeCS cs = builder.build();
        SendMessageHelper.cppGet(cs.toByteArray(), 1005, callBack);
    }

    /**
     * Each login variant passes null for the fields its login type does not use. doUerLogin skips
     * null fields, so they stay absent instead of throwing.
     */
    public static void userLoginWithPhoneNumber(String phoneNumber, String password,
                                                WanbaResultCallBack<CSProto.UserLoginSC> callBack) {
        doUerLogin(CSProto.eLoginType.LOGIN_TYPE_MOBILE, phoneNumber, password, null, callBack);
    }

    public static void userLoginWithCumstom(String cumstomId, String password,
                                            WanbaResultCallBack<CSProto.UserLoginSC> callBack) {
        doUerLogin(CSProto.eLoginType.LOGIN_TYPE_CUSTOM, cumstomId, password, null, callBack);
    }

    /**
     * Sends no account, password or token. The only credentials are the uid and the session id
     * that buildBasicParam reads from settings, so this works only once a session id has been
     * stored.
     */
    public static void userLoginWithSid(WanbaResultCallBack<CSProto.UserLoginSC> callBack) {
        doUerLogin(CSProto.eLoginType.LOGIN_TYPE_SID, null, null, null, callBack);
    }

    /**
     * Third-party logins carry the open id in the account field and the token in the token field,
     * with no password.
     */
    public static void userLoginWithWeixin(String openId, String token,
                                           WanbaResultCallBack<CSProto.UserLoginSC> callBack) {
        doUerLogin(CSProto.eLoginType.LOGIN_TYPE_WECHAT, openId, null, token, callBack);
    }

    public static void userLoginWithQQ(String openId, String token,
                                       WanbaResultCallBack<CSProto.UserLoginSC> callBack) {
        doUerLogin(CSProto.eLoginType.LOGIN_TYPE_QQ, openId, null, token, callBack);
    }

    public static void userLoginWithWeibo(String openId, String token,
                                          WanbaResultCallBack<CSProto.UserLoginSC> callBack) {
        doUerLogin(CSProto.eLoginType.LOGIN_TYPE_WEIBO, openId, null, token, callBack);
    }

    public static void doUerLogin(CSProto.eLoginType loginType, String account, String password, String token,
                                  WanbaResultCallBack<CSProto.UserLoginSC> callBack) {
        // Public and type-agnostic: any eLoginType can be sent with any mix of the three optional
        // strings, and the caller must pass the combination the server expects for that type.
        CSProto.UserLoginCS.Builder builder = CSProto.UserLoginCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setLoginType(loginType);
        if (account != null) {
            builder.setAccount(account);
        }
        if (password != null) {
            builder.setPasswd(password);
        }
        if (token != null) {
            builder.setToken(token);
        }
        CSProto.UserLoginCS cs = builder.build();
        SendMessageHelper.cppGet(cs.toByteArray(), 2004, callBack);
    }

    /**
     * 获取充值列表
     */
    public static void getRechargeList(WanbaResultCallBack<CSProto.LiveGetProductsSC> callBack) {
        // Header-only request for the product list used for top-ups.
        CSProto.LiveGetProductsCS.Builder builder = CSProto.LiveGetProductsCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        CSProto.LiveGetProductsCS cs = builder.build();
        byte[] buffer = cs.toByteArray();
        SendMessageHelper.cppGet(buffer, 4001, callBack);
    }

    /**
     * 获取用户财富值和用户经验值
     */
    public static void getUserWealth(WanbaResultCallBack<CSProto.GetUserWealthSC> callBack) {
        // Header-only request; whose wealth is returned depends only on the uid and session in the
        // header.
        CSProto.GetUserWealthCS.Builder builder = CSProto.GetUserWealthCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        CSProto.GetUserWealthCS cs = builder.build();
        byte[] buffer = cs.toByteArray();
        SendMessageHelper.cppGet(buffer, 1804, callBack);
    }

    public static void setRechargeOder(int productId, CSProto.ePayPlatform platform,
                                       WanbaResultCallBack<CSProto.LiveOrderProductSC> callBack) {
        // Goods id and pay platform are both required; a null platform makes the enum setter
        // throw.
        CSProto.LiveOrderProductCS.Builder builder = CSProto.LiveOrderProductCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setGoodsId(productId);
        builder.setPayPlatform(platform);
        CSProto.LiveOrderProductCS cs = builder.build();
        SendMessageHelper.cppGet(cs.toByteArray(), 4002, callBack);

    }

    public static void setWeixinOder(int goodId, WanbaResultCallBack<CSProto.SetWxOrderProductSC> callBack) {
        // Carries only the goods id, with no pay platform field, and is posted by path, whereas
        // setRechargeOder goes through cppGet.
        CSProto.SetWxOrderProductCS.Builder builder = CSProto.SetWxOrderProductCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setGoodsId(goodId);
        CSProto.SetWxOrderProductCS cs = builder.build();
        SendMessageHelper.post(cs.toByteArray(), "/v1.0/user/wx/order/product", callBack);

    }

    /**
     * 发布说说
     */
    public static void publishCommunity(List<CSProto.PicItem> picItems, String content, int cid,
                                        WanbaResultCallBack<CSProto.CommunityPublishSC> callBack) {
        // Pictures are added only when the list is non-null and non-empty. cid uses -1 as the "no
        // value" marker: cid -1 leaves the field absent, while cid 0 is sent as 0. Content is
        // required.
        CSProto.CommunityPublishCS.Builder builder = CSProto.CommunityPublishCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        if (picItems != null && picItems.size() != 0) {
            builder.addAllPicItems(picItems);
        }
        builder.setContent(content);
        if (cid != -1) {
            builder.setCid(cid);
        }
        CSProto.CommunityPublishCS cs = builder.build();
        SendMessageHelper.cppGet(cs.toByteArray(), 1001, callBack);
    }

    // load收藏数据
    public static void getCollectList(CSProto.eSlide slide, CSProto.PagingParam top,
                                      CSProto.PagingParam bottom, WanbaResultCallBack<CSProto.GetUserFavoriteListSC> callBack) {
        // Favorites list with the shared slide and cursor paging; the list is fetched by path, not
        // by command id.
        CSProto.GetUserFavoriteListCS.Builder builder = CSProto.GetUserFavoriteListCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        if (top != null) {
            builder.setTop(top);
        }
        if (bottom != null) {
            builder.setBottom(bottom);
        }
        builder.setSlide(slide);
        CSProto.GetUserFavoriteListCS cs = builder.build();
        SendMessageHelper.get(cs.toByteArray(), "/v1.0/user/favorite/list", callBack);
    }

    /**
     * 收藏说说
     */
    public static void userCollectedComunity(int tid, String content,
                                             WanbaResultCallBack<CSProto.SetUserFavoriteSC> callBack) {
        // Wraps tid and content in a FavoriteBody as its id and name. A null content throws,
        // because the name setter gets no null check.
        CSProto.SetUserFavoriteCS.Builder builder = CSProto.SetUserFavoriteCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        CSProto.FavoriteBody.Builder bodyBuidler = CSProto.FavoriteBody.newBuilder();
        bodyBuidler.setId(tid);
        bodyBuidler.setName(content);
        builder.setBody(bodyBuidler.build());
        CSProto.SetUserFavoriteCS cs = builder.build();
        SendMessageHelper.post(cs.toByteArray(), "/v1.0/user/favorite", callBack);
    }

    // 删除收藏的tid说说
    public static void deleteCollectionComunity(int tid, String content,
                                                WanbaResultCallBack<CSProto.DeleteUserFavoriteSC> callBack) {
        // Builds the same body shape as userCollectedComunity, but adds it as one entry of a
        // repeated list and sends it as a delete to the same path. Each call therefore removes a
        // single favorite.
        CSProto.DeleteUserFavoriteCS.Builder builder = CSProto.DeleteUserFavoriteCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        CSProto.FavoriteBody.Builder bodyBuidler = CSProto.FavoriteBody.newBuilder();
        bodyBuidler.setId(tid);
        bodyBuidler.setName(content);
        builder.addBodies(bodyBuidler.build());
        CSProto.DeleteUserFavoriteCS cs = builder.build();
        SendMessageHelper.delete(cs.toByteArray(), "/v1.0/user/favorite", callBack);

    }

    public static void getTaskInfo(WanbaResultCallBack<CSProto.GetUserTaskSC> callBack) {
        // Header-only GET of the current user's task data.
        CSProto.GetUserTaskCS.Builder builder = CSProto.GetUserTaskCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        CSProto.GetUserTaskCS cs = builder.build();
        byte[] buffer = cs.toByteArray();
        SendMessageHelper.get(buffer, "/v1.0/user/task", callBack);
    }

    public static void signNow(WanbaResultCallBack<CSProto.SetUserSignInSC> callBack) {
        // Header-only post; the server works out which user signs in from the header.
        CSProto.SetUserSignInCS.Builder builder = CSProto.SetUserSignInCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        CSProto.SetUserSignInCS cs = builder.build();
        byte[] buffer = cs.toByteArray();
        SendMessageHelper.post(buffer, "/v1.0/user/sign/in", callBack);
    }

    // get caifu record data
    public static void getCaifuRecord(CSProto.eSlide slide, CSProto.PagingParam top,
                                      CSProto.PagingParam bottom, WanbaResultCallBack<CSProto.LiveGetOrderRecordSC> callBack) {
        // Order records with cursor paging, sent by command id.
        CSProto.LiveGetOrderRecordCS.Builder builder = CSProto.LiveGetOrderRecordCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setSlide(slide);
        if (top != null) {
            builder.setTop(top);
        }
        if (bottom != null) {
            builder.setBottom(bottom);
        }
        CSProto.LiveGetOrderRecordCS cs = builder.build();
        SendMessageHelper.cppGet(cs.toByteArray(), 4003, callBack);
    }

    // 获取热门跟贴
    public static void getHotPostTieList(int tid,
                                         WanbaResultCallBack<CSProto.GetCommunityTopicPostHotListSC> callBack) {
        // Hot follow-up posts for topic tid in a single call, with no paging fields.
        CSProto.GetCommunityTopicPostHotListCS.Builder builder = CSProto.GetCommunityTopicPostHotListCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setTid(tid);
        CSProto.GetCommunityTopicPostHotListCS cs = builder.build();
        SendMessageHelper.get(cs.toByteArray(), "/v1.0/community/topic/post/hot/list", callBack);
    }

    public static void getAllPostList(int tid, CSProto.eSequenceType type,
                                      CSProto.eSlide slide, CSProto.PagingParam top, CSProto.PagingParam bottom,
                                      WanbaResultCallBack<CSProto.CommunityGetPostListSC> callBack) {
        // Like the other list calls, but it also sends sequenceType to choose the ordering; the
        // type and slide enums must both be non-null.
        CSProto.CommunityGetPostListCS.Builder builder = CSProto.CommunityGetPostListCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setTid(tid);
        builder.setSequenceType(type);
        builder.setSlide(slide);
        if (top != null) {
            builder.setTop(top);
        }
        if (bottom != null) {
            builder.setBottom(bottom);
        }
        CSProto.CommunityGetPostListCS cs = builder.build();
        SendMessageHelper.cppGet(cs.toByteArray(), 1008,
                callBack);

    }

    // 获取用户信息
    public static void getUserDetail(int userId, WanbaResultCallBack<CSProto.GetUserDetailSC> callBack) {
        // Uses the path-based GetUserDetailCS route, whereas getMineUserDetail sends
        // UserGetDetailCS by command id; the two return different response types.
        CSProto.GetUserDetailCS.Builder builder = CSProto.GetUserDetailCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setObjectUid(userId);
        CSProto.GetUserDetailCS cs = builder.build();
        SendMessageHelper.get(cs.toByteArray(), "/v1.0/user/detail", callBack);
    }

    // 对明星说点赞
    public static void setCommunityPostLike(int tid, int pid,
                                            WanbaResultCallBack<CSProto.SetCommunityTopicPostLikeSC> callBack) {
        // A like targets a post by both tid and pid, so the same pid under another topic is a
        // different target.
        CSProto.SetCommunityTopicPostLikeCS.Builder builder = CSProto.SetCommunityTopicPostLikeCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setTid(tid);
        builder.setPid(pid);
        CSProto.SetCommunityTopicPostLikeCS cs = builder.build();
        SendMessageHelper.post(cs.toByteArray(), "/v1.0/community/topic/post/like", callBack);
    }

    // 对明星说发布说说
    public static void postCommunity(int tid, String content, List<CSProto.PicItem> picItemList,
                                     WanbaResultCallBack<CSProto.CommunityPostSC> callBack) {
        // A null picture list is skipped, while an empty list passes through addAllPicItems and
        // adds nothing. Content is required.
        CSProto.CommunityPostCS.Builder builder = CSProto.CommunityPostCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setTid(tid);
        if (picItemList != null) {
            builder.addAllPicItems(picItemList);
        }
        builder.setContent(content);
        CSProto.CommunityPostCS cs = builder.build();
        SendMessageHelper.cppGet(cs.toByteArray(), 1002, callBack);
    }

    // 获取说说详情中的跟贴
    public static void getPostDetail(int tid, int pid,
                                     WanbaResultCallBack<CSProto.CommunityGetPostDetailSC> callBack) {
        // Fetches post pid of topic tid by command id.
        CSProto.CommunityGetPostDetailCS.Builder builder = CSProto.CommunityGetPostDetailCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setTid(tid);
        builder.setPid(pid);
        CSProto.CommunityGetPostDetailCS cs = builder.build();
        SendMessageHelper.cppGet(cs.toByteArray(), 1011,
                callBack);
    }

    /**
     * 获取跟贴评论列表
     */
    public static void getPostCommentList(int tid, int pid, CSProto.eSlide slide, CSProto.PagingParam top,
                                          CSProto.PagingParam bottom, WanbaResultCallBack<CSProto.CommunityGetCommentListSC> callBack) {
        // Comment list for one post, addressed by tid and pid, with the shared slide and cursor
        // paging.
        CSProto.CommunityGetCommentListCS.Builder builder = CSProto.CommunityGetCommentListCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setTid(tid);
        builder.setPid(pid);
        builder.setSlide(slide);
        if (top != null) {
            builder.setTop(top);
        }
        if (bottom != null) {
            builder.setBottom(bottom);
        }
        CSProto.CommunityGetCommentListCS cs = builder.build();
        SendMessageHelper.cppGet(cs.toByteArray(), 1009,
                callBack);
    }

    // 发布跟贴的评论
    public static void commentPost(int tid, int pid, int reply_cid, String content,
                                   List<CSProto.PicItem> picItems, WanbaResultCallBack<CSProto.CommunityCommentSC> callBack) {
        // Comment on post pid of topic tid. Pictures are optional when null, and content must be
        // non-null.
        CSProto.CommunityCommentCS.Builder builder = CSProto.CommunityCommentCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setTid(tid);
        builder.setPid(pid);
        builder.setContent(content);
        if (picItems != null) {
            builder.addAllPicItems(picItems);
        }
        CSProto.CommunityCommentCS cs = builder.build();
        SendMessageHelper.cppGet(cs.toByteArray(), 1003, callBack);
    }

    // 获取消息评论列表
    public static void getMsgCommentList(CSProto.eSlide slide, CSProto.PagingParam top,
                                         CSProto.PagingParam bottom, WanbaResultCallBack<CSProto.GetMsgcenterCommentSC> callBack) {
        // Comment notifications for the current user from the message center, with cursor paging.
        CSProto.GetMsgcenterCommentCS.Builder builder = CSProto.GetMsgcenterCommentCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setSlide(slide);
        if (top != null) {
            builder.setTop(top);
        }
        if (bottom != null) {
            builder.setBottom(bottom);
        }
        CSProto.GetMsgcenterCommentCS cs = builder.build();
        SendMessageHelper.get(cs.toByteArray(), "/v1.0/msgcenter/comment", callBack);
    }

    // 获取消息通知系统列表
    public static void getMsgSystemList(CSProto.eSlide slide, CSProto.PagingParam top,
                                        CSProto.PagingParam bottom, WanbaResultCallBack<CSProto.GetMsgcenterSystemSC> callBack) {
        // System notifications follow the same paging shape as the comment and like lists next to
        // it.
        CSProto.GetMsgcenterSystemCS.Builder builder = CSProto.GetMsgcenterSystemCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setSlide(slide);
        if (top != null) {
            builder.setTop(top);
        }
        if (bottom != null) {
            builder.setBottom(bottom);
        }
        CSProto.GetMsgcenterSystemCS cs = builder.build();
        SendMessageHelper.get(cs.toByteArray(), "/v1.0/msgcenter/system", callBack);
    }

    // 获取消息点赞列表
    public static void getMsgLikeList(CSProto.eSlide slide, CSProto.PagingParam top,
                                      CSProto.PagingParam bottom, WanbaResultCallBack<CSProto.GetMsgcenterLikeSC> callBack) {
        // Like notifications, using the same slide and cursor handling.
        CSProto.GetMsgcenterLikeCS.Builder builder = CSProto.GetMsgcenterLikeCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setSlide(slide);
        if (top != null) {
            builder.setTop(top);
        }
        if (bottom != null) {
            builder.setBottom(bottom);
        }
        CSProto.GetMsgcenterLikeCS cs = builder.build();
        SendMessageHelper.get(cs.toByteArray(), "/v1.0/msgcenter/like", callBack);
    }

    /**
     * 通讯交友关注用户
     */
    public static void userFollow(int uid, WanbaResultCallBack<CSProto.UserFollowUserSC> callBack) {
        // Wraps the single uid in a new list so that one-user and batch follows go through the
        // same request path.
        List<Integer> userList = new ArrayList<Integer>();
        userList.add(uid);
        userFollow(userList, callBack);
    }

    public static void userFollow(List<Integer> followUid, WanbaResultCallBack<CSProto.UserFollowUserSC> callBack) {
        // The whole list goes into the repeated uids field. Protobuf's addAll rejects a null list
        // or a null element, and an empty list still sends a request with no uids.
        CSProto.UserFollowUserCS.Builder builder = CSProto.UserFollowUserCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.addAllUids(followUid);
        CSProto.UserFollowUserCS cs = builder.build();
        SendMessageHelper.cppGet(cs.toByteArray(), 2009, callBack);
    }

    /**
     * 通讯交友取消关注
     */
    public static void userUnFollow(int uid, WanbaResultCallBack<CSProto.UserUnfollowUserSC> callBack) {
        // Single-uid form of unfollow, delegating to the list overload just as userFollow does.
        List<Integer> userList = new ArrayList<Integer>();
        userList.add(uid);
        userUnFollow(userList, callBack);
    }

    public static void userUnFollow(List<Integer> unFollowUserIdList,
                                    WanbaResultCallBack<CSProto.UserUnfollowUserSC> callBack) {
        // Same list handling as userFollow, but with its own message type and command id.
        CSProto.UserUnfollowUserCS.Builder builder = CSProto.UserUnfollowUserCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.addAllUids(unFollowUserIdList);
        CSProto.UserUnfollowUserCS cs = builder.build();
        SendMessageHelper.cppGet(cs.toByteArray(), 2010, callBack);
    }

    public static void getRecomendAnchor(CSProto.eSlide slide, CSProto.PagingParam top,
                                         CSProto.PagingParam bottom, WanbaResultCallBack<CSProto.GetUserRecommendAnchorsSC> callBack) {
        // This call uses the /v1.1 path prefix, unlike the /v1.0 routes around it.
        CSProto.GetUserRecommendAnchorsCS.Builder builder = CSProto.GetUserRecommendAnchorsCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setSlide(slide);
        if (top != null) {
            builder.setTop(top);
        }
        if (bottom != null) {
            builder.setBottom(bottom);
        }
        CSProto.GetUserRecommendAnchorsCS cs = builder.build();
        SendMessageHelper.get(cs.toByteArray(), "/v1.1/user/recommend/anchors", callBack);
    }

    // 修改个人资料
    public static void modifyUserInfo(String nikename, String signNature, CSProto.eSex sex,
                                      int birtnTime, String qq, String location, WanbaResultCallBack<CSProto.ModifyUserInfoSC> callBack) {
        // Partial update: each field is written only when supplied. Null strings and a null sex
        // are skipped, and birth time is sent only when positive. For example,
        // modifyUserInfo(null, "hi", null, 0, null, null, cb) sends just the header and the
        // description text.
        CSProto.ModifyUserInfoCS.Builder builder = CSProto.ModifyUserInfoCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        if (nikename != null) {
            builder.setUserNickName(nikename);
        }
        if (signNature != null) {
            builder.setDescText(signNature);
        }
        if (sex != null) {
            builder.setUserSex(sex);
        }
        if (birtnTime > 0) {
            builder.setBirthTime(birtnTime);
        }
        if (qq != null) {
            builder.setQQ(qq);
        }
        if (location != null) {
            builder.setLocation(location);
        }
        CSProto.ModifyUserInfoCS cs = builder.build();
        SendMessageHelper.cppGet(cs.toByteArray(), 66, callBack);

    }

    // 修改用户头像
    public static void changePotraitUrl(String potraintUrl, WanbaResultCallBack<CSProto.ChangePortraitSC> callBack) {
        // Sets the portrait URL unconditionally, so a null URL throws before sending.
        CSProto.ChangePortraitCS.Builder builder = CSProto.ChangePortraitCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setPortraitUrl(potraintUrl);
        CSProto.ChangePortraitCS cs = builder.build();
        SendMessageHelper.cppGet(cs.toByteArray(), 1811, callBack);
    }

    public static void getCongfigData(WanbaResultCallBack<CSProto.GetConfigSC> callBack) {
        // Header-only GET of configuration data.
        CSProto.GetConfigCS.Builder builder = CSProto.GetConfigCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        CSProto.GetConfigCS cs = builder.build();
        byte[] buffer = cs.toByteArray();
        SendMessageHelper.get(buffer, "/v1.0/config/", callBack);
    }

    // 打赏某个帖子
    public static void awardCommunity(int tid, int awardNum,
                                      WanbaResultCallBack<CSProto.CommunityAwardSC> callBack) {
        // Sends the award amount unchanged; this method does not check that awardNum is positive.
        CSProto.CommunityAwardCS.Builder builder = CSProto.CommunityAwardCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setTid(tid);
        builder.setAwardNum(awardNum);
        CSProto.CommunityAwardCS cs = builder.build();
        SendMessageHelper.cppGet(cs.toByteArray(), 1004, callBack);
    }

    public static void getVideoDetail(int vid, WanbaResultCallBack<CSProto.GetVideoInfoSC> callBack) {
        // Video info for vid; this path ends with a trailing slash.
        CSProto.GetVideoInfoCS.Builder builder = CSProto.GetVideoInfoCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setVid(vid);
        CSProto.GetVideoInfoCS cs = builder.build();
        SendMessageHelper.get(cs.toByteArray(), "/v1.0/video/info/", callBack);
    }

    /**
     * Sorts the caller's array in place and then joins the elements with "&". For example,
     * {"b=2","a=1"} returns "a=1&b=2" and leaves the array reordered. A null or empty array
     * returns null, not "". Elements are not encoded, and a null element makes the sort throw
     * NullPointerException.
     */
    public static String getParameterStr(String[] strs) {
        String parameterStr = "";
        if (strs != null && strs.length != 0) {
            Arrays.sort(strs);
            for (int i = 0; i < strs.length; i++) {
                // Only the last element gets no trailing separator, so a one-element array returns
                // that element unchanged.
                if (i == strs.length - 1) {
                    parameterStr += strs[i];
                } else {
                    parameterStr += strs[i] + "&";
                }
            }
        } else {
            parameterStr = null;
        }
        return parameterStr;
    }

    public static void getCrewList(int slide, String top, String bottom, WanbaResultCallBack<GetCrewListSC> callBack) {
        // JSON-style list request: slide goes as its decimal string, and top and bottom are opaque
        // cursor strings added only when non-null. The trailing false is the flag that every crew,
        // feed and community call passes, while gift and live calls pass true.
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(PARAMETER_SLIDE, String.valueOf(slide));
        if (top != null) {
            queryMap.put(PARAMETER_TOP, top);
        }
        if (bottom != null) {
            queryMap.put(PARAMETER_BOTTOM, bottom);
        }
        SendMessageHelper.JsonGet(queryMap, "/v2.0/crew/", GetCrewListSC.class, callBack, false);
    }

    public static void getCrewDetail(int cid, WanbaResultCallBack<GetCrewDetailSC> callBack) {
        // The id goes into the path instead of the query. For example, cid 42 gives
        // "/v2.0/crew/42", and with no query map only the path is sent.
        String path = String.format("/v2.0/crew/%s", String.valueOf(cid));
        SendMessageHelper.JsonGet(null, path, GetCrewDetailSC.class, callBack, false);
    }

    public static void getCrewDynamic(int cid, int slide, String top, String bottom, WanbaResultCallBack<GetCrewDynamicSC> callBack) {
        // Dynamics of one crew: the id goes in the path and the paging goes in the query map.
        String path = String.format("/v2.0/crew/%s/dynamic", String.valueOf(cid));
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(PARAMETER_SLIDE, String.valueOf(slide));
        if (top != null) {
            queryMap.put(PARAMETER_TOP, top);
        }
        if (bottom != null) {
            queryMap.put(PARAMETER_BOTTOM, bottom);
        }
        SendMessageHelper.JsonGet(queryMap, path, GetCrewDynamicSC.class, callBack, false);
    }

    public static void followCrew(int cid, WanbaResultCallBack<UserFollowCrewSC> callBack) {
        // Follows by posting an empty body to the crew's follow path; cancleFollowCrew sends a
        // delete to the same path.
        String path = String.format("/v2.0/user/follow/crew/%s", String.valueOf(cid));
        SendMessageHelper.JsonPost(path, "", UserFollowCrewSC.class, callBack, false);
    }

    public static void getCrewVideoList(int cid, int slide, String top, String bottom, WanbaResultCallBack<GetCrewVideoListSC> callBack) {
        // Crew videos, using the same path and query layout as the dynamic and image lists.
        String path = String.format("/v2.0/crew/%s/video", String.valueOf(cid));
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(PARAMETER_SLIDE, String.valueOf(slide));
        if (top != null) {
            queryMap.put(PARAMETER_TOP, top);
        }
        if (bottom != null) {
            queryMap.put(PARAMETER_BOTTOM, bottom);
        }
        SendMessageHelper.JsonGet(queryMap, path, GetCrewVideoListSC.class, callBack, false);
    }

    public static void getCrewImageList(int cid, int slide, String top, String bottom, WanbaResultCallBack<GetCrewImageListSC> callBack) {
        // Crew images: the cid goes in the path and slide, top and bottom go in the query.
        String path = String.format("/v2.0/crew/%s/image", String.valueOf(cid));
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(PARAMETER_SLIDE, String.valueOf(slide));
        if (top != null) {
            queryMap.put(PARAMETER_TOP, top);
        }
        if (bottom != null) {
            queryMap.put(PARAMETER_BOTTOM, bottom);
        }
        SendMessageHelper.JsonGet(queryMap, path, GetCrewImageListSC.class, callBack, false);
    }

    public static void getUserCrew(int slide, String top, String bottom, WanbaResultCallBack<GetUserCrewSC> callBack) {
        // Crews of the current user; no user id is sent, so the server must identify the user some
        // other way than this query.
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(PARAMETER_SLIDE, String.valueOf(slide));
        if (top != null) {
            queryMap.put(PARAMETER_TOP, top);
        }
        if (bottom != null) {
            queryMap.put(PARAMETER_BOTTOM, bottom);
        }
        SendMessageHelper.JsonGet(queryMap, "/v2.0/user/crew", GetUserCrewSC.class, callBack, false);
    }

    public static void getUserFollowCrew(int slide, String top, String bottom, WanbaResultCallBack<GetUserFollowCrewSC> callBack) {
        // Crews the current user follows, with the same slide and cursor query.
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(PARAMETER_SLIDE, String.valueOf(slide));
        if (top != null) {
            queryMap.put(PARAMETER_TOP, top);
        }
        if (bottom != null) {
            queryMap.put(PARAMETER_BOTTOM, bottom);
        }
        SendMessageHelper.JsonGet(queryMap, "/v2.0/user/follow/crew", GetUserFollowCrewSC.class, callBack, false);
    }

    public static void getDiscoveryList(int slide, String top, String bottom, WanbaResultCallBack<GetFeedsDiscoverySC> callBack) {
        // Discovery feed, with the same query keys as the other v2.0 lists.
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(PARAMETER_SLIDE, String.valueOf(slide));
        if (top != null) {
            queryMap.put(PARAMETER_TOP, top);
        }
        if (bottom != null) {
            queryMap.put(PARAMETER_BOTTOM, bottom);
        }
        SendMessageHelper.JsonGet(queryMap, "/v2.0/feeds/discover", GetFeedsDiscoverySC.class, callBack, false);
    }

    public static void getHomeFollowList(int slide, String top, String bottom, WanbaResultCallBack<GetFeedsFollowSC> callBack) {
        // Follow feed, built exactly like the discovery request but sent to a different path.
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(PARAMETER_SLIDE, String.valueOf(slide));
        if (top != null) {
            queryMap.put(PARAMETER_TOP, top);
        }
        if (bottom != null) {
            queryMap.put(PARAMETER_BOTTOM, bottom);
        }
        SendMessageHelper.JsonGet(queryMap, "/v2.0/feeds/follow", GetFeedsFollowSC.class, callBack, false);
    }

    public static void getCommunityList(int slide, String top, String bottom, WanbaResultCallBack<GetCommunityTopicListSC> callBack) {
        // Community topic list, paged the same way as the feeds.
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(PARAMETER_SLIDE, String.valueOf(slide));
        if (top != null) {
            queryMap.put(PARAMETER_TOP, top);
        }
        if (bottom != null) {
            queryMap.put(PARAMETER_BOTTOM, bottom);
        }
        SendMessageHelper.JsonGet(queryMap, "/v2.0/community/topic", GetCommunityTopicListSC.class, callBack, false);
    }

    public static void getUserDynamicList(int object_uid, int slide, String top, String bottom, WanbaResultCallBack<GetUserDynamicSC> callBack) {
        // Unlike the other v2.0 lists, this adds object_uid to the query, so any user's dynamics
        // can be requested.
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(PARAMETER_OBJECT_UID, String.valueOf(object_uid));
        queryMap.put(PARAMETER_SLIDE, String.valueOf(slide));
        if (top != null) {
            queryMap.put(PARAMETER_TOP, top);
        }
        if (bottom != null) {
            queryMap.put(PARAMETER_BOTTOM, bottom);
        }
        SendMessageHelper.JsonGet(queryMap, "/v2.0/user/dynamic", GetUserDynamicSC.class, callBack, false);
    }

    public static void cancleFollowCrew(int cid, WanbaResultCallBack<DeleteUserFollowCrewSC> callBack) {
        // Delete with no query map on the same path that followCrew posts to.
        String path = String.format("/v2.0/user/follow/crew/%s", String.valueOf(cid));
        SendMessageHelper.JsonDelete(null, path, DeleteUserFollowCrewSC.class, callBack, false);
    }

    public static void getCommunityTopicDetail(int tid, WanbaResultCallBack<GetCommunityTopicSC> callBack) {
        // Topic detail with the tid placed in the path.
        String path = String.format("/v2.0/community/topic/%s", String.valueOf(tid));
        SendMessageHelper.JsonGet(null, path, GetCommunityTopicSC.class, callBack, false);
    }

    public static void getMoreLikeUsers(int tid, CSProto.eSlide slide, CSProto.PagingParam top,
                                        CSProto.PagingParam bottom, WanbaResultCallBack<CSProto.GetCommunityTopicLikeListSC> callBack) {
        // Liked-by list for topic tid through the protobuf path route, with the shared cursor
        // paging.
        CSProto.GetCommunityTopicLikeListCS.Builder builder = CSProto.GetCommunityTopicLikeListCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setTid(tid);
        builder.setSlide(slide);
        if (top != null) {
            builder.setTop(top);
        }
        if (bottom != null) {
            builder.setBottom(bottom);
        }
        CSProto.GetCommunityTopicLikeListCS cs = builder.build();
        SendMessageHelper.get(cs.toByteArray(), "/v1.0/community/topic/like/list", callBack);
    }

    public static void getMoreDashangUsers(int tid, CSProto.eSlide slide, CSProto.PagingParam top,
                                           CSProto.PagingParam bottom, WanbaResultCallBack<CSProto.CommunityGetAwardUsersSC> callBack) {
        // Award users for topic tid with cursor paging, sent by command id rather than by path.
        CSProto.CommunityGetAwardUsersCS.Builder builder = CSProto.CommunityGetAwardUsersCS.newBuilder();
        builder.setBasicParam(buildBasicParam());
        builder.setTid(tid);
        builder.setSlide(slide);
        if (top != null) {
            builder.setTop(top);
        }
        if (bottom != null) {
            builder.setBottom(bottom);
        }
        CSProto.CommunityGetAwardUsersCS cs = builder.build();
        SendMessageHelper.cppGet(cs.toByteArray(), 1010, callBack);
    }

    /**
     * 修改用户开播通知
     */
    public static void setUserLiveNotice(boolean live_notice, WanbaResultCallBack<CSProto.SetUserLiveNoticeSC> callBack) {
        // Posts the live-notice switch; both true and false are sent explicitly.
        CSProto.SetUserLiveNoticeCS.Builder csbuilder = CSProto.SetUserLiveNoticeCS.newBuilder();
        csbuilder.setBasicParam(buildBasicParam());
        csbuilder.setLiveNotice(live_notice);
        CSProto.SetUserLiveNoticeCS cs = csbuilder.build();
        SendMessageHelper.post(cs.toByteArray(), "/v1.0/user/live/notice", callBack);
    }

    public static void getGift(int offset, int limit, WanbaResultCallBack<GetGiftListSC> callBack) {
        // Offset and limit paging instead of cursors. For example, offset 20 and limit 10 request
        // entries starting at index 20, up to 10 of them.
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(PARAMETER_LIMIT, String.valueOf(limit));
        queryMap.put(PARAMETER_OFFSET, String.valueOf(offset));
        SendMessageHelper.JsonGet(queryMap, "/v2.0/gift/", GetGiftListSC.class, callBack, true);
    }

    public static void giveGift(int gid, int anchor_uid, WanbaResultCallBack<SetGiftAnchorSC> callBack) {
        // The count is fixed at 1, so each call gives exactly one gift and the body serializes to
        // {"count":1}.
        Map<String, Integer> bodyMap = new HashMap<String, Integer>();
        bodyMap.put("count", 1);
        JSONObject bodyJason = new JSONObject(bodyMap);
        // Both ids are placed in the path: gid 5 and anchor 7 give "/v2.0/gift/5/anchor/7".
        String path = String.format("/v2.0/gift/%s/anchor/%s", String.valueOf(gid), String.valueOf(anchor_uid));
        SendMessageHelper.JsonPost(path, bodyJason.toString(), SetGiftAnchorSC.class, callBack, true);
    }

    public static void getLastLiveHouseInfo(int uid, WanbaResultCallBack<GetLiveHouseLastSC> callBack) {
        // The uid goes in the path; there is no query map and no body.
        String path = String.format("/v2.0/live/%s/house/last", String.valueOf(uid));
        SendMessageHelper.JsonGet(null, path, GetLiveHouseLastSC.class, callBack, true);
    }

    public static void updateLiveHouseInfo(int anchor_uid, String cover_url, int crew_id, String description, String title, int orientation, WanbaResultCallBack<UpdateLiveHouseSC> callBack) {
        // All five house fields are sent on every call and there is no partial-update form, so a
        // caller changing one field must pass the current values of the others.
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put(PARAMETER_COVER_URL, cover_url);
        bodyMap.put(PARAMETER_CREW_ID, crew_id);
        bodyMap.put(PARAMETER_DECRIPTION, description);
        bodyMap.put(PARAMETER_ORIENTATION, orientation);
        bodyMap.put(PARAMETER_TITLE, title);
        JSONObject bodyJason = new JSONObject(bodyMap);
        String path = String.format("/v2.0/live/%s/house", String.valueOf(anchor_uid));
        // Sent as a PUT to the same path that getLiveHouseInfo reads with a GET.
        SendMessageHelper.JsonPut(path, bodyJason.toString(), UpdateLiveHouseSC.class, callBack, true);
    }

    public static void getLivePushToken(int anchor_uid, WanbaResultCallBack<GetLivePushTokenSC> callBack) {
        // Push token for anchor_uid, requested by GET with only the path.
        String path = String.format("/v2.0/live/%s/push/token", String.valueOf(anchor_uid));
        SendMessageHelper.JsonGet(null, path, GetLivePushTokenSC.class, callBack, true);
    }

    public static void startLive(int anchor_uid, int cdn, int orientation, WanbaResultCallBack<StartLiveSC> callBack) {
        // The body carries cdn and orientation as JSON numbers. startLive posts to
        // /v2.0/live/{uid}, and endLive sends a delete to the same path.
        Map<String, Integer> bodyMap = new HashMap<String, Integer>();
        bodyMap.put(PARAMETER_CDN, cdn);
        bodyMap.put(PARAMETER_ORIENTATION, orientation);
        JSONObject bodyJason = new JSONObject(bodyMap);
        String path = String.format("/v2.0/live/%s", String.valueOf(anchor_uid));
        SendMessageHelper.JsonPost(path, bodyJason.toString(), StartLiveSC.class, callBack, true);
    }

    public static void getLiveHouseInfo(int anchor_uid, WanbaResultCallBack<GetLiveHouseInfoSC> callBack) {
        String path = String.format("/v2.0/live/%s/house", String.valueOf(anchor_uid));
        SendMessageHelper.JsonGet(null, path, GetLiveHouseInfoSC.class, callBack, true);
    }

    public static void sendAnchorBeat(int anchor_uid, WanbaResultCallBack<SendAnchorBeatSC> callBack) {
        // A PUT with an empty body, so the anchor id in the path is the only data sent.
        String path = String.format("/v2.0/live/%s/beat", String.valueOf(anchor_uid));
        SendMessageHelper.JsonPut(path, "", SendAnchorBeatSC.class, callBack, true);
    }

    public static void endLive(int anchor_uid, WanbaResultCallBack<EndLiveSC> callBack) {
        // is_video is fixed at "1", so every call to end a live session sends that value.
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(PARAMETER_IS_VIDEO, "1");//是否转为视频
        String path = String.format("/v2.0/live/%s", String.valueOf(anchor_uid));
        SendMessageHelper.JsonDelete(queryMap, path, EndLiveSC.class, callBack, true);
    }

    public static void getLiveHouseContribution(int anchor_uid, int offset, int limit, WanbaResultCallBack<GetLiveHouseContributionSC> callBack) {
        // Cycle is fixed at "0", and offset and limit page through the contribution list of
        // anchor_uid.
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put(PARAMETER_OFFSET, String.valueOf(offset));
        queryMap.put(PARAMETER_LIMIT, String.valueOf(limit));
        queryMap.put(PARAMETER_CYCLE, "0");
        String path = String.format("/v2.0/live/%s/house/contribution", String.valueOf(anchor_uid));
        SendMessageHelper.JsonGet(queryMap, path, GetLiveHouseContributionSC.class, callBack, true);
    }

    public static void getEntryLiveHouseInfo(int anchor_uid, WanbaResultCallBack<EntryLiveHouseInfoSC> callBack) {
        // Entry info for anchor_uid, fetched by GET from its own /info path with no query and no
        // body.
        String path = String.format("/v2.0/live/%s/info", String.valueOf(anchor_uid));
        SendMessageHelper.JsonGet(null, path, EntryLiveHouseInfoSC.class, callBack, true);
    }
}
