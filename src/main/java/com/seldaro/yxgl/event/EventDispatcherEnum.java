/*
 * Integer event ids posted as Message.what values, grouped into UI, cache and upload ranges that
 * EventController.handleEvent uses to pick which listeners receive an event. Each UI id is an
 * offset from UI_EVENT_BEGIN, so UI_EVENT_SHARE_WX_SUC is 1001 and UI_EVENT_CHOOSE_CREW_SUC is
 * 1098. Ids are compared by value only, so two names with the same offset act as one event.
 */
package com.seldaro.yxgl.event;

public class EventDispatcherEnum {
	//ui event
	public final static int UI_EVENT_BEGIN = 1000;
	/**
	 * UI ids start one above UI_EVENT_BEGIN (1000). Its own value is excluded because handleEvent
	 * tests for greater than 1000, so an id of exactly 1000 reaches upload listeners. Like every
	 * UI id, this 1001 is delivered only to listeners added under that value.
	 */
	public final static int UI_EVENT_SHARE_WX_SUC = UI_EVENT_BEGIN + 1;//分享微信登录成功
	/**
	 * 1002; a listener must be added with addUIEventListener under this number to receive it.
	 */
	public final static int UI_EVENT_GET_USERIFO_WANBADAN = UI_EVENT_BEGIN + 2;//获取用户信息支持玩吧蛋、玩吧蛋兑换
	public final static int UI_EVENT_GET_USERIFO_EDITINFO_SUC = UI_EVENT_BEGIN + 3;//编辑个人资料成功
	public final static int UI_EVENT_UPDATE_BADGE_TYPE_ZQ = UI_EVENT_BEGIN + 4;//更新头部bage 更新圈子的

	public final static int UI_EVENT_UPDATE_BADGE_TYPE_MSG_CENTER = UI_EVENT_BEGIN + 5;//更新头部bage 更新消息盒子的
	public final static int UI_EVENT_UPDATE_BADGE_TYPE_FRIEND_CIRCLE = UI_EVENT_BEGIN + 6;//更新头部bage 更新圈子的
	public final static int UI_EVENT_UPDATE_BADGE_TYPE_MINE = UI_EVENT_BEGIN + 7;//更新头部bage 更新我的界面
	public final static int UI_EVENT_UPDATE_BADGE_TYPE_FANS = UI_EVENT_BEGIN + 8;//更新头部bage   更新关注界面
	public final static int UI_EVENT_UPDATE_BADGE_TYPE_ORIGINAL = UI_EVENT_BEGIN + 9;//更新头部bage   更新攻略界面
	public final static int UI_EVENT_UPDATE_BADGE_TYPE_DZB_DISVOERY = UI_EVENT_BEGIN + 10;//更新头部bage   更新发现界面


	
	public final static int UI_EVENT_UPDATE_MSG_CENTER_COMMENT = UI_EVENT_BEGIN +11;//更新消息盒子的评论数字
	public final static int UI_EVENT_UPDATE_MSG_CENTER_LIKE = UI_EVENT_BEGIN +12;//更新消息盒子的顶数字
	public final static int UI_EVENT_UPDATE_MSG_CENTER_NOTICE = UI_EVENT_BEGIN +13;//更新消息盒子的公告数字
	public final static int UI_EVENT_WANBAEGG_EXCHANGE_SUCC = UI_EVENT_BEGIN +14;//砸蛋成功
	public final static int UI_EVENT_DING_SUCC = UI_EVENT_BEGIN +15;//点赞
	public final static int UI_EVENT_LOGIN_SUCC = UI_EVENT_BEGIN +16;//登录
	public final static int UI_EVNET_WEIXIN_LOGIN= UI_EVENT_BEGIN +17;//微信登录
	public final static int UI_EVENT_LOGOUT_SUC = UI_EVENT_BEGIN +18;//登出
	public final static int UI_EVENT_LOGIN_FAIL = UI_EVENT_BEGIN +19;//登入失败
	public final static int UI_EVENT_SID_INVALIDE = UI_EVENT_BEGIN +20;//sid失效
	/**
	 * Same value, 1020, as UI_EVENT_SID_INVALIDE, so a listener registered under either name
	 * receives events posted under both.
	 */
	public final static int UI_EVENT_LOGIN_FAIL_BECOUSE_SID_INVALID = UI_EVENT_BEGIN +20;//登录sid无效，需要重新登录	
	public final static int UI_EVENT_LOGIN_OUT_SUCC = UI_EVENT_BEGIN +21;//退出登录成功
	
