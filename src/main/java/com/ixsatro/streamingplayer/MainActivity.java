/*
 * Start screen that reads a stream address from a text field and opens MainPlayerActivity with it,
 * as live or on-demand depending on which button is pressed.
 */
package com.ixsatro.streamingplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.seldaro.dq_library_union.R;

public class MainActivity extends Activity {

	private static final String TAG = "MainActivity";
	private EditText mUrlET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initControl();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initControl() {
		Button btnStartByLive = (Button) findViewById(R.id.btnLive);
		btnStartByLive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBtnStart(true);
			}
		});

		Button btnStartByVod = (Button) findViewById(R.id.btnVod);
		btnStartByVod.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBtnStart(false);
			}
		});

		mUrlET = (EditText) findViewById(R.id.urlEditText);
		// Each setText replaces the previous one, so only the last address is shown as the
		// default.
		mUrlET.setText("http://source.media.example/14398919200.17293106974102557");
		mUrlET.setText("http://source.media.example/ec64079a4563aa705612d1b68b877f2d");
		mUrlET.setText("rtmp://live.hkstv.hk.lxdns.com/live/hks");
	}

	/**
	 * Trims the text first, so an entry of only spaces counts as blank; a blank address is only
	 * logged and no screen opens.
	 */
	private void onBtnStart(boolean isLive) {
		String url = mUrlET.getText().toString().trim();
		if (url.equals("")) {
			Log.d(TAG, "url is blank");
		} else {
			// MainPlayerActivity reads these extras by the same keys, "url" and "live".
			Intent intent = new Intent(MainActivity.this, MainPlayerActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("live", isLive);
			startActivity(intent);
		}
		
	}
}
