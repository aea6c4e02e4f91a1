/*
 * Lets the user write a post of text plus pictures picked from the gallery, optionally tied to a
 * chosen crew, and publish it. Views are bound only once the activity reports its display
 * finished, which is also when it starts listening for event 1097; that event carries the chosen
 * crew back, and onDestroy stops listening. The grid adapter holds the pictures as local paths,
 * ahead of a trailing add tile. On send, the text is checked, any paths are uploaded first, and
 * the returned image URLs and sizes go into the publish request. A successful reply is rebroadcast
 * as event 1093 before the screen closes.
 */
package com.seldaro.yxgllib.ui;

import CSProtocol.CSProto;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldaro.common.Utils;
import com.seldaro.common.WanbaResultCallBack;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgl.communication.HttpHelper;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgl.event.listener.UIEventListener;
import com.seldaro.yxgllib.manager.OnUploadImageListener;
import com.seldaro.yxgllib.manager.UploadImageManager;
import com.seldaro.yxgllib.model.UploadImageModel;
import com.seldaro.yxgllib.uitls.CommonUtils;
import com.seldaro.yxgllib.uitls.DialogUtils;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SunLivePublishActivity extends NewBaseActivity implements UIEventListener {

	// 调用系统相册-选择图片
	public static final int REQUEST_ALBUMS_IMAGE = 3;

	/**
	 * Grid item kinds: a picked picture, which a tap deletes, and the single add tile, which a tap
	 * uses to open the gallery picker.
	 */
	private static final int TYPE_PIC = 1;
	private static final int TYPE_ADD_PIC = 2;

	/**
	 * Picture cap: addDataItem drops the add tile once this many pictures are in the list, so no
	 * more can be picked from the grid.
	 */
	private static final int MAX_UPLOAD_PICTURE = 9;

	/**
	 * 最大的内容长度
	 */
	private static final int MAX_CONTENT_LENGTH = 500;

	private ImageView mBackBtn;
	private TextView mSendBtn;
	private EditText mContent;
	private GridView mGridView;

	// 圈子相关
	private TextView mCrewName;
	private RelativeLayout mRlSynCrew;
	/**
	 * Crew id taken from event 1097. It is passed to the crew picker as the current choice and
	 * sent with the publish request, and stays -1 until a crew event arrives.
	 */
	private int mSelectedCid = -1;
	private String mSlectedCrewName = "";

	private AddPictrueAdapter mAdapter;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_ALBUMS_IMAGE && resultCode == RESULT_OK) {
			// 获得图片的uri
			Uri uri = data.getData();

			String imgPath = null;
			// A result with no data URI is reported only as a debug message and adds nothing to
			// the grid.
			if (uri == null) {
				Utils.toastDebugMsg(getString(R.string.insert_pic_error));
				return;
			}
			// The URI is resolved to a file path, which the grid later shows and the uploader
			// later receives.
			imgPath = CommonUtils.getPath(uri, SunLivePublishActivity.this);

			AddPictrueMode mode = new AddPictrueMode(imgPath, TYPE_PIC);
			// addDataItem places the new picture just before the add tile.
			mAdapter.addDataItem(mode);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sun_live_publish);
	}

	@Override
	public void onActivityDisplayFinished() {
		super.onActivityDisplayFinished();
		// Listener registration and view binding happen here, not in onCreate; onDestroy undoes
		// the registration.
		registerEvent();
		init();
	}

	private void registerEvent() {
		AppEngine.getInstance().getEventController().addUIEventListener(1097, this);
	}

	private void unregisterEvent() {
		AppEngine.getInstance().getEventController().removeUIEventListener(1097, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterEvent();
	}

	@Override
	protected void handleHttpResponse(Message msg) {

	}

	@Override
	public void onBackPressed() {
		onBackClick();
	}

	public void onBackClick() {
		// The text is not trimmed, so whitespace-only text still counts as an edit and brings up
		// the confirm dialog, while submit trims.
		String content = mContent.getText().toString().toString();
		List<String> paths = mAdapter.getPaths();
		if (TextUtils.isEmpty(content) && paths.size() == 0) {
			finish();
		} else {
			// The first button only dismisses, so editing continues; the second discards the draft
			// by finishing.
			DialogUtils.show2BtnDialog(getContext(), getString(R.string.edit_title),
					getString(R.string.eidt_btn_contine), getString(R.string.giveup_btn_contine), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
		}
	}

	private void init() {
		mBackBtn = (ImageView) findViewById(R.id.cancel);
		mSendBtn = (TextView) findViewById(R.id.sun_live_publish_publish);
		mContent = (EditText) findViewById(R.id.sun_live_publish_content);
		mGridView = (GridView) findViewById(R.id.gridview);

		mRlSynCrew = (RelativeLayout) findViewById(R.id.rl_syn_crew);
		mCrewName = (TextView) findViewById(R.id.crew_name);
		mCrewName.setSelected(false);
		// Before any crew event the name is empty, so the label is filled with an empty string and
		// left unselected.
		mCrewName.setText(String.format(getString(R.string.syn_crew_name), mSlectedCrewName));
		initAdapter();

		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackClick();
			}
		});

		mSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		mRlSynCrew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen crew comes back through event 1097 to handleUIEvent, not through
				// onActivityResult.
				IntentForwardUtils.gotoSelectCrewActivity(getContext(), mSelectedCid);
			}
		});

	}

	private void initAdapter() {
		mAdapter = new AddPictrueAdapter(getContext());
		mGridView.setAdapter(mAdapter);

		// The grid starts with the add tile as its only item; addDataItem inserts pictures before
		// the last item, so the tile stays at the end.
		AddPictrueMode addMode = new AddPictrueMode("", TYPE_ADD_PIC);
		mAdapter.addDataItem(addMode);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AddPictrueMode item = mAdapter.getItem(position);
				if (item.type == TYPE_ADD_PIC) {
					addImage();
				} else {
					// Tapping a picture removes it at once, with no confirmation.
					mAdapter.deleteDataItemByPostion(position);
				}
			}
		});
	}

	private void submit() {
		// The trimmed text must be 1 to 500 characters long; for example, 501 characters shows the
		// too-long toast and nothing is sent.
		String content = mContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(getContext(), getString(R.string.content_not_empty), Toast.LENGTH_LONG).show();
		} else if (content.length() > MAX_CONTENT_LENGTH) {
			Toast.makeText(getContext(), getString(R.string.content_to_long), Toast.LENGTH_LONG).show();
		} else {
			List<String> path = mAdapter.getPaths();
			sendContent(path, content);
		}
	}

	/**
	 * Turns each uploaded image into a PicItem with its URL, width and height. With no pictures,
	 * urls is null and null is passed on instead of a list, while a non-null empty urls gives an
	 * empty list.
	 */
	private void sendHttpContent(List<UploadImageModel> urls, String content) {
		List<CSProto.PicItem> picItems = new ArrayList<CSProto.PicItem>();
		if (urls != null && urls.size() > 0) {
			for (UploadImageModel mode : urls) {
				CSProto.PicItem.Builder builder = CSProto.PicItem.newBuilder();
				builder.setUrl(mode.imgUrl);
				builder.setWidth(mode.width);
				builder.setHeight(mode.height);
				picItems.add(builder.build());
			}
		}
		if (urls == null) {
			picItems = null;
		}
		HttpHelper.publishCommunity(picItems, content, mSelectedCid, new WanbaResultCallBack<CSProto.CommunityPublishSC>() {
			@Override
			public void onCallback(CSProto.CommunityPublishSC sc) {
				// The progress dialog shown in sendContent is removed on both the reply path and
				// the network-error path.
				removeProgressDialog();
				handlePublishResult(sc);
			}

			@Override
			public void netErroCallBack() {
				removeProgressDialog();
				Toast.makeText(SunLivePublishActivity.this.getContext(), getString(R.string.net_err_busy), Toast.LENGTH_LONG).show();
			}
		});

	}

	/**
	 * Shows one progress dialog for the whole send; the HTTP callbacks remove it, or the
	 * upload-failure branch does. With no paths the upload step is skipped.
	 */
	private void sendContent(List<String> paths, final String content) {
		showProgressDialog();
		if (paths == null || paths.size() == 0) {
			sendHttpContent(null, content);
		} else {
			UploadImageManager.getInstance().uploadImages(paths, new OnUploadImageListener() {
				@Override
				public void onUploadResult(List<UploadImageModel> urls) {
					// Upload results go straight into the publish request, together with the
					// content captured at send time.
					sendHttpContent(urls, content);
				}

				@Override
				public void onUploadFail() {

					// The failure handling is posted through mHandler rather than run inside the
					// listener callback.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							removeProgressDialog();
							Toast.makeText(getContext(), getString(R.string.upload_img_fail), Toast.LENGTH_LONG)
									.show();
						}
					});

				}
			});
		}
	}

	private void handlePublishResult(CSProto.CommunityPublishSC sc) {
		// A null reply or any non-success code keeps the screen open with the draft, so the user
		// can send again.
		if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
			CSProto.TopicItem topicItem = sc.getData();
			Toast.makeText(getContext(), getString(R.string.publish_suc), Toast.LENGTH_LONG).show();
			// Listeners for event 1093 receive the new topic item as msg.obj.
			sendPublishSuc(topicItem);
			finish();
		} else {
			// fail
			Toast.makeText(getContext(), getString(R.string.sys_error), Toast.LENGTH_LONG).show();
		}

	}

	private void sendPublishSuc(CSProto.TopicItem topicItem) {
		Message message = AppEngine.getInstance().getEventDispatcher().obtainMessage(1093);
		message.obj = topicItem;
		AppEngine.getInstance().getEventDispatcher().dispatchMessage(message);

	}

	private void addImage() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_ALBUMS_IMAGE);
	}

	private static class ViewHodler {
		public ImageView showPic;
		public ImageView deletePicBtn;
		public ImageView addPic;
	}

	private void initViews(ViewHodler holder, View convertView) {
		holder.showPic = (ImageView) convertView.findViewById(R.id.selectpic);
		holder.deletePicBtn = (ImageView) convertView.findViewById(R.id.delete_pic);
		holder.addPic = (ImageView) convertView.findViewById(R.id.add_pic);
	}

	private void fillValues(ViewHodler holder, AddPictrueMode item) {

		if (item.type == TYPE_PIC) {
			holder.deletePicBtn.setVisibility(View.VISIBLE);
			holder.showPic.setVisibility(View.VISIBLE);
			holder.addPic.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage("file://" + item.picPath, holder.showPic,
					ImageLoaderUtils.sNormalOption);
		} else {
			// The add tile shows only the add icon, with no picture and no delete icon.
			holder.showPic.setVisibility(View.GONE);
			holder.deletePicBtn.setVisibility(View.GONE);
			holder.addPic.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * One grid entry: a local image path for TYPE_PIC, and an empty path for TYPE_ADD_PIC.
	 */
	private class AddPictrueMode {
		public AddPictrueMode() {

		}

		public AddPictrueMode(String picPath, int type) {
			this.picPath = picPath;
			this.type = type;
		}

		public String picPath;
		public int type;
	}

	private class AddPictrueAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mLayoutInflater;
		private List<AddPictrueMode> mDataList = new ArrayList<AddPictrueMode>();

		public AddPictrueAdapter(Context context) {
			mContext = context;
			mLayoutInflater = LayoutInflater.from(context);
		}

		/**
		 * Inserts before the last item, which is the add tile while one is present. For example,
		 * [add] becomes [p1, add]; with eight pictures plus the tile, a ninth makes ten items, so
		 * the tile is dropped, leaving nine pictures and no tile. Once the list has more than ten
		 * items, calls are ignored.
		 */
		public void addDataItem(AddPictrueMode item) {
			if (mDataList.size() <= (MAX_UPLOAD_PICTURE + 1)) {
				if (mDataList.size() > 0) {
					mDataList.add(mDataList.size() - 1, item);
				} else {
					mDataList.add(item);
				}
				if (mDataList.size() == (MAX_UPLOAD_PICTURE + 1)) {
					mDataList.remove(mDataList.size() - 1);
				}
				notifyDataSetChanged();
			}
		}

		/**
		 * Removes the item at postion, then appends a fresh add tile when the list is empty or
		 * ends with a picture. For example, deleting one of nine pictures (no tile) leaves eight
		 * pictures plus a new tile. Positions at or past the end are ignored.
		 */
		public void deleteDataItemByPostion(int postion) {
			if (mDataList.size() > postion) {
				mDataList.remove(postion);
				if (mDataList.isEmpty() || mDataList.get(mDataList.size() - 1).type != TYPE_ADD_PIC) {
					mDataList.add(new AddPictrueMode("", TYPE_ADD_PIC));
				}
				notifyDataSetChanged();
			}
		}

		/**
		 * Collects only picture paths, in grid order, skipping the add tile; an empty result means
		 * no pictures were picked.
		 */
		public List<String> getPaths() {
			List<String> list = new ArrayList<String>();
			for (AddPictrueMode mode : mDataList) {
				if (mode.type == TYPE_PIC) {
					list.add(mode.picPath);
				}
			}
			return list;
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public AddPictrueMode getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler hodler = null;
			AddPictrueMode item = getItem(position);
			// New rows inflate the layout and store a holder in the view tag; recycled rows reuse
			// that holder.
			if (convertView == null) {
				hodler = new ViewHodler();
				convertView = mLayoutInflater.inflate(R.layout.publish_addpic_item, parent, false);
				initViews(hodler, convertView);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}
			fillValues(hodler, item);
			return convertView;
		}
	}

	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {
		case 1097:
			// arg1 carries the crew id and obj the crew name; a null obj keeps the previous name.
			mSelectedCid = msg.arg1;
			if (msg.obj != null) {
				mSlectedCrewName = (String) msg.obj;
			}
			// An empty name leaves the label unselected, while a non-empty one selects it and adds
			// a leading space.
			if (TextUtils.isEmpty(mSlectedCrewName)) {
				mCrewName.setSelected(false);
				mCrewName.setText(String.format(getString(R.string.syn_crew_name), mSlectedCrewName));
			} else {
				mCrewName.setSelected(true);
				mCrewName.setText(" " + String.format(getString(R.string.syn_crew_name), mSlectedCrewName));
			}

			break;
		}
	}
}
