/*
 * Singleton that keeps drafts in the SQLite table tb_draft, with rows keyed by draft type and the
 * user id from Settings. Save through saveDraftBeforeDel so that each type keeps one draft per
 * user. getDraftDataByType reads the first row back into a DraftData and decodes the image string
 * through setLocalImageUrls. deleteDraftByType clears a type. Every method reaches the database
 * through AppEngine, so AppEngine.init must have run first.
 */
package com.seldaro.yxgl.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seldaro.yxgl.engine.AppEngine;

public class DraftDataMananger {
    private static DraftDataMananger mInstance;

    /**
     * Created lazily on first use, with no locking.
     */
    public static DraftDataMananger getInstance() {
        if (mInstance == null)
            mInstance = new DraftDataMananger();
        return mInstance;
    }

    private DraftDataMananger(){

    }

    //保存到数据库
    public void saveDraftBeforeDel(DraftData draft){
        //删除之前所有
        deleteDraftByType(draft.mDraftType);
        //保存
        saveDraft(draft);
    }

    /**
     * A null draft is ignored. The image list is stored as the '#'-joined string from
     * getMergerList. Exceptions are printed and swallowed, so the caller gets no signal that the
     * save failed.
     */
    public void saveDraft(DraftData draft) {
        if(draft == null)
            return;
        SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
        Cursor cursor = null;
        try{
            db.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("col_draft_type", draft.mDraftType);
            values.put("col_draft_content",draft.mDraftContent);
            values.put("col_title",draft.mDraftTitle);
            values.put("uid",AppEngine.getInstance().getSettings().getUserId());
            values.put("col_select_gameid",draft.mSelectedGameId);
            values.put("col_local_image_urls",draft.getMergerList());
            values.put("col_objectid",draft.mObjectId);

            db.insert("tb_draft", null, values);

            db.setTransactionSuccessful();
            db.endTransaction();
        }catch (Exception e){
           e.printStackTrace();
        }finally {
            if(cursor != null)
                cursor.close();
        }
    }

    public DraftData getDraftDataByType(int type) {
        SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
        Cursor cursor = null;
        DraftData draftData = null;
        try {
            // With ORDER BY mid and a single moveToNext, the earliest inserted row is the one
            // returned if several match.
            String sql = "SELECT * FROM tb_draft where col_draft_type=? AND uid=? ORDER BY mid";
            String[] args = { String.valueOf(type),String.valueOf(AppEngine.getInstance().getSettings().getUserId())};
            cursor = db.rawQuery(sql, args);
            if (cursor.moveToNext()) {
                draftData = new DraftData();
                int index = cursor.getColumnIndex("col_draft_content");
                String content = cursor.getString(index);
                index = cursor.getColumnIndex("col_title");
                String title = cursor.getString(index);
                index = cursor.getColumnIndex("col_select_gameid");
                int selectid = cursor.getInt(index);
                index = cursor.getColumnIndex("col_objectid");
                int objectid = cursor.getInt(index);
                index = cursor.getColumnIndex("col_local_image_urls");
                String images = cursor.getString(index);
                draftData.mDraftType = type;
                draftData.mObjectId = objectid;
                draftData.mDraftContent = content;
                draftData.mDraftTitle = title;
                draftData.mSelectedGameId = selectid;
                // Rebuilds the image list from the joined column. An empty column leaves the new
                // draft's list empty.
                draftData.setLocalImageUrls(images);
            } else {
                // Null means no draft exists for this type and user. The catch block also returns
                // null when the read throws.
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return draftData;
    }

    //根据type删除草稿
    public void deleteDraftByType(int type){
        SQLiteDatabase db = AppEngine.getInstance().getDBHelper().getDB();
        try{
            db.delete("tb_draft","col_draft_type=? AND uid=?",
                    new String[]{String.valueOf(type),String.valueOf(AppEngine.getInstance().getSettings().getUserId())});
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
