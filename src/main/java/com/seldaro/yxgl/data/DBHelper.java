/*
 * Opens the app's SQLite database file yxgl.db and defines its whole schema: string constants name
 * every table and column, onCreate builds the tables on a fresh install, and onUpgrade walks an
 * older file forward one version step at a time. Constructing the helper opens the database for
 * writing at once, so SQLiteOpenHelper runs onCreate or onUpgrade right then, before getDB hands
 * out the connection. That one connection is kept in a single field and shared by every caller of
 * getDB. Nearly every table uses an auto-incrementing mid as its row key. Each keeps its payload
 * in a BLOB or TEXT column, with a few INTEGER columns for lookups.
 */
package com.seldaro.yxgl.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper compares the version stored in the file with DB_VERSION on open. It calls
 * onCreate when the file has no version yet and onUpgrade when the stored version is lower; its
 * default onDowngrade throws when the stored version is higher.
 */
public final class DBHelper extends SQLiteOpenHelper {

	/**
	 * Name passed to SQLiteOpenHelper, which resolves it inside the app's own database directory
	 * and creates the file on first open.
	 */
	private static final String DB_NAME = "yxgl.db";
	/**
	 * Written into the file after onCreate or onUpgrade succeeds. Raising it makes every existing
	 * install run onUpgrade with its old number, so each raise needs a matching oldVersion < N
	 * step there and the same table in onCreate.
	 */
	private static final int DB_VERSION = 30;

	/**
	 * Several column constants, such as tid, mid, uid, type and sblob, are shared by many CREATE
	 * statements. Changing a value here changes every table that uses it, while files already on
	 * disk keep the columns they were created with.
	 */
	public static final String COL_TID = "tid";
	public static final String COL_TIME = "time";
	public static final String COL_ARTICLE = "article";
	public static final String COL_GOOD = "agood";
	public static final String COL_BAD = "abad";
	/**
	 * Row key in nearly every table, declared INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns
	 * it and never reuses a value after a delete. In t_up_pic it is a plain INTEGER instead.
	 */
	public static final String COL_MID = "mid";
	/**
	 * Declared INTEGER in most tables but VARCHAR in tb_message_center and tb_zan. VARCHAR gives
	 * TEXT affinity, so a numeric uid is stored as text in those two tables.
	 */
	public static final String COL_UID = "uid";
	public static final String COL_AD = "adinfo";
	public static final String COL_GROUP = "groupinfo";
	public static final String COL_HOT = "hotinfo"; // 热门，发问
	public static final String COL_COMMENT = "acomment";
	public static final String COL_LOVE_ACCOUNT = "love_info";
	public static final String COL_SORT_TYPE = "sort_type";

	public static final String COL_GAME_ID = "game_id";

	public static final String COL_XF_DATA = "xf_data";

	/**
	 * Generic payload column reused by tb_dynic, t_up_pic, t_gonglue_up_pic, tb_msg_alert and
	 * tb_order_info.
	 */
	public static final String COL_BLOB = "sblob";

	/**
	 * Present in both tb_collect and tb_action. Files older than version 7 gain it through ALTER
	 * TABLE, so rows written before that upgrade read it as NULL.
	 */
	public static final String COL_COLLECT_TYPE = "collect_type";
	// draft
	public static final String COL_DRAFT_TYPE = "col_draft_type";
	public static final String COL_DRAFT_OBJECTID = "col_objectid";
	public static final String COL_DRAFT_CONTENT = "col_draft_content";
	public static final String COL_DRAFT_TITLE = "col_title";
	public static final String COL_DRAFT_SELECT_GAMEID = "col_select_gameid";
	public static final String COL_DRAFT_LOCAL_IMAGE_URLS = "col_local_image_urls";

	// 上传图片相关列
	public static final String COL_POSITION = " position";
	/**
	 * Like the position constant above, these values start with a space. Inside the CREATE
	 * statements that space is only whitespace, so the columns are created as position, width and
	 * height.
	 */
	public static final String COL_WIDTH = " width";
	public static final String COL_HEIGHT = " height";
	/**
	 * Used as a TEXT column in tb_comment_draft and t_gonglue_up_pic, but not in t_up_pic.
	 */
	public static final String COL_PIC_NAME = "picname";

	public static final String COL_ADDTIME = "addtime";
	public static final String COL_TYPE = "type";
	public static final String COL_CONTENT = "col_content";

