/*
 * A horizontal tab bar of up to four tabs built from an inflated layout: init looks up every tab
 * container, label, underline and badge view once, and the later calls work on those references.
 * Clicking a tab container only reports its index (0 to 3) to the registered OnIndictorItemClick;
 * the highlight changes only when the caller then calls setFocus. setFocus enables the chosen
 * label, enlarges its text and, unless setAllLineGone ran, shows only its underline. setTitle and
 * setlineTwoVisible decide which tabs appear, and the badge setters show dot or number badges on
 * the first three tabs.
 */
package com.seldaro.yxgllib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;

public class HomePageIndicator extends LinearLayout { 

	/**
	 * Default label sizes passed to TextView.setTextSize, so they are in scaled pixels; the
	 * selected tab is one unit larger than the rest.
	 */
	private final float DEFALAUT_SELECT_FONTSIZE = 18.f;
	private final float DEFALAUT_UNSELECT_FONTSIZE = 17.f;
	
	/**
	 * Tab indices used by setFocus, the click callbacks and getCurrentFousItem; they are also the
	 * positions in the title array given to setTitle.
	 */
	public static final int FOCUS_ONE = 0;
	public static final int FOCUS_TWO = 1;
	public static final int FOCUS_THREE = 2;
	public static final int FOCUS_FOUR = 3;
	
	/**
	 * Largest title array setTitle accepts; a longer array is ignored entirely.
	 */
	public static final int MAX_TITLE_LEN = 4;

	private LayoutInflater mInflater;
	
	private View				mMainView;
	
	private TextView mTvOne;
	private TextView mTvTwo;
	private TextView mTvThree;
	private TextView mTvFour;
	private View mBelowLine1;
	private View mBelowLine2;
	private View mBelowLine3;
	private View mBelowLine4;
	private RelativeLayout mLineOne;
	private RelativeLayout mLineTwo;
	private RelativeLayout mLineThree;
	private RelativeLayout mLineFour;
	private OnIndictorItemClick mListener;
	
	/**
	 * Last value passed to setFocus, stored even when it matches no tab; it is 0 (FOCUS_ONE)
	 * before any call.
	 */
	private int mFousItem;
	/**
	 * Sizes applied by setFocus; changing them with setFontSize has no visible effect until
	 * setFocus runs again.
	 */
	private float mSelectFontSize = DEFALAUT_SELECT_FONTSIZE;
	private float mUnSelectFontSize = DEFALAUT_UNSELECT_FONTSIZE;
	/**
	 * Cleared for good by setAllLineGone, and nothing sets it back; while false, setFocus leaves
	 * every underline untouched.
	 */
	private boolean mIsNeedBelowLine = true;
	
	private ImageView mOneBagePoint;
	private ImageView mTwoBagePoint;
	private ImageView mThreeBagePoint;
	
