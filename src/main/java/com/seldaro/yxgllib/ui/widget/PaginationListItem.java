/*
 * A footer row for paged lists that shows loading, end-of-list, empty and error messages. It
 * inflates a layout with a text view, a progress bar and an icon. setState maps each integer state
 * constant to a message, a progress bar visibility and an icon visibility. The current state is
 * cached, so repeated calls with the same value do nothing, and onFinishInflate moves the item to
 * READY once it has been inflated from XML.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;

/**
 * 分页列表的Item</br> 状态例如：</br> {@link #READY}: 下拉显示更多</br>
 * {@link #LOADING}: 正在加载</br> {@link #ERROR}: 重试</br>
 * 
 */
public class PaginationListItem extends LinearLayout {
	/**
	 * These constants serve as case labels in setState, which Java requires to be distinct, so a
	 * new state needs a value not already used here. NO_MORE_FLAG has no case of its own and falls
	 * through to the default branch.
	 */
	public static final int NO_MORE_FLAG = 61440;
	public static final int READY = 0;
	public static final int SEARCH_ONLINE = 14;
	public static final int NO_INFO = 15;
	public static final int FAIL_TO_LOAD = 16;
	public static final int LOADING = 1;
	public static final int ERROR = 2;
	public static final int OFFLINE = 3;
	public static final int TIMEOUT = 4;
	public static final int CHANGE = 9;
	public static final int DELETE_HISTORY = 12;
	public static final int GONE = 23;
	public static final int NO_USER_COMMMENT = 24;
	/** 无更多内容 */
	public static final int NO_MORE_POST = 25;
	public static final int NO_MORE_COMMENT = 26;
	public static final int NO_BROADCAST = 61457;
	/** 没有查到相关的结果 */
	public static final int NO_SEARCH_RESULT = 61458;
	public static final int NO_MORE_PHOTO = 61459;
	/** 暂无照片 */
	public static final int NO_PHOTO = 61460;

	public static final int NO_MORE_RECORD = 61461;
	public static final int FAIL_TO_LOAD_NO_RETRY = 61462;
	/** 暂无评论 */
	public static final int NO_COMMENT = 61450;
	/** 没有帖子 */
	public static final int NO_THREADS = 61451;
	public static final int NO_MORE_MESSAGE = 61445;
	public static final int NO_MORE_TOPIC = 61446;
	public static final int NO_MORE_USER = 61447;
	public static final int NO_MORE_WALL = 61448;
	public static final int NO_MORE_KEYWORD = 61453;

	private TextView textView;
	private ProgressBar progressBar;
	/**
	 * -1 matches no constant, so the first setState call always passes the change check and
	 * updates the views.
	 */
	private int state = -1;

	private ImageView mIconView;
	/**
	 * 重写构造函数1
	 * 
	 * @param context
	 */
	public PaginationListItem(Context context) {
		super(context);
		init();
	}

	/**
	 * 重写构造函数2
	 * 
	 * @param context
	 * @param attrs
	 */
	public PaginationListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 填充布局并获取各个控件
	 */
	private void init() {
		// The layout is inflated into this view itself, so it must provide views with the ids
		// pagination_text_view, pagination_progress_bar and icon for the lookups below.
		LayoutInflater inflater = LayoutInflater.from(getContext()); // LayoutInflater
																		// 用于将XML布局文件转换为相应的View和Layout
		inflater.inflate(R.layout.pagination_list_item, this); // 将布局添加到当前控件中
		textView = (TextView) findViewById(R.id.pagination_text_view);
		progressBar = (ProgressBar) findViewById(R.id.pagination_progress_bar);
		mIconView = (ImageView) findViewById(R.id.icon);
	}

	/**
	 * 布局填充完成后设为初始状态
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Because state starts at -1, this always applies READY: the progress bar is hidden and
		// the ready text is shown.
		setState(READY);
	}

	/**
	 * 获取状态值
	 * 
	 * @return state
	 */
	public int getState() {
		return state;
	}

