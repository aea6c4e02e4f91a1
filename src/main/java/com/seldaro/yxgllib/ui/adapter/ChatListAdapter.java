/*
 * Backs a chat ListView with a list of ChatItem messages and draws each one as a single
 * HTML-styled line whose form depends on the item's type. doubleHit sets a gift item's combo count
 * from the latest matching gift already in the list, so it has to run before that item reaches
 * addChatHistory. addChatHistory then trims the oldest entries, skips items whose combo count is
 * above 10, and refreshes the list. getView reuses rows through a Holder and escapes user nicks
 * and message text before embedding them in markup.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.model.ChatItem;
import com.seldaro.yxgllib.tools.AndroidUtils;
import com.seldaro.yxgllib.tools.StringUtils;
import com.seldaro.yxgllib.uitls.ImageUtils;
import com.seldaro.yxgllib.uitls.WLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class ChatListAdapter extends BaseAdapter {

	private Context mContext;
	public ArrayList<ChatItem> mChatList;
	/**
	 * Size threshold that addChatHistory checks before trimming the head of mChatList.
	 */
	private static final int GAME_MAX_RECORDER = 200;

	private boolean isAutoHeight = false;
	private int mGiftSize;// 礼物的大小
	private int mImgWidth;
	private boolean isCamera;// 摄像头是否开启
	private ListView mLvChat;
	private DisplayImageOptions options;// 礼物图片的显示选项

	public ChatListAdapter(Context context, boolean iscamera, ListView lvChat) {
		this.mContext = context;
		this.isCamera = iscamera;
		this.mLvChat = lvChat;
		mGiftSize = AndroidUtils.dip2px(this.mContext, 20);

		if (mChatList == null) {
			mChatList = new ArrayList<ChatItem>();
		}
		/**
		 * 初始化礼物的大小
		 */
		mImgWidth = AndroidUtils.dip2px(mContext, 38);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_gift_chat) // 设置图片Uri为空时显示的图片
				.showImageOnFail(R.drawable.default_gift_chat) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565).build();// 创建配置过得DisplayImageOption对象
	}

	private GiftCallBack giftCallBack;

	public interface GiftCallBack {
		public void callBack(String flag);
	}

	public void setGiftCallBack(GiftCallBack gitCallBack) {
		this.giftCallBack = gitCallBack;
	}

	public void addChatHistory(ChatItem item) {
		// Trimming starts only once the list holds more than 200 items and always removes from
		// index 0, the oldest entry. The loop re-reads size after every removal, so with 204 items
		// it removes two: at i=200 size goes to 203, at i=201 it goes to 202, and at i=202 the
		// loop stops.
		if (mChatList.size() > GAME_MAX_RECORDER) {
			for (int i = ChatListAdapter.GAME_MAX_RECORDER; i < mChatList.size(); i++) {
				mChatList.remove(0);
			}
		}

		// A gift that doubleHit numbered beyond 10 is not shown at all, and the list is not
		// refreshed for it.
		if (item.giftHitCombo <= 10) {
			mChatList.add(item);
			notifyDataSetChanged();
		}
	}

	public void clearHistory() {
		mChatList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Searches from the newest entry backwards. The incoming gift item inherits the count of the
	 * first earlier gift with the same nick, gift id and quantity, plus one. Example: the stored
	 * match has combo 3 and arrived 1200 ms earlier, so the new item gets 4.
	 */
	public void doubleHit(ChatItem item) {
		// 礼物消息
		if (item.type == 2) {
			int size = mChatList.size();
			for (int i = size - 1; i >= 0; i--) {
				ChatItem c = mChatList.get(i);
				// equals is called on the stored item's nick, so a stored gift with a null
				// userNick would throw here.
				if (c.type == 2 && c.userNick.equals(item.userNick) && c.giftID == item.giftID && c.quantity == item.quantity) {
					// 时间间隔在3秒内有效
					if (item.timestamp - c.timestamp < 3000) {
						item.giftHitCombo = c.giftHitCombo + 1;
					}
					// The search ends at the newest match even when it falls outside the window,
					// and the combo is left at its current value.
					return;
				}
			}
		}
	}

	@Override
	public int getCount() {
		return mChatList.size();
	}

	@Override
	public Object getItem(int position) {
		return mChatList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they shift whenever trimming removes items from the
		// head.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		View view = convertView;
		// A new row is inflated and its three child views are cached in a Holder tag. Recycled
		// rows reuse that Holder, which is why every branch below resets text and visibility.
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_view, parent, false);
			holder = new Holder();
			holder.tvContent = (TextView) view.findViewById(R.id.content);
			holder.imgGift = (ImageView) view.findViewById(R.id.gift_icon);

			holder.dianliang = (ImageView) view.findViewById(R.id.dianliang_icon);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		ChatItem item = mChatList.get(position);
		int type = item.type;
		WLog.d("vlang", "getView type=" + type);
		// System line: content goes to fromHtml without escaping, so any markup in it is rendered.
		if (type == -1) {
			holder.tvContent.setTextColor(Color.parseColor("#0dd232"));
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.tvContent.setText(Html.fromHtml(item.content));
			holder.imgGift.setVisibility(View.GONE);
			holder.dianliang.setVisibility(View.GONE);
		} else if (type == 4) {
			WLog.d("vlang", "join type");
			holder.tvContent.setVisibility(View.VISIBLE);
			String name = "";
			name += htmlText(item.userNick);

			holder.tvContent.setText(Html.fromHtml("<font color='#0dd232'>欢迎 " + name + "</font>" + "<font color='#0dd232'>  进入了房间</font>"));

			holder.imgGift.setVisibility(View.GONE);

			holder.dianliang.setVisibility(View.GONE);

		} else if (type == 6) {
			holder.tvContent.setVisibility(View.VISIBLE);

			String msg = "<font color='#ffffff'>" + (item.mine == 1 ? "我" : "") + "点亮了" + "</font>";

			holder.tvContent.setText(Html.fromHtml("<font color='#ffc435'>" + htmlText(item.userNick) + ":" + "</font>" + msg));

			holder.imgGift.setVisibility(View.VISIBLE);

			holder.imgGift.setImageResource(R.drawable.dianliang);
			holder.dianliang.setVisibility(View.GONE);
		} else if (type == 5) {
			holder.tvContent.setVisibility(View.VISIBLE);
			String msg = "<font color='#ffc435'>" + htmlText(item.userNick) + "</font>" + "<font color='#ffffff'>" + (item.mine == 1 ? "我" : "") + "关注了主播" + "</font>";
			holder.tvContent.setText(Html.fromHtml(msg));

			holder.imgGift.setVisibility(View.GONE);

			holder.dianliang.setVisibility(View.GONE);
		} else if (type == 2) {
			WLog.d("vlang", "gift type");
			holder.tvContent.setTextColor(Color.parseColor("#ff3f68"));
			String msg = (item.mine == 1 ? "我" : "") + "送出了" + item.giftName;
			holder.tvContent.setText(msg);
			holder.tvContent.setVisibility(View.VISIBLE);

			holder.tvContent.setText(Html.fromHtml("<font color='#ffc435'>" + htmlText(item.userNick) + ":" + "</font>" + "<font color='#ff3f68'>" + msg + "</font>"));
			holder.imgGift.setVisibility(View.VISIBLE);

			ImageLoader.getInstance().displayImage(item.giftImageUrl, holder.imgGift);

			holder.dianliang.setVisibility(View.GONE);
		} else {
			WLog.d("vlang", "22222222222222");
			holder.tvContent.setTextColor(Color.parseColor("#884dff"));
			holder.tvContent.setText(item.content);
			holder.tvContent.setVisibility(View.VISIBLE);
			String name = "";
			// Affiliation values are compared by identity, which matches only the same constant.
			if (Affiliation.admin == item.affiliation) {
				name = "&lt;房管&gt;" + htmlText(item.userNick) + "：";
			} else if (Affiliation.owner == item.affiliation) {
				name = "&lt;主播&gt;" + htmlText(item.userNick) + "：";
			} else {
				name = htmlText(item.userNick) + "：";
			}

			holder.tvContent.setText(Html.fromHtml("<font color='#ffc435'>" + name + "</font>" + "<font color='#ffffff'>" + htmlText(item.content) + "</font>"));

			holder.imgGift.setVisibility(View.GONE);
			holder.dianliang.setVisibility(View.GONE);

		}
		return view;
	}

	/**
	 * String.valueOf turns a null nick or content into the text "null", which is then HTML-escaped
	 * so user text cannot inject tags.
	 */
	private static String htmlText(String text) {
		return TextUtils.htmlEncode(String.valueOf(text));
	}

	static final class Holder {
		TextView tvContent;
		ImageView imgGift;
		ImageView dianliang;
	}

	/**
	 * 礼物的高度加载器
	 */
	private final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Bitmap bitmap = ImageUtils.getImageLoader().loadImageSync(source, options);
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			drawable.setBounds(0, 0, mImgWidth, AndroidUtils.dip2px(mContext, 23));
			return drawable;
		}
	};

	/**
	 * Treats source as a drawable resource id converted by StringUtils.toInt, and draws it at its
	 * intrinsic size.
	 */
	private final Html.ImageGetter localImageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			int drawableId = StringUtils.toInt(source);
			Drawable drawable = mContext.getResources().getDrawable(drawableId);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			return drawable;
		}
	};
}
