/*
 * Holds one chat-room message of any kind, told apart by its type code, with sender details, gift
 * counters and a timestamp. copy pushes these values into another instance. equals and hashCode
 * work over the same set of fields, so items that compare equal always hash alike.
 */
package com.seldaro.yxgllib.model;

import com.ds.xmpp.extend.node.Extend;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class ChatItem {
	/**
	 * Type codes are not declared in numeric order; -1 marks a system tip, and each code from 1 to
	 * 7 maps to exactly one message kind.
	 */
	public static final int TYPE_TEXT = 1;		//文本
	public static final int TYPE_GITF = 2;		//礼物
	public static final int TYPE_JOIN = 4;		//进入聊天室
	public static final int TYPE_PRAISE = 6;	//点赞
	public static final int TYPE_NOTIFICATION = 3; //通知
	public static final int TYPE_FOCUS = 5;		//关注
	public static final int TYPE_BOBBLE = 7;		//弹幕
	public static final int TYPE_SYS_TIP = -1;		//系统提示
	
	public String userID;			//用户ID
	public String userNick;			//用户昵称
	public String content;			//内容
	public Extend extend;			//拓展
	public int type;				//消息类型
	public String imgUrl;			//图片地址
	public byte mine;				//是否我发的
	public int quantity;			//数量（弹幕）
	
	public int giftID;					//礼物ID
	/**
	 * Gift count and combo default to 1, so an item built without setting them still counts as one
	 * gift sent once.
	 */
	public int giftQuantity = 1;		//礼物数量
	public int giftHitCombo = 1;		//礼物连击数
	public String giftName;				//礼物名字
	public String giftImageUrl;			//礼物图片
	public long timestamp;			//时间戳
	public String userHeadImageUrl;	//用户头像地址
	public Affiliation affiliation; //用户权限
	public int playGiftNum; //播放动画次数
	/**
	 * Writes this item's values into the given item rather than returning a new one, so the caller
	 * supplies and owns the target; the extend reference is shared, not duplicated.
	 */
	public void copy(ChatItem item)
	{
		item.userID = this.userID;
		item.userNick = this.userNick;
		item.content = this.content;
		item.extend = this.extend;
		item.type = this.type;
		item.imgUrl = this.imgUrl;
		item.mine = this.mine;
		item.quantity = this.quantity;
		item.giftID = this.giftID;
		item.giftQuantity = this.giftQuantity;
		item.giftHitCombo = this.giftHitCombo;
		item.giftName = this.giftName;
		item.giftImageUrl = this.giftImageUrl;
		item.timestamp = this.timestamp;
		item.playGiftNum=this.playGiftNum;

	}
	
	@Override
	public int hashCode() {
		// Standard 31-multiplier hash over the fields equals compares; timestamp is folded from 64
		// to 32 bits by XOR of its halves, and a null string or extend adds 0.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((content == null) ? 0 : content.hashCode());
		result = prime * result + ((extend == null) ? 0 : extend.hashCode());
		result = prime * result + giftHitCombo;
		result = prime * result + giftID;
		result = prime * result + ((giftImageUrl == null) ? 0 : giftImageUrl.hashCode());
		result = prime * result + ((giftName == null) ? 0 : giftName.hashCode());
		result = prime * result + giftQuantity;
		result = prime * result + ((imgUrl == null) ? 0 : imgUrl.hashCode());
		result = prime * result + mine;
		result = prime * result + quantity;
		result = prime * result + (int) (timestamp ^ (timestamp >>> 32));
		result = prime * result + type;
		result = prime * result + ((userHeadImageUrl == null) ? 0 : userHeadImageUrl.hashCode());
		result = prime * result + ((userID == null) ? 0 : userID.hashCode());
		result = prime * result + ((userNick == null) ? 0 : userNick.hashCode());
		result = prime * result + playGiftNum;
		return result;
	}

	/**
	 * Compares every field except affiliation, treating two nulls as equal; the getClass check
	 * means a subclass instance never equals a plain ChatItem.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ChatItem other = (ChatItem) obj;
		if (content == null) {
			if (other.content != null)
				return false;
		} else if (!content.equals(other.content))
			return false;
		if (extend == null) {
			if (other.extend != null)
				return false;
		} else if (!extend.equals(other.extend))
			return false;
		if (giftHitCombo != other.giftHitCombo)
			return false;
		if (giftID != other.giftID)
			return false;
		if (giftImageUrl == null) {
			if (other.giftImageUrl != null)
				return false;
		} else if (!giftImageUrl.equals(other.giftImageUrl))
			return false;
		if (giftName == null) {
			if (other.giftName != null)
				return false;
		} else if (!giftName.equals(other.giftName))
			return false;
		if (giftQuantity != other.giftQuantity)
			return false;
		if (imgUrl == null) {
			if (other.imgUrl != null)
				return false;
		} else if (!imgUrl.equals(other.imgUrl))
			return false;
		if (mine != other.mine)
			return false;
		if (quantity != other.quantity)
			return false;
		if (timestamp != other.timestamp)
			return false;
		if (type != other.type)
			return false;
		if (userHeadImageUrl == null) {
			if (other.userHeadImageUrl != null)
				return false;
		} else if (!userHeadImageUrl.equals(other.userHeadImageUrl))
			return false;
		if (userID == null) {
			if (other.userID != null)
				return false;
		} else if (!userID.equals(other.userID))
			return false;
		if (userNick == null) {
			if (other.userNick != null)
				return false;
		} else if (!userNick.equals(other.userNick))
			return false;
		if(playGiftNum !=other.playGiftNum) return false;
		return true;
	}
	
	
}
