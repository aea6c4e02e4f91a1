/*
 * Maps a decoded response byte array to the generated protobuf response class that matches the
 * request. parse selects by numeric command through CSProto.Cmd, while parsePost, parseGet and
 * parseDelete select by request path, so one path can yield a different type for each HTTP verb.
 * Each selector returns null when nothing matches, leaving the caller to treat null as failure,
 * and parseFrom errors propagate as InvalidProtocolBufferException. parseJson is a separate Gson
 * helper that returns null instead of throwing.
 */
package com.seldaro.yxgl.communication.task;

import CSProtocol.CSProto;

import com.google.gson.Gson;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Has only static methods and keeps no state, so callers use it without an instance.
 */
public class SCparser {
	
	/**
	 * Converts the int to a Cmd constant and switches on it; each listed command has its own SC
	 * class, and the bytes must already be raw protobuf, not Base64 text.
	 */
	public static GeneratedMessageLite parse(int action,byte[] byteArrayResponse)
			throws InvalidProtocolBufferException {
		GeneratedMessageLite sc = null;

		// The switch needs the Cmd constant, so the int must be a command number known to
		// CSProto.Cmd.
		switch (CSProto.Cmd.valueOf(action)) {
		case CMD_ID_USER_LOGIN:
			sc = CSProto.UserLoginSC.parseFrom(byteArrayResponse);
			break;
		case CMD_ID_USER_GET_DETAIL:
			sc = CSProto.UserGetDetailSC.parseFrom(byteArrayResponse);
			break;
		case CMD_ID_USER_SEND_VCODE:
			sc = CSProto.UserSendVCodeSC.parseFrom(byteArrayResponse);
			break;
		case CMD_ID_USER_CHECK_VCODE:
			sc = CSProto.UserCheckVCodeSC.parseFrom(byteArrayResponse);
			break;
		case CMD_ID_USER_REGISTER:
			sc = CSProto.UserRegisterSC.parseFrom(byteArrayResponse);
			break;
		case CMD_ID_USER_CHANGE_PASSWD:
			sc = CSProto.UserChangePasswdSC.parseFrom(byteArrayResponse);
			break;
		case CMD_ID_ADDITIVE_QINIU_AUTH:
			sc = CSProto.AdditiveQiNiuAuthSC.parseFrom(byteArrayResponse);
			break;
		case CMD_ID_USER_FOLLOW_USER:
			sc = CSProto.UserFollowUserSC.parseFrom(byteArrayResponse);
			break;
		case CMD_ID_USER_UNFOLLOW_USER:
			sc = CSProto.UserUnfollowUserSC.parseFrom(byteArrayResponse);
			break;
		case CMD_ID_USER_GET_SOCIAL_CIRCLE:
			sc = CSProto.UserGetSocialCircleSC.parseFrom(byteArrayResponse);
			break;

		case CMD_ID_USER_LOGOUT:
			sc = CSProto.UserLogoutSC.parseFrom(byteArrayResponse);
			break;
		case CMD_ID_COMMUNITY_GET_TOPIC_LIST:
			sc = CSProto.CommunityGetTopicListSC.parseFrom(byteArrayResponse);
			break;
		case CMD_ID_COMMUNITY_LIKE:
			sc = CSProto.CommunityLikeSC.parseFrom(byteArrayResponse);
			break;
		case CMD_ID_LIVE_GET_PRODUCTS:
			sc = CSProto.LiveGetProductsSC.parseFrom(byteArrayResponse);
			break;
		case CMD_ID_GET_USER_WEALTH:
			sc = CSProto.GetUserWealthSC.parseFrom(byteArrayResponse);
			break;
		case CMD_ID_LIVE_ORDER_PRODUCT:
			sc = CSProto.LiveOrderProductSC.parseFrom(byteArrayResponse);
			break;
		case CMD_ID_COMMUNITY_PUBLISH:
			sc = CSProto.CommunityPublishSC.parseFrom(byteArrayResponse);
			break;
		case CMD_ID_LIVE_GET_ORDER_RECORD:
			sc = CSProto.LiveGetOrderRecordSC.parseFrom(byteArrayResponse);
			break;
		case CMD_ID_COMMUNITY_GET_TOPIC_DETAIL:
			sc = CSProto.CommunityGetTopicDetailSC.parseFrom(byteArrayResponse);
			break;
		case CMD_ID_COMMUNITY_GET_POST_LIST:
			sc = CSProto.CommunityGetPostListSC.parseFrom(byteArrayResponse);
			break;
		case CMD_ID_COMMUNITY_POST:
			sc = CSProto.CommunityPostSC.parseFrom(byteArrayResponse);
			break;
		case CMD_ID_COMMUNITY_GET_POST_DETAIL:
			sc = CSProto.CommunityGetPostDetailSC.parseFrom(byteArrayResponse);
			break;
		case CMD_ID_COMMUNITY_GET_COMMENT_LIST:
			sc = CSProto.CommunityGetCommentListSC.parseFrom(byteArrayResponse);
			break;
		case CMD_ID_COMMUNITY_COMMENT:
			sc = CSProto.CommunityCommentSC.parseFrom(byteArrayResponse);
			break;
		case Cmd_ModifyUserInfo:
			sc = CSProto.ModifyUserInfoSC.parseFrom(byteArrayResponse);
			break;
		case CMD_ID_CHANGE_PORTRAIT:
			sc = CSProto.ChangePortraitSC.parseFrom(byteArrayResponse);
			break;
		case CMD_ID_COMMUNITY_AWARD:
			sc = CSProto.CommunityAwardSC.parseFrom(byteArrayResponse);
			break;
		case CMD_ID_COMMUNITY_GET_AWARD_USERS:
			sc = CSProto.CommunityGetAwardUsersSC.parseFrom(byteArrayResponse);
			break;
		// Commands without a case fall to default and return null, so a new command needs its own
		// case here to be parsed.
		default:
			break;
		}

		return sc;
	}
	
