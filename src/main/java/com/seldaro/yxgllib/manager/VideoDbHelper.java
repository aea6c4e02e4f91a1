/*
 * Opens a per-user SQLite database holding one video table. getInstance caches a helper and builds
 * a new one whenever the requested uid differs from the last one. close also clears that cache, so
 * the next getInstance creates a fresh helper. New files get the version 4 schema directly, while
 * older files are migrated step by step.
 */
package com.seldaro.yxgllib.manager;

import CSProtocol.CSProto;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VideoDbHelper extends SQLiteOpenHelper {
	private static VideoDbHelper mVDBHelper = null;
	private static String currUid = "";
	private static final int DATABASE_VERSION = 4;
	private static final String DATABASE_NAME = "damitv.db";

	/**
	 * A null user maps to uid "0". The file name is the uid followed by DATABASE_NAME, so uid 42
	 * uses "42damitv.db".
	 */
	protected static VideoDbHelper getInstance(Context c, CSProto.UserMiniInfo user) {
		String uid;
		if (user == null) {
			uid = "0";
		} else {
			uid = String.valueOf(user.getUid());
		}

		if (mVDBHelper == null || !uid.equals(currUid)) {
			currUid = uid;
			mVDBHelper = new VideoDbHelper(c, currUid + DATABASE_NAME, null, DATABASE_VERSION);
		}

		return mVDBHelper;

	}

	private VideoDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Creates every column that the upgrade steps add, so a new database needs no migration.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 视频表
		db.execSQL("create table video(_id INTEGER PRIMARY KEY AUTOINCREMENT, video_id varchar(10),"
				+ "video_name varchar(100)," + "video_path varchar(100)," + "video_icon_url varchar(100),"
				+ "video_create_time varchar(50)," + "video_duration varchar(100)," + "video_size varchar(100),"
				+ "is_uploading varchar(1)," + "video_upload_pregress varchar(3)," + "is_rename varchar(1),"
				+ "video_new_name varchar(100)," + "video_title varchar(100)," + "video_desc varchar(300),"
				+ "video_share_path varchar(100)," + "video_status varchar(10)," + "video_source varchar(1),"
				+ "video_cid varchar(10),"+"video_ownerid varchar(30),"+"video_tag varchar(30),"+"qn_Key_video varchar(100),"+"qn_persistent_id varchar(100),"+"video_tag_name varchar(100))");
	}

	@Override
	public synchronized void close() {
		super.close();
		mVDBHelper = null;
	}

	/**
	 * The steps run in sequence, each raising version by one: a version 1 file goes through all
	 * three, while a version 3 file only gains the last two columns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		int version = oldVersion;

		if (version == 1) {
			db.execSQL("ALTER TABLE video ADD COLUMN video_cid");
			db.execSQL("ALTER TABLE video ADD COLUMN video_ownerid");
			version++;
		}
		if (version == 2) {
			db.execSQL("ALTER TABLE video ADD COLUMN video_tag");
			db.execSQL("ALTER TABLE video ADD COLUMN video_tag_name");
			version++;
		}
		if (version == 3) {
			db.execSQL("ALTER TABLE video ADD COLUMN qn_Key_video");
			db.execSQL("ALTER TABLE video ADD COLUMN qn_persistent_id");
			version++;
		}
	}
}
