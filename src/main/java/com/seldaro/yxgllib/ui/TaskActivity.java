/*
 * Shows the user's sign-in count in a list header above a task list and lets them sign in. Once
 * display finishes, init wires the header, the adapter and this activity as the MessagePage data
 * source, then starts a refresh whose doRefresh requests task info. The reply fills the header and
 * gives the flattened rows to the adapter. Signing in sends its own request and, on success, swaps
 * the sign button for the already-signed label and updates the count.
 */
package com.seldaro.yxgllib.ui;

import CSProtocol.CSProto;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgllib.model.TaskModel;
import com.seldaro.yxgllib.ui.adapter.TaskAdapter;
import com.seldaro.yxgllib.ui.widget.msglist.MessagePage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TaskActivity extends NewBaseActivity implements MessagePage.MessagePageDataSource {

	private MessagePage mMessagePage;
	private TaskAdapter mAdatper;

	private ImageView mBackBtn;

	private View mHeader;
	private TextView mSignDay;
	private TextView mSignNow;
	private TextView mAlredySign;
	private LayoutInflater mLayoutInflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_layout);
	}

	@Override
	public void onActivityDisplayFinished() {
		super.onActivityDisplayFinished();
		init();
	}

	private void init() {
		mLayoutInflater = LayoutInflater.from(getContext());
		mBackBtn = (ImageView) findViewById(R.id.back_btn);
		mMessagePage = (MessagePage) findViewById(R.id.task_message_page);
		mMessagePage.addHeaderView(initHeader());
		mMessagePage.setDataSource(this);
		mAdatper = new TaskAdapter(getContext());
		mMessagePage.setAdapter(mAdatper);
		mMessagePage.setUseEmptyView(false);
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mMessagePage.performRefresh();
	}

	private View initHeader() {
		// The header's views are kept in fields so refreshHeader and handleSignResult can update
		// them later.
		mHeader = mLayoutInflater.inflate(R.layout.header_task, null);
		mSignDay = (TextView) mHeader.findViewById(R.id.sign_day);
		mSignNow = (TextView) mHeader.findViewById(R.id.sign_now);
		mAlredySign = (TextView) mHeader.findViewById(R.id.already_sign);

		mSignNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSign();
			}
		});
		return mHeader;
	}

	private void doSign() {
		// Records an analytics event before sending the sign-in request.
		MobclickAgent.onEvent(this, "9", "QDDJ");
		showProgressDialog();
		HttpHelper.signNow(new WanbaResultCallBack<CSProto.SetUserSignInSC>() {
			@Override
			public void onCallback(CSProto.SetUserSignInSC sc) {
				removeProgressDialog();
				handleSignResult(sc);
			}

			@Override
			public void netErroCallBack() {
				removeProgressDialog();
				Toast.makeText(TaskActivity.this.getContext(), R.string.net_err_busy, Toast.LENGTH_LONG).show();
			}
		});
	}

	private void handleSignResult(CSProto.SetUserSignInSC sc) {
		if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
			mAlredySign.setVisibility(View.VISIBLE);
			mSignNow.setVisibility(View.GONE);
			// The count from the reply replaces the header's day figure, with no reload of the
			// task list.
			mSignDay.setText(String.valueOf(sc.getConsSigninNum()));
		} else {
			Toast.makeText(getContext(), R.string.sys_error, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void handleHttpResponse(Message msg) {

	}

	@Override
	public boolean doLoadMore() {
		// No paging here: load-more starts no request.
		return false;
	}

	@Override
	public boolean doRefresh() {
		// Returns right after starting the asynchronous request; the result arrives later in
		// handleTaskResult.
		loadData();
		return false;
	}

	private void loadData() {
		HttpHelper.getTaskInfo(new WanbaResultCallBack<CSProto.GetUserTaskSC>() {
			@Override
			public void onCallback(CSProto.GetUserTaskSC sc) {
				handleTaskResult(sc);
			}

			@Override
			public void netErroCallBack() {
				// A network error takes the same failure path as a failed reply.
				handleTaskResult(null);
			}
		});
	}

	private void handleTaskResult(CSProto.GetUserTaskSC sc) {
		if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
			refreshHeader(sc);
			mAdatper.addDataList(getModeList(sc.getItemsList()), true);
			mMessagePage.completeRefresh(false, true);
			mMessagePage.deleteNoMoreDateFoot();
		} else {
			// On failure the header and rows are left as they were, and a busy toast is shown.
			mMessagePage.completeRefresh(true, false);
			Toast.makeText(getContext(), R.string.net_err_busy, Toast.LENGTH_LONG).show();
		}
	}

	private void refreshHeader(CSProto.GetUserTaskSC sc) {
		if (mHeader != null) {
			mHeader.setVisibility(View.VISIBLE);
			mSignDay.setText(String.valueOf(sc.getConsSigninNum()));
			// The reply's sign-in flag decides which one of the sign button and the already-signed
			// label is shown.
			if (sc.getIsSignin()) {
				mSignNow.setVisibility(View.GONE);
				mAlredySign.setVisibility(View.VISIBLE);
			} else {
				mSignNow.setVisibility(View.VISIBLE);
				mAlredySign.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Flattens groups into rows: a type 1 title row for each group, followed by one type 2 row per
	 * task. For example, groups of 2 and 3 tasks give 1 + 2 + 1 + 3 = 7 rows.
	 */
	private List<TaskModel> getModeList(List<CSProto.TaskInfo> list) {
		List<TaskModel> result = new ArrayList<TaskModel>();
		for (CSProto.TaskInfo taskInfo : list) {
			// group title row
			TaskModel mode = new TaskModel();
			mode.taskType = 1;
			mode.taskName = taskInfo.getTitle();
			result.add(mode);

			// task rows of the group
			for (CSProto.TaskItem item : taskInfo.getItemsList()) {
				TaskModel modeItem = new TaskModel();
				modeItem.taskType = 2;
				modeItem.taskItem = item;
				result.add(modeItem);
			}
		}
		return result;
	}
}
