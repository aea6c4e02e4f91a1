/*
 * Declares the report target kinds and a launcher that opens this activity with the target's id
 * and kind as intent extras; the activity itself only runs the base onCreate.
 */
package com.seldaro.yxgllib.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

public class ReportActivity extends NewBaseActivity {
	/**
	 * Report target kinds, each carrying the integer code that getType returns, from USER at 1 up
	 * to NEWS at 6.
	 */
	public enum TypeEnum {
		USER(1), PHOTO(2), VIDEO(3), COMMENT(4), ACTIVITY(5), NEWS(6);
		private int type;

		TypeEnum(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}

	private static final String EXTRA_ID = "report_id";
	private static final String EXTRA_TYPE = "type";

	public static void active(Context context, String id, int type) {
		Intent intent = new Intent(context, ReportActivity.class);
		intent.putExtra(EXTRA_ID, id);
		intent.putExtra(EXTRA_TYPE, type);
		context.startActivity(intent);
	}

	private ImageView mIvBack;
	private TextView mTvConfirm;

	private int mReportType = TypeEnum.USER.getType();
	private String mFrom = null;
	private String mReportId;

	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void handleHttpResponse(Message msg) {

	}

}