	/**
	 * Paths are compared with equals, so they must match exactly, including the version prefix and
	 * any trailing slash; a null path throws NullPointerException before any comparison succeeds.
	 */
	public static GeneratedMessageLite parsePost(String path,byte[] byteArrayResponse) 
			throws InvalidProtocolBufferException {
		GeneratedMessageLite sc = null;
		// Each path appears once in this chain, so the order of checks does not change the result.
		if (path.equals("/v1.0/video/post")) {
			sc = CSProto.SetVideoPostSC.parseFrom(byteArrayResponse);
		}else if(path.equals("/v1.0/user/wx/order/product")){
			sc = CSProto.SetWxOrderProductSC.parseFrom(byteArrayResponse);
		}else if(path.equals("/v1.0/column/like")){
			sc = CSProto.SetColumnLikeSC.parseFrom(byteArrayResponse);
	    }else if(path.equals("/v1.0/statistics/")){
			sc = CSProto.SetStatisticsSC.parseFrom(byteArrayResponse);
		}else if(path.equals("/v1.0/user/favorite")){
			sc = CSProto.SetUserFavoriteSC.parseFrom(byteArrayResponse);
		}else if(path.equals("/v1.0/user/sign/in")){
			// Sign-in replies are parsed here only for POST; parseGet has no entry for this path.
			sc = CSProto.SetUserSignInSC.parseFrom(byteArrayResponse);
		}else if(path.equals("/v1.0/community/topic/post/like")){
			sc = CSProto.SetCommunityTopicPostLikeSC.parseFrom(byteArrayResponse);
		}else if(path.equals("/v1.0/user/live/notice")){
			sc = CSProto.SetUserLiveNoticeSC.parseFrom(byteArrayResponse);
		}
		return sc;
	}
	
	/**
	 * The favorite path also appears in parsePost with SetUserFavoriteSC; calling this method for
	 * deletes is what selects DeleteUserFavoriteSC for the same path.
	 */
	public static GeneratedMessageLite parseDelete(String path,byte[] byteArrayResponse)
			throws InvalidProtocolBufferException {
		GeneratedMessageLite sc = null;
		// The only path this method knows; every other path returns null.
		if(path.equals("/v1.0/user/favorite")){
			sc = CSProto.DeleteUserFavoriteSC.parseFrom(byteArrayResponse);
		}
		
		return sc;
	}
	
