/*
 * Android Handler that acts on two message codes and ignores every other one. A located position
 * has its longitude and latitude forwarded to a geo-info request on the AppEngine's third-party
 * message handler. An I/O download failure is shown as a centered long toast. The static helpers
 * keep a numeric result in a Message's data bundle under KEY_RESULT: setResultData writes it,
 * getResultData reads it back, and showFaultToast turns such a result code into a short error
 * toast.
 */
package com.seldaro.yxgl.engine;

import CSProtocol.CSProto;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.google.protobuf.ProtocolMessageEnum;
import com.seldaro.common.Utils;
import com.seldaro.dq_library_union.R;

public class MainHandler extends Handler {

	/**
	 * Bundle key that both setResultData and getResultData use, so a result written by one is read
	 * back by the other.
	 */
	public static final String KEY_RESULT = "result";
	public static final String KEY_DOWNLOAD_TIP = "downloadTip";

	public static final int MSG_SC_SUCC = 1; // 成功
	public static final int MSG_SC_ERROR = 3; // 接口返回错误
	public static final int MSG_SC_DATA_PARSE_ERROR = 4; // 数据解析错误

	public static final int MSG_PARSE_MSG_ERROR = 5; // 解析消息错误

	public static final int MSG_GET_IMAGE_SUCC = 2;// 终于下载图片成功了
	public static final int MSG_GET_IMAGE_FAULT = 6;// 终于下载图片失败了

	public static final int MSG_LOGIN = 7;// 登入消息
	public static final int MSG_GET_LOCATION_SUCC = 8;// 获取当前位置成功
	public static final int MSG_GET_LOCATION_ERROR = 9;// 获取当前位置失败
	
	public static final int MSG_CHECKVERSION = 10; //检查新版本
	public static final int MSG_GET_ORDINARY_LIST = 11; 
	public static final int MSG_NEW_GONGLUE_LIST = 12; 
	public static final int MSG_GET_ARTICLE = 13; 
	public static final int MSG_SEARCH_ARTICLE = 14; 
	public static final int MSG_GET_COMMENT = 15;
	public static final int MSG_COMMENT = 16;
	public static final int MSG_HEART = 17;
	public static final int MSG_GET_NOTIFY_LIST = 18;
	public static final int MSG_GET_FAMILY = 19;
	public static final int MSG_GET_WALLPAPER = 20;
	public static final int MSG_GET_LOVE_ACCOUNT_LIST = 21;
	public static final int MSG_GET_LOVE_ACCOUNT_MY_LIST = 22;
	public static final int MSG_GET_LOVE_COMMENT_LIST = 23;
	public static final int MSG_GET_LOVE_ACTION = 24;
	public static final int MSG_LOVE_ACCOUNT_ADD = 25;
	public static final int MSG_LOVE_COMMENT = 26;
	public static final int MSG_GET_GIFT_LIST = 27;
	public static final int MSG_GET_MY_GIFT_LIST = 28;
	public static final int MSG_GET_GIFT = 29;
	public static final int MSG_GET_VIDEO_GRUOPS = 30;
	public static final int MSG_GET_VIDEO_LIST = 31;
	public static final int MSG_GET_GIFT_FLITER = 32;
	public static final int MSG_CHECKRES_VERSION = 33;
	public static final int MSG_GET_FLOAT_BAR = 34;
	public static final int MSG_ORDINARY_GROUP = 35;
	public static final int MSG_GET_HOME_DYNAMIC_DATA = 36;
	public static final int MSG_CHECK_NUM = 37;
	public static final int MSG_GET_VIDEO_JH = 38;
	public static final int MSG_GET_GAME_CONFIG = 39;
	public static final int MSG_FOLLOW_GAME = 40;
	public static final int MSG_VIDEO_STOP = 506;
	
	public static final int MSG_LOVE_REFRESH = 507; //一推刷新消息
	public static final int MSG_LOVE_COMMENT_NUM = 508; //一推评论数消息
	public static final int MSG_UPDATE_GIFT_LIST = 509;	// 礼包列表控制接口
	public static final int MSG_COLLATE_CHANGE = 501; //校对动作消息
	public static final int MSG_OAUTH_QQ_SUCC = 502;
	public static final int MSG_OAUTH_SINA_SUCC = 503;
	public static final int MSG_DOWNLOAD_FAULT_IO = 504;//下载失败消息
	
