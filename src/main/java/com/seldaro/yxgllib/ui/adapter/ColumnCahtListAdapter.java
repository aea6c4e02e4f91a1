/*
 * Backs a column-style chat ListView in which each ChatItem becomes a single TextView line, with
 * HTML font colours chosen by the item's type. Messages are appended with no size limit and no
 * combo filtering, and clearHistory empties the list at once; both methods refresh the view.
 * getView reuses rows through a one-field Holder and HTML-escapes nicks and message text before
 * placing them in markup.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.model.ChatItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class ColumnCahtListAdapter extends BaseAdapter {

	private Context mContext;
	public ArrayList<ChatItem> mChatList;
	private static final int GAME_MAX_RECORDER = 200;

	private boolean isAutoHeight = true;
	private int mGiftSize;// 礼物的大小
	private int mImgWidth;
	private boolean isCamera;// 摄像头是否开启
	private ListView mLvChat;
	private DisplayImageOptions options;// 礼物图片的显示选项

	public ColumnCahtListAdapter(Context context, boolean iscamera, ListView lvChat) {
		this.mContext = context;
		this.isCamera = iscamera;
		this.mLvChat = lvChat;

		if (mChatList == null) {
			mChatList = new ArrayList<ChatItem>();
		}
	}

	private GiftCallBack giftCallBack;

	public interface GiftCallBack {
		public void callBack(String flag);
	}

	public void setGiftCallBack(GiftCallBack gitCallBack) {
		this.giftCallBack = gitCallBack;
	}

	/**
	 * Unlike a capped list, this one grows without bound, and every item is shown whatever its
	 * giftHitCombo is.
	 */
	public void addChatHistory(ChatItem item) {
		mChatList.add(item);
		notifyDataSetChanged();
	}

	public void clearHistory() {
		mChatList.clear();
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		View view = convertView;
		if (view == null) {
			// Rows come from colum_chaitem_layout, with only the chatContent text view cached in
			// the Holder tag.
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.colum_chaitem_layout, parent, false);
			holder = new Holder();
			holder.tvContent = (TextView) view.findViewById(R.id.chatContent);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		ChatItem item = mChatList.get(position);
		int type = item.type;
		// System line: content is rendered as HTML without escaping.
		if (type == -1) {
			holder.tvContent.setTextColor(Color.parseColor("#222222"));
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.tvContent.setText(Html.fromHtml(item.content));
		} else if (type == 4) {
			holder.tvContent.setVisibility(View.VISIBLE);
			String name = "";
			if (Affiliation.admin == item.affiliation) {
				name = "&lt;房管&gt;" + htmlText(item.userNick);
			} else if (Affiliation.owner == item.affiliation) {
				name = "&lt;主播&gt;" + htmlText(item.userNick);
			} else {
				// Appending to the empty string gives the same result as assigning the escaped
				// nick.
				name += htmlText(item.userNick);
			}

			holder.tvContent.setText(Html.fromHtml("<font color='#ff3d66'>" + name + "</font>" + "<font color='#fac202'> 进入房间</font>"));

		} else if (type == 6) {
			holder.tvContent.setVisibility(View.VISIBLE);

			String msg = "<font color='#fac202'>" + (item.mine == 1 ? "我" : "") + "点亮了" + "</font>";

			holder.tvContent.setText(Html.fromHtml("<font color='#ff3d66'>" + htmlText(item.userNick) + ":" + "</font>" + msg));
		} else if (type == 5) {
			holder.tvContent.setVisibility(View.VISIBLE);
			String msg = "<font color='#ff3d66'>" + htmlText(item.userNick) + "</font>" + "<font color='#fac202'>" + (item.mine == 1 ? "我" : "") + "关注了主播" + "</font>";
			holder.tvContent.setText(Html.fromHtml(msg));
		} else if (type == 2) {
			holder.tvContent.setTextColor(Color.parseColor("#fac202"));
			String msg = (item.mine == 1 ? "我" : "") + "送出了" + item.giftName;
			holder.tvContent.setText(msg);
			holder.tvContent.setVisibility(View.VISIBLE);

			holder.tvContent.setText(Html.fromHtml("<font color='#ff3d66'>" + htmlText(item.userNick) + ":" + "</font>" + "<font color='#fac202'>" + msg + "</font>"));
		} else {
			holder.tvContent.setTextColor(Color.parseColor("#ff3d66"));
			holder.tvContent.setText(item.content);
			holder.tvContent.setVisibility(View.VISIBLE);
			String name = "";
			if (Affiliation.admin == item.affiliation) {
				name = "&lt;房管&gt;" + htmlText(item.userNick) + "：";
			} else if (Affiliation.owner == item.affiliation) {
				name = "&lt;主播&gt;" + htmlText(item.userNick) + "：";
			} else {
				name = htmlText(item.userNick) + "：";
			}

			holder.tvContent.setText(Html.fromHtml("<font color='#ff3d66'>" + name + "</font>" + "<font color='#222222'>" + htmlText(item.content) + "</font>"));

		}
		return view;
	}

	/**
	 * A null argument becomes the text "null"; the escaping keeps user text from adding its own
	 * tags.
	 */
	private static String htmlText(String text) {
		return TextUtils.htmlEncode(String.valueOf(text));
	}

	static final class Holder {
		TextView tvContent;
	}
}