	/**
	 * Same exact-match rule as parsePost; each path appears once, so the order of the chain does
	 * not affect which type is parsed.
	 */
	public static GeneratedMessageLite parseGet(String path,byte[] byteArrayResponse)
			throws InvalidProtocolBufferException {
		GeneratedMessageLite sc = null;

		if (path.equals("/v1.0/video/post/list")) {
			sc = CSProto.GetVideoPostListSC.parseFrom(byteArrayResponse);
		} else if (path.equals("/v1.0/feeds/discover")) {
			sc = CSProto.GetFeedsDiscoverSC.parseFrom(byteArrayResponse);
		} else if (path.equals("/v1.0/feeds/follow")) {
			sc = CSProto.GetFeedsFollowSC.parseFrom(byteArrayResponse);
		} else if (path.equals("/v1.0/column/detail")) {
			sc = CSProto.GetColumnDetailSC.parseFrom(byteArrayResponse);
		} else if (path.equals("/v1.0/column/homepage")) {
			sc = CSProto.GetColumnHomepageSC.parseFrom(byteArrayResponse);
		} else if (path.equals("/v1.0/banner")) {
			sc = CSProto.GetBannerSC.parseFrom(byteArrayResponse);
		} else if (path.equals("/v1.0/column/past")) {
			sc = CSProto.GetColumnPastSC.parseFrom(byteArrayResponse);
		} else if (path.equals("/v1.0/live/user/info")) {
			sc = CSProto.GetLiveUserInfoSC.parseFrom(byteArrayResponse);
		} else if (path.equals("/v1.0/user/favorite/list")) {
			sc = CSProto.GetUserFavoriteListSC.parseFrom(byteArrayResponse);
		} else if (path.equals("/v1.0/community/topic/post/hot/list")) {
			sc = CSProto.GetCommunityTopicPostHotListSC.parseFrom(byteArrayResponse);
		} else if (path.equals("/v1.0/user/task")) {
			sc = CSProto.GetUserTaskSC.parseFrom(byteArrayResponse);
		} else if (path.equals("/v1.0/user/detail")) {
			sc = CSProto.GetUserDetailSC.parseFrom(byteArrayResponse);
		} else if (path.equals("/v1.0/user/dynamic")) {
			sc = CSProto.GetUserDynamicSC.parseFrom(byteArrayResponse);
		} else if (path.equals("/v1.0/msgcenter/comment")) {
			sc = CSProto.GetMsgcenterCommentSC.parseFrom(byteArrayResponse);
		} else if (path.equals("/v1.0/msgcenter/like")) {
			sc = CSProto.GetMsgcenterLikeSC.parseFrom(byteArrayResponse);
		} else if (path.equals("/v1.0/msgcenter/system")) {
			sc = CSProto.GetMsgcenterSystemSC.parseFrom(byteArrayResponse);
		} else if (path.equals("/v1.1/user/recommend/anchors")) {
			sc = CSProto.GetUserRecommendAnchorsSC.parseFrom(byteArrayResponse);
		} else if (path.equals("/v1.0/config/")) {
			sc = CSProto.GetConfigSC.parseFrom(byteArrayResponse);
		} else if (path.equals("/v1.0/video/info/")) {
			sc = CSProto.GetVideoInfoSC.parseFrom(byteArrayResponse);
		} else if (path.equals("/v1.0/community/topic/like/list")) {
			sc = CSProto.GetCommunityTopicLikeListSC.parseFrom(byteArrayResponse);
		}
			
		return sc;
	}
	
	/**
	 * Takes a raw Class, so the result is a plain Object the caller must cast to the requested
	 * type.
	 */
	public static Object parseJson(String jsonData, Class clazz) {
		Object sc = null;

		Gson gson = new Gson();
		// A null JSON string or class returns null before any parsing; the Gson instance is
		// created first either way.
		if (jsonData == null || clazz == null) {
			return sc;
		}
		// Any exception from Gson, such as malformed JSON or a type mismatch, is ignored and
		// yields null, so a null result does not tell bad input from a missing value.
		try {
			sc = gson.fromJson(jsonData, clazz);
		} catch (Exception e) {
		}

		return sc;
	}

}