	public static final String COL_FEED_ID = "feed_id";
	public static final String COL_FEED_DATA = "feed_data";

	// recommend
	public static final String COL_RECOMMEND_ID = "recommend_id";
	public static final String COL_RECOMMEND_TYPE = "recommend_type";
	public static final String COL_RECOMMEND_DATA = "recommend_data";

	// family
	public static final String COL_FAMILY_ID = "family_id";
	/**
	 * The same five family columns are reused unchanged by table_game_miniinfo, and family_id also
	 * appears in special_ara_extrainfo next to game_version_num.
	 */
	public static final String COL_IS_NEW_FAMILY = "is_new_family";
	public static final String COL_IS_FOLLOWED_FAMILY = "is_followed_family";
	public static final String COL_FAMILY_FOLLOW_TIME = "family_follow_time";
	public static final String COL_FAMILY_DATA = "family_data";

	// message center
	public static final String COL_MSG_CENTER_DATA = "msg_center_data";

	// statistics
	public static final String COL_STAT_TYPE = "stat_type";
	public static final String COL_STAT_VER = "stat_ver";
	public static final String COL_STAT_GAME_ID = "stat_game_id";
	/**
	 * stat_key is the only TEXT column of tb_statistics; type, version, game id and value are
	 * INTEGER.
	 */
	public static final String COL_STAT_KEY = "stat_key";
	public static final String COL_STAT_VALUE = "stat_value";

	/**
	 * Used only by tb_msg_alert, as an INTEGER column.
	 */
	public static final String COL_PAGETAG = "page_tag";
	public static final String COL_ORDERID = "order_id";
	public static final String COL_UPDATE_TIME = "col_updatetime";

	// 圈子消息
	public static final String COL_NEW_MESSAGE_DATA = "new_message_data";
	public static final String COL_MESSAGE_ID = "message_id";
	/**
	 * The column in tb_new_message_center is created under exactly this string, so queries must
	 * use the constant rather than retype the name.
	 */
	public static final String COL_MESSAGE_TYPE = "meaasge_type";
	// 标签页面的标签

	public static final String COL_TAG_ITEM = "col_tagitem";
	/**
	 * Stored as VARCHAR in tb_tag_history, so tag ids are kept as text.
	 */
	public static final String COL_TAGID = "col_tagid";
	// 广告信息
	public static final String COL_AD_ID = "message_ad_id";

	public static final String COL_AD_ITEM = "col_ad_item";

	/**
	 * The only data column of card_group_newest_tid, stored as VARCHAR.
	 */
	public static final String COL_NEWEST_TID = "col_newest_tid";

	/**
	 * Each of these three list columns is the single TEXT column of its own table:
	 * table_find_feeds, table_column_feeds and table_crew_feeds. They were added at versions 28,
	 * 29 and 30 in that order.
	 */
	public static final String COL_FIND_LIST = "find_list";
	public static final String COL_COLUMN_LIST = "column_list";
	public static final String COL_CREW_LIST = "crew_list";

	// 最新的公众号文章的id
	public static final String NEWEST_PUBLIC_NUMBER_ARTICLE_TITLE = "newest_public_number_article_id";

	// 最新的试玩游戏的版本号
	public static final String NEWEST_PFREE_GAME_VERSION_NUM = "newest_free_game_version_num";

	// 版主申请列表最新的一个id
	public static final String MANAGER_APPLY_NEWEST_USERID = "manager_apply_newest_userid";

	// 广告列表

	public static final String IS_ALREADY_SHOW_POPUPAD_LIST = "is_already_show_popupad_list";

	// 广告列表

	public static final String IS_ALREADY_SHOW_POPUPAD = "is_already_show_popupad";

	// 卡组现在最新的tid
	public static final String CARD_GROUP_NEWEST_TID = "card_group_newest_tid";

	public static final String COL_USER_INFO = "user_info";

	/**
	 * Used as a table name, not a column. The table holds family_id, game_version_num and a
	 * game_extra_info BLOB.
	 */
	public static final String SPECIAL_AREA_EXTRAINFO = "special_ara_extrainfo";

	// table name

