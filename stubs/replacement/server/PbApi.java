// Plain stand-in (no library replaced): the protobuf side of the replacement server (CPP host by Cmd,
// GO_PHP host by path), parsing requests and building replies with the app's own CSProtocol.CSProto.
package replacement.server;

import CSProtocol.CSProto;
import CSProtocol.CSProto.eResultCode;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import replacement.server.State.Column;
import replacement.server.State.Comment;
import replacement.server.State.Goods;
import replacement.server.State.Live;
import replacement.server.State.Msg;
import replacement.server.State.Order;
import replacement.server.State.Pic;
import replacement.server.State.Post;
import replacement.server.State.Topic;
import replacement.server.State.User;
import replacement.server.State.VPost;
import replacement.server.State.Video;

/**
 * One reply per request the app sends (HttpHelper): each reply is computed from the request and the
 * stored state; a missing or expired session gets RESULT_CODE_INVALID_SID (eCommRet Fail for the
 * older replies), an unknown id RESULT_CODE_SOURCE_DELETED. Lists are pages of PAGE items, the
 * cursor (top/bottom) being an offset carried as field 1 of PagingParam.
 */
final class PbApi {
    private PbApi() {
    }

    static final int PAGE = 10;
    private static final eResultCode OK = eResultCode.RESULT_CODE_SUCC;
    private static final eResultCode NO_SID = eResultCode.RESULT_CODE_INVALID_SID;
    private static final eResultCode GONE = eResultCode.RESULT_CODE_SOURCE_DELETED;
    private static final eResultCode DUP = eResultCode.RESULT_CODE_DUPLICATE_OPERATION;
    private static final eResultCode BAD = eResultCode.RESULT_CODE_MISMATCH;

    // ------------------------------------------------------------------ by Cmd (GET /?cmd=N&data=..)

    /** The reply bytes, or null for a Cmd the app does not send. */
    static byte[] cmd(State s, int number, byte[] data) throws InvalidProtocolBufferException {
        CSProto.Cmd cmd = CSProto.Cmd.forNumber(number);
        if (cmd == null) {
            return null;
        }
        switch (cmd) {
            case CMD_ID_USER_SEND_VCODE:
                return sendVCode(s, CSProto.UserSendVCodeCS.parseFrom(data)).toByteArray();
            case CMD_ID_USER_CHECK_VCODE:
                return checkVCode(s, CSProto.UserCheckVCodeCS.parseFrom(data)).toByteArray();
            case CMD_ID_USER_REGISTER:
                return register(s, CSProto.UserRegisterCS.parseFrom(data)).toByteArray();
            case CMD_ID_USER_LOGIN:
                return login(s, CSProto.UserLoginCS.parseFrom(data)).toByteArray();
            case CMD_ID_USER_LOGOUT:
                return logout(s, CSProto.UserLogoutCS.parseFrom(data)).toByteArray();
            case CMD_ID_USER_BIND_MOBILE:
                return bindMobile(s, CSProto.UserBindMobileCS.parseFrom(data)).toByteArray();
            case CMD_ID_USER_CHANGE_PASSWD:
                return changePasswd(s, CSProto.UserChangePasswdCS.parseFrom(data)).toByteArray();
            case CMD_ID_USER_FOLLOW_USER:
                return follow(s, CSProto.UserFollowUserCS.parseFrom(data)).toByteArray();
            case CMD_ID_USER_UNFOLLOW_USER:
                return unfollow(s, CSProto.UserUnfollowUserCS.parseFrom(data)).toByteArray();
            case CMD_ID_USER_GET_DETAIL:
                return userGetDetail(s, CSProto.UserGetDetailCS.parseFrom(data)).toByteArray();
            case CMD_ID_USER_GET_SOCIAL_CIRCLE:
                return socialCircle(s, CSProto.UserGetSocialCircleCS.parseFrom(data)).toByteArray();
            case Cmd_ModifyUserInfo:
                return modifyUserInfo(s, CSProto.ModifyUserInfoCS.parseFrom(data)).toByteArray();
            case CMD_ID_CHANGE_PORTRAIT:
                return changePortrait(s, CSProto.ChangePortraitCS.parseFrom(data)).toByteArray();
            case CMD_ID_ADDITIVE_QINIU_AUTH:
                return qiniuAuth(s, CSProto.AdditiveQiNiuAuthCS.parseFrom(data)).toByteArray();
            case CMD_ID_GET_USER_WEALTH:
                return wealth(s, CSProto.GetUserWealthCS.parseFrom(data)).toByteArray();
            case CMD_ID_LIVE_GET_PRODUCTS:
                return products(s).toByteArray();
            case CMD_ID_LIVE_ORDER_PRODUCT:
                return order(s, CSProto.LiveOrderProductCS.parseFrom(data)).toByteArray();
            case CMD_ID_LIVE_GET_ORDER_RECORD:
                return orderRecord(s, CSProto.LiveGetOrderRecordCS.parseFrom(data)).toByteArray();
            case CMD_ID_COMMUNITY_PUBLISH:
                return publish(s, CSProto.CommunityPublishCS.parseFrom(data)).toByteArray();
            case CMD_ID_COMMUNITY_POST:
                return post(s, CSProto.CommunityPostCS.parseFrom(data)).toByteArray();
            case CMD_ID_COMMUNITY_COMMENT:
                return comment(s, CSProto.CommunityCommentCS.parseFrom(data)).toByteArray();
            case CMD_ID_COMMUNITY_AWARD:
                return award(s, CSProto.CommunityAwardCS.parseFrom(data)).toByteArray();
            case CMD_ID_COMMUNITY_LIKE:
                return likeTopic(s, CSProto.CommunityLikeCS.parseFrom(data)).toByteArray();
            case CMD_ID_COMMUNITY_GET_POST_LIST:
                return postList(s, CSProto.CommunityGetPostListCS.parseFrom(data)).toByteArray();
            case CMD_ID_COMMUNITY_GET_COMMENT_LIST:
                return commentList(s, CSProto.CommunityGetCommentListCS.parseFrom(data)).toByteArray();
            case CMD_ID_COMMUNITY_GET_AWARD_USERS:
                return awardUsers(s, CSProto.CommunityGetAwardUsersCS.parseFrom(data)).toByteArray();
            case CMD_ID_COMMUNITY_GET_POST_DETAIL:
                return postDetail(s, CSProto.CommunityGetPostDetailCS.parseFrom(data)).toByteArray();
            default:
                return null;                   // topic list / detail go by JSON (/v2.0/community/topic)
        }
    }

    // ------------------------------------------------------------------ by path (GET ?data=.., POST/DELETE form data=..)

