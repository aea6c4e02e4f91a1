/*
 * Stores a sort order, forward or reverse, for each tid in tb_sort_view_mode. addSortType replaces
 * any row for the tid inside a transaction, then trimSortType keeps only the newest MAX_ITEMS rows
 * by mid, so the table stays bounded. getSortType returns SEQUENCE_TYPE_POSITIVE when nothing is
 * stored or the read fails. Rows store a uid, but lookups and deletes match on tid alone.
 */
package com.seldaro.yxgl.data;

import CSProtocol.CSProto;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seldaro.yxgl.engine.AppEngine;

public class SortTypeDataManager {

    private static SortTypeDataManager mInstance;
    /**
     * Cap on the number of rows trimSortType keeps, counted across all tids.
     */
    private static final int MAX_ITEMS = 500;

    public static SortTypeDataManager getInstance() {
        if (mInstance == null)
            mInstance = new SortTypeDataManager();
        return mInstance;
    }

    private SortTypeDataManager(){

    }

    //根据tid获取排序方式
    public CSProto.eSequenceType getSortType(int tid) {
        // Default result, returned when no row exists or an exception is caught.
        CSProto.eSequenceType seqtype = CSProto.eSequenceType.SEQUENCE_TYPE_POSITIVE;
        SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM tb_sort_view_mode where tid=? ORDER BY mid";
            String[] args = { String.valueOf(tid)};
            cursor = db.rawQuery(sql, args);
            if (cursor.moveToNext()) {
                int index = cursor.getColumnIndex("sort_type");
                int sortseq = cursor.getInt(index);
                // Any stored number other than SEQUENCE_TYPE_POSITIVE's maps to
                // SEQUENCE_TYPE_REVERSE.
                if(sortseq == CSProto.eSequenceType.SEQUENCE_TYPE_POSITIVE.getNumber())
                    seqtype = CSProto.eSequenceType.SEQUENCE_TYPE_POSITIVE;
                else
                    seqtype = CSProto.eSequenceType.SEQUENCE_TYPE_REVERSE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return seqtype;
    }

    public void addSortType(int tid, CSProto.eSequenceType seqtype) {
        SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
        Cursor cursor = null;
        try {
            //保证数据量不会无限增加，存在即删除，然后重新插入
            db.beginTransaction();
            try {
            // Runs on the same database object while the transaction is open. If the insert fails,
            // the removal is rolled back together with it.
            deleteSortType(tid);
            ContentValues values = new ContentValues();
            values.put("tid",tid);
            values.put("sort_type",seqtype.getNumber());
            values.put("uid",AppEngine.getInstance().getSettings().getUserId());

            db.insert("tb_sort_view_mode", null, values);
            db.setTransactionSuccessful();
            } finally {
                // endTransaction sits in finally so the transaction is always closed. Without
                // setTransactionSuccessful it rolls back.
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // Runs after the transaction has closed, on every add, so the row count never stays above
        // MAX_ITEMS for long.
        trimSortType();
    }

    public void deleteSortType(int tid) {
        SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
        try {
            db.delete("tb_sort_view_mode", "tid=?", new String[] { String.valueOf(tid) });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes rows for every tid. Errors are silently ignored here.
     */
    public void deleteAllSortType() {
        SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
        try {
            db.delete("tb_sort_view_mode", null, null);
        } catch (Exception e) {

        }
    }

    public void trimSortType() {
        SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
        Cursor cursor = null;
        try{
            // Newest rows come first, so the rows left after skipping are the oldest.
            cursor = db.query("tb_sort_view_mode", new String[]{"mid"},null,null,null,null, "mid DESC");
            // 跳过最新的 MAX_ITEMS 条，删除其余的
            int counter = 0;
            // With 503 rows, this loop skips the 500 newest and the next loop deletes the 3
            // oldest. With 200 rows the cursor runs out, the loop breaks, and nothing is deleted.
            while(counter < MAX_ITEMS){
                if(cursor.moveToNext()){
                    counter++;
                } else{
                    break;
                }
            }
            while(cursor.moveToNext()){
                int index = cursor.getColumnIndex("mid");
                int msgid = cursor.getInt(index);
                db.delete("tb_sort_view_mode", "mid=" + msgid, null);
            }
        }catch (Exception e){
        }finally {
            if(cursor != null)
                cursor.close();
        }
    }
}