	public static final String TABLE_COLLECT = "tb_collect";
	/**
	 * The tables tb_collect, tb_article, tb_action, tb_ad, tb_group and tb_hot are created only in
	 * onCreate. onUpgrade alters tb_collect and tb_action but never creates any of these six.
	 */
	public static final String TABLE_ARTICLE = "tb_article";
	public static final String TABLE_ACTION = "tb_action";
	public static final String TABLE_AD = "tb_ad";
	public static final String TABLE_GROUP = "tb_group";
	public static final String TABLE_HOT = "tb_hot";
	/**
	 * Table names declared without public are package-private, so only classes in
	 * com.seldaro.yxgl.data can name these tables.
	 */
	static final String TABLE_COMMENT_DRAFT = "tb_comment_draft";

	public static final String TABLE_LOVE_COPY = "tb_love_copy";
	public static final String TABLE_LOVE_COMMENT = "tb_love_comment";
	public static final String TABLE_LOVE_ACTION = "tb_love_action";

	public static final String TABLE_DATA_CACHE = "tb_dcache";
	public static final String TABLE_ZHUANJIA_CACHE = "tb_zhuanjia";

	public static final String TABLE_XF_DATA = "tb_xf_data";

	public static final String TABLE_DYNAMIC_READ = "tb_dyread";
	public static final String TABLE_DYNAMIC_CACHE = "tb_dynic";
	public static final String TABLE_MSG_CENTERDYNAMIC_READ = "tb_msg_center_dyread";

	public static final String TABLE_FIND_FEEDS = "table_find_feeds";
	public static final String TABLE_COLUMN_FEEDS = "table_column_feeds";
	public static final String TABLE_CREW_FEEDS = "table_crew_feeds";

	/**
	 * Used as a table name in onCreate and onUpgrade. The table's single data column is
	 * NEWEST_PFREE_GAME_VERSION_NUM.
	 */
	public static final String FREE_GAME_URL = "free_game_url";

	// 需要上传的生活频道评论的带文字的图片
	static final String TABLE_IDLE_UPLOAD_PIC = "t_up_pic";

	// 需要上传的攻略评论的带文字的图片
	static final String TABLE_IDLE_GONGLUE_UPLOAD_PIC = "t_gonglue_up_pic";

	/**
	 * On a fresh install this table gets feed_id, feed_data, uid and type at once. An upgraded
	 * file gets the first two at version 8, then type at 10 and uid at 13.
	 */
	static final String TABLE_FEEDS = "tb_feeds";
	static final String TABLE_RECOMMENDS = "tb_recommends";
	static final String TABLE_FAMILY = "tb_family";
	public static final String TABLE_USER_INFO = "table_user_info";

	static final String TABLE_MESSAGE_CENTER = "tb_message_center";

	// 新的圈子消息里面的内容

	static final String TABLE_NEW_MESSAGE_CENTER = "tb_new_message_center";

	/**
	 * Holds tag id, tag item BLOB and uid, so tag history is kept per user id.
	 */
	static final String TABLE_MY_TAG_HISTORY = "tb_tag_history";

	/**
	 * One sort_type per tid and uid pair is what the columns allow, but no UNIQUE constraint
	 * enforces it.
	 */
	static final String TABLE_SORT_VIEW_MODE = "tb_sort_view_mode";

	// 通知提醒
	static final String TABLE_MSG_ALERT = "tb_msg_alert";

	static final String TABLE_ZAN = "tb_zan";

	static final String TABLE_STAT = "tb_statistics";

	// 草稿箱
	static final String TABLE_DRAFT = "tb_draft";
	// 订单表
	static final String TABLE_ORDER_INFO = "tb_order_info";

	public static final int COLLECT_TYPE_ARTICLE = 0;
	public static final int COLLECT_TYPE_VIDEO = 1;

	// 广告界面的dy_read标志
	public static final String TABLE_AD_ITEM_READ = "tb_ad_item_dyread";

	public static final String TABLE_AD_SYSTEM = "tb_ad_system";
	// 公众号
	public static final String NEWEST_PUBLIC_NUMBER_LIST = "newest_public_number_list";
	// 游戏的工具介绍啊， 游戏介绍，长期会用到的东西
	public static final String TABLE_GAME_INFO = "tb_ginfo";

	/**
	 * Same column set as tb_family, created as a separate table at version 26.
	 */
	public static final String TABLE_GAME_MINIINFO = "table_game_miniinfo";

	// 游戏的额外的字段
	public static final String COL_GAME_EXTRA_INFO = "game_extra_info";

	public static final String COL_GAME_VERSION_NUM = "game_version_num";

	// 管理员申请列表最新的userid
	public static final String MANAGER_APPLY_NEWEST_LIST = "manager_apply_newest_list";