    /** The reply bytes, or null for a path the app does not send with that method. */
    static byte[] path(State s, String method, String path, byte[] d) throws InvalidProtocolBufferException {
        switch (method + " " + path) {
            case "GET /v1.0/video/post/list":
                return videoPostList(s, CSProto.GetVideoPostListCS.parseFrom(d)).toByteArray();
            case "GET /v1.0/column/homepage":
                return columnHomepage(s, CSProto.GetColumnHomepageCS.parseFrom(d)).toByteArray();
            case "GET /v1.0/banner":
                return banner(s, CSProto.GetBannerCS.parseFrom(d)).toByteArray();
            case "GET /v1.0/column/detail":
                return columnDetail(s, CSProto.GetColumnDetailCS.parseFrom(d)).toByteArray();
            case "GET /v1.0/column/past":
                return columnPast(s, CSProto.GetColumnPastCS.parseFrom(d)).toByteArray();
            case "GET /v1.0/live/user/info":
                return liveUserInfo(s, CSProto.GetLiveUserInfoCS.parseFrom(d)).toByteArray();
            case "GET /v1.0/user/favorite/list":
                return favoriteList(s, CSProto.GetUserFavoriteListCS.parseFrom(d)).toByteArray();
            case "GET /v1.0/user/task":
                return task(s, CSProto.GetUserTaskCS.parseFrom(d)).toByteArray();
            case "GET /v1.0/community/topic/post/hot/list":
                return hotPosts(s, CSProto.GetCommunityTopicPostHotListCS.parseFrom(d)).toByteArray();
            case "GET /v1.0/user/detail":
                return userDetail(s, CSProto.GetUserDetailCS.parseFrom(d)).toByteArray();
            case "GET /v1.0/msgcenter/comment":
                return msgComment(s, CSProto.GetMsgcenterCommentCS.parseFrom(d)).toByteArray();
            case "GET /v1.0/msgcenter/like":
                return msgLike(s, CSProto.GetMsgcenterLikeCS.parseFrom(d)).toByteArray();
            case "GET /v1.0/msgcenter/system":
                return msgSystem(s, CSProto.GetMsgcenterSystemCS.parseFrom(d)).toByteArray();
            case "GET /v1.1/user/recommend/anchors":
                return recommendAnchors(s, CSProto.GetUserRecommendAnchorsCS.parseFrom(d)).toByteArray();
            case "GET /v1.0/config/":
                return config(s).toByteArray();
            case "GET /v1.0/video/info/":
                return videoInfo(s, CSProto.GetVideoInfoCS.parseFrom(d)).toByteArray();
            case "GET /v1.0/community/topic/like/list":
                return topicLikeList(s, CSProto.GetCommunityTopicLikeListCS.parseFrom(d)).toByteArray();
            case "POST /v1.0/video/post":
                return videoPost(s, CSProto.SetVideoPostCS.parseFrom(d)).toByteArray();
            case "POST /v1.0/column/like":
                return columnLike(s, CSProto.GetColumnDetailCS.parseFrom(d)).toByteArray();
            case "POST /v1.0/statistics/":
                return statistics(s, CSProto.SetStatisticsCS.parseFrom(d)).toByteArray();
            case "POST /v1.0/user/wx/order/product":
                return wxOrder(s, CSProto.SetWxOrderProductCS.parseFrom(d)).toByteArray();
            case "POST /v1.0/user/favorite":
                return favorite(s, CSProto.SetUserFavoriteCS.parseFrom(d)).toByteArray();
            case "DELETE /v1.0/user/favorite":
                return unfavorite(s, CSProto.DeleteUserFavoriteCS.parseFrom(d)).toByteArray();
            case "POST /v1.0/user/sign/in":
                return signIn(s, CSProto.SetUserSignInCS.parseFrom(d)).toByteArray();
            case "POST /v1.0/community/topic/post/like":
                return likePost(s, CSProto.SetCommunityTopicPostLikeCS.parseFrom(d)).toByteArray();
            case "POST /v1.0/user/live/notice":
                return liveNotice(s, CSProto.SetUserLiveNoticeCS.parseFrom(d)).toByteArray();
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ accounts

    private static User auth(State s, CSProto.BasicParam bp) {
        return bp == null ? null : s.session(bp.getUid(), bp.hasSid() ? bp.getSid() : null);
    }

    private static boolean isMobile(String m) {
        return m != null && m.matches("1\\d{10}");
    }

    private static CSProto.UserSendVCodeSC sendVCode(State s, CSProto.UserSendVCodeCS cs) {
        CSProto.UserSendVCodeSC.Builder b = CSProto.UserSendVCodeSC.newBuilder();
        String mobile = cs.getMobile();
        if (!isMobile(mobile)) {
            return b.setRcode(BAD).build();
        }
        boolean exists = s.byMobile(mobile) != null;
        if (cs.getSourcePage() == CSProto.eSourcePage.SOURCE_PAGE_CHANGE_PASSWD) {
            if (!exists) {
                return b.setRcode(eResultCode.RESULT_CODE_NOT_BIND_MOBILE).build();
            }
        } else if (exists) {
            return b.setRcode(eResultCode.RESULT_CODE_MOBILE_EXIST).build();
        }
        s.issueCode(mobile, cs.getSourcePage().getNumber());
        return b.setRcode(OK).build();
    }

    private static CSProto.UserCheckVCodeSC checkVCode(State s, CSProto.UserCheckVCodeCS cs) {
        CSProto.UserCheckVCodeSC.Builder b = CSProto.UserCheckVCodeSC.newBuilder();
        String mobile = cs.getMobile();
        if (s.codePurpose(mobile) == CSProto.eSourcePage.SOURCE_PAGE_REGISTER_VALUE && s.byMobile(mobile) != null) {
            return b.setRcode(eResultCode.RESULT_CODE_MOBILE_EXIST).build();
        }
        return b.setRcode(s.checkCode(mobile, cs.getVcode()) ? OK : eResultCode.RESULT_CODE_INVALID_VCODE).build();
    }

    private static CSProto.UserRegisterSC register(State s, CSProto.UserRegisterCS cs) {
        CSProto.UserRegisterSC.Builder b = CSProto.UserRegisterSC.newBuilder();
        String mobile = cs.getAccount();
        if (s.byMobile(mobile) != null) {
            return b.setRcode(eResultCode.RESULT_CODE_MOBILE_EXIST).build();
        }
        if (cs.getPasswd().isEmpty() || cs.getNickName().trim().isEmpty()) {
            return b.setRcode(BAD).build();
        }
        if (s.byNickname(cs.getNickName().trim()) != null) {
            return b.setRcode(eResultCode.RESULT_CODE_NICKNAME_EXIST).build();
        }
        if (!s.takeVerified(mobile, CSProto.eSourcePage.SOURCE_PAGE_REGISTER_VALUE)) {
            return b.setRcode(eResultCode.RESULT_CODE_INVALID_VCODE).build();
        }
        User u = s.newUser(mobile, cs.getPasswd(), cs.getNickName().trim(), cs.getPortraitUrl());
        if (cs.hasPortraitUrl() && !cs.getPortraitUrl().isEmpty()) {
            s.act(u, "portrait");
        }
        String sid = s.newSession(u);
        return b.setRcode(OK).setSession(session(s, sid)).setMiniInfo(mini(s, u)).build();
    }

    private static CSProto.SessionInfo session(State s, String sid) {
        return CSProto.SessionInfo.newBuilder().setSid(sid).setDeadline(s.deadline(sid)).build();
    }

    private static CSProto.UserLoginSC login(State s, CSProto.UserLoginCS cs) {
        CSProto.UserLoginSC.Builder b = CSProto.UserLoginSC.newBuilder();
        User u;
        String sid = null;
        switch (cs.getLoginType()) {
            case LOGIN_TYPE_SID: {
                CSProto.BasicParam bp = cs.getBasicParam();
                u = auth(s, bp);
                if (u == null) {
                    return b.setRcode(NO_SID).build();
                }
                sid = bp.getSid();
                break;
            }
            case LOGIN_TYPE_MOBILE:
            case LOGIN_TYPE_CUSTOM: {
                String account = cs.getAccount();
                u = cs.getLoginType() == CSProto.eLoginType.LOGIN_TYPE_MOBILE ? s.byMobile(account)
                        : account.matches("\\d{1,9}") ? s.users.get(Integer.parseInt(account)) : null;
                if (u == null || u.pass == null) {
                    return b.setRcode(eResultCode.RESULT_CODE_NO_ACCOUNT).build();
                }
                if (!u.pass.equalsIgnoreCase(cs.getPasswd())) {
                    return b.setRcode(BAD).build();
                }
                break;
            }
            default: {
                // Third-party accounts: the token can't be checked with the third party here, so only an
                // account whose open id and token are both on record signs in.
                String type = cs.getLoginType().name().substring("LOGIN_TYPE_".length()).toLowerCase();
                u = null;
                for (User x : s.users.values()) {
                    if (type.equals(x.third_type) && cs.getAccount().equals(x.open_id)) {
                        u = x;
                    }
                }
                if (u == null) {
                    return b.setRcode(eResultCode.RESULT_CODE_NO_ACCOUNT).build();
                }
                if (u.third_token == null || !u.third_token.equals(cs.getToken())) {
                    return b.setRcode(BAD).build();
                }
            }
        }
        if (sid == null) {
            sid = s.newSession(u);
        }
        return b.setRcode(OK).setSession(session(s, sid)).setMiniInfo(mini(s, u))
                .setMobile(u.mobile == null ? "" : u.mobile).build();
    }

    private static CSProto.UserLogoutSC logout(State s, CSProto.UserLogoutCS cs) {
        if (auth(s, cs.getBasicParam()) == null) {
            return CSProto.UserLogoutSC.newBuilder().setRcode(NO_SID).build();
        }
        s.sessions.remove(cs.getBasicParam().getSid());
        return CSProto.UserLogoutSC.newBuilder().setRcode(OK).build();
    }

    private static CSProto.UserBindMobileSC bindMobile(State s, CSProto.UserBindMobileCS cs) {
        CSProto.UserBindMobileSC.Builder b = CSProto.UserBindMobileSC.newBuilder();
        User u = auth(s, cs.getBasicParam());
        if (u == null) {
            return b.setRcode(NO_SID).build();
        }
        User other = s.byMobile(cs.getMobile());
        if (other != null && other != u) {
            return b.setRcode(eResultCode.RESULT_CODE_MOBILE_EXIST).build();
        }
        if (cs.getPasswd().isEmpty()) {
            return b.setRcode(BAD).build();
        }
        if (!s.takeVerified(cs.getMobile(), CSProto.eSourcePage.SOURCE_PAGE_REGISTER_VALUE)) {
            return b.setRcode(eResultCode.RESULT_CODE_INVALID_VCODE).build();
        }
        u.mobile = cs.getMobile();
        u.pass = cs.getPasswd().toLowerCase();
        return b.setRcode(OK).setMobile(u.mobile).build();
    }

    /** Find back a password: the mobile must have passed the code check of SOURCE_PAGE_CHANGE_PASSWD. */
    private static CSProto.UserChangePasswdSC changePasswd(State s, CSProto.UserChangePasswdCS cs) {
        CSProto.UserChangePasswdSC.Builder b = CSProto.UserChangePasswdSC.newBuilder();
        User u = s.byMobile(cs.getMobile());
        if (u == null) {
            return b.setRcode(eResultCode.RESULT_CODE_NOT_BIND_MOBILE).build();
        }
        if (cs.getNewPasswd().isEmpty()) {
            return b.setRcode(BAD).build();
        }
        if (!s.takeVerified(cs.getMobile(), CSProto.eSourcePage.SOURCE_PAGE_CHANGE_PASSWD_VALUE)) {
            return b.setRcode(eResultCode.RESULT_CODE_INVALID_VCODE).build();
        }
        u.pass = cs.getNewPasswd().toLowerCase();
        s.endSessions(u.uid);
        return b.setRcode(OK).build();
    }

    // ------------------------------------------------------------------ users

    private static CSProto.UserFollowUserSC follow(State s, CSProto.UserFollowUserCS cs) {
        CSProto.UserFollowUserSC.Builder b = CSProto.UserFollowUserSC.newBuilder();
        User u = auth(s, cs.getBasicParam());
        if (u == null) {
            return b.setRcode(NO_SID).build();
        }
        for (int uid : cs.getUidsList()) {
            if (!s.users.containsKey(uid) || uid == u.uid) {
                return b.setRcode(GONE).build();
            }
        }
        boolean added = false;
        for (int uid : cs.getUidsList()) {
            if (!u.follows.contains(uid)) {
                u.follows.add(uid);
                added = true;
            }
        }
        return b.setRcode(added || cs.getUidsCount() == 0 ? OK : DUP).build();
    }

    private static CSProto.UserUnfollowUserSC unfollow(State s, CSProto.UserUnfollowUserCS cs) {
        CSProto.UserUnfollowUserSC.Builder b = CSProto.UserUnfollowUserSC.newBuilder();
        User u = auth(s, cs.getBasicParam());
        if (u == null) {
            return b.setRcode(NO_SID).build();
        }
        for (int uid : cs.getUidsList()) {
            u.follows.remove(Integer.valueOf(uid));
        }
        return b.setRcode(OK).build();
    }

    /** The viewer itself when object_uid is 0. */
    private static User object(State s, User viewer, int objectUid) {
        return objectUid == 0 ? viewer : s.users.get(objectUid);
    }

    private static CSProto.UserGetDetailSC userGetDetail(State s, CSProto.UserGetDetailCS cs) {
        CSProto.UserGetDetailSC.Builder b = CSProto.UserGetDetailSC.newBuilder();
        User viewer = auth(s, cs.getBasicParam());
        User u = object(s, viewer, cs.getObjectUid());
        if (u == null) {
            return b.setRcode(cs.getObjectUid() == 0 ? NO_SID : GONE).build();
        }
        CSProto.UserProfile.Builder p = CSProto.UserProfile.newBuilder().setNickName(u.nickname)
                .setPortraitUrl(State.url(u.portrait)).setSex(sex(u.sex)).setSignature(u.signature)
                .setBirthTime(u.birth).setQq(u.qq).setLocation(u.location);
        return b.setRcode(OK).setDetail(CSProto.UserDetail.newBuilder().setProfile(p)).build();
    }

    private static CSProto.UserGetSocialCircleSC socialCircle(State s, CSProto.UserGetSocialCircleCS cs) {
        CSProto.UserGetSocialCircleSC.Builder b = CSProto.UserGetSocialCircleSC.newBuilder().setSlide(cs.getSlide());
        User viewer = auth(s, cs.getBasicParam());
        User u = object(s, viewer, cs.getObjectUid());
        if (u == null) {
            return b.setRcode(cs.getObjectUid() == 0 ? NO_SID : GONE).build();
        }
        List<Integer> follows = new ArrayList<>(u.follows);
        Collections.reverse(follows);
        List<Integer> fans = s.fans(u.uid);
        Collections.reverse(fans);
        List<Integer> ids = follows;
        if (cs.getRelation() == CSProto.eUserRelation.USER_RELATION_MUTUAL_FANS) {
            ids.retainAll(fans);
        } else if (cs.getRelation() != CSProto.eUserRelation.USER_RELATION_UNIDIR_FOLLOW) {
            ids = fans;                        // another relation: the object's fans
        }
        List<User> list = new ArrayList<>();
        for (int id : ids) {
            User x = s.users.get(id);
            if (x != null && (cs.getDimen() != CSProto.eBodyDimen.BODY_DIMEN_ANCHOR || x.anchor)) {
                list.add(x);
            }
        }
        int start = start(cs.getSlide(), cs.hasBottom(), cs.getBottom());
        for (User x : slice(list, start)) {
            b.addItems(mini(s, x));
        }
        return b.setRcode(OK).setTop(pp(0)).setBottom(pp(start + PAGE)).build();
    }

    private static CSProto.ModifyUserInfoSC modifyUserInfo(State s, CSProto.ModifyUserInfoCS cs) {
        CSProto.ModifyUserInfoSC.Builder b = CSProto.ModifyUserInfoSC.newBuilder();
        User u = auth(s, cs.getBasicParam());
        if (u == null) {
            return b.setRcode(NO_SID).build();
        }
        if (cs.hasUserNickName()) {
            String nick = cs.getUserNickName().trim();
            User other = s.byNickname(nick);
            if (nick.isEmpty()) {
                return b.setRcode(BAD).build();
            }
            if (other != null && other != u) {
                return b.setRcode(eResultCode.RESULT_CODE_NICKNAME_EXIST).build();
            }
            u.nickname = nick;
        }
        if (cs.hasUserSex()) {
            u.sex = cs.getUserSex().getNumber();
        }
        if (cs.hasDescText()) {
            u.signature = cs.getDescText();
        }
        if (cs.hasBirthTime()) {
            u.birth = cs.getBirthTime();
        }
        if (cs.hasQQ()) {
            u.qq = cs.getQQ();
        }
        if (cs.hasLocation()) {
            u.location = cs.getLocation();
        }
        return b.setRcode(OK).setNickName(u.nickname).setSex(sex(u.sex)).setDescText(u.signature)
                .setBirthTime(u.birth).setQQ(u.qq).setLocation(u.location).build();
    }

    private static CSProto.ChangePortraitSC changePortrait(State s, CSProto.ChangePortraitCS cs) {
        CSProto.ChangePortraitSC.Builder b = CSProto.ChangePortraitSC.newBuilder();
        User u = auth(s, cs.getBasicParam());
        if (u == null) {
            return b.setRcode(NO_SID).build();
        }
        if (cs.getPortraitUrl().isEmpty()) {
            return b.setRcode(BAD).build();
        }
        u.portrait = cs.getPortraitUrl();
        return b.setRcode(OK).setPortraitUrl(State.url(u.portrait)).setBonusScore(s.act(u, "portrait")).build();
    }

    private static CSProto.AdditiveQiNiuAuthSC qiniuAuth(State s, CSProto.AdditiveQiNiuAuthCS cs) {
        return CSProto.AdditiveQiNiuAuthSC.newBuilder().setRet(CSProto.eCommRet.Succ)
                .setAccessKey(s.qiniuAccessKey).setSecretKey(s.qiniuSecretKey)
                .setUploadToken(Media.uploadToken(s, State.now() + 24 * 3600))
                .setDomainName(State.url("/img/")).build();
    }

    private static CSProto.GetUserDetailSC userDetail(State s, CSProto.GetUserDetailCS cs) {
        CSProto.GetUserDetailSC.Builder b = CSProto.GetUserDetailSC.newBuilder();
        User viewer = auth(s, cs.getBasicParam());
        User u = object(s, viewer, cs.getObjectUid());
        if (u == null) {
            return b.setRcode(cs.getObjectUid() == 0 ? NO_SID : GONE).build();
        }
        return b.setRcode(OK).setUserInfo(mini(s, u)).setRelation(relation(s, viewer, u.uid))
                .setFansCount(s.fans(u.uid).size()).setBgImageUrl(State.url(u.bg == null ? u.portrait : u.bg))
                .setDataUrl(State.url("/share/user/" + u.uid)).build();
    }

    private static CSProto.GetLiveUserInfoSC liveUserInfo(State s, CSProto.GetLiveUserInfoCS cs) {
        CSProto.GetLiveUserInfoSC.Builder b = CSProto.GetLiveUserInfoSC.newBuilder();
        User viewer = auth(s, cs.getBasicParam());
        User u = object(s, viewer, cs.getObjectUid());
        if (u == null) {
            return b.setRcode(cs.getObjectUid() == 0 ? NO_SID : GONE).build();
        }
        return b.setRcode(OK).setUserInfo(liveUser(s, u, viewer)).build();
    }

    private static CSProto.GetUserRecommendAnchorsSC recommendAnchors(State s, CSProto.GetUserRecommendAnchorsCS cs) {
        CSProto.GetUserRecommendAnchorsSC.Builder b = CSProto.GetUserRecommendAnchorsSC.newBuilder().setSlide(cs.getSlide());
        User viewer = auth(s, cs.getBasicParam());
        List<User> anchors = new ArrayList<>();
        for (User u : s.users.values()) {
            if (u.anchor && (viewer == null || u.uid != viewer.uid)) {
                anchors.add(u);
            }
        }
        anchors.sort((a, c) -> Integer.compare(s.fans(c.uid).size(), s.fans(a.uid).size()));
        int start = start(cs.getSlide(), cs.hasBottom(), cs.getBottom());
        for (User u : slice(anchors, start)) {
            b.addItems(CSProto.RecommendItem.newBuilder().setUserInfo(mini(s, u)).setRelation(relation(s, viewer, u.uid)));
        }
        return b.setRcode(OK).setTop(pp(0)).setBottom(pp(start + PAGE)).setHasMore(start + PAGE < anchors.size()).build();
    }

    private static CSProto.SetUserLiveNoticeSC liveNotice(State s, CSProto.SetUserLiveNoticeCS cs) {
        CSProto.SetUserLiveNoticeSC.Builder b = CSProto.SetUserLiveNoticeSC.newBuilder();
        User u = auth(s, cs.getBasicParam());
        if (u == null) {
            return b.setRcode(NO_SID).build();
        }
        u.live_notice = cs.getLiveNotice();
        return b.setRcode(OK).setLiveNotice(u.live_notice).build();
    }

    // ------------------------------------------------------------------ tasks

    private static CSProto.GetUserTaskSC task(State s, CSProto.GetUserTaskCS cs) {
        CSProto.GetUserTaskSC.Builder b = CSProto.GetUserTaskSC.newBuilder();
        User u = auth(s, cs.getBasicParam());
        if (u == null) {
            return b.setRcode(NO_SID).build();
        }
        int today = State.today();
        b.setIsSignin(u.lastSignDay == today);
        b.setConsSigninNum(u.lastSignDay >= today - 1 ? u.consSign : 0);
        for (State.TaskGroup g : s.seed.tasks) {
            CSProto.TaskInfo.Builder ti = CSProto.TaskInfo.newBuilder().setTitle(g.title);
            for (State.TaskDef t : g.items) {
                ti.addItems(CSProto.TaskItem.newBuilder().setName(t.name).setIconUrl(State.url(t.icon))
                        .setBonusExp(t.exp).setStatus(s.done(u, t) ? CSProto.TaskStatus.TASK_STATUS_FINISHED
                                : CSProto.TaskStatus.TASK_STATUS_UNFINISHED));
            }
            b.addItems(ti);
        }
        return b.setRcode(OK).build();
    }

    private static CSProto.SetUserSignInSC signIn(State s, CSProto.SetUserSignInCS cs) {
        CSProto.SetUserSignInSC.Builder b = CSProto.SetUserSignInSC.newBuilder();
        User u = auth(s, cs.getBasicParam());
        if (u == null) {
            return b.setRcode(NO_SID).build();
        }
        int today = State.today();
        if (u.lastSignDay == today) {
            return b.setRcode(DUP).setConsSigninNum(u.consSign).build();
        }
        u.consSign = u.lastSignDay == today - 1 ? u.consSign + 1 : 1;
        u.lastSignDay = today;
        s.act(u, "signin");
        return b.setRcode(OK).setConsSigninNum(u.consSign).build();
    }

    // ------------------------------------------------------------------ wealth and orders

    private static CSProto.GetUserWealthSC wealth(State s, CSProto.GetUserWealthCS cs) {
        User u = auth(s, cs.getBasicParam());
        if (u == null) {
            return CSProto.GetUserWealthSC.newBuilder().setRet(CSProto.eCommRet.Fail).build();
        }
        return CSProto.GetUserWealthSC.newBuilder().setRet(CSProto.eCommRet.Succ)
                .setCoinDeposit(u.coin_deposit).setCoinWithdraw(u.coin_withdraw).build();
    }

    private static CSProto.LiveGetProductsSC products(State s) {
        CSProto.LiveGetProductsSC.Builder b = CSProto.LiveGetProductsSC.newBuilder().setRcode(OK);
        for (Goods g : s.goods.values()) {
            CSProto.GoodsItem item = CSProto.GoodsItem.newBuilder().setId(g.id).setCoinNum(g.coin).setPrice(g.price).build();
            if (!"wechat".equals(g.platform)) {
                b.addAlipayItems(item);
            }
            if (!"alipay".equals(g.platform)) {
                b.addWechatItems(item);
            }
        }
        return b.build();
    }

    /** An order that stays unpaid: no payment is ever confirmed to this server. */
    private static CSProto.LiveOrderProductSC order(State s, CSProto.LiveOrderProductCS cs) {
        CSProto.LiveOrderProductSC.Builder b = CSProto.LiveOrderProductSC.newBuilder();
        User u = auth(s, cs.getBasicParam());
        if (u == null) {
            return b.setRcode(NO_SID).build();
        }
        Goods g = s.goods.get(cs.getGoodsId());
        if (g == null) {
            return b.setRcode(GONE).build();
        }
        Order o = s.newOrder(u, g, cs.getPayPlatform() == CSProto.ePayPlatform.PAY_PLATFORM_WECHAT ? "wechat" : "alipay");
        return b.setRcode(OK).setOrderId(o.id).setPrice(o.price).setCoinNum(o.coin)
                .setNotifyUrl(State.url("/pay/notify")).build();
    }

    private static CSProto.SetWxOrderProductSC wxOrder(State s, CSProto.SetWxOrderProductCS cs) {
        CSProto.SetWxOrderProductSC.Builder b = CSProto.SetWxOrderProductSC.newBuilder();
        User u = auth(s, cs.getBasicParam());
        if (u == null) {
            return b.setRcode(NO_SID).build();
        }
        Goods g = s.goods.get(cs.getGoodsId());
        if (g == null) {
            return b.setRcode(GONE).build();
        }
        Order o = s.newOrder(u, g, "wechat");
        String nonce = s.token(16);
        String ts = String.valueOf(State.now());
        String prepay = "wx" + o.id;
        // The MD5 here covers only the five fields, joined in key order, with no API key appended.
        // WeChat Pay signs the same string after adding "&key=" and the merchant's API key. The
        // prepay id is also built from the order id rather than returned by WeChat's unified
        // order.
        String sign = State.md5("appid=" + s.seed.wx_app_id + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                + s.seed.wx_partner_id + "&prepayid=" + prepay + "&timestamp=" + ts).toUpperCase();
        return b.setRcode(OK).setAppId(s.seed.wx_app_id).setPartnerId(s.seed.wx_partner_id).setPrepayId(prepay)
                .setNonceStr(nonce).setTimestamp(ts).setPackage("Sign=WXPay").setSign(sign).build();
    }

    private static CSProto.LiveGetOrderRecordSC orderRecord(State s, CSProto.LiveGetOrderRecordCS cs) {
        CSProto.LiveGetOrderRecordSC.Builder b = CSProto.LiveGetOrderRecordSC.newBuilder().setSlide(cs.getSlide());
        User u = auth(s, cs.getBasicParam());
        if (u == null) {
            return b.setRcode(NO_SID).build();
        }
        List<Order> paid = new ArrayList<>();
        for (Order o : s.orders.values()) {
            if (o.uid == u.uid && o.paid) {
                paid.add(0, o);
            }
        }
        int start = start(cs.getSlide(), cs.hasBottom(), cs.getBottom());
        for (Order o : slice(paid, start)) {
            b.addItems(CSProto.OrderRecordItem.newBuilder().setCoinNum(o.coin).setPayTime(o.time));
        }
        return b.setRcode(OK).setTop(pp(0)).setBottom(pp(start + PAGE)).setHasMore(start + PAGE < paid.size()).build();
    }

    // ------------------------------------------------------------------ community

    private static List<Pic> pics(List<CSProto.PicItem> items) {
        List<Pic> r = new ArrayList<>();
        for (CSProto.PicItem i : items) {
            Pic p = new Pic();
            p.url = i.getUrl();
            p.width = i.getWidth();
            p.height = i.getHeight();
            r.add(p);
        }
        return r;
    }

    private static CSProto.CommunityPublishSC publish(State s, CSProto.CommunityPublishCS cs) {
        CSProto.CommunityPublishSC.Builder b = CSProto.CommunityPublishSC.newBuilder();
        User u = auth(s, cs.getBasicParam());
        if (u == null) {
            return b.setRcode(NO_SID).build();
        }
        if (cs.getContent().trim().isEmpty() && cs.getPicItemsCount() == 0) {
            return b.setRcode(BAD).build();
        }
        if (cs.hasCid() && cs.getCid() != 0 && !s.crews.containsKey(cs.getCid())) {
            return b.setRcode(GONE).build();
        }
        Topic t = s.newTopic(u, cs.getContent(), pics(cs.getPicItemsList()), cs.hasCid() ? cs.getCid() : 0);
        s.act(u, "publish");
        return b.setRcode(OK).setData(topicItem(s, t, u)).build();
    }

    private static CSProto.CommunityPostSC post(State s, CSProto.CommunityPostCS cs) {
        CSProto.CommunityPostSC.Builder b = CSProto.CommunityPostSC.newBuilder();
        User u = auth(s, cs.getBasicParam());
        if (u == null) {
            return b.setRcode(NO_SID).build();
        }
        Topic t = s.topics.get(cs.getTid());
        if (t == null) {
            return b.setRcode(GONE).build();
        }
        if (cs.getContent().trim().isEmpty() && cs.getPicItemsCount() == 0) {
            return b.setRcode(BAD).build();
        }
        Post p = s.newPost(u, t, cs.getContent(), pics(cs.getPicItemsList()));
        s.act(u, "post");
        tell(s, t.uid, 'c', CSProto.CommentMsgType.COMMENT_MSG_TYPE_TPOST_VALUE, u, p.content, t.tid, t.tid, t.content, t.pics);
        return b.setRcode(OK).setData(postItem(s, t, p, u)).build();
    }

    private static CSProto.CommunityCommentSC comment(State s, CSProto.CommunityCommentCS cs) {
        CSProto.CommunityCommentSC.Builder b = CSProto.CommunityCommentSC.newBuilder();
        User u = auth(s, cs.getBasicParam());
        if (u == null) {
            return b.setRcode(NO_SID).build();
        }
        Topic t = s.topics.get(cs.getTid());
        Post p = s.post(t, cs.getPid());
        if (p == null) {
            return b.setRcode(GONE).build();
        }
        if (cs.getContent().trim().isEmpty() && cs.getPicItemsCount() == 0) {
            return b.setRcode(BAD).build();
        }
        Comment c = s.newComment(u, p, cs.getContent(), pics(cs.getPicItemsList()));
        s.act(u, "comment");
        tell(s, p.uid, 'c', CSProto.CommentMsgType.COMMENT_MSG_TYPE_PCOMMENT_VALUE, u, c.content, t.tid, p.pid, p.content, p.pics);
        return b.setRcode(OK).setData(commentItem(s, t, c)).build();
    }

    private static CSProto.CommunityAwardSC award(State s, CSProto.CommunityAwardCS cs) {
        CSProto.CommunityAwardSC.Builder b = CSProto.CommunityAwardSC.newBuilder();
        User u = auth(s, cs.getBasicParam());
        if (u == null) {
            return b.setRcode(NO_SID).build();
        }
        Topic t = s.topics.get(cs.getTid());
        if (t == null) {
            return b.setRcode(GONE).build();
        }
        int num = cs.getAwardNum();
        if (num <= 0) {
            return b.setRcode(BAD).build();
        }
        if (u.coin_deposit < num) {
            return b.setRcode(eResultCode.RESULT_CODE_COIN_NOT_ENOUGH).build();
        }
        u.coin_deposit -= num;
        User owner = s.users.get(t.uid);
        if (owner != null) {
            owner.coin_withdraw += num;
        }
        State.Award a = new State.Award();
        a.uid = u.uid;
        a.num = num;
        a.time = State.now();
        t.awards.add(a);
        s.act(u, "award");
        return b.setRcode(OK).build();
    }

    private static CSProto.CommunityLikeSC likeTopic(State s, CSProto.CommunityLikeCS cs) {
        CSProto.CommunityLikeSC.Builder b = CSProto.CommunityLikeSC.newBuilder();
        User u = auth(s, cs.getBasicParam());
        if (u == null) {
            return b.setRcode(NO_SID).build();
        }
        Topic t = s.topics.get(cs.getTid());
        if (t == null) {
            return b.setRcode(GONE).build();
        }
        if (t.likes.contains(u.uid)) {
            return b.setRcode(DUP).build();
        }
        t.likes.add(u.uid);
        s.act(u, "like");
        tell(s, t.uid, 'l', CSProto.LikeMsgType.LIKE_MSG_TYPE_TOPIC_VALUE, u, "", t.tid, t.tid, t.content, t.pics);
        return b.setRcode(OK).build();
    }

    private static CSProto.SetCommunityTopicPostLikeSC likePost(State s, CSProto.SetCommunityTopicPostLikeCS cs) {
        CSProto.SetCommunityTopicPostLikeSC.Builder b = CSProto.SetCommunityTopicPostLikeSC.newBuilder();
        User u = auth(s, cs.getBasicParam());
        if (u == null) {
            return b.setRcode(NO_SID).build();
        }
        Post p = s.post(s.topics.get(cs.getTid()), cs.getPid());
        if (p == null) {
            return b.setRcode(GONE).build();
        }
        if (p.likes.contains(u.uid)) {
            return b.setRcode(DUP).build();
        }
        p.likes.add(u.uid);
        s.act(u, "like");
        tell(s, p.uid, 'l', CSProto.LikeMsgType.LIKE_MSG_TYPE_POST_VALUE, u, "", p.tid, p.pid, p.content, p.pics);
        return b.setRcode(OK).build();
    }

    /** A message-centre item for the owner of a topic or post: its text and first picture as the source. */
    private static void tell(State s, int owner, char kind, int type, User from, String content, int tid,
                             int srcId, String srcContent, List<Pic> srcPics) {
        Msg m = new Msg();
        m.kind = kind;
        m.type = type;
        m.from = from.uid;
        m.content = content;
        m.tid = tid;
        m.srcId = srcId;
        m.srcContent = srcContent;
        m.srcImage = srcPics.isEmpty() ? "" : srcPics.get(0).url;
        s.msg(owner, m);
    }

    private static CSProto.CommunityGetPostListSC postList(State s, CSProto.CommunityGetPostListCS cs) {
        CSProto.CommunityGetPostListSC.Builder b = CSProto.CommunityGetPostListSC.newBuilder().setSlide(cs.getSlide());
        User viewer = auth(s, cs.getBasicParam());
        Topic t = s.topics.get(cs.getTid());
        if (t == null) {
            return b.setRcode(GONE).build();
        }
        List<Post> posts = new ArrayList<>(t.posts);
        if (cs.getSequenceType() == CSProto.eSequenceType.SEQUENCE_TYPE_REVERSE) {
            Collections.reverse(posts);
        }
        int start = start(cs.getSlide(), cs.hasBottom(), cs.getBottom());
        for (Post p : slice(posts, start)) {
            b.addItems(postItem(s, t, p, viewer));
        }
        return b.setRcode(OK).setTop(pp(0)).setBottom(pp(start + PAGE)).setHasMore(start + PAGE < posts.size()).build();
    }

    private static CSProto.GetCommunityTopicPostHotListSC hotPosts(State s, CSProto.GetCommunityTopicPostHotListCS cs) {
        CSProto.GetCommunityTopicPostHotListSC.Builder b = CSProto.GetCommunityTopicPostHotListSC.newBuilder();
        User viewer = auth(s, cs.getBasicParam());
        Topic t = s.topics.get(cs.getTid());
        if (t == null) {
            return b.setRcode(GONE).build();
        }
        List<Post> hot = new ArrayList<>();
        for (Post p : t.posts) {
            if (!p.likes.isEmpty()) {
                hot.add(p);
            }
        }
        hot.sort((a, c) -> Integer.compare(c.likes.size(), a.likes.size()));
        for (Post p : hot.subList(0, Math.min(3, hot.size()))) {
            b.addItems(postItem(s, t, p, viewer));
        }
        return b.setRcode(OK).build();
    }

    private static CSProto.CommunityGetCommentListSC commentList(State s, CSProto.CommunityGetCommentListCS cs) {
        CSProto.CommunityGetCommentListSC.Builder b = CSProto.CommunityGetCommentListSC.newBuilder().setSlide(cs.getSlide());
        Topic t = s.topics.get(cs.getTid());
        Post p = s.post(t, cs.getPid());
        if (p == null) {
            return b.setRcode(GONE).build();
        }
        int start = start(cs.getSlide(), cs.hasBottom(), cs.getBottom());
        for (Comment c : slice(p.comments, start)) {
            b.addItems(commentItem(s, t, c));
        }
        return b.setRcode(OK).setTop(pp(0)).setBottom(pp(start + PAGE)).setHasMore(start + PAGE < p.comments.size()).build();
    }

    private static CSProto.CommunityGetPostDetailSC postDetail(State s, CSProto.CommunityGetPostDetailCS cs) {
        CSProto.CommunityGetPostDetailSC.Builder b = CSProto.CommunityGetPostDetailSC.newBuilder();
        User viewer = auth(s, cs.getBasicParam());
        Topic t = s.topics.get(cs.getTid());
        Post p = s.post(t, cs.getPid());
        if (p == null) {
            return b.setRcode(GONE).build();
        }
        b.setInfo(postItem(s, t, p, viewer));
        for (Comment c : slice(p.comments, 0)) {
            b.addItems(commentItem(s, t, c));
        }
        return b.setRcode(OK).setTop(pp(0)).setBottom(pp(PAGE)).setHasMore(PAGE < p.comments.size()).build();
    }

    private static CSProto.CommunityGetAwardUsersSC awardUsers(State s, CSProto.CommunityGetAwardUsersCS cs) {
        CSProto.CommunityGetAwardUsersSC.Builder b = CSProto.CommunityGetAwardUsersSC.newBuilder().setSlide(cs.getSlide());
        Topic t = s.topics.get(cs.getTid());
        if (t == null) {
            return b.setRcode(GONE).build();
        }
        List<User> users = new ArrayList<>();
        for (int i = t.awards.size() - 1; i >= 0; i--) {
            User u = s.users.get(t.awards.get(i).uid);
            if (u != null && !users.contains(u)) {
                users.add(u);
            }
        }
        int start = start(cs.getSlide(), cs.hasBottom(), cs.getBottom());
        for (User u : slice(users, start)) {
            b.addAwardUsers(mini(s, u));
        }
        return b.setRcode(OK).setAwardTimes(t.awards.size()).setTop(pp(0)).setBottom(pp(start + PAGE)).build();
    }

    private static CSProto.GetCommunityTopicLikeListSC topicLikeList(State s, CSProto.GetCommunityTopicLikeListCS cs) {
        CSProto.GetCommunityTopicLikeListSC.Builder b = CSProto.GetCommunityTopicLikeListSC.newBuilder().setSlide(cs.getSlide());
        Topic t = s.topics.get(cs.getTid());
        if (t == null) {
            return b.setRcode(GONE).build();
        }
        List<Integer> likes = new ArrayList<>(t.likes);
        Collections.reverse(likes);
        int start = start(cs.getSlide(), cs.hasBottom(), cs.getBottom());
        for (int uid : slice(likes, start)) {
            User u = s.users.get(uid);
            if (u != null) {
                b.addLikeUsers(mini(s, u));
            }
        }
        return b.setRcode(OK).setTop(pp(0)).setBottom(pp(start + PAGE)).setHasMore(start + PAGE < likes.size()).build();
    }

    private static CSProto.SetUserFavoriteSC favorite(State s, CSProto.SetUserFavoriteCS cs) {
        CSProto.SetUserFavoriteSC.Builder b = CSProto.SetUserFavoriteSC.newBuilder();
        User u = auth(s, cs.getBasicParam());
        if (u == null) {
            return b.setRcode(NO_SID).build();
        }
        int tid = cs.getBody().getId();
        if (!s.topics.containsKey(tid)) {
            return b.setRcode(GONE).build();
        }
        Map<Integer, Integer> fav = s.favoritesOf(u.uid);
        if (fav.containsKey(tid)) {
            return b.setRcode(DUP).build();
        }
        fav.put(tid, State.now());
        return b.setRcode(OK).build();
    }

    private static CSProto.DeleteUserFavoriteSC unfavorite(State s, CSProto.DeleteUserFavoriteCS cs) {
        CSProto.DeleteUserFavoriteSC.Builder b = CSProto.DeleteUserFavoriteSC.newBuilder();
        User u = auth(s, cs.getBasicParam());
        if (u == null) {
            return b.setRcode(NO_SID).build();
        }
        boolean removed = false;
        for (CSProto.FavoriteBody body : cs.getBodiesList()) {
            removed |= s.favoritesOf(u.uid).remove(body.getId()) != null;
        }
        return b.setRcode(removed ? OK : GONE).build();
    }

    private static CSProto.GetUserFavoriteListSC favoriteList(State s, CSProto.GetUserFavoriteListCS cs) {
        CSProto.GetUserFavoriteListSC.Builder b = CSProto.GetUserFavoriteListSC.newBuilder().setSlide(cs.getSlide());
        User u = auth(s, cs.getBasicParam());
        if (u == null) {
            return b.setRcode(NO_SID).build();
        }
        List<Topic> list = new ArrayList<>();
        for (int tid : s.favoritesOf(u.uid).keySet()) {
            Topic t = s.topics.get(tid);
            if (t != null) {
                list.add(0, t);
            }
        }
        int start = start(cs.getSlide(), cs.hasBottom(), cs.getBottom());
        for (Topic t : slice(list, start)) {
            b.addItems(CSProto.FavoriteItem.newBuilder().setType(CSProto.eFavoriteType.FAVORITE_TYPE_TOPIC)
                    .setTopic(topicItem(s, t, u)));
        }
        return b.setRcode(OK).setTop(pp(0)).setBottom(pp(start + PAGE)).setHasMore(start + PAGE < list.size()).build();
    }

    // ------------------------------------------------------------------ message centre

    private static CSProto.GetMsgcenterCommentSC msgComment(State s, CSProto.GetMsgcenterCommentCS cs) {
        CSProto.GetMsgcenterCommentSC.Builder b = CSProto.GetMsgcenterCommentSC.newBuilder().setSlide(cs.getSlide());
        User u = auth(s, cs.getBasicParam());
        if (u == null) {
            return b.setRcode(NO_SID).build();
        }
        List<Msg> list = s.msgsOf(u.uid, 'c');
        int start = start(cs.getSlide(), cs.hasBottom(), cs.getBottom());
        for (Msg m : slice(list, start)) {
            User from = s.users.get(m.from);
            CSProto.CommentMsgItem.Builder i = CSProto.CommentMsgItem.newBuilder()
                    .setType(CSProto.CommentMsgType.forNumber(m.type)).setContent(m.content).setTime(m.time)
                    .setTid(m.tid).setSrcId(m.srcId).setSrcContent(m.srcContent)
                    .setSrcImageUrl(State.url(m.srcImage)).setSrcVideoUrl(State.url(m.srcVideo));
            if (from != null) {
                i.setUserInfo(mini(s, from));
            }
            b.addItems(i);
        }
        return b.setRcode(OK).setTop(pp(0)).setBottom(pp(start + PAGE)).setHasMore(start + PAGE < list.size()).build();
    }

    private static CSProto.GetMsgcenterLikeSC msgLike(State s, CSProto.GetMsgcenterLikeCS cs) {
        CSProto.GetMsgcenterLikeSC.Builder b = CSProto.GetMsgcenterLikeSC.newBuilder().setSlide(cs.getSlide());
        User u = auth(s, cs.getBasicParam());
        if (u == null) {
            return b.setRcode(NO_SID).build();
        }
        List<Msg> list = s.msgsOf(u.uid, 'l');
        int start = start(cs.getSlide(), cs.hasBottom(), cs.getBottom());
        for (Msg m : slice(list, start)) {
            User from = s.users.get(m.from);
            CSProto.LikeMsgItem.Builder i = CSProto.LikeMsgItem.newBuilder()
                    .setType(CSProto.LikeMsgType.forNumber(m.type)).setTime(m.time).setTid(m.tid).setSrcId(m.srcId)
                    .setSrcContent(m.srcContent).setSrcImageUrl(State.url(m.srcImage));
            if (from != null) {
                i.setUserInfo(mini(s, from));
            }
            b.addItems(i);
        }
        return b.setRcode(OK).setTop(pp(0)).setBottom(pp(start + PAGE)).setHasMore(start + PAGE < list.size()).build();
    }

    private static CSProto.GetMsgcenterSystemSC msgSystem(State s, CSProto.GetMsgcenterSystemCS cs) {
        CSProto.GetMsgcenterSystemSC.Builder b = CSProto.GetMsgcenterSystemSC.newBuilder().setSlide(cs.getSlide());
        User u = auth(s, cs.getBasicParam());
        if (u == null) {
            return b.setRcode(NO_SID).build();
        }
        List<Msg> list = s.msgsOf(u.uid, 's');
        int start = start(cs.getSlide(), cs.hasBottom(), cs.getBottom());
        for (Msg m : slice(list, start)) {
            b.addItems(CSProto.SystemMsgItem.newBuilder().setType(CSProto.SystemMsgType.SYSTEM_MSG_TYPE_TEXT)
                    .setTime(m.time).setTitle(m.title).setContent(m.content));
        }
        return b.setRcode(OK).setTop(pp(0)).setBottom(pp(start + PAGE)).setHasMore(start + PAGE < list.size()).build();
    }

    // ------------------------------------------------------------------ columns, videos, banners, config

    private static CSProto.GetColumnHomepageSC columnHomepage(State s, CSProto.GetColumnHomepageCS cs) {
        CSProto.GetColumnHomepageSC.Builder b = CSProto.GetColumnHomepageSC.newBuilder().setSlide(cs.getSlide());
        List<Column> cols = new ArrayList<>(s.columns.values());
        int start = start(cs.getSlide(), cs.hasBottom(), cs.getBottom());
        for (Column c : slice(cols, start)) {
            CSProto.ColumnItem.Builder i = CSProto.ColumnItem.newBuilder().setColumn(columnMini(c));
            Live l = s.house(c.uid);
            List<Video> past = s.videosWhere(v -> v.column == c.id);
            if (l.live) {
                i.setType(CSProto.ColumnObjectType.COLUMN_OBJECT_LIVE_LIVE).setLive(liveMini(s, l));
            } else if (!past.isEmpty()) {
                i.setType(CSProto.ColumnObjectType.COLUMN_OBJECT_VIDEO).setVideo(videoMini(past.get(0)));
            } else {
                i.setType(CSProto.ColumnObjectType.COLUMN_OBJECT_UNKNOWN);
            }
            b.addItems(i);
        }
        return b.setRcode(OK).setTop(pp(0)).setBottom(pp(start + PAGE)).setHasMore(start + PAGE < cols.size()).build();
    }

    private static CSProto.GetColumnDetailSC columnDetail(State s, CSProto.GetColumnDetailCS cs) {
        CSProto.GetColumnDetailSC.Builder b = CSProto.GetColumnDetailSC.newBuilder();
        User viewer = auth(s, cs.getBasicParam());
        Column c = s.columns.get(cs.getCid());
        if (c == null) {
            return b.setRcode(GONE).build();
        }
        return b.setRcode(OK).setColumn(columnMini(c))
                .setStatusSet(CSProto.StatusSet.newBuilder().setLiked(viewer != null && c.likes.contains(viewer.uid))).build();
    }

    private static CSProto.SetColumnLikeSC columnLike(State s, CSProto.GetColumnDetailCS cs) {
        CSProto.SetColumnLikeSC.Builder b = CSProto.SetColumnLikeSC.newBuilder();
        User u = auth(s, cs.getBasicParam());
        if (u == null) {
            return b.setRcode(NO_SID).build();
        }
        Column c = s.columns.get(cs.getCid());
        if (c == null) {
            return b.setRcode(GONE).build();
        }
        if (c.likes.contains(u.uid)) {
            return b.setRcode(DUP).build();
        }
        c.likes.add(u.uid);
        return b.setRcode(OK).build();
    }

    /** No slide is sent: a bottom cursor asks for the next page, none for the first. */
    private static CSProto.GetColumnPastSC columnPast(State s, CSProto.GetColumnPastCS cs) {
        CSProto.GetColumnPastSC.Builder b = CSProto.GetColumnPastSC.newBuilder();
        Column c = s.columns.get(cs.getCid());
        if (c == null) {
            return b.setRcode(GONE).build();
        }
        List<Video> past = s.videosWhere(v -> v.column == c.id);
        int start = cs.hasBottom() ? cursor(cs.getBottom()) : 0;
        for (Video v : slice(past, start)) {
            b.addItems(videoMini(v));
        }
        return b.setRcode(OK).setSlide(cs.hasBottom() ? CSProto.eSlide.SLIDE_UP : CSProto.eSlide.SLIDE_DOWN)
                .setTop(pp(0)).setBottom(pp(start + PAGE)).setHasMore(start + PAGE < past.size()).build();
    }

    private static CSProto.GetVideoInfoSC videoInfo(State s, CSProto.GetVideoInfoCS cs) {
        CSProto.GetVideoInfoSC.Builder b = CSProto.GetVideoInfoSC.newBuilder();
        User viewer = auth(s, cs.getBasicParam());
        Video v = s.videos.get(cs.getVid());
        if (v == null) {
            return b.setRcode(GONE).build();
        }
        b.setRcode(OK).setVideoInfo(videoMini(v));
        User owner = s.users.get(v.uid);
        if (owner != null) {
            b.setUserInfo(liveUser(s, owner, viewer));
        }
        return b.build();
    }

    private static CSProto.GetVideoPostListSC videoPostList(State s, CSProto.GetVideoPostListCS cs) {
        CSProto.GetVideoPostListSC.Builder b = CSProto.GetVideoPostListSC.newBuilder().setSlide(cs.getSlide());
        Video v = s.videos.get(cs.getVid());
        if (v == null) {
            return b.setRcode(GONE).build();
        }
        List<VPost> posts = new ArrayList<>(v.posts);
        Collections.reverse(posts);
        int start = start(cs.getSlide(), cs.hasBottom(), cs.getBottom());
        for (VPost p : slice(posts, start)) {
            b.addItems(videoPostItem(s, v, p));
        }
        return b.setRcode(OK).setTop(pp(0)).setBottom(pp(start + PAGE)).setHasMore(start + PAGE < posts.size())
                .setTotalNum(posts.size()).build();
    }

    private static CSProto.SetVideoPostSC videoPost(State s, CSProto.SetVideoPostCS cs) {
        CSProto.SetVideoPostSC.Builder b = CSProto.SetVideoPostSC.newBuilder();
        User u = auth(s, cs.getBasicParam());
        if (u == null) {
            return b.setRcode(NO_SID).build();
        }
        Video v = s.videos.get(cs.getVid());
        if (v == null) {
            return b.setRcode(GONE).build();
        }
        if (cs.getContent().trim().isEmpty()) {
            return b.setRcode(BAD).build();
        }
        VPost p = s.newVideoPost(u, v, cs.getContent());
        s.act(u, "comment");
        Msg m = new Msg();
        m.kind = 'c';
        m.type = CSProto.CommentMsgType.COMMENT_MSG_TYPE_VPOST_VALUE;
        m.from = u.uid;
        m.content = p.content;
        m.srcId = v.vid;
        m.srcContent = v.title;
        m.srcImage = v.cover == null ? "" : v.cover;
        m.srcVideo = v.url == null ? "" : v.url;
        s.msg(v.uid, m);
        return b.setRcode(OK).setItem(videoPostItem(s, v, p)).build();
    }

    private static CSProto.SetStatisticsSC statistics(State s, CSProto.SetStatisticsCS cs) {
        CSProto.SetStatisticsSC.Builder b = CSProto.SetStatisticsSC.newBuilder();
        if (cs.getObjectType() == CSProto.StatisticsType.VIDEO_LOOK_COUNT) {
            Video v = s.videos.get(cs.getObjectId());
            if (v == null) {
                return b.setRcode(GONE).build();
            }
            v.look_count++;
        }
        return b.setRcode(OK).build();
    }

    private static CSProto.GetBannerSC banner(State s, CSProto.GetBannerCS cs) {
        CSProto.GetBannerSC.Builder b = CSProto.GetBannerSC.newBuilder().setRcode(OK);
        for (State.Banner x : s.seed.banners) {
            CSProto.eBannerType type = CSProto.eBannerType.forNumber(x.type);
            if (x.location == cs.getLocation().getNumber() && type != null) {
                // a show's banner carries its stream, as the feed's live rows do
                boolean show = type == CSProto.eBannerType.BANNER_TYPE_LIVE || type == CSProto.eBannerType.BANNER_TYPE_LCOLUMN;
                b.addItems(CSProto.BannerInfo.newBuilder().setType(type).setImageUrl(State.url(x.image))
                        .setObjectUrl(show ? s.playUrl(s.house(x.uid)) : State.url(x.url)).setObjectId(x.object_id)
                        .setUid(x.uid).setVid(x.vid)
                        .setOrientation(x.orientation));
            }
        }
        return b.build();
    }

    private static CSProto.GetConfigSC config(State s) {
        CSProto.GetConfigSC.Builder b = CSProto.GetConfigSC.newBuilder().setRcode(OK);
        for (State.Splash x : s.seed.splash) {
            b.addSplashItems(CSProto.SplashItem.newBuilder().setImageUrl(State.url(x.image)).setLinkUrl(State.url(x.link))
                    .setBeginTime(x.begin).setEndTime(x.end));
        }
        State.Upgrade u = s.seed.upgrade;
        return b.setUpgradeInfo(CSProto.UpgradeInfo.newBuilder().setLowestVersion(u.lowest).setNewestVersion(u.newest)
                .setNewestUrl(State.url(u.url)).setNewestTips(u.tips)).build();
    }

    // ------------------------------------------------------------------ items

    static CSProto.eSex sex(int n) {
        CSProto.eSex e = CSProto.eSex.forNumber(n);
        return e == null ? CSProto.eSex.E_Sex_Unknown : e;
    }

    /** Both follow each other: MUTUAL_FANS; the viewer follows: UNIDIR_FOLLOW; else NONE. */
    private static CSProto.eUserRelation relation(State s, User viewer, int other) {
        int r = s.relation(viewer, other);
        return r == 3 ? CSProto.eUserRelation.USER_RELATION_MUTUAL_FANS
                : r == 1 ? CSProto.eUserRelation.USER_RELATION_UNIDIR_FOLLOW : CSProto.eUserRelation.USER_RELATION_NONE;
    }

    static CSProto.UserMiniInfo mini(State s, User u) {
        CSProto.eCertFlag cert = CSProto.eCertFlag.forNumber(u.cert_flag);
        return CSProto.UserMiniInfo.newBuilder().setUid(u.uid).setNickname(u.nickname)
                .setPortraitUrl(State.url(u.portrait)).setSex(sex(u.sex)).setLevel(u.level())
                .setCertFlag(cert == null ? CSProto.eCertFlag.CERT_FLAG_NONE : cert).setCertInfo(u.cert_info)
                .setSignature(u.signature).setAnchorVerified(u.anchor).build();
    }

    private static CSProto.LiveUserInfo liveUser(State s, User u, User viewer) {
        CSProto.eCertFlag cert = CSProto.eCertFlag.forNumber(u.cert_flag);
        return CSProto.LiveUserInfo.newBuilder().setUid(u.uid).setNickname(u.nickname)
                .setPortraitUrl(State.url(u.portrait)).setSex(sex(u.sex)).setLevel(u.level())
                .setCertFlag(cert == null ? CSProto.eCertFlag.CERT_FLAG_NONE : cert).setCertInfo(u.cert_info)
                .setLocation(u.location).setRelation(relation(s, viewer, u.uid)).setFansNum(s.fans(u.uid).size())
                .setCoinDeposit(u.coin_deposit).setCoinWithdraw(u.coin_withdraw).build();
    }

    private static List<CSProto.PicItem> picItems(List<Pic> pics) {
        List<CSProto.PicItem> r = new ArrayList<>();
        for (Pic p : pics) {
            r.add(CSProto.PicItem.newBuilder().setUrl(State.url(p.url)).setWidth(p.width).setHeight(p.height).build());
        }
        return r;
    }

    static CSProto.TopicItem topicItem(State s, Topic t, User viewer) {
        CSProto.TopicItem.Builder b = CSProto.TopicItem.newBuilder().setTid(t.tid).setContent(t.content)
                .setPublishTime(t.time).addAllPicItems(picItems(t.pics)).setLikeNum(t.likes.size())
                .setCommentNum(t.posts.size()).setFavoriteNum(s.favoriteCount(t.tid))
                .setStatusSet(CSProto.StatusSet.newBuilder().setLiked(viewer != null && t.likes.contains(viewer.uid)))
                .setShareUrl(State.url("/share/topic/" + t.tid));
        User owner = s.users.get(t.uid);
        if (owner != null) {
            b.setUserInfo(mini(s, owner));
        }
        for (int i = t.likes.size() - 1; i >= 0; i--) {
            User u = s.users.get(t.likes.get(i));
            if (u != null) {
                b.addLikeUsers(mini(s, u));
            }
        }
        return b.build();
    }

    private static CSProto.DataItem postItem(State s, Topic t, Post p, User viewer) {
        CSProto.DataItem.Builder b = CSProto.DataItem.newBuilder().setId(p.pid).setParentId(t.tid)
                .setLayer(CSProto.eDataLayer.DATA_LAYER_2).setContent(p.content).setTime(p.time).setFloorNo(p.floor)
                .setLikeNum(p.likes.size()).setChildNum(p.comments.size()).setBHost(p.uid == t.uid)
                .setStatusSet(CSProto.StatusSet.newBuilder().setLiked(viewer != null && p.likes.contains(viewer.uid)))
                .addAllPicItems(picItems(p.pics));
        User u = s.users.get(p.uid);
        if (u != null) {
            b.setUserInfo(mini(s, u));
        }
        return b.build();
    }

    private static CSProto.CommentItem commentItem(State s, Topic t, Comment c) {
        CSProto.CommentItem.Builder b = CSProto.CommentItem.newBuilder().setCid(c.id).setTopicUid(t == null ? 0 : t.uid)
                .setContent(c.content).setTime(c.time);
        User u = s.users.get(c.uid);
        if (u != null) {
            b.setUserInfo(mini(s, u));
        }
        return b.build();
    }

    private static CSProto.VideoPostItem videoPostItem(State s, Video v, VPost p) {
        CSProto.VideoPostItem.Builder b = CSProto.VideoPostItem.newBuilder().setPid(p.pid).setVid(v.vid)
                .setContent(p.content).setTime(p.time);
        User u = s.users.get(p.uid);
        if (u != null) {
            b.setUserInfo(mini(s, u));
        }
        return b.build();
    }

    static CSProto.VideoMiniInfo videoMini(Video v) {
        return CSProto.VideoMiniInfo.newBuilder().setVid(v.vid).setTitle(v.title).setUrl(State.url(v.url))
                .setCoverUrl(State.url(v.cover)).setTime(v.time).setLookCount(v.look_count)
                .setShareUrl(State.url("/share/video/" + v.vid)).build();
    }

    private static CSProto.LiveMiniInfo liveMini(State s, Live l) {
        return CSProto.LiveMiniInfo.newBuilder().setUid(l.uid).setTitle(l.title).setCoverUrl(State.url(l.cover))
                .setStreamUrl(s.playUrl(l)).setOnlineCount(s.online(l)).build();
    }

    private static CSProto.ColumnMiniInfo columnMini(Column c) {
        return CSProto.ColumnMiniInfo.newBuilder().setCid(c.id).setTitle(c.title).setCoverUrl(State.url(c.cover))
                .setLikeCount(c.likes.size()).build();
    }

    // ------------------------------------------------------------------ paging

    /** Offset of the page asked for: the bottom cursor when loading more (SLIDE_UP), else 0 (refresh). */
    private static int start(CSProto.eSlide slide, boolean hasBottom, CSProto.PagingParam bottom) {
        return slide == CSProto.eSlide.SLIDE_UP && hasBottom ? cursor(bottom) : 0;
    }

    static <T> List<T> slice(List<T> all, int start) {
        return all.subList(Math.min(start, all.size()), Math.min(start + PAGE, all.size()));
    }

    /** A cursor: the offset as field 1 (varint) of PagingParam, kept by the client as it is. */
    static CSProto.PagingParam pp(int offset) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            CodedOutputStream cos = CodedOutputStream.newInstance(out);
            cos.writeInt32(1, offset);
            cos.flush();
            return CSProto.PagingParam.parseFrom(out.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static int cursor(CSProto.PagingParam p) {
        try {
            CodedInputStream in = CodedInputStream.newInstance(p.toByteArray());
            int tag;
            while ((tag = in.readTag()) != 0) {
                if (tag == 8) {
                    return Math.max(0, in.readInt32());
                }
                in.skipField(tag);
            }
        } catch (IOException e) {
            // a cursor not made here counts as the start
        }
        return 0;
    }
}
