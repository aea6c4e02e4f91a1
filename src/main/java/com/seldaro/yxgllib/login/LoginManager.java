/*
 * Single shared holder of the signed-in user's state: a login flag plus the user's mini info and
 * full detail, kept in memory, with the mini info also stored as a protobuf blob in
 * table_user_info. The editing setters copy the current message into a builder and rebuild it,
 * because protobuf messages are immutable. handleLoginResult and handleRegisterResult apply a
 * successful server reply by setting the flag, storing the session, persisting the mini info,
 * switching user id and alias, reinitializing Controller and dispatching event 1016.
 */
package com.seldaro.yxgllib.login;

import CSProtocol.CSProto;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.seldaro.yxgl.engine.AppEngine;
import com.seldaro.yxgllib.Controller;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.uitls.IntentForwardUtils;

@SuppressLint("UseSparseArrays")
public class LoginManager {

	private static LoginManager mInstance;

	private CSProto.UserMiniInfo mLoginUserInfo;

	private boolean mIsLogin = false;

	private CSProto.UserDetail mUserDetail;

	private Context mContext;

	private LoginManager() {
	}

	/**
	 * Created lazily on the first call; later calls return that same instance.
	 */
	public static LoginManager getInstance() {
		if (mInstance == null) {
			mInstance = new LoginManager();
		}
		return mInstance;
	}

	public boolean isLogin() {
		return mIsLogin;
	}

	public void setIsLogin(boolean isLogin) {
		this.mIsLogin = isLogin;
	}

	public CSProto.UserMiniInfo getLoginUserInfo() {
		return mLoginUserInfo;
	}

	public void setUserInfo(CSProto.UserMiniInfo userInfo) {
		this.mLoginUserInfo = userInfo;
	}

	public void setUserDetail(CSProto.UserDetail userDetail) {
		this.mUserDetail = userDetail;
	}

	public CSProto.UserDetail getUserDetail() {
		return mUserDetail;
	}

	/**
	 * Changes only the nickname, signature and sex, and does nothing if no mini info is cached. An
	 * empty name keeps the old nickname but an empty signature replaces the old one, so a
	 * signature can be cleared and a name cannot; null leaves either unchanged.
	 */
	public void setUserMiniInfochanged(String name, CSProto.eSex eSex, String signnature, int birthTime, String qq, String location) {
		if (mLoginUserInfo != null) {
			CSProto.UserMiniInfo.Builder infoChanged = CSProto.UserMiniInfo.newBuilder(mLoginUserInfo);
			if (!TextUtils.isEmpty(name)) {
				infoChanged.setNickname(name);
			}
			if (signnature != null) {
				infoChanged.setSignature(signnature);
			}
			if (eSex != null) {
				infoChanged.setSex(eSex);
			}
			mLoginUserInfo = infoChanged.build();
		}
	}

	/**
	 * Same rules on the detail's profile, plus birthTime applied only above zero, qq whenever it
	 * is not null (so empty clears it) and location only when not empty; e.g. birthTime 0 with
	 * location "" keeps both old values.
	 */
	public void setUserDetailChanged(String name, CSProto.eSex eSex, String signnature, int birthTime, String qq, String location) {
		if (mUserDetail != null) {
			CSProto.UserDetail.Builder infoChanged = CSProto.UserDetail.newBuilder(mUserDetail);
			CSProto.UserProfile.Builder profit = CSProto.UserProfile.newBuilder(mUserDetail.getProfile());
			if (!TextUtils.isEmpty(name)) {
				profit.setNickName(name);
			}
			if (signnature != null) {
				profit.setSignature(signnature);
			}
			if (eSex != null) {
				profit.setSex(eSex);
			}
			if (birthTime > 0) {
				profit.setBirthTime(birthTime);
			}

			if (qq != null) {
				profit.setQq(qq);
			}

			if (!TextUtils.isEmpty(location)) {
				profit.setLocation(location);
			}
			infoChanged.setProfile(profit.build());
			mUserDetail = infoChanged.build();
		}
	}

	/**
	 * Writes the portrait URL into both cached copies so the mini info and the detail show the
	 * same head image; a copy that is null stays null.
	 */
	public void setUserHeadHChanged(String url) {
		if (mLoginUserInfo != null) {
			CSProto.UserMiniInfo.Builder infoChanged = CSProto.UserMiniInfo.newBuilder(mLoginUserInfo);
			infoChanged.setPortraitUrl(url);
			mLoginUserInfo = infoChanged.build();
		}
		if (mUserDetail != null) {
			CSProto.UserDetail.Builder infoChanged = CSProto.UserDetail.newBuilder(mUserDetail);
			CSProto.UserProfile.Builder profit = CSProto.UserProfile.newBuilder(mUserDetail.getProfile());
			profit.setPortraitUrl(url);
			infoChanged.setProfile(profit);
			mUserDetail = infoChanged.build();
		}
	}