	/**
	 * Assigned only in the constructor and never replaced, so every caller of getDB shares this
	 * one connection. Calling close() on the helper closes it for all of them.
	 */
	private SQLiteDatabase mDB;

	/**
	 * A null CursorFactory makes queries return SQLite's default cursor type.
	 */
	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		// Opening here runs onCreate or onUpgrade synchronously on the constructing thread, so
		// schema work is finished before the object is usable. If the file cannot be opened for
		// writing, getWritableDatabase throws and construction fails.
		mDB = getWritableDatabase();
	}

	/**
	 * Returns the connection opened in the constructor without reopening it. It is non-null
	 * whenever the constructor returned normally.
	 */
	public SQLiteDatabase getDB() {
		return mDB;
	}

	/**
	 * Runs only for a file with no stored version, inside a transaction opened by
	 * SQLiteOpenHelper, so one failing statement rolls back every table and the next open retries.
	 * Each table is built with its final columns, so a fresh install needs no ALTER steps. A table
	 * added in onUpgrade must be added here too, or fresh installs will lack it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_COLLECT + " ("
				+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_TID
				+ " INTEGER, " + COL_COLLECT_TYPE + " INTEGER, " + COL_ARTICLE
				+ " BLOB" + ");");
		// No tid column in any table here has a UNIQUE constraint, so the database itself allows
		// several rows for the same tid.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ARTICLE + " ("
				+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_TID
				+ " INTEGER, " + COL_ARTICLE + " BLOB" + ");");
		// good, bad and comment are plain INTEGER counters beside tid and collect_type. A file
		// upgraded from version 1 gains comment at step 2 and collect_type at step 7.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ACTION + " (" + COL_MID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_TID
				+ " INTEGER, " + COL_COLLECT_TYPE + " INTEGER, " + COL_GOOD
				+ " INTEGER, " + COL_BAD + " INTEGER, " + COL_COMMENT
				+ " INTEGER);");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_AD + " (" + COL_MID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_AD + " BLOB);");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_GROUP + " (" + COL_MID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_GROUP
				+ " BLOB);");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HOT + " (" + COL_MID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_HOT + " BLOB);");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LOVE_COPY + " ("
				+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_UID
				+ " INTEGER, " + COL_LOVE_ACCOUNT + " BLOB" + ");");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LOVE_COMMENT + " ("
				+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_UID
				+ " INTEGER, " + COL_LOVE_ACCOUNT + " BLOB" + ");");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LOVE_ACTION + " ("
				+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_UID
				+ " INTEGER, " + COL_GOOD + " INTEGER, " + COL_BAD
				+ " INTEGER" + ");");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_XF_DATA + " ("
				+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_XF_DATA
				+ " BLOB);");

		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DYNAMIC_READ + " ("
				+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_TID
				+ " INTEGER);");

		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DYNAMIC_CACHE + " ("
				+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_BLOB
				+ " BLOB);");

		// mid is a plain INTEGER here, not a key. SQLite assigns nothing, so it stays NULL unless
		// written, and duplicate values are allowed. Without IF NOT EXISTS this statement raises
		// an error if the table already exists.
		db.execSQL("CREATE TABLE " + TABLE_IDLE_UPLOAD_PIC + " (" + COL_MID
				+ " INTEGER, " + COL_TID + " INTEGER, " + COL_TYPE + " INTEGER"
				+ ", " + COL_POSITION + " INTEGER, " + COL_BLOB + " BLOB" + ", "
				+ COL_WIDTH + " INTEGER" + ", " + COL_HEIGHT + " INTEGER, "
				+ COL_ADDTIME + " INTEGER);");

		// Column order here is feed_id, feed_data, uid, type. A file upgraded from before version
		// 8 ends with type then uid instead, so reads by column position differ between the two;
		// reads by name do not.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FEEDS + " (" + COL_MID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_FEED_ID + " INTEGER, "
				+ COL_FEED_DATA + " BLOB,"+COL_UID+" INTEGER, "+COL_TYPE+" INTEGER);");

		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_RECOMMENDS + " ("
				+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_RECOMMEND_ID
				+ " INTEGER, " + COL_RECOMMEND_TYPE + " INTEGER, "
				+ COL_RECOMMEND_DATA + " BLOB);");

		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FAMILY + " ("
				+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_FAMILY_ID
				+ " INTEGER, " + COL_IS_NEW_FAMILY + " INTEGER, "
				+ COL_IS_FOLLOWED_FAMILY + " INTEGER, "
				+ COL_FAMILY_FOLLOW_TIME + " INTEGER, "
				+ COL_FAMILY_DATA + " BLOB);");

		// uid is VARCHAR here, so lookups compare text.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGE_CENTER + " ("
				+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_UID
				+ " VARCHAR, " + COL_MSG_CENTER_DATA
				+ " BLOB);");


		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ZAN + " (" + COL_MID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_UID + " VARCHAR"
				+ ");");

		// Each row stores one key/value pair tagged with type, version and game id.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_STAT + " ("
				+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COL_STAT_TYPE + " INTEGER, "
				+ COL_STAT_VER + " INTEGER, "
				+ COL_STAT_GAME_ID + " INTEGER, "
				+ COL_STAT_KEY + " TEXT, "
				+ COL_STAT_VALUE + " INTEGER"
				+ ");");
		
		// Created here without IF NOT EXISTS but with it in the version 30 upgrade step. Unlike
		// t_up_pic, this table gives mid a primary key and adds picname.
		db.execSQL("CREATE TABLE " + TABLE_IDLE_GONGLUE_UPLOAD_PIC + " (" + COL_MID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_TID
				+ " INTEGER, " + COL_PIC_NAME + " TEXT, " + COL_TYPE
				+ " INTEGER" + ", " + COL_POSITION + " INTEGER, " + COL_BLOB
				+ " BLOB" + ", " + COL_WIDTH + " INTEGER" + ", " + COL_HEIGHT
				+ " INTEGER, " + COL_ADDTIME + " INTEGER);");
		
		// uid comes before sblob here. An upgraded file has it appended after sblob by step 13.
		db.execSQL("CREATE TABLE " + TABLE_MSG_ALERT + " (" + COL_MID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_TYPE + " INTEGER, "
				+ COL_PAGETAG + " INTEGER, "+ COL_UID+" INTEGER, " + COL_BLOB + " BLOB" + ");");

		// order_id is TEXT, so order ids keep any leading zeros or letters exactly as written.
		db.execSQL("CREATE TABLE " + TABLE_ORDER_INFO + " (" + COL_MID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_ORDERID + " TEXT, "
				+ COL_BLOB + " BLOB" + ");");
		
		// Comment drafts are found by tid and type, with picname and the text kept as TEXT.
		db.execSQL("CREATE TABLE " + TABLE_COMMENT_DRAFT + " (" + COL_MID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_TID + " INTEGER, "
				+ COL_TYPE + " INTEGER, "+ COL_PIC_NAME+" TEXT, " + COL_CONTENT + " TEXT" + ");");
		
		// message_id is VARCHAR, while uid and the message type are INTEGER.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NEW_MESSAGE_CENTER + " ("
				+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_MESSAGE_ID
				+ " VARCHAR, " + COL_NEW_MESSAGE_DATA + " BLOB,"+ COL_UID +" INTEGER, "+COL_MESSAGE_TYPE+" INTEGER);");

		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MSG_CENTERDYNAMIC_READ + " ("
				+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_MESSAGE_ID
				+ " VARCHAR);");

		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MY_TAG_HISTORY + " ("
				+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_TAGID
				+ " VARCHAR," + COL_TAG_ITEM + " BLOB,"+ COL_UID +" INTEGER);");

		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SORT_VIEW_MODE + " ("
				+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_SORT_TYPE + " INTEGER,"+COL_TID+" INTEGER,"+COL_UID+" INTEGER);");

		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DRAFT + " (" + COL_MID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_DRAFT_TYPE
				+ " INTEGER," + COL_DRAFT_OBJECTID + " INTEGER," + COL_DRAFT_CONTENT
				+ " TEXT," + COL_DRAFT_TITLE + " TEXT,"+ COL_DRAFT_SELECT_GAMEID + " INTEGER,"+ COL_DRAFT_LOCAL_IMAGE_URLS + " TEXT,"+ COL_UID+ " INTEGER" + ");");

		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_AD_SYSTEM + " ("
				+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COL_AD_ITEM + " BLOB);");
		// 公众号
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + NEWEST_PUBLIC_NUMBER_LIST + " ("
				+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ NEWEST_PUBLIC_NUMBER_ARTICLE_TITLE + " TEXT);");
		//试玩游戏标志的表
		db.execSQL("CREATE TABLE IF NOT EXISTS " + FREE_GAME_URL + " ("
				+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ NEWEST_PFREE_GAME_VERSION_NUM + " INTEGER);");
		
		// A one-column table name paired with the MANAGER_APPLY_NEWEST_USERID column.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + MANAGER_APPLY_NEWEST_LIST + " ("
				+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ MANAGER_APPLY_NEWEST_USERID + " INTEGER);");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_AD_ITEM_READ + " ("
				+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COL_AD_ID + " VARCHAR);");
		
		// The constant is a table name here; its one data column is col_newest_tid.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + CARD_GROUP_NEWEST_TID + " ("
				+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COL_NEWEST_TID + " VARCHAR);");

		db.execSQL("CREATE TABLE IF NOT EXISTS " + SPECIAL_AREA_EXTRAINFO + " ("
				+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COL_FAMILY_ID + " INTEGER, " + COL_GAME_VERSION_NUM + " INTEGER, "
				+ COL_GAME_EXTRA_INFO + " BLOB);");

		// Same columns and types as tb_family.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_GAME_MINIINFO + " ("
				+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_FAMILY_ID
				+ " INTEGER, " + COL_IS_NEW_FAMILY + " INTEGER, "
				+ COL_IS_FOLLOWED_FAMILY + " INTEGER, "
				+ COL_FAMILY_FOLLOW_TIME + " INTEGER, "
				+ COL_FAMILY_DATA + " BLOB);");

		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_USER_INFO + " ("
				+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COL_USER_INFO + " BLOB);");
	    // The three feed list tables share one shape: mid plus a single TEXT list column.
	    db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FIND_FEEDS + " ("
                + COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_FIND_LIST + " TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_COLUMN_FEEDS + " ("
                + COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_COLUMN_LIST + " TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CREW_FEEDS + " ("
                + COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_CREW_LIST + " TEXT);");
	}

	/**
	 * Each step is guarded by oldVersion < N with no else, so every step above the stored version
	 * runs in order, oldest first. A file at version 26 runs steps 27, 28, 29 and 30. newVersion
	 * is never read. SQLiteOpenHelper wraps the call in one transaction, so a failing statement
	 * leaves the file at its old version and the whole walk repeats on the next open.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// ALTER TABLE ADD COLUMN fails if the column already exists. This step depends on running
		// at most once per file, which the stored version bump after success ensures.
		if (oldVersion < 2) {
			db.execSQL("ALTER TABLE " + TABLE_ACTION + " ADD COLUMN "
					+ COL_COMMENT + " INTEGER");
		}
		// IF NOT EXISTS makes these creates do nothing when the table is already present.
		if (oldVersion < 3) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LOVE_COPY + " ("
					+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_UID
					+ " INTEGER, " + COL_LOVE_ACCOUNT + " BLOB);");
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LOVE_COMMENT + " ("
					+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_UID
					+ " INTEGER, " + COL_LOVE_ACCOUNT + " BLOB);");
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LOVE_ACTION + " ("
					+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_UID
					+ " INTEGER, " + COL_GOOD + " INTEGER, " + COL_BAD
					+ " INTEGER);");
		}
		// A file already at version 4 or above skips this block and all earlier ones.
		if (oldVersion < 4) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_XF_DATA + " ("
					+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ COL_XF_DATA + " BLOB);");
		}
		if (oldVersion < 5) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DYNAMIC_READ + " ("
					+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_TID
					+ " INTEGER);");
		}
		if (oldVersion < 6) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DYNAMIC_CACHE + " ("
					+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_BLOB
					+ " BLOB);");

			// Plain CREATE TABLE, so this step errors if t_up_pic already exists. As in onCreate,
			// mid here is not a key.
			db.execSQL("CREATE TABLE " + TABLE_IDLE_UPLOAD_PIC + " (" + COL_MID
					+ " INTEGER, " + COL_TID + " INTEGER, " + COL_TYPE
					+ " INTEGER" + ", " + COL_POSITION + " INTEGER, " + COL_BLOB
					+ " BLOB" + ", " + COL_WIDTH + " INTEGER" + ", " + COL_HEIGHT
					+ " INTEGER, " + COL_ADDTIME + " INTEGER);");
		}
		// Existing rows in both tables get NULL for collect_type, since no default is given.
		if (oldVersion < 7) {
			db.execSQL("ALTER TABLE " + TABLE_COLLECT + " ADD COLUMN "
					+ COL_COLLECT_TYPE + " INTEGER");
			db.execSQL("ALTER TABLE " + TABLE_ACTION + " ADD COLUMN "
					+ COL_COLLECT_TYPE + " INTEGER");
		}
		// tb_feeds starts with only three columns here. type is added at step 10 and uid at step
		// 13, so steps 10 and 13 must keep running after this one.
		if (oldVersion < 8) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FEEDS + " (" + COL_MID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_FEED_ID + " INTEGER, "
					+ COL_FEED_DATA + " BLOB);");

			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_RECOMMENDS + " ("
					+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_RECOMMEND_ID
					+ " INTEGER, " + COL_RECOMMEND_TYPE + " INTEGER, "
					+ COL_RECOMMEND_DATA + " BLOB);");
		}
		if (oldVersion < 9) {
			// The family table and the three tables after it all arrive together at version 9.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FAMILY + " (" + COL_MID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_FAMILY_ID
					+ " INTEGER, " 	+ COL_IS_NEW_FAMILY + " INTEGER, "
					+ COL_IS_FOLLOWED_FAMILY + " INTEGER, "
					+ COL_FAMILY_FOLLOW_TIME + " INTEGER, "
					+ COL_FAMILY_DATA + " BLOB);");

			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGE_CENTER + " ("
					+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_UID
					+ " VARCHAR, " + COL_MSG_CENTER_DATA
					+ " BLOB);");
			
			
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ZAN + " (" + COL_MID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_UID + " VARCHAR"
					+ ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_STAT + " ("
					+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ COL_STAT_TYPE + " INTEGER, "
					+ COL_STAT_VER + " INTEGER, "
					+ COL_STAT_GAME_ID + " INTEGER, "
					+ COL_STAT_KEY + " TEXT, "
					+ COL_STAT_VALUE + " INTEGER"
					+ ");");
		}
		
		// Adds type to tb_feeds before uid is added at step 13, which fixes the upgraded column
		// order. tb_msg_alert is created here without uid.
		if (oldVersion < 10) {
			db.execSQL("ALTER TABLE " + TABLE_FEEDS + " ADD COLUMN "
					+ COL_TYPE + " INTEGER");
			
			db.execSQL("CREATE TABLE " + TABLE_MSG_ALERT + " (" + COL_MID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_TYPE + " INTEGER, "
					+ COL_PAGETAG + " INTEGER, " + COL_BLOB + " BLOB" + ");");
		}
		
		if (oldVersion < 11) {
			// Plain CREATE TABLE, like the matching statement in onCreate.
			db.execSQL("CREATE TABLE " + TABLE_ORDER_INFO + " (" + COL_MID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_ORDERID + " TEXT, "
					+ COL_BLOB + " BLOB" + ");");
		}
		
		if (oldVersion < 12) {
			db.execSQL("CREATE TABLE " + TABLE_COMMENT_DRAFT + " (" + COL_MID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_TID + " INTEGER, "
					+ COL_TYPE + " INTEGER, "+ COL_PIC_NAME+" TEXT, " + COL_CONTENT + " TEXT" + ");");
		}
		
		// Gives tb_feeds and tb_msg_alert the uid column that onCreate builds in directly. Rows
		// written before this step read uid as NULL.
		if (oldVersion < 13) {
			db.execSQL("ALTER TABLE " + TABLE_FEEDS + " ADD COLUMN "
					+ COL_UID + " INTEGER");
			
			db.execSQL("ALTER TABLE " + TABLE_MSG_ALERT + " ADD COLUMN "
					+ COL_UID + " INTEGER");
		}
		if (oldVersion < 14) {
			// Created with uid and message type from the start, so no later ALTER step touches
			// this table.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NEW_MESSAGE_CENTER + " ("
					+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_MESSAGE_ID
					+ " VARCHAR, " + COL_NEW_MESSAGE_DATA + " BLOB,"+ COL_UID +" INTEGER, "+COL_MESSAGE_TYPE+" INTEGER);");
		}
		
		if (oldVersion < 15) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MSG_CENTERDYNAMIC_READ + " ("
					+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_MESSAGE_ID
					+ " VARCHAR);");
		}
		
		if (oldVersion < 16) {
			
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MY_TAG_HISTORY + " ("
					+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_TAGID
					+ " VARCHAR," + COL_TAG_ITEM + " BLOB,"+ COL_UID +" INTEGER);");
		} 
		if (oldVersion < 17) {
			
			// Fresh installs and upgraded files get identical columns for this table.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SORT_VIEW_MODE + " ("
					+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_SORT_TYPE + " INTEGER,"+COL_TID+" INTEGER,"+COL_UID+" INTEGER);");
		}
		if (oldVersion < 18) {
			
			// Draft rows carry type, object id, content, title, selected game id, local image urls
			// and uid from their first version.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DRAFT + " (" + COL_MID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_DRAFT_TYPE
					+ " INTEGER," + COL_DRAFT_OBJECTID + " INTEGER," + COL_DRAFT_CONTENT
					+ " TEXT," + COL_DRAFT_TITLE + " TEXT,"+ COL_DRAFT_SELECT_GAMEID + " INTEGER,"+ COL_DRAFT_LOCAL_IMAGE_URLS + " TEXT,"+ COL_UID+ " INTEGER" + ");");
		}
		if (oldVersion < 19) {
			
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_AD_SYSTEM + " ("
					+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ COL_AD_ITEM + " BLOB);");
		}
		if (oldVersion < 20) {
			
			db.execSQL("CREATE TABLE IF NOT EXISTS " + NEWEST_PUBLIC_NUMBER_LIST + " ("
					+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ NEWEST_PUBLIC_NUMBER_ARTICLE_TITLE + " TEXT);");
		}
		if (oldVersion < 21) {
			
			db.execSQL("CREATE TABLE IF NOT EXISTS " + FREE_GAME_URL + " ("
					+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ NEWEST_PFREE_GAME_VERSION_NUM + " INTEGER);");
		}
		if (oldVersion < 22) {
			
			db.execSQL("CREATE TABLE IF NOT EXISTS " + MANAGER_APPLY_NEWEST_LIST + " ("
					+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ MANAGER_APPLY_NEWEST_USERID + " INTEGER);");
		}
		if (oldVersion < 23) {
			// ad ids are VARCHAR, matching the message ids in tb_msg_center_dyread.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_AD_ITEM_READ + " ("
					+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ COL_AD_ID + " VARCHAR);");
		}
		
		if (oldVersion < 24) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + CARD_GROUP_NEWEST_TID + " ("
					+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ COL_NEWEST_TID + " VARCHAR);");
		}
		if (oldVersion < 25) {
			// The table name constant doubles as the name of this per-family game info table.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + SPECIAL_AREA_EXTRAINFO + " ("
					+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ COL_FAMILY_ID + " INTEGER, " + COL_GAME_VERSION_NUM + " INTEGER, "
					+ COL_GAME_EXTRA_INFO + " BLOB);");
		}

		if (oldVersion < 26) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_GAME_MINIINFO + " ("
					+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_FAMILY_ID
					+ " INTEGER, " + COL_IS_NEW_FAMILY + " INTEGER, "
					+ COL_IS_FOLLOWED_FAMILY + " INTEGER, "
					+ COL_FAMILY_FOLLOW_TIME + " INTEGER, "
					+ COL_FAMILY_DATA + " BLOB);");
		}
		if (oldVersion < 27) {
			// One BLOB column holds the serialized user info.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_USER_INFO + " ("
					+ COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ COL_USER_INFO + " BLOB);");
		}
        if (oldVersion < 28) {
            // Each of the last three steps creates one feed list table, so a file at 28 gets only
            // the column and crew tables.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FIND_FEEDS + " ("
                    + COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COL_FIND_LIST + " TEXT);");
        }
        if (oldVersion < 29) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_COLUMN_FEEDS + " ("
                    + COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COL_COLUMN_LIST + " TEXT);");
        }
        // The newest step. Its number must equal DB_VERSION so that databases upgrading from
        // version 29 still create these tables.
        if (oldVersion < 30) {
            // Both creates use IF NOT EXISTS, so a file that already has either table skips it
            // without error.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CREW_FEEDS + " ("
                    + COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COL_CREW_LIST + " TEXT);");
            // No earlier step creates t_gonglue_up_pic, so for files below version 30 this is the
            // only path to it. Its columns match the onCreate definition.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_IDLE_GONGLUE_UPLOAD_PIC + " ("
                    + COL_MID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_TID
                    + " INTEGER, " + COL_PIC_NAME + " TEXT, " + COL_TYPE
                    + " INTEGER" + ", " + COL_POSITION + " INTEGER, " + COL_BLOB
                    + " BLOB" + ", " + COL_WIDTH + " INTEGER" + ", " + COL_HEIGHT
                    + " INTEGER, " + COL_ADDTIME + " INTEGER);");
        }
	}
}
