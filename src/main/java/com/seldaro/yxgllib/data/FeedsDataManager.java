/*
 * Caches feed payloads in three local SQLite tables, one per feed type, using the database from
 * AppEngine's DB helper. Find and crew feeds are stored as strings and read back through getFeeds.
 * Column feeds are stored as serialized protobuf blobs and read back parsed through
 * getColumnFeeds. Writers clear their type's table before inserting, so each table is meant to
 * hold one row, and readers keep the last row the cursor visits. Errors are printed and swallowed,
 * so callers get an empty string, null or an unchanged table rather than an exception.
 */
package com.seldaro.yxgllib.data;

import CSProtocol.CSProto;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.protobuf.InvalidProtocolBufferException;
import com.seldaro.yxgl.engine.AppEngine;

/**
 * Feed 数据的本地缓存
 */
public class FeedsDataManager {

    /**
     * Type codes for the dispatching methods. getFeeds and addDataByType treat any value other
     * than TYPE_FIND_FEED as crew, and clearFeedsByType treats any value other than find or column
     * as crew.
     */
    public static final int TYPE_FIND_FEED = 0;
    public static final int TYPE_COLUMN_FEED = 1;
    public static final int TYPE_CREW_FEED = 2;

    /**
     * Returns the find_list value of the last row in table_find_feeds, or an empty string when the
     * table is empty or the query fails.
     */
    private static String getFindFeeds() {
        String json = "";
        final SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM table_find_feeds", null);
            while (cursor.moveToNext()) {
                json = cursor.getString(cursor.getColumnIndex("find_list"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return json;
    }

    /**
     * Returns null for a null blob or for bytes that fail to parse as a GetColumnHomepageSC.
     */
    private static CSProto.GetColumnHomepageSC buildColumnHomepageSC(byte[] bt) {
        if (bt != null) {
            try {
                return CSProto.GetColumnHomepageSC.parseFrom(bt);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the parsed column_list blob of the last row. It returns null when there are no rows,
     * when the query fails or when the last blob does not parse.
     */
    public static CSProto.GetColumnHomepageSC getColumnFeeds() {
        CSProto.GetColumnHomepageSC column = null;
        final SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM table_column_feeds", null);
            while (cursor.moveToNext()) {
                byte[] columnBt = cursor.getBlob(cursor.getColumnIndex("column_list"));
                column = buildColumnHomepageSC(columnBt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return column;
    }

    /**
     * Same read as getFindFeeds, taking the crew_list column from table_crew_feeds.
     */
    private static String getCrewFeeds() {
        String json = "";
        final SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM table_crew_feeds", null);
            while (cursor.moveToNext()) {
                json = cursor.getString(cursor.getColumnIndex("crew_list"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return json;
    }

    /**
     * Only the find type is checked, so passing TYPE_COLUMN_FEED returns crew feeds; column feeds
     * are read through getColumnFeeds.
     */
    public static String getFeeds(int type) {
        String json = "";
        if (type == TYPE_FIND_FEED) {
            json = getFindFeeds();
        } else {
            json = getCrewFeeds();
        }

        return json;
    }

    /**
     * Clearing first keeps a single row, so the readers return this json. The clear and the insert
     * run in separate transactions, so a failed insert leaves the table empty.
     */
    public static void replaceFeedList(String json, int type) {
        clearFeedsByType(type);
        addDataByType(json, type);
    }

    /**
     * Every type other than find, including TYPE_COLUMN_FEED, is written to the crew table.
     */
    private static void addDataByType(String json, int type) {
        if (type == TYPE_FIND_FEED) {
            addFindList(json);
        } else {
            addCrewList(json);
        }
    }

    /**
     * Inserts json as one crew_list row inside a transaction. It does not clear the table, so go
     * through replaceFeedList to keep a single row.
     */
    private static void addCrewList(String json) {
        final SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
        Cursor cursor = null;
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("crew_list", json);
            db.insert("table_crew_feeds", null, values);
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

    /**
     * Clears the column table, then stores column.toByteArray() as the one column_list blob that
     * getColumnFeeds parses back.
     */
    public static void addColumnList(CSProto.GetColumnHomepageSC column) {
        clearFeedsByType(TYPE_COLUMN_FEED);

        final SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
        Cursor cursor = null;
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("column_list", column.toByteArray());
            db.insert("table_column_feeds", null, values);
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

    /**
     * Inserts json as one find_list row inside a transaction, without clearing the table first.
     */
    private static void addFindList(String json) {
        final SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
        Cursor cursor = null;
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("find_list", json);
            db.insert("table_find_feeds", null, values);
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

    /**
     * Any type other than find or column clears the crew table.
     */
    public static void clearFeedsByType(int type) {
        if (type == TYPE_FIND_FEED) {
            clearFindList();
        } else if (type == TYPE_COLUMN_FEED) {
            clearColumnList();
        } else {
            clearCrewList();
        }
    }

    /**
     * Deletes every row of table_find_feeds. The inner finally ends the transaction even when
     * delete throws, and the outer catch discards the error.
     */
    private static void clearFindList() {
        final SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
        try {
            db.beginTransaction();
            try {
                db.delete("table_find_feeds", null, null);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same pattern as clearFindList, applied to table_column_feeds.
     */
    private static void clearColumnList() {
        final SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
        try {
            db.beginTransaction();
            try {
                db.delete("table_column_feeds", null, null);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same pattern as clearFindList, applied to table_crew_feeds.
     */
    private static void clearCrewList() {
        final SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
        try {
            db.beginTransaction();
            try {
                db.delete("table_crew_feeds", null, null);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
        }
    }

}
