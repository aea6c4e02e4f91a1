/*
 * Renders a header with a director row and an actor row, each filled with one inflated item per
 * user showing a portrait and a nickname. setData fills both rows, hides a row whose list is null
 * or empty, and hides the divider line only when both rows are hidden. Tapping an item passes that
 * item's user to the listener given to setOnUserClickLitener.
 */
package com.seldaro.yxgllib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.model.CrewUserInfo;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 群列表头部导演主演信息
 */
public class CrewDirectorAndActorView extends LinearLayout {
	private Context mContext;

	private LayoutInflater mInflater;

	private RelativeLayout mRlDirector;

	private RelativeLayout mRlActor;

	private LinearLayout mDirectorsContentView;

	private LinearLayout mActorsContentView;

	private View mLine;

	private OnUserClickListener mListener;

	/**
	 * Must be set before any item can be tapped, because item clicks call the listener directly.
	 */
	public void setOnUserClickLitener(OnUserClickListener litener) {
		mListener = litener;
	}

	public CrewDirectorAndActorView(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		initView();
	}

	public CrewDirectorAndActorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		initView();
	}

	private void initView() {
		inflate(mContext, R.layout.crew_directors_and_actors_layout, this);
		mRlDirector = (RelativeLayout) findViewById(R.id.rlDirector);
		mRlActor = (RelativeLayout) findViewById(R.id.rlActor);
		mDirectorsContentView = (LinearLayout) findViewById(R.id.directors_content);
		mActorsContentView = (LinearLayout) findViewById(R.id.actors_content);
		mLine = findViewById(R.id.line);
	}

	public void setData(List<CrewUserInfo> director, List<CrewUserInfo> actors) {
		setDirectorData(director);
		setActorData(actors);
		// This is checked after both setters have run, since each setter decides its own row's
		// visibility. For example, an empty director list with one actor leaves the line visible.
		if (mRlActor.getVisibility() == View.GONE
				&& mRlDirector.getVisibility() == View.GONE) {
			mLine.setVisibility(View.GONE);
		} else {
			mLine.setVisibility(View.VISIBLE);
		}
	}

	private void setActorData(List<CrewUserInfo> actors) {
		// Null and empty lists are treated alike: the row is hidden and its earlier item views
		// stay in place, unseen.
		if (actors == null || actors.size() == 0) {
			mRlActor.setVisibility(View.GONE);
			return;
		}
		mRlActor.setVisibility(View.VISIBLE);
		addDataView(mActorsContentView, actors);
	}

	private void setDirectorData(List<CrewUserInfo> directors) {
		if (directors == null || directors.size() == 0) {
			mRlDirector.setVisibility(View.GONE);
			return;
		}
		mRlDirector.setVisibility(View.VISIBLE);
		addDataView(mDirectorsContentView, directors);
	}

	private void addDataView(LinearLayout content, List<CrewUserInfo> userInfos) {
		// Clearing first makes repeated setData calls replace the items rather than append to
		// them; items follow list order.
		content.removeAllViews();
		for (int i = 0; i < userInfos.size(); i++) {
			// Declared final so the click listener below captures this item's user.
			final CrewUserInfo userInfo = userInfos.get(i);
			// Inflated with a null parent, so layout_ attributes on the item's root in the XML are
			// not applied.
			View contentView = mInflater.inflate(
					R.layout.director_and_actor_item, null);
			ImageView userImage = (ImageView) contentView
					.findViewById(R.id.user_image);
			TextView userName = (TextView) contentView
					.findViewById(R.id.user_name);
			ImageLoader.getInstance().displayImage(userInfo.getPortrait_url(),
					userImage, ImageLoaderUtils.sNormalOption);
			userName.setText(userInfo.getNick_name());
			contentView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mListener.onUserClick(userInfo);
				}
			});
			content.addView(contentView);
		}
	}

	public interface OnUserClickListener {
		public void onUserClick(CrewUserInfo userInfo);
	}
}