	private TextView mOneBadeNum;
	private ImageView mAddZq;
	private TextView mTwoBadeNum;
	private TextView mTwoBadeNumSmall;
	private TextView mThreeBadeNum;
	
	
	/**
	 * Shows or hides the whole second tab container, so it can bring back tab two after setTitle
	 * hid it.
	 */
	public void setlineTwoVisible(boolean iscan)
	{
		if(iscan)
		{
			mLineTwo.setVisibility(View.VISIBLE);
		}
		else
		{
			mLineTwo.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hides all four underlines now and, through mIsNeedBelowLine, stops setFocus from showing any
	 * of them later.
	 */
	public void setAllLineGone()
	{
		mIsNeedBelowLine = false;
		
		if(mBelowLine1!=null)
		{
			mBelowLine1.setVisibility(View.GONE);
		}
		
		if(mBelowLine2!=null)
		{
			mBelowLine2.setVisibility(View.GONE);
		}
		
		if(mBelowLine3!=null)
		{
			mBelowLine3.setVisibility(View.GONE);
		}
		
		if(mBelowLine4!=null)
		{
			mBelowLine4.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fills labels in order from the array and hides the containers of tabs past its length; for
	 * example two titles set tabs one and two and hide tabs three and four. The array must be
	 * non-null, and one longer than MAX_TITLE_LEN changes nothing. Tabs are only hidden here,
	 * never shown, so a later call with more titles leaves earlier hidden tabs gone unless
	 * setlineTwoVisible re-shows tab two.
	 */
	public void setTitle(String[] title)
	{
		int titleLen = title.length;
		
		if(titleLen<=MAX_TITLE_LEN)
		{
			if(titleLen>0)
			{
				mTvOne.setText(title[0]);
			}
			else
			{
				mLineOne.setVisibility(View.GONE);
			}
			
			if(titleLen>1)
			{
				mTvTwo.setText(title[1]);
			}
			else
			{
				mLineTwo.setVisibility(View.GONE);
			}
			
			if(titleLen>2)
			{
				mTvThree.setText(title[2]);
			}
			else
			{
				mLineThree.setVisibility(View.GONE);
			}
			
			if(titleLen>3)
			{
				mTvFour.setText(title[3]);
			}
			else
			{
				mLineFour.setVisibility(View.GONE);
			}

		}
	}
	
	public HomePageIndicator(Context context) {
		super(context);
		init();
	}

	public HomePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
		
	/**
	 * Inflates the layout with this view as parent, so its children become children of this
	 * LinearLayout, then caches every child reference the setters use; every other method depends
	 * on these lookups having run.
	 */
	private void init()
	{
		setOrientation(HORIZONTAL);
		mInflater = LayoutInflater.from(getContext());
		mInflater.inflate(R.layout.homepage_indictor, this);
		
		mMainView  = findViewById(R.id.homepageindicator);
		
		mTvOne = (TextView) findViewById(R.id.tv_one);
		mTvTwo = (TextView) findViewById(R.id.tv_two);
		mTvThree = (TextView) findViewById(R.id.tv_three);
		mTvFour = (TextView) findViewById(R.id.tv_four);
		
		mBelowLine1 = findViewById(R.id.belowline1);
		mBelowLine2 = findViewById(R.id.belowline2);
		mBelowLine3 = findViewById(R.id.belowline3);
		mBelowLine4 = findViewById(R.id.belowline4);
		
		mLineOne = (RelativeLayout) findViewById(R.id.lineone);
		mLineTwo = (RelativeLayout) findViewById(R.id.linetwo);
		mLineThree = (RelativeLayout) findViewById(R.id.linethree);
		mLineFour = (RelativeLayout) findViewById(R.id.linefour);

		
		mOneBagePoint = (ImageView) findViewById(R.id.oneBadge);
		mTwoBagePoint = (ImageView) findViewById(R.id.twoBadge);
		mThreeBagePoint = (ImageView) findViewById(R.id.threeBadge);
		
		mOneBadeNum = (TextView) findViewById(R.id.oneBadeNum);
		mTwoBadeNum =  (TextView) findViewById(R.id.twoBadeNum);
		mTwoBadeNumSmall =  (TextView) findViewById(R.id.twoBadeNumSmall);
		mThreeBadeNum =  (TextView) findViewById(R.id.threeBadeNum);
		

		// Each of the four tabs reports its index when clicked.
		mLineOne.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Clicks made before setOnItemClicklinstener, or after it was given null, are
				// dropped.
				if(mListener!=null)
					mListener.onItemClick(FOCUS_ONE);
			}
		});
		
		
		mLineTwo.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				if(mListener!=null)
					mListener.onItemClick(FOCUS_TWO);
			}
		});
		
		mLineThree.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				if(mListener!=null)
					mListener.onItemClick(FOCUS_THREE);
			}
		});
		
		mLineFour.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				if(mListener!=null)
					mListener.onItemClick(FOCUS_FOUR);
			}
		});
		
	}
	
	public void setOnItemClicklinstener(OnIndictorItemClick lins)
	{
		mListener = lins;
	}
	
	
	/**
	 * Enables only the chosen label, gives it mSelectFontSize and the other three
	 * mUnSelectFontSize, and shows only its underline when underlines are wanted. A value outside
	 * 0 to 3 is still stored in mFousItem but changes no view.
	 */
	public void setFocus(int focusId)
	{
		mFousItem = focusId;
		
		switch (focusId) 
		{
		case FOCUS_ONE:
			if(mIsNeedBelowLine)
			{
				mBelowLine1.setVisibility(View.VISIBLE);
				mBelowLine2.setVisibility(View.GONE);
				mBelowLine3.setVisibility(View.GONE);
				mBelowLine4.setVisibility(View.GONE);
			}
			
			mTvOne.setEnabled(true);
			mTvTwo.setEnabled(false);
			mTvThree.setEnabled(false);
			mTvFour.setEnabled(false);
			
			mTvOne.setTextSize(mSelectFontSize);
			mTvTwo.setTextSize(mUnSelectFontSize);
			mTvThree.setTextSize(mUnSelectFontSize);
			mTvFour.setTextSize(mUnSelectFontSize);
				
			break;
		case FOCUS_TWO:
			if(mIsNeedBelowLine)
			{
				mBelowLine1.setVisibility(View.GONE);
				mBelowLine2.setVisibility(View.VISIBLE);
				mBelowLine3.setVisibility(View.GONE);
				mBelowLine4.setVisibility(View.GONE);
			}
			
			mTvOne.setEnabled(false);
			mTvTwo.setEnabled(true);
			mTvThree.setEnabled(false);
			mTvFour.setEnabled(false);
			
			mTvOne.setTextSize(mUnSelectFontSize);
			mTvTwo.setTextSize(mSelectFontSize);
			mTvThree.setTextSize(mUnSelectFontSize);
			mTvFour.setTextSize(mUnSelectFontSize);
			
			// Selecting tab two also hides the third tab's badge dot; no other case touches a
			// badge.
			mThreeBagePoint.setVisibility(View.GONE);
			break;
		case FOCUS_THREE:
			if(mIsNeedBelowLine)
			{
				mBelowLine1.setVisibility(View.GONE);
				mBelowLine2.setVisibility(View.GONE);
				mBelowLine3.setVisibility(View.VISIBLE);
				mBelowLine4.setVisibility(View.GONE);
			}
			
			mTvOne.setEnabled(false);
			mTvTwo.setEnabled(false);
			mTvThree.setEnabled(true);
			mTvFour.setEnabled(false);
			
			mTvOne.setTextSize(mUnSelectFontSize);
			mTvTwo.setTextSize(mUnSelectFontSize);
			mTvThree.setTextSize(mSelectFontSize);
			mTvFour.setTextSize(mUnSelectFontSize);
			break;
		case FOCUS_FOUR:
			if(mIsNeedBelowLine)
			{
				mBelowLine1.setVisibility(View.GONE);
				mBelowLine2.setVisibility(View.GONE);
				mBelowLine3.setVisibility(View.GONE);
				mBelowLine4.setVisibility(View.VISIBLE);
			}
			
			mTvOne.setEnabled(false);
			mTvTwo.setEnabled(false);
			mTvThree.setEnabled(false);
			mTvFour.setEnabled(true);
			
			mTvOne.setTextSize(mUnSelectFontSize);
			mTvTwo.setTextSize(mUnSelectFontSize);
			mTvThree.setTextSize(mUnSelectFontSize);
			mTvFour.setTextSize(mSelectFontSize);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only stores the sizes; call setFocus afterwards to apply them, e.g. setFontSize(20, 15) then
	 * setFocus(FOCUS_ONE) gives tab one size 20 and the others 15.
	 */
	public void setFontSize(float selectSize,float unselectSize)
	{
		mSelectFontSize = selectSize;
		mUnSelectFontSize = unselectSize;
	}
	

	/**
	 * The three badge-dot setters toggle a dot image on tabs one to three; each does nothing if
	 * the layout lacks that view.
	 */
	public void setOneBageShow(boolean isShow)
	{
		if(mOneBagePoint!=null)
		{
			if(isShow)
			{
				mOneBagePoint.setVisibility(View.VISIBLE);
			}
			else
			{
				mOneBagePoint.setVisibility(View.GONE);
			}
		}
	}
	
	public void setTwoBageShow(boolean isShow)
	{
		if(mTwoBagePoint!=null)
		{
			if(isShow)
			{
				mTwoBagePoint.setVisibility(View.VISIBLE);
			}
			else
			{
				mTwoBagePoint.setVisibility(View.GONE);
			}
		}
	}
	
	public void setThreeBageShow(boolean isShow)
	{
		if(mThreeBagePoint!=null)
		{
			if(isShow)
			{
				mThreeBagePoint.setVisibility(View.VISIBLE);
			}
			else
			{
				mThreeBagePoint.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Number badges show the count as text when it is positive and hide for zero or a negative
	 * value, e.g. 3 shows "3" and 0 hides the badge.
	 */
	public void setOneBadgeNum(int value)
	{
		if(mOneBadeNum!=null)
		{
			if(value>0)
			{
				mOneBadeNum.setVisibility(View.VISIBLE);
				mOneBadeNum.setText(String.valueOf(value));
			}
			else
			{
				mOneBadeNum.setVisibility(View.GONE);
			}
		}
	}
	
	public void setTwoBadgeNum(int value)
	{
		if(mTwoBadeNum!=null)
		{
			if(value>0)
			{
				mTwoBadeNum.setVisibility(View.VISIBLE);
				mTwoBadeNum.setText(String.valueOf(value));
			}
			else
			{
				mTwoBadeNum.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Only toggles visibility by the sign of value; the text of this small badge is never set
	 * here.
	 */
	public void setTwoBadgeSmallNum(int  value)
	{
		if(mTwoBadeNumSmall != null)
		{
			if(value > 0)
			{
				mTwoBadeNumSmall.setVisibility(View.VISIBLE);
			}
			else
			{
				mTwoBadeNumSmall.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Same display rule as setTwoBadgeNum, acting on the same view.
	 */
	public void setTwoBadge(int num)
	{
		if(mTwoBadeNum!=null)
		{
			if(num>0)
			{
				mTwoBadeNum.setVisibility(View.VISIBLE);
				mTwoBadeNum.setText(String.valueOf(num));
			}
			else
			{
				mTwoBadeNum.setVisibility(View.GONE);
			}
		}

	}
	
	

	public void setThreeBadgeNum(int value)
	{
		if(mThreeBadeNum!=null)
		{
			if(value>0)
			{
				mThreeBadeNum.setVisibility(View.VISIBLE);
				mThreeBadeNum.setText(String.valueOf(value));
			}
			else
			{
				mThreeBadeNum.setVisibility(View.GONE);
			}
		}

	}

	
	public int getCurrentFousItem()
	{
		return mFousItem;
	}
	
	/**
	 * The argument goes straight to setBackgroundColor, so it must be a color value, not a
	 * resource id.
	 */
	public void setMainViewBackgroudColor(int colorId)
	{
		if(mMainView!=null)
		{
			mMainView.setBackgroundColor(colorId);
		}
	}
	
	/**
	 * Applies one text color to all four labels and, whatever the color, switches every underline
	 * to the white line drawable.
	 */
	public void setTextItemColor(int color)
	{
		mTvOne.setTextColor(color);
		mTvTwo.setTextColor(color);
		mTvThree.setTextColor(color);
		mTvFour.setTextColor(color);
		
		mBelowLine1.setBackgroundResource(R.drawable.home_indicator_line_white);
		mBelowLine2.setBackgroundResource(R.drawable.home_indicator_line_white);
		mBelowLine3.setBackgroundResource(R.drawable.home_indicator_line_white);
		mBelowLine4.setBackgroundResource(R.drawable.home_indicator_line_white);
	}
	
	/**
	 * Receives the index, FOCUS_ONE to FOCUS_FOUR, of the tab container that was clicked.
	 */
	public interface OnIndictorItemClick
	{
		public void onItemClick(int which);
	}
	
	
}