	/**
	 * 设置状态，状态变化时更新显示
	 * 
	 * @param newState
	 */
	public void setState(int newState) {

		// A repeated state returns early without touching any view; for example, calling
		// setState(LOADING) twice runs the switch only once.
		if (state != newState) {
			state = newState;
			// Each change starts with the text and progress bar shown and the icon hidden. The
			// cases then hide what they don't need, and the default branch keeps this arrangement
			// along with the previous text.
			progressBar.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
			mIconView.setVisibility(View.GONE);

			switch (state) {
			case READY:
				progressBar.setVisibility(View.GONE);
				textView.setTypeface(Typeface.DEFAULT);
				textView.setText(R.string.pagination_ready);
				break;
			case SEARCH_ONLINE: {
				progressBar.setVisibility(View.GONE);
				textView.setTypeface(Typeface.DEFAULT);
				textView.setText(R.string.pagination_serach_online);
				break;
			}

			case LOADING:
				progressBar.setVisibility(View.VISIBLE);
				textView.setTypeface(Typeface.DEFAULT);
				textView.setText(R.string.pagination_loading);
				break;
			case ERROR:
				progressBar.setVisibility(View.GONE);
				textView.setTypeface(Typeface.DEFAULT);
				textView.setText(R.string.pagination_error);
				break;
			case FAIL_TO_LOAD:
				progressBar.setVisibility(View.GONE);
				// Like several other cases, this one doesn't reset the typeface, so the text keeps
				// whatever typeface it already had.
				textView.setText(R.string.pagination_fail_toload);
				break;
			case OFFLINE:
				progressBar.setVisibility(View.GONE);
				textView.setTypeface(Typeface.DEFAULT);
				textView.setText(R.string.pagination_offline);
				break;
			case TIMEOUT:
				progressBar.setVisibility(View.GONE);
				textView.setTypeface(Typeface.DEFAULT);
				textView.setText(R.string.pagination_timeout);
				break;
			case NO_BROADCAST:
				progressBar.setVisibility(View.GONE);
				textView.setText(R.string.blank_publish_msg_other);
				break;
			case CHANGE:
				progressBar.setVisibility(View.GONE);
				textView.setText(R.string.pagination_change);
				break;

			case DELETE_HISTORY:
				progressBar.setVisibility(View.GONE);
				textView.setText(R.string.pagination_delete_history);
				textView.setTypeface(Typeface.DEFAULT);
				break;
			case NO_MORE_PHOTO:
				progressBar.setVisibility(View.GONE);
				textView.setText(R.string.pagination_no_photo);
				break;
			case NO_MORE_POST:
				progressBar.setVisibility(View.GONE);
				textView.setText(R.string.no_more_post);
				break;
			case NO_MORE_COMMENT:
				progressBar.setVisibility(View.GONE);
				// NO_MORE_COMMENT and NO_MORE_MESSAGE show the same string resource.
				textView.setText(R.string.pagination_nomore_message);
				break;
			case NO_MORE_TOPIC:
				progressBar.setVisibility(View.GONE);
				textView.setText(R.string.pagination_nomore_topic);
				break;
			case NO_MORE_USER:
				progressBar.setVisibility(View.GONE);
				textView.setText(R.string.pagination_nomore_user);
				break;
			case FAIL_TO_LOAD_NO_RETRY:
				progressBar.setVisibility(View.GONE);
				textView.setText(R.string.pagination_fail_toload_no_retry);
				break;
			case NO_MORE_KEYWORD:
				progressBar.setVisibility(View.GONE);
				textView.setText(R.string.pagination_nomore_keyword);
				break;
			case NO_MORE_RECORD:
				progressBar.setVisibility(View.GONE);
				textView.setText(R.string.pagination_nomore_record);
				break;
			case NO_MORE_MESSAGE:
				progressBar.setVisibility(View.GONE);
				textView.setText(R.string.pagination_nomore_message);
				break;
			case NO_MORE_WALL:
				progressBar.setVisibility(View.GONE);
				textView.setText(R.string.pagination_nomore_wall);
				break;
			case NO_PHOTO:
				progressBar.setVisibility(View.GONE);
				textView.setText(R.string.microgallery_no_photo);
				break;
			case NO_COMMENT:
				progressBar.setVisibility(View.GONE);
				textView.setTypeface(Typeface.DEFAULT);
				textView.setText(R.string.pagination_no_comment);
				break;
			case NO_THREADS:
				progressBar.setVisibility(View.GONE);
				textView.setTypeface(Typeface.DEFAULT);
				textView.setText(R.string.pagination_no_threads);
				break;
			case NO_SEARCH_RESULT:
				progressBar.setVisibility(View.GONE);
				textView.setText(R.string.pagination_serach_no_result);
				break;
			case GONE:
				// GONE and NO_INFO hide both the progress bar and the text; since the icon is
				// already hidden, the row shows no content.
				progressBar.setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
				break;
			case NO_USER_COMMMENT:
				progressBar.setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
				// This is the one state that shows the icon; it replaces the text with the
				// failed-comment image.
				mIconView.setVisibility(View.VISIBLE);
				mIconView.setImageResource(R.drawable.icon_failed_comment);
				break;

			case NO_INFO:
				progressBar.setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}

	public void setTextColor(int resId) {
		// The argument is a color resource id that is resolved through the resources, not a color
		// value.
		textView.setTextColor(this.getResources().getColor(resId));
	}
}
