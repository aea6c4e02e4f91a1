/*
 * Carries one account record as a mutable, serializable set of fields: login and profile data,
 * counters, coin balances, share, video and ad attributes, and XMPP chat settings. Almost every
 * value is a String with a plain getter and setter. Callers parse numbers and flags themselves,
 * since no setter checks its input. Equality and the hash code are built from just seven profile
 * fields: portrait_url, nickname, openid, sex, signature, uid and username. Two records that
 * differ only in other fields therefore compare equal. getSignature is the one getter that does
 * not return its field as stored, and toString masks the password.
 */
package com.seldaro.yxgllib.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class User implements Serializable {

	/**
	 * Fixed at 1, so serialized User data reads back only into a class declaring the same value.
	 * Serializing also needs every Tag held in tag_list to be Serializable, or writing the list
	 * throws NotSerializableException.
	 */
	private static final long serialVersionUID = 1L;
	private String status;
	/**
	 * The primary key is kept as a String here, while UserInfo holds its uid as an int, so moving
	 * a key between the two needs explicit parsing.
	 */
	private String uid;//用户主键
	private String username;// 用户账号
	/**
	 * Held exactly as given, with no hashing in this class. toString prints *** in its place when
	 * it is set and the text null when it is not.
	 */
	private String userpwd;//用户密码

	/**
	 * Read and written through getNick and setNick; no accessor uses the field's own name.
	 */
	private String nickname;// 用户昵称
	private String sex;// 性别
	private String birthday;// 生日
	/**
	 * Exposed as getHead_image_url and setHead_image_url; no accessor uses the field's own name.
	 */
	private String portrait_url;// 头像地址
	private String signature; // 签名
	private String province; // 用户详情：省(四川省)
	private String city; // 用户详情：市(成都市)
	private String area; // 用户详情：区(金牛区)
	private String openid;
	private String sso_type;
	private String type;
	private String mobile;

	/**
	 * These counters are strings. A caller doing arithmetic must parse them and handle null or
	 * non-numeric text, since nothing here validates them.
	 */
	private String up_count;// 想他人数
	private String v_count;// 我的大咖个数
	private String f_count;// 大咖他人的人数

	private String need_update_info;// 是否需要完善资料

	private String hot_index;
	private String focus_state;
	private String share_url;
	private String verified_anchor;// 是否认证大咖

	private String item_type;

	// 分享字段
	private String album_url;
	private String album_id;
	private String money;
	private String verified_id;

	private String alliance_id;
	private String alliance_name;
	private String alliance_logo;
	private String title;
	private String description;
	private String orientation;
	private String history_count;
	private String h_count;
	private String video_url;
	private String src_type;
	private String share_count;
	private String comment_count;

	/**
	 * isLive and is_live below are two independent fields, a boolean and a string. setLive never
	 * touches is_live and setIs_live never touches isLive, so code that uses both must keep them
	 * in step itself.
	 */
	private boolean isLive;
	private String is_live;
	private String is_push;
	private boolean isVideoReplay;
	/**
	 * Accessed as isFristLiveTitle and setFristLiveTitle; as a boolean it reads false until set.
	 */
	private boolean isFristLiveTitle;
	private String w_count;

	// 推荐视频
	private String click_num;
	private String duration;
	private String vid;
	private String image_url;

	private String cxid;
	private String cxname;
	private String bust;
	private String waist;
	private String hipline;
	/**
	 * Both rates are primitive doubles, so an unset rate reads as 0.0, never null, and toString
	 * prints it as 0.0.
	 */
	private double h_coin_withdraw;//奇币提现兑换比率
	private double coin_withdraw;//总金币提现兑换比率
	// 最新返回字段集合
	private String coupon;// 金币
	private String coin;// 奇币
	private String live_h_coupon;//直播收益的易趣币
	private String h_coupon;// 易趣币
	private String get_coin;
	private String today_get_coin;
	private String checkin_state;
	private String get_notice;
	private String is_aid;
	private String is_city;
	private String is_birthday;
	private String is_cx;
	private String is_tid;
	private String is_focus;
	private String is_year;
	private String is_play_video;
	private String is_play_live;
	private String is_gift;
	private String is_share_live;
	private String is_share_video;
	/**
	 * Separate from orientation above. setOrinetation and setOrientation each write only their own
	 * field, so reading the other spelling does not see the value.
	 */
	private String orinetation;
	private String a_count;//话题数

	private String live_url;// 直播:播放链接
	private String first_login;//是否第一次登陆
	// 大咖标签
	private String tag;
	/**
	 * getTag_list returns this same list object and setTag_list keeps the caller's list, so a
	 * change made on either side shows on the other. It stays null until set.
	 */
	private ArrayList<Tag> tag_list;
	
	private boolean hasRecommendLive;
	private String sort;
	private String add_time;
	private String ad_position_sign;
	private String ad_type;
	private String ad_image_url;
	private String ad_url;
	private String ad_name;
	private String top_id;//(热话题切换) 
	private String id;

	private String xmpp_domain;
	private String xmpp_server;
	/**
	 * An int port, 0 until setXmpp_port is called.
	 */
	private int xmpp_port;
	private String xmpp_room_domain;
	private String xmpp_live_chat_id;
	/**
	 * None of the xmpp_* values, password and keys included, appear in toString.
	 */
	private String xmpp_password;
	private String xmpp_nick;
	private String xmpp_username;
	private String xmpp_server_key;
	private String xmpp_client_key;
	
	
	/**
	 * Writes h_coin_withdraw even though its parameter is named coin_withdraw. The H-prefixed pair
	 * and the plain pair each touch only their own field.
	 */
	public void setHCoin_withdraw(double coin_withdraw)
	{
		this.h_coin_withdraw=coin_withdraw;
	}
	
	public double getHCoin_withdraw()
	{
		return h_coin_withdraw;
	}
	public void setCoin_withdraw(double coin_withdraw)
	{
		this.coin_withdraw=coin_withdraw;
	};
	public double getCoin_withdraw()
	{
		return coin_withdraw;
	}
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}


	public String getUserpwd() {
		return userpwd;
	}

	public void setUserpwd(String userpwd) {
		this.userpwd = userpwd;
	}

	public String getNeed_update_info() {
		return need_update_info;
	}

	public void setNeed_update_info(String need_update_info) {
		this.need_update_info = need_update_info;
	}

	/**
	 * viewer is declared below these accessors; placement does not matter to Java, and the field
	 * starts as null.
	 */
	public void setViewer(String viewer)
	{
		this.viewer=viewer;
	}
	
	public String getViewer()
	{
		return this.viewer;
	}

	private String viewer;
	
	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	/**
	 * The seven hashed fields all have setters. A User used as a HashMap key or HashSet element
	 * must not have them changed while stored, or lookups will miss it.
	 */
	@Override
	public int hashCode() {
		// Folds the same seven fields that equals compares with the usual multiplier 31, in the
		// order portrait_url, nickname, openid, sex, signature, uid, username; a null field adds
		// 0. With all seven null, the result is 1 multiplied by 31 seven times, 27512614111, which
		// wraps in int arithmetic to 1742810335. A field added to this hash must also be compared
		// in equals, or two equal users could hash differently.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((portrait_url == null) ? 0 : portrait_url.hashCode());
		result = prime * result
				+ ((nickname == null) ? 0 : nickname.hashCode());
		result = prime * result + ((openid == null) ? 0 : openid.hashCode());
		result = prime * result + ((sex == null) ? 0 : sex.hashCode());
		result = prime * result
				+ ((signature == null) ? 0 : signature.hashCode());
		result = prime * result + ((uid == null) ? 0 : uid.hashCode());
		result = prime * result + ((username == null) ? 0 : username.hashCode());
		return result;
	}

	/**
	 * Compares exactly the seven fields hashCode uses, each null-safe: two nulls match, and a null
	 * against a value does not.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Uses getClass rather than instanceof, so an instance of any subclass never equals a
		// plain User.
		if (getClass() != obj.getClass()) {
			return false;
		}
		User other = (User) obj;
		// Uses the raw signature field, not getSignature. A null signature and an empty one are
		// unequal here, even though getSignature returns the same placeholder for both.
		if (portrait_url == null) {
			if (other.portrait_url != null) {
				return false;
			}
		} else if (!portrait_url.equals(other.portrait_url)) {
			return false;
		}
		if (nickname == null) {
			if (other.nickname != null) {
				return false;
			}
		} else if (!nickname.equals(other.nickname)) {
			return false;
		}
		if (openid == null) {
			if (other.openid != null) {
				return false;
			}
		} else if (!openid.equals(other.openid)) {
			return false;
		}
		if (sex == null ? other.sex != null : !sex.equals(other.sex)) {
			return false;
		}
		if (signature == null) {
			if (other.signature != null) {
				return false;
			}
		} else if (!signature.equals(other.signature)) {
			return false;
		}
		if (uid == null ? other.uid != null : !uid.equals(other.uid)) {
			return false;
		}
		if (username == null) {
			if (other.username != null) {
				return false;
			}
		} else if (!username.equals(other.username)) {
			return false;
		}
		return true;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNick() {
		return nickname;
	}

	public void setNick(String nick) {
		this.nickname = nick;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getHead_image_url() {
		return portrait_url;
	}

	public void setHead_image_url(String head_image_url) {
		this.portrait_url = head_image_url;
	}

	/**
	 * TextUtils.isEmpty is true for null and for a zero-length string, so both yield the fixed
	 * placeholder text. A signature of only spaces is not empty and is returned as stored.
	 * setSignature still stores whatever it is given, and toString and equals see that stored
	 * value rather than the placeholder.
	 */
	public String getSignature() {
		return TextUtils.isEmpty(signature)?"这家伙很懒，什么都没留下....":signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getV_count() {
		return v_count;
	}

	public void setV_count(String v_count) {
		this.v_count = v_count;
	}

	public String getF_count() {
		return f_count;
	}

	public void setF_count(String f_count) {
		this.f_count = f_count;
	}

	public String getHot_index() {
		return hot_index;
	}

	public void setHot_index(String hot_index) {
		this.hot_index = hot_index;
	}

	public String getVerified_anchor() {
		return verified_anchor;
	}

	public void setVerified_anchor(String verified_anchor) {
		this.verified_anchor = verified_anchor;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUp_count() {
		return up_count;
	}

	public void setUp_count(String up_count) {
		this.up_count = up_count;
	}

	public String getFocus_state() {
		return focus_state;
	}

	public void setFocus_state(String focus_state) {
		this.focus_state = focus_state;
	}

	public String getIs_live() {
		return is_live;
	}

	public void setIs_live(String is_live) {
		this.is_live = is_live;
	}

	public String getIs_push() {
		return is_push;
	}

	public void setIs_push(String is_push) {
		this.is_push = is_push;
	}

	public String getW_count() {
		return w_count;
	}

	public void setW_count(String w_count) {
		this.w_count = w_count;
	}

	public String getSso_type() {
		return sso_type;
	}

	public void setSso_type(String sso_type) {
		this.sso_type = sso_type;
	}

	public String getCxid() {
		return cxid;
	}

	public void setCxid(String cxid) {
		this.cxid = cxid;
	}

	public String getCxname() {
		return cxname;
	}

	public void setCxname(String cxname) {
		this.cxname = cxname;
	}

	public String getBust() {
		return bust;
	}

	public void setBust(String bust) {
		this.bust = bust;
	}

	public String getWaist() {
		return waist;
	}

	public void setWaist(String waist) {
		this.waist = waist;
	}

	public String getHipline() {
		return hipline;
	}

	public void setHipline(String hipline) {
		this.hipline = hipline;
	}

	public String getH_coupon() {
		return h_coupon;
	}

	public void setH_coupon(String h_coupon) {
		this.h_coupon = h_coupon;
	}

	public String getCoupon() {
		return coupon;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getLive_url() {
		return live_url;
	}

	public void setLive_url(String live_url) {
		this.live_url = live_url;
	}

	public String getGet_coin() {
		return get_coin;
	}

	public void setGet_coin(String get_coin) {
		this.get_coin = get_coin;
	}

	public String getToday_get_coin() {
		return today_get_coin;
	}

	public void setToday_get_coin(String today_get_coin) {
		this.today_get_coin = today_get_coin;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFirst_login() {
		return first_login;
	}

	public void setFirst_login(String first_login) {
		this.first_login = first_login;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public ArrayList<Tag> getTag_list() {
		return tag_list;
	}

	public void setTag_list(ArrayList<Tag> tag_list) {
		this.tag_list = tag_list;
	}

	public String getAlliance_id() {
		return alliance_id;
	}

	public void setAlliance_id(String alliance_id) {
		this.alliance_id = alliance_id;
	}

	public String getAlliance_name() {
		return alliance_name;
	}

	public void setAlliance_name(String alliance_name) {
		this.alliance_name = alliance_name;
	}

	public String getAlliance_logo() {
		return alliance_logo;
	}

	public void setAlliance_logo(String alliance_logo) {
		this.alliance_logo = alliance_logo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public String getHistory_count() {
		return history_count;
	}

	public void setHistory_count(String history_count) {
		this.history_count = history_count;
	}

	public String getH_count() {
		return h_count;
	}

	public void setH_count(String h_count) {
		this.h_count = h_count;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public boolean isVideoReplay() {
		return isVideoReplay;
	}

	public void setVideoReplay(boolean isVideoReplay) {
		this.isVideoReplay = isVideoReplay;
	}

	public boolean isFristLiveTitle() {
		return isFristLiveTitle;
	}

	public void setFristLiveTitle(boolean isFristLiveTitle) {
		this.isFristLiveTitle = isFristLiveTitle;
	}

	public String getClick_num() {
		return click_num;
	}

	public void setClick_num(String click_num) {
		this.click_num = click_num;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getXmpp_domain() {
		return xmpp_domain;
	}

	public void setXmpp_domain(String xmpp_domain) {
		this.xmpp_domain = xmpp_domain;
	}

	public String getXmpp_server() {
		return xmpp_server;
	}

	public void setXmpp_server(String xmpp_server) {
		this.xmpp_server = xmpp_server;
	}

	public int getXmpp_port() {
		return xmpp_port;
	}

	public void setXmpp_port(int xmpp_port) {
		this.xmpp_port = xmpp_port;
	}

	public String getXmpp_room_domain() {
		return xmpp_room_domain;
	}

	public void setXmpp_room_domain(String xmpp_room_domain) {
		this.xmpp_room_domain = xmpp_room_domain;
	}

	public String getXmpp_live_chat_id() {
		return xmpp_live_chat_id;
	}

	public void setXmpp_live_chat_id(String xmpp_live_chat_id) {
		this.xmpp_live_chat_id = xmpp_live_chat_id;
	}

	public String getXmpp_password() {
		return xmpp_password;
	}

	public void setXmpp_password(String xmpp_password) {
		this.xmpp_password = xmpp_password;
	}

	public String getXmpp_nick() {
		return xmpp_nick;
	}

	public void setXmpp_nick(String xmpp_nick) {
		this.xmpp_nick = xmpp_nick;
	}

	public String getXmpp_username() {
		return xmpp_username;
	}

	public void setXmpp_username(String xmpp_username) {
		this.xmpp_username = xmpp_username;
	}

	public String getXmpp_server_key() {
		return xmpp_server_key;
	}

	public void setXmpp_server_key(String xmpp_server_key) {
		this.xmpp_server_key = xmpp_server_key;
	}

	public String getXmpp_client_key() {
		return xmpp_client_key;
	}

	public void setXmpp_client_key(String xmpp_client_key) {
		this.xmpp_client_key = xmpp_client_key;
	}

	@Override
	public String toString() {
		// Lists name=value pairs for only part of the record: the album, money, ad, click_num,
		// duration, vid, image_url, viewer and xmpp_* fields, among others, do not appear. userpwd
		// renders as *** when set and as null when not, because concatenating a null reference
		// yields the text null. The last two items have no ", " before them, so with an unset list
		// and rates the output ends tag_list=nullh_coin_withdraw=0.0coin_withdraw=0.0].
		return "User [status=" + status + ", uid=" + uid + ", username="
				+ username + ", userpwd=" + (userpwd == null ? null : "***") + ", nick=" + nickname
				+ ", sex=" + sex + ", birthday=" + birthday
				+ ", portrait_url=" + portrait_url + ", signature="
				+ signature + ", province=" + province + ", city=" + city
				+ ", area=" + area + ", openid=" + openid + ", sso_type="
				+ sso_type + ", type=" + type + ", mobile=" + mobile
				+ ", up_count=" + up_count + ", v_count=" + v_count
				+ ", f_count=" + f_count + ", need_update_info="
				+ need_update_info + ", hot_index=" + hot_index
				+ ", focus_state=" + focus_state + ", share_url=" + share_url
				+ ", verified_anchor=" + verified_anchor + ", alliance_id="
				+ alliance_id + ", alliance_name=" + alliance_name
				+ ", alliance_logo=" + alliance_logo + ", title=" + title
				+ ", description=" + description + ", orientation="
				+ orientation + ", history_count=" + history_count
				+ ", h_count=" + h_count + ", video_url=" + video_url
				+ ", is_live=" + is_live + ", is_push=" + is_push
				+ ", w_count=" + w_count + ", cxid=" + cxid + ", cxname="
				+ cxname + ", bust=" + bust + ", waist=" + waist
				+ ", hipline=" + hipline + ", coupon=" + coupon + ", coin="
				+ coin + ", live_url=" + live_url + ", get_coin=" + get_coin
				+ ", today_get_coin=" + today_get_coin + ", first_login="
				+ first_login + ", tag=" + tag + ", tag_list=" + tag_list
				+"h_coin_withdraw="+h_coin_withdraw+"coin_withdraw="+coin_withdraw+"]";
	}

	public boolean isLive() {
		return isLive;
	}

	public void setLive(boolean isLive) {
		this.isLive = isLive;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getAd_position_sign() {
		return ad_position_sign;
	}

	public void setAd_position_sign(String ad_position_sign) {
		this.ad_position_sign = ad_position_sign;
	}

	public String getAd_name() {
		return ad_name;
	}

	public void setAd_name(String ad_name) {
		this.ad_name = ad_name;
	}

	public String getAd_url() {
		return ad_url;
	}

	public void setAd_url(String ad_url) {
		this.ad_url = ad_url;
	}

	public String getAd_image_url() {
		return ad_image_url;
	}

	public void setAd_image_url(String ad_image_url) {
		this.ad_image_url = ad_image_url;
	}

	public String getAd_type() {
		return ad_type;
	}

	public void setAd_type(String ad_type) {
		this.ad_type = ad_type;
	}

	public String getTop_id() {
		return top_id;
	}

	public void setTop_id(String top_id) {
		this.top_id = top_id;
	}

	/**
	 * A plain boolean behind the name isHasRecommendLive; it reads false until set.
	 */
	public boolean isHasRecommendLive() {
		return hasRecommendLive;
	}

	public void setHasRecommendLive(boolean hasRecommendLive) {
		this.hasRecommendLive = hasRecommendLive;
	}

	/**
	 * The is_* values are strings, not booleans, and nothing here fixes which text means yes, so
	 * each caller decides which text counts as set.
	 */
	public String getIs_city() {
		return is_city;
	}

	public void setIs_city(String is_city) {
		this.is_city = is_city;
	}

	public String getIs_year() {
		return is_year;
	}

	public void setIs_year(String is_year) {
		this.is_year = is_year;
	}

	public String getIs_birthday() {
		return is_birthday;
	}

	public void setIs_birthday(String is_birthday) {
		this.is_birthday = is_birthday;
	}

	public String getIs_cx() {
		return is_cx;
	}

	public void setIs_cx(String is_cx) {
		this.is_cx = is_cx;
	}

	public String getIs_tid() {
		return is_tid;
	}

	public void setIs_tid(String is_tid) {
		this.is_tid = is_tid;
	}

	public String getIs_aid() {
		return is_aid;
	}

	public void setIs_aid(String is_aid) {
		this.is_aid = is_aid;
	}

	public String getIs_focus() {
		return is_focus;
	}

	public void setIs_focus(String is_focus) {
		this.is_focus = is_focus;
	}

	public String getIs_play_live() {
		return is_play_live;
	}

	public void setIs_play_live(String is_play_live) {
		this.is_play_live = is_play_live;
	}

	public String getIs_gift() {
		return is_gift;
	}

	public void setIs_gift(String is_gift) {
		this.is_gift = is_gift;
	}

	public String getIs_play_video() {
		return is_play_video;
	}

	public void setIs_play_video(String is_play_video) {
		this.is_play_video = is_play_video;
	}

	public String getIs_share_live() {
		return is_share_live;
	}

	public void setIs_share_live(String is_share_live) {
		this.is_share_live = is_share_live;
	}

	public String getIs_share_video() {
		return is_share_video;
	}

	public void setIs_share_video(String is_share_video) {
		this.is_share_video = is_share_video;
	}

	/**
	 * Reads the orinetation field only, never orientation.
	 */
	public String getOrinetation() {
		return orinetation;
	}

	public void setOrinetation(String orinetation) {
		this.orinetation = orinetation;
	}

	public String getGet_notice() {
		return get_notice;
	}

	public void setGet_notice(String get_notice) {
		this.get_notice = get_notice;
	}

	public String getCheckin_state() {
		return checkin_state;
	}

	public void setCheckin_state(String checkin_state) {
		this.checkin_state = checkin_state;
	}

	public String getA_count() {
		return a_count;
	}

	public void setA_count(String a_count) {
		this.a_count = a_count;
	}

	public String getSrc_type() {
		return src_type;
	}

	public void setSrc_type(String src_type) {
		this.src_type = src_type;
	}

	public String getShare_count() {
		return share_count;
	}

	public void setShare_count(String share_count) {
		this.share_count = share_count;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public String getItem_type() {
		return item_type;
	}

	public void setItem_type(String item_type) {
		this.item_type = item_type;
	}

	public String getAlbum_url() {
		return album_url;
	}

	public void setAlbum_url(String album_url) {
		this.album_url = album_url;
	}

	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getVerified_id() {
		return verified_id;
	}

	public void setVerified_id(String verified_id) {
		this.verified_id = verified_id;
	}

	/**
	 * live_h_coupon is kept apart from h_coupon; setting one leaves the other unchanged.
	 */
	public String getLive_h_coupon() {
		return live_h_coupon;
	}

	public void setLive_h_coupon(String live_h_coupon) {
		this.live_h_coupon = live_h_coupon;
	}

}