	public static final int MSG_DB_COMPARE = 512;//对比数据库
	public static final int MSG_CLOSE_XF_GL = 514;//关闭悬浮框
	public static final int MSG_XF_VISABLE = 513;//判断悬浮框是否可见
	public static final int MSG_SHOW_XF_GL = 515;//显示悬浮框
	public static final int MSG_HIDE_XF_GL = 516;//隐藏悬浮框
	public static final int MSG_SHOW_TOOLBAR = 517; //显示工具条
	public static final int MSG_HIDDEN_TOOLBAR= 518; //隐藏工具条
	
	public static final int MSG_SNAP_BANNER = 519; //截图缓存通知
	
	public static final int MSG_DIRECT_2_CHILD_START = 1000; //根据子分组ID跳转子分组
	
	public static final int MSG_UPDATE_CITY = 1001; //更新城市信息

	 
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MSG_GET_LOCATION_SUCC:
			// Missing keys read as 0.0 because Bundle.getDouble defaults to zero, so a message
			// without coordinates still requests geo info for 0,0.
			Bundle bundle = msg.getData();
			double longitude = bundle.getDouble("longitude");
			double latitude = bundle.getDouble("latitude");
			AppEngine.getInstance().getSendThirdMessageHandler().requestGeoInfo(longitude, latitude);
			break;
		case MSG_DOWNLOAD_FAULT_IO:
			// msg.obj must be a String here; any other non-null type throws ClassCastException on
			// this cast.
			String note = (String) msg.obj;
			Utils.showGlobleToast(note, Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
			break;
		default:
			break;
		}

	}

	/**
	 * Returns a new Message copied from msg by Message.obtain; cmd must be non-null because its
	 * ordinal is read first.
	 */
	private Message onHttpError(CSProto.Cmd cmd, Message msg) {
		cmd.ordinal();
		return Message.obtain(msg);
	}
	
	/**
	 * Stores the protobuf enum's wire number, not its ordinal, under KEY_RESULT, and getData
	 * creates the bundle when the message has none. A null msg or ret leaves msg untouched, and
	 * the same msg is returned so calls can be chained.
	 */
	public static Message setResultData(Message msg, ProtocolMessageEnum ret) {
		if (msg != null && ret != null) {
			msg.getData().putInt(MainHandler.KEY_RESULT, ret.getNumber());
		}
		return msg;
	}
	
	/**
	 * Same as the enum overload but stores ret as given; only a null msg is skipped.
	 */
	public static Message setResultData(Message msg, int ret) {
		if (msg != null) {
			msg.getData().putInt(MainHandler.KEY_RESULT, ret);
		}
		return msg;
	}
	
	/**
	 * Returns 0 for a null msg or when no result was stored, so a stored 0 cannot be told apart
	 * from no result.
	 */
	public static int getResultData(Message msg) {
		if (msg != null) {
		return msg.getData().getInt(MainHandler.KEY_RESULT, 0);
		}
		return 0;
	}
	
	/**
	 * 显示各种失败的Toast提示
	 * @param context
	 * @param commRet
	 */
	public static void showFaultToast(Context context, int commRet) {
		String tip = null;
		// Codes 2 and 4 to 8 have their own texts. Any other code, such as 0 or 3, falls to
		// sys_error with the code passed as its format argument, so 3 yields the sys_error text
		// filled with 3. tip is therefore always set before the toast is shown, and context must
		// be non-null.
		switch(commRet) { 
		case  2:
			tip = context.getString(R.string.fail_error);
			break;
		case  4:
			tip = context.getString(R.string.network_error);
			break;
		case  5:
			tip = context.getString(R.string.param_error);
			break;
		case  6:
			tip = context.getString(R.string.nodata_error);
			break;
		case  7:
			tip = context.getString(R.string.dirtywords_error);
			break;
		case  8:
			tip = context.getString(R.string.frenquence_error);
			break;
		default:
			tip = context.getString(R.string.sys_error, commRet);
			break;
		}
		Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
	}

}