	public final static int UI_EVENT_LOGIN_OUT_FAIL = UI_EVENT_BEGIN +22;//退出登录失败
	public final static int UI_EVENT_ORGINAL_SUC = UI_EVENT_BEGIN +23;//编辑推荐成功
	public final static int UI_EVENT_BLUEPRINT_SUC = UI_EVENT_BEGIN +24;//设计图
	public final static int UI_EVENT_ATTION_SUC = UI_EVENT_BEGIN +25;//关注某个人
	public final static int UI_EVENT_ATTION_ZQ = UI_EVENT_BEGIN +26;//关注某个圈子
	
	
	public final static int UI_EVENT_QQ_OAUTH_FAIL = UI_EVENT_BEGIN +27;//qq授权失败
	public final static int UI_EVENT_QQ_SHARE_SUCC = UI_EVENT_BEGIN +28;//qq分享成功
	public final static int UI_EVENT_QQ_SHARE_FAIL = UI_EVENT_BEGIN +29;//qq分享失败
	public final static int UI_EVENT_QQ_ZONE_SHARE_SUCC = UI_EVENT_BEGIN +30;//空间分享成功
	public final static int UI_EVENT_QQ_ZONE_SHARE_FAIL = UI_EVENT_BEGIN +31;//空间分享失败
	
	
	
	public final static int UI_EVENT_SHARE_RESULT = UI_EVENT_BEGIN +32;//分享结果
	public final static int UI_EVENT_CANCEL_SHARE = UI_EVENT_BEGIN +33;//取消分享
	/**
	 * Offsets here are not in declaration order: this is 1035 while the next constant is 1034, so
	 * check the numbers, not the position, before adding an id.
	 */
	public final static int UI_EVENT_DOWNLOAD_SUC = UI_EVENT_BEGIN +35;//下载成功
	public final static int UI_EVENT_PUBLISH_BLUEPRINT_SUC = UI_EVENT_BEGIN +34;//发表图纸
	public final static int UI_EVENT_PUBLISH_TIE_SUC = UI_EVENT_BEGIN +36;//发表蛋贴成功
	public final static int UI_EVENT_PUBLISH_TIE_FAIL = UI_EVENT_BEGIN +37;//发表蛋贴失败
	public final static int UI_EVENT_ADD_TAG_CHANGED = UI_EVENT_BEGIN +38;//编辑标签改变
	/**
	 * 1039 is a separate id from UI_EVENT_GENTTIE_SUC (1040) and UI_EVNET_GENTIE_FAIL (1041); a
	 * listener that wants all three must register for each.
	 */
	public final static int UI_EVENT_GENTIE_FAKE_MSG = UI_EVENT_BEGIN +39;//假消息
	public final static int UI_EVENT_GENTTIE_SUC = UI_EVENT_BEGIN +40;//回复蛋贴成功	
	public final static int UI_EVNET_GENTIE_FAIL = UI_EVENT_BEGIN +41;//回复蛋贴失败
	public final static int UI_EVENT_DELTE_TOPIC_TIE_SUC = UI_EVENT_BEGIN +42;//删除话题贴
	public final static int UI_EVENT_COMMENT_TIE_FAKE_MSG = UI_EVENT_BEGIN +43;//回复蛋贴评论	
	public final static int UI_EVENT_COMMENT_TIE_SUC = UI_EVENT_BEGIN +44;//回复蛋贴评论成功	
	public final static int UI_EVENT_COMMENT_TIE_FAIL = UI_EVENT_BEGIN +45;//回复蛋贴评论失败	
	/**
	 * Shares 1045 with UI_EVENT_COMMENT_TIE_FAIL, so listeners for either receive both.
	 */
	public final static int UI_EVENT_POST_DELETE_SUC = UI_EVENT_BEGIN +45;//文章信息流删除成功
	