	/**
	 * 执行登录流程
	 * */
	public void doLogin(Context mContext) {
		IntentForwardUtils.gotoLoginActivity(mContext);
	}

	/**
	 * Reads every row and keeps the last one parsed; saveUserInfoToDb empties the table before
	 * inserting, so there is normally just one row. Returns null if the table is empty, the query
	 * throws, or the blob does not parse.
	 */
	public CSProto.UserMiniInfo getUserMiniInfoByDb() {
		CSProto.UserMiniInfo userinfo = null;
		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
		Cursor cursor = null;
		try{
		cursor = db.rawQuery("SELECT * FROM table_user_info",null);
		while (cursor.moveToNext()) {
			byte[] info = cursor.getBlob(cursor.getColumnIndex("user_info"));
			userinfo =  buildUserInfo(info);
		}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
		return userinfo;
	}

	private CSProto.UserMiniInfo buildUserInfo(byte[] data) {
		CSProto.UserMiniInfo result = null;
		if (data != null) {
			try {
				result = CSProto.UserMiniInfo.parseFrom(data);
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Replaces the stored user: clearLocalUser deletes all rows in its own transaction, then the
	 * serialized info is inserted in a second transaction, so an insert that fails after the
	 * delete leaves the table empty.
	 */
	public void saveUserInfoToDb(CSProto.UserMiniInfo info) { // 保存用户信息
		clearLocalUser(); // 删除本地用户信息
		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
		Cursor cursor = null;
		try {
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("user_info", info.toByteArray());
			db.insert("table_user_info", null, values);
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void clearLocalUser() { // 删除本地用户信息 仅保留一份
		SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
		try {
			db.beginTransaction();
			db.delete("table_user_info", null, null);
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {

		}
	}

	/**
	 * Acts only on a present reply with a success code. The cached detail is dropped so it is
	 * loaded again for the new user, and the bind-mobile setting follows whether the reply carries
	 * a non-empty mobile.
	 */
	public void handleLoginResult(CSProto.UserLoginSC sc) {
		if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
			mUserDetail = null;
			mIsLogin = true;

			if (sc.getMobile() != null && !TextUtils.isEmpty(sc.getMobile())) {
				AppEngine.getInstance().getSettings().setIsBindMobile(true);
			} else {
				AppEngine.getInstance().getSettings().setIsBindMobile(false);
			}

			CSProto.SessionInfo session = sc.getSession();
			if (session != null) {
				AppEngine.getInstance().getSettings().setUserSeesionId(session.getSid());
				AppEngine.getInstance().getSettings().setUserSessionDeadLine(session.getDeadline());
			}

			CSProto.UserMiniInfo userInfo = sc.getMiniInfo();
			if (userInfo != null) {
				mLoginUserInfo = userInfo;
				saveUserInfoToDb(userInfo);
				// The alias removal reads the old user id before setUserId overwrites it;
				// Controller is initialized after the new id is stored, and the new uid's alias is
				// added last.
				WBApplication.getSelf().asynRemoveAlias(AppEngine.getInstance().getSettings().getUserId());
				AppEngine.getInstance().getSettings().setUserId(userInfo.getUid());
				Controller.getInstance(WBApplication.getSelf()).initialize();
				WBApplication.getSelf().asynAddAlias(userInfo.getUid());
			}
			// Dispatched only after all login state above is updated.
			Message msg = AppEngine.getInstance().getEventDispatcher().obtainMessage(1016);
			AppEngine.getInstance().getEventDispatcher().dispatchMessage(msg);
		}
	}

	/**
	 * Same flow as handleLoginResult, except that the cached detail and the bind-mobile setting
	 * are left as they were.
	 */
	public void handleRegisterResult(CSProto.UserRegisterSC sc) {
		if (sc != null && sc.getRcode() == CSProto.eResultCode.RESULT_CODE_SUCC) {
			mIsLogin = true;

			CSProto.SessionInfo session = sc.getSession();
			if (session != null) {
				AppEngine.getInstance().getSettings().setUserSeesionId(session.getSid());
				AppEngine.getInstance().getSettings().setUserSessionDeadLine(session.getDeadline());
			}

			CSProto.UserMiniInfo userInfo = sc.getMiniInfo();
			if (userInfo != null) {
				mLoginUserInfo = userInfo;
				saveUserInfoToDb(userInfo);
				WBApplication.getSelf().asynRemoveAlias(AppEngine.getInstance().getSettings().getUserId());
				AppEngine.getInstance().getSettings().setUserId(userInfo.getUid());
				Controller.getInstance(WBApplication.getSelf()).initialize();
				WBApplication.getSelf().asynAddAlias(userInfo.getUid());
			}
			Message msg = AppEngine.getInstance().getEventDispatcher().obtainMessage(1016);
			AppEngine.getInstance().getEventDispatcher().dispatchMessage(msg);
		}
	}
}
