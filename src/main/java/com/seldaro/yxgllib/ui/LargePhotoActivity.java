/*
 * Shows the images passed in by the starting screen as a swipeable full-screen pager with a
 * "current/total" counter. onCreate reads the image list, source type and starting position from
 * the intent extras. It inflates one page view per entry, hands the views and URLs to the adapter
 * and jumps to the starting page. MyListener then keeps the counter in step with the selected
 * page, and onResume/onPause report the page start and end to MobclickAgent.
 */
package com.seldaro.yxgllib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.ui.adapter.ArticleDetailPicAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述： 攻略内容的图片大图浏览的Activity
 * 
 */
public class LargePhotoActivity extends Activity {

	/**所有图片url列表 */
	private ArrayList<String> picUrlList;
	/** 适配器*/
	private ArticleDetailPicAdapter adapter;
	/** 填充布局*/
	private LayoutInflater inflater;
	/** 图片列表item项*/
	private View itemView;
	/** viewpager的子项的view集合*/
	private List<View> viewList;
	private int currentItem;


	/** 存储图片的url地址*/
	public final static String KEY_URL = "url";
	/**
	 * ViewPager 用于存储所点击图片的position
	 */
	public static String PIC_POSITION = "";

	/** 页面标记数字，如1/2 2/4 3/4等 */
	private TextView tvPageView;
	private ViewPager view_pager;

	/**用于标记所选文件，是Url还是SDCard*/
	private int mPicType;

	public static final String KEY_PIC_TYPE = "pic_type";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_large_photo);
		/**设置整个布局的背景为黑色**/
		findViewById(R.id.rel_container).setBackgroundColor(getResources().getColor(R.color.black));
		// Plays the go_in_large_photo animation for this screen's entry, with no exit animation
		// for the screen it covers.
		overridePendingTransition(R.anim.go_in_large_photo, 0);
		
		/**获取上一个activity传递过来的Intent 数据**/
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		// The caller must put a string list under "PicListId", because the loop below calls size()
		// on it with no null check.
		picUrlList = bd.getStringArrayList("PicListId");
		mPicType = bd.getInt(KEY_PIC_TYPE, 0);
		currentItem = bd.getInt(PIC_POSITION);
		viewList = new ArrayList<View>();
		inflater = LayoutInflater.from(this);
		view_pager = (ViewPager) findViewById(R.id.view_pager);

		/**将url地址列表中的图片数量的布局加载到view_pager中**/
		for (int i = 0; i < picUrlList.size(); i++) {
			// A fresh view is inflated for each URL, so viewList and picUrlList end up the same
			// length before both go to the adapter.
			itemView = inflater.inflate(R.layout.item_article_pic, null);
			viewList.add(itemView);
		}
		adapter = new ArticleDetailPicAdapter(viewList, picUrlList, this,mPicType);
		view_pager.setAdapter(adapter);
		// The starting page is set before the listener is attached, so the counter for it is
		// written directly below rather than through onPageSelected.
		view_pager.setCurrentItem(currentItem);
		view_pager.setOnPageChangeListener(new MyListener());

		tvPageView = (TextView) findViewById(R.id.tv_page_percent);
		// The counter is 1-based while pager positions are 0-based; for example currentItem 0 with
		// 4 images shows "1/4".
		tvPageView.setText((currentItem+1) +"/"+picUrlList.size());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LargePhotoActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LargePhotoActivity");
		MobclickAgent.onPause(this);
	}

	private class MyListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageSelected(int position) {
			// This is the same 1-based conversion as in onCreate; swiping to position 2 of 4 shows
			// "3/4".
			tvPageView.setText((position+1) +"/"+picUrlList.size());
		}
	}
}