	public final static int UI_EVENT_DASHANG_SUC = UI_EVENT_BEGIN +46;//打赏成功
	public final static int UI_EVENT_PUBLISH_ASK_SUC = UI_EVENT_BEGIN +47;//发表问答成功
	public final static int UI_EVENT_ASK_REPLY_SUC = UI_EVENT_BEGIN +48;//发表问答回复成功
	public final static int UI_EVENT_RECOMMAND_TAG_CHANGED = UI_EVENT_BEGIN +49;//发表问答，推荐标签改变
	public final static int UI_EVENT_SET_MANAGER_AGREE_STATUS_SUC = UI_EVENT_BEGIN +50;//管理员设置问答回答状态同意成功
	public final static int UI_EVENT_SET_MANAGER_REJECT_STATUS_SUC = UI_EVENT_BEGIN +51;//管理员设置问答回答状态拒绝成功
	public final static int UI_EVENT_SET_MANAGER_CANCLE_SUC = UI_EVENT_BEGIN +52;//管理员取消打赏成功
	public final static int UI_EVENT_FOLLOW_OR_NOT = UI_EVENT_BEGIN +53;//关注或取消关注
	public final static int UI_EVENT_BBS_REPLY_FAIL = UI_EVENT_BEGIN +54;//回复帖子被封
	public final static int UI_EVENT_GET_USER_WEALTH = UI_EVENT_BEGIN +55;//获取用户财富值通知


	public final static int UI_EVENT_CHOOSE_AREA_SUC = UI_EVENT_BEGIN +56;//选择分区成功
	public final static int UI_EVENT_UPDATE_AD = UI_EVENT_BEGIN +57;//更新公告栏(包括公告栏广告和火星广告)
	public final static int UI_EVENT_DELETE_ASK_SUC = UI_EVENT_BEGIN +58;//删除问答
	public final static int UI_EVENT_ADD_COMMUNITY_JING_SUC = UI_EVENT_BEGIN +59;//加精
	public final static int UI_EVENT_ADD_ASK_JING_SUC = UI_EVENT_BEGIN +60;//加精

	public final static int UI_EVENT_INPUT_USERINFO = UI_EVENT_BEGIN +61;//输入用户信息结束
	public final static int UI_EVENT_SPECIAL_AREA_PUBLISH_TIE = UI_EVENT_BEGIN +62;//发表蛋贴
	public final static int UI_EVENT_SPECIAL_AREA_PUBLISH_ASK = UI_EVENT_BEGIN +63;//发表问答
	public final static int UI_EVENT_PUBLIC_NUMBER_READ = UI_EVENT_BEGIN +64;//公众号消息/公众号聊天已读消息
	public final static int UI_EVENT_UPDATE_BADGE_TYPE_COMMUNITY = UI_EVENT_BEGIN + 65;//刷新更多模块的消息数显示
	public final static int UI_EVENT_GET_PUBLIC_NUMBER_LIST_SUC = UI_EVENT_BEGIN + 66;//获取通知列表成功
	
	
	public final static int UI_EVENT_GET_USER_INFO = UI_EVENT_BEGIN + 67;//获取用户信息成功
	public final static int UI_EVENT_GET_RANKING_KINDS_SUC = UI_EVENT_BEGIN + 68;//获取排行种类成功

	
	/**
	 * 1069 and 1070 are distinct ids from the reply results at 1071 and 1072.
	 */
	public final static int UI_EVENT_ANSWER_FAKE_MSG = UI_EVENT_BEGIN +69;//假消息	
	public final static int UI_EVENT_REPLY_ANSWER_FAKE_MSG = UI_EVENT_BEGIN +70;//假消息	
	public final static int UI_EVENT_REPLY_ANSWER_SUC = UI_EVENT_BEGIN +71;//回复问答成功	
	public final static int UI_EVENT_REPLY_ANSWER_FAIL	= UI_EVENT_BEGIN +72;//回复问答失败
	
	public final static int UI_EVENT_DELETE_ANSWER_SUC	= UI_EVENT_BEGIN +73;//删除回答
	public final static int UI_EVENT_ADOPT_ANSWER_SUC	= UI_EVENT_BEGIN +74;//采纳回答
	public final static int UI_EVENT_VOTE_ANSWER_SUC	= UI_EVENT_BEGIN +75;//投票回答
	/**
	 * Declared ahead of offset 76 below; the value, 1077, is what listeners are keyed on.
	 */
	public final static int UI_EVENT_CANCLE_FOLLOW_USER_SUC = UI_EVENT_BEGIN + 77;//取关某个人

	
	public final static int UI_EVENT_FOLLOW_USER_SUC = UI_EVENT_BEGIN +76;//关注某个人
	public final static int UI_EVENT_ACTIVITY_GET_AREA_INFO_SUC = UI_EVENT_BEGIN +78;//分区详情
	public final static int UI_EVENT_ACTIVITY_GET_CLOSE_PLUGIN_ACTIVITY_SUC =  UI_EVENT_BEGIN +79;//关闭插件GM窗口
	public final static int UI_EVENT_GET_CONFIG_DATA_SUC =  UI_EVENT_BEGIN +80;//获取配置数据成功
	public final static int UI_EVENT_BIND_USER_MOBILE_SUC =  UI_EVENT_BEGIN +81;//绑定手机成功
	public final static int UI_EVENT_GET_SUBGROUP_SUC =  UI_EVENT_BEGIN +82;//获取子分组成功
	public final static int UI_EVENT_GET_SUBGROUP_FAIL =  UI_EVENT_BEGIN +83;//获取子分组失败
	public final static int UI_EVENT_GET_GAME_EXTRA_INFO_SUC =  UI_EVENT_BEGIN +84;//获取游戏额外信息id成功 id name 礼包数、论坛帖子数  图片基础URL
	public final static int UI_EVENT_GET_GAME_RECOMMEND_TAGS_SUC =  UI_EVENT_BEGIN +85;//获取游戏标签成功
	public final static int UI_EVENT_GET_YSX_NEED_LOGIN =  UI_EVENT_BEGIN +86;//一搜霞
	public final static int UI_EVENT_VIDEO_YSX_NEED_LOGIN =  UI_EVENT_BEGIN +87;//一搜霞

	public final static int UI_EVENT_USER_GET_YOUBI_SUC =  UI_EVENT_BEGIN +88;//用户夜币余额变化
	public final static int UI_EVENT_USER_RECHARGE_YOUBI =  UI_EVENT_BEGIN +89;//用户夜币余额变化

	/**
	 * These two ids lack the UI_EVENT_ prefix, but at 1090 and 1091 they still lie in the UI range
	 * and reach UI listeners.
	 */
	public final static int ZHIWU_CHANGE_SKIN =  UI_EVENT_BEGIN +90;//换肤
	public final static int ZHIWU_CHANGE_SKIN_SUC =  UI_EVENT_BEGIN +91;//换肤成功
	/**
	 * Offsets 92 to 96 are assigned out of order across this block: 96, 93, 94, 92, 95.
	 */
	public final static int UI_EVENT_CELL_USER_CLICK =  UI_EVENT_BEGIN +96;//点击用户
	public final static int UI_EVENT_COMMUNITY_PUSH_SUC =  UI_EVENT_BEGIN +93;//社区消息推送成功
	public final static int UI_EVENT_FOCUS_USER =  UI_EVENT_BEGIN +94;//关注主播
	public final static int UI_EVENT_GOTO_ANCHOR_DETAIL =  UI_EVENT_BEGIN +92;//跳转
	public final static int UI_EVENT_RECHARGE_SUC =  UI_EVENT_BEGIN +95;//充值成功

	public final static int UI_EVENT_CHOOSE_CREW_SUC = UI_EVENT_BEGIN + 97;//加入工会
	/**
	 * Highest UI id, 1098. Offsets 1 to 98 are all taken, so a new UI id needs 99 or above and
	 * must stay below 1000 to remain under UI_EVENT_END.
	 */
	public final static int UI_EVENT_CHANGE_CREW_FOLLOW_STATUS = UI_EVENT_BEGIN + 98;//修改关注状态，分享前设置
	
	
	/**
	 * Upper bound 2000, excluded from the UI range. Ids from 2000 up to 3000 match neither the UI
	 * nor the cache test and are handled as upload events.
	 */
	public final static int UI_EVENT_END = UI_EVENT_BEGIN + 1000;
	
	//cache event
	public final static int CACHE_EVENT_START = UI_EVENT_END + 1000;
	/**
	 * The cache range runs from 3000 to 4000, with both ends excluded by handleEvent, leaving a
	 * gap of 1000 after the UI range.
	 */
	public final static int CACHE_EVENT_END = CACHE_EVENT_START + 1000;
	
	//upload event
	public final static int UPLOAD_EVENT_START = CACHE_EVENT_END + 1000;
	/**
	 * The upload bounds 5000 and 6000 are not tested by handleEvent, which sends every id outside
	 * the UI and cache ranges to upload listeners.
	 */
	public final static int UPLOAD_EVENT_END = UPLOAD_EVENT_START + 1000;

}
