/*
 * Wraps the app's SQLite database, reached through the DataBaseHelper singleton, in static helpers
 * for search keywords, not-remind book ids, read history, chapter prices, per-book chapter counts
 * and read message ids. Nearly every method follows one pattern: get a readable or writable
 * handle, begin a transaction, run a query or write, mark it successful, end it in finally, then
 * close the handle. tableIsExist gates many of the readers and writers, and it may run its
 * argument as a statement when no table of that name is found. isExist backs the duplicate checks
 * for the keyword and not-remind tables, and refreshHistory chains delete, add and select in that
 * order.
 */
package com.calrolix.akxs.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.calrolix.akxs.MainApplication;
import com.calrolix.akxs.beans.BooksChaptersBean;
import com.calrolix.akxs.beans.ChapterPriceBean;
import com.calrolix.akxs.beans.ReadHistoryBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQLUtils {
    /**
     * 判断表是否存在，不存在时把参数当作语句执行以创建
     **/
    public static boolean tableIsExist(String tableName) {
        // TextUtils.isEmpty treats null and the empty string alike, so both give false before any
        // database access.
        if (TextUtils.isEmpty(tableName)) {
            return false;
        }
        // The name is trimmed and spliced into the literal, so it must be a bare table name for
        // the lookup to match; count(*) always yields one row, holding the number of tables with
        // that exact name.
        String sql = "select count(*) as c from sqlite_master where type ='table' and name ='";
        sql = sql + tableName.trim() + "';";
        LogUtil.d(sql);
        Cursor cursor = null;
        int count = 0;
        // The outer transaction wraps the lookup and, when needed, the creation; the finally below
        // closes the cursor and ends it on every return path.
        SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getReadableDatabase();
        try {
            db.beginTransaction();
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
                LogUtil.d(count);
                if (count > 0) {
                    return true;
                } else {
                    // Callers pass DataBaseHelper constants here, so when no table of that exact
                    // name is found the untrimmed argument itself goes to execSQL; the method then
                    // returns true only when that call does not throw.
                    SQLiteDatabase writableDb = DataBaseHelper.getInstance(MainApplication.getContext()).getWritableDatabase();
                    boolean created = false;
                    writableDb.beginTransaction();
                    try {
                        writableDb.execSQL(tableName);
                        writableDb.setTransactionSuccessful();
                        // created is set only after execSQL succeeds, so the finally marks the
                        // outer transaction successful just in that case; a failed attempt leaves
                        // it unmarked, and endTransaction then rolls it back.
                        created = true;
                        LogUtil.i("数据库创建成功");
                        return true;
                    } catch (Exception e) {
                        LogUtil.i("数据库创建失败");
                        e.printStackTrace();
                        return false;
                    } finally {
                        writableDb.endTransaction();
                        if (created) {
                            db.setTransactionSuccessful();
                        }
                    }
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            LogUtil.i("查询数据库中" + tableName + "失败");
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }
    }

    /**
     * 删除旧的历史记录 添加新历史记录
     */
    public static List<String> refreshHistory(String s) {
        // Each step must succeed for the next to run: deleteHistory removes the keyword and
        // confirms it is gone, addIntoHistory inserts it as a fresh row, and only then is the list
        // read back; otherwise null is returned.
        if (deleteHistory(s)) {
            if (SQLUtils.addIntoHistory(s)) {
                return SQLUtils.selectHistory();
            }
        }
        return null;
    }

    /*查询*/
    public static List<String> selectHistory() {
        List<String> lists = new ArrayList<>();
        SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getReadableDatabase();
        db.beginTransaction();

        try {
            // Every row of the search-history table is read, one key_word string per row.
            Cursor cursor = db.rawQuery("select * from " + DataBaseHelper.search_history, null);
            while (cursor.moveToNext()) {
                String mKey_word = cursor.getString(cursor.getColumnIndex("key_word"));
                // Doubled single quotes stored in a keyword are collapsed for display, so a stored
                // it''s comes back as it's.
                mKey_word = mKey_word.replace("''", "'");
                lists.add(mKey_word);
            }
            cursor.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
        // The list is reversed from cursor order, so the row the cursor yields last is first in
        // the result.
        Collections.reverse(lists);
        return lists;
    }

    /*删除*/
    public static boolean deleteHistory(String object) {
        SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getWritableDatabase();
        db.beginTransaction();
        try {
            // The keyword is bound as a selection argument, so every row equal to it is deleted,
            // however many duplicates exist.
            db.delete(DataBaseHelper.search_history, "key_word = ?", new String[]{object});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
        Log.i("search_history sql", "delete success");
        // isExist opens its own handle after this one is closed; true is returned only when no
        // matching row remains after the delete.
        if (!isExist(DataBaseHelper.search_history, object)) {
            Log.i("sql utils", "object is exist in table");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Inserts the keyword only when isExist finds no equal key_word row, returning true after an
     * insert and false for a duplicate; the check and the insert run in separate transactions.
     */
    public static boolean addIntoHistory(String object) {
        //判断表格中是否含有该数据
        if (!isExist(DataBaseHelper.search_history, object)) {
            SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getWritableDatabase();
            db.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put("key_word", object);
                db.insert(DataBaseHelper.search_history, null, cv);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.close();
            Log.i("search_history sql", "add success");
            return true;
        } else {
            Log.i("sql utils", "object is exist in table");
            return false;
        }
    }

    //不再提醒
    public static List<String> selectNotRemind() {
        List<String> lists = new ArrayList<>();
        SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getReadableDatabase();
        db.beginTransaction();
        try {
            Cursor cursor =
                    db.rawQuery("select * from " + DataBaseHelper.not_remind, null);
            while (cursor.moveToNext()) {
                // Each row contributes its b_id column as a string; the list is then reversed, as
                // with the search history.
                String mKey_word = cursor.getString(cursor.getColumnIndex("b_id"));
                lists.add(mKey_word);
            }
            cursor.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
        Collections.reverse(lists);
        return lists;
    }

    /**
     * Same check-then-insert rule as addIntoHistory, keyed on the b_id column of the not-remind
     * table; a b_id already present gives false and writes nothing.
     */
    public static boolean addIntoNotRemind(String object) {
        //判断表格中是否含有该数据
        LogUtil.e("addIntoNotRemind");
        if (!isExist(DataBaseHelper.not_remind, object)) {
            SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getWritableDatabase();
            db.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put("b_id", object);
                db.insert(DataBaseHelper.not_remind, null, cv);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.close();
            Log.i("not_remind sql", "add success");
            return true;
        } else {
            Log.i("sql utils", "object is exist in table");
            return false;
        }
    }

    //阅读历史
    public static boolean addReadHistory(ReadHistoryBean object, boolean isDeleteFirst) {
        // When tableIsExist reports false, nothing is written and false is returned.
        if (tableIsExist(DataBaseHelper.read_history)) {
            if (isDeleteFirst) {
                // With isDeleteFirst, every read-history row with this book's b_id is removed
                // first, keeping one row per book; that delete commits in its own transaction
                // before the insert transaction opens.
                Map<String, String> map = new HashMap<>();
                map.put("b_id", object.getB_id());
                deleteSQLDataByWhere(DataBaseHelper.read_history, map);
            }
            SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getWritableDatabase();
            db.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put("b_id", object.getB_id());
                cv.put("book_name", object.getBook_name());
                cv.put("book_cover_path", object.getBook_cover_path());
                // time is stored as whatever getTime returns and is read back with getLong in
                // selectReadHistory, so the two must stay in step.
                cv.put("time", object.getTime());
                cv.put("writer", object.getWriter());
                cv.put("chapter_num", object.getChapter_num());
                cv.put("read_chapter", object.getRead_chapter());
                LogUtil.d(cv);
                db.insert(DataBaseHelper.read_history, null, cv);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.close();
            Log.i("read_history sql", "add success");
            return true;
        } else {
            return false;
        }
    }

    public static List<ReadHistoryBean> selectReadHistory() {
        List<ReadHistoryBean> lists = new ArrayList<>();
        // A failed table check yields the empty list rather than null, so callers can iterate
        // without a null check.
        if (tableIsExist(DataBaseHelper.read_history)) {
            SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getReadableDatabase();
            db.beginTransaction();
            try {
                Cursor cursor = db.rawQuery("select * from " + DataBaseHelper.read_history, null);
                while (cursor.moveToNext()) {
                    ReadHistoryBean mReadHistoryBean = new ReadHistoryBean();
                    mReadHistoryBean.setB_id(cursor.getString(cursor.getColumnIndex("b_id")));
                    mReadHistoryBean.setBook_name(cursor.getString(cursor.getColumnIndex("book_name")));
                    mReadHistoryBean.setBook_cover_path(cursor.getString(cursor.getColumnIndex("book_cover_path")));
                    // time is read as a long and chapter_num as an int; the other columns are read
                    // as strings.
                    mReadHistoryBean.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                    mReadHistoryBean.setWriter(cursor.getString(cursor.getColumnIndex("writer")));
                    mReadHistoryBean.setChapter_num(cursor.getInt(cursor.getColumnIndex("chapter_num")));
                    mReadHistoryBean.setRead_chapter(cursor.getString(cursor.getColumnIndex("read_chapter")));
                    lists.add(mReadHistoryBean);
                }
                cursor.close();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.close();
            // Reversal puts the last row from the cursor first, matching the order used for the
            // other history lists.
            Collections.reverse(lists);
            LogUtil.d(lists);
            return lists;
        } else {
            return lists;
        }
    }

    /**
     * Looks for a matching row in the search-history table by key_word or in the not-remind table
     * by b_id; the value goes through String.valueOf before binding, so a null object is matched
     * as the text null.
     */
    private static boolean isExist(String tableName, Object object) {
        SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getReadableDatabase();
        db.beginTransaction();
        boolean exist;
        try {
            String sql = null;
            if (tableName.equals(DataBaseHelper.search_history)) {
                sql = "select * from " + tableName + " where key_word=?";
            } else if (tableName.equals(DataBaseHelper.not_remind)) {
                sql = "select * from " + tableName + " where b_id=?";
            }
            Cursor cursor = db.rawQuery(sql, sql == null ? null : new String[]{String.valueOf(object)});
            // Only the row count is used; any count above zero means the value is present.
            exist = cursor.getCount() != 0;
            cursor.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
        return exist;
    }

    //清空表格
    public static void clearHistory(String table_name) {
        // The table name is concatenated unquoted, so whichever table is named has all its rows
        // removed while the table itself is kept.
        SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL("DELETE FROM " + table_name);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    //章节价格
    public static boolean addChapterPrice(ChapterPriceBean object, boolean isDeleteFirst) {
        // Same flow as addReadHistory, keyed on chapter_id: with isDeleteFirst, rows for this
        // chapter are removed in a separately committed transaction, then one row with price and
        // price_yj is inserted.
        if (tableIsExist(DataBaseHelper.chapter_price_info)) {
            if (isDeleteFirst) {
                Map<String, String> map = new HashMap<>();
                map.put("chapter_id", object.getC_id());
                deleteSQLDataByWhere(DataBaseHelper.chapter_price_info, map);
            }
            SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getWritableDatabase();
            db.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put("chapter_id", object.getC_id());
                cv.put("price", object.getPrice());
                cv.put("price_yj", object.getPrice_yj());
                LogUtil.d(cv);
                db.insert(DataBaseHelper.chapter_price_info, null, cv);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.close();
            Log.i("chapter_price_info sql", "add success");
            return true;
        } else {
            return false;
        }
    }

    public static List<ChapterPriceBean> selectChapterPrice() {
        List<ChapterPriceBean> lists = new ArrayList<>();
        // Rows come back in cursor order, unlike the reversed history lists, and an empty list is
        // returned when the table check fails.
        if (tableIsExist(DataBaseHelper.chapter_price_info)) {
            SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getReadableDatabase();
            db.beginTransaction();
            try {
                Cursor cursor = db.rawQuery("select * from " + DataBaseHelper.chapter_price_info, null);
                while (cursor.moveToNext()) {
                    ChapterPriceBean mChapterPriceBean = new ChapterPriceBean();
                    mChapterPriceBean.setC_id(cursor.getString(cursor.getColumnIndex("chapter_id")));
                    mChapterPriceBean.setPrice(cursor.getString(cursor.getColumnIndex("price")));
                    mChapterPriceBean.setPrice_yj(cursor.getString(cursor.getColumnIndex("price_yj")));
                    lists.add(mChapterPriceBean);
                }
                cursor.close();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.close();
            return lists;
        } else {
            return lists;
        }
    }

    /**
     * Removes rows whose id column equals the given number, which is appended to the statement as
     * a decimal literal; for example, id 12 gives a statement ending in where id=12.
     */
    public static void deleteSQLData(String tableName, int id) {
        SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL("delete from " + tableName + " where id=" + id);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    public static void deleteSQLDataByWhere(String tableName, Map map) {
        // A null map or an empty table name returns without touching the database.
        if (map == null || TextUtils.isEmpty(tableName)) {
            return;
        }
        SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getWritableDatabase();
        db.beginTransaction();
        StringBuilder sql = new StringBuilder();
        sql.append("delete from ").append(tableName).append(" where ");
        List<Object> args = new ArrayList<>();
        // Each key is appended as a column followed by =?, and its value is bound as a string;
        // with the one-entry maps used in this file, {b_id=42} on read_history gives delete from
        // read_history where b_id=? with the argument 42.
        for (Object key : map.keySet()) {
            sql.append((String) key).append("=?");
            args.add(String.valueOf(map.get(key)));
        }
        try {
            db.execSQL(sql.toString(), args.toArray());
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }


    /**
     * Builds a select with one =? condition per map key, binding each value through
     * String.valueOf, and logs the cursor's row count before closing it.
     */
    public static List<Object> selecteByValue(String mTableName, Map map) throws IllegalAccessException, InstantiationException {
        List<Object> lObjects = new ArrayList<>();
        SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getReadableDatabase();
        db.beginTransaction();
        try {
            String sql = "select * from " + mTableName + " where ";
            StringBuilder builder = new StringBuilder(sql);
            List<String> args = new ArrayList<>();
            for (Object key : map.keySet()) {
                key = (String) key;
                builder.append((String) key).append("=?");
                args.add(String.valueOf(map.get(key)));
            }
            Cursor cursor = db.rawQuery(builder.toString(), args.toArray(new String[0]));
            Log.i("cursor.getCount=", "" + cursor.getCount());
            Log.i("lObjects.size=", "" + lObjects.size());
            cursor.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
        if (lObjects.isEmpty()) {
            return new ArrayList<>();
        } else {
            return lObjects;
        }
    }

    /**
     * Maps each row's b_id string and integer chapters into a bean, in cursor order; a failed
     * table check gives an empty list.
     */
    public static List<BooksChaptersBean> selectTableBooksChapters(){
        List<BooksChaptersBean> lBooksChaptersBeen=new ArrayList<>();
        if (tableIsExist(DataBaseHelper.books_chapters)){
            SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getReadableDatabase();
            db.beginTransaction();
            try {
                Cursor cursor = db.rawQuery("select * from " + DataBaseHelper.books_chapters, null);
                while (cursor.moveToNext()) {
                    BooksChaptersBean bBooksChaptersBean = new BooksChaptersBean();
                    bBooksChaptersBean.setB_id(cursor.getString(cursor.getColumnIndex("b_id")));
                    bBooksChaptersBean.setChapters(cursor.getInt(cursor.getColumnIndex("chapters")));
                    lBooksChaptersBeen.add(bBooksChaptersBean);
                }
                cursor.close();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.close();
            LogUtil.i("selectTableBooksChapters size="+lBooksChaptersBeen.size());
            return lBooksChaptersBeen;
        }else {
            return lBooksChaptersBeen;
        }
    }

    /**
     * Updates the row with the same b_id, or inserts a new row when none exists. Returns false
     * when the table check fails.
     */
    public static boolean addToTableBooksChapters(BooksChaptersBean object) {
        // The update comes first so an existing b_id keeps a single row; a null b_id skips the
        // update, because Android rejects null selection arguments, and goes straight to insert.
        if (tableIsExist(DataBaseHelper.books_chapters)) {
            SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getWritableDatabase();
            db.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put("b_id", object.getB_id());
                cv.put("chapters", object.getChapters());
                LogUtil.d(cv);
                int updated = object.getB_id() == null ? 0
                        : db.update(DataBaseHelper.books_chapters, cv, "b_id = ?", new String[]{object.getB_id()});
                // update returns the number of rows changed, so 0 means no row had this b_id; for
                // example, b_id 7 with chapters 30 rewrites the row for 7 if one exists, otherwise
                // inserts b_id 7 with chapters 30.
                if (updated == 0) {
                    db.insert(DataBaseHelper.books_chapters, null, cv);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.close();
            Log.i("books_chapters sql", "add success");
            return true;
        } else {
            // The fallback repeats the table check inside updateColumnByWhere and changes chapters
            // for the matching b_id only if that second check passes; the return stays false
            // either way.
            updateColumnByWhere(DataBaseHelper.books_chapters,"chapters",String.valueOf(object.getChapters()),"b_id",object.getB_id());
            Log.i("books_chapters sql", "table check failed");
            return false;
        }
    }

    /**
     * Only the two values are bound; the table and both column names are spliced into the
     * statement, so they must be valid identifiers. For example, (books_chapters, chapters, 30,
     * b_id, 7) runs UPDATE books_chapters SET chapters = ? WHERE b_id= ? with 30 and 7.
     */
    public static void updateColumnByWhere(String tableName, String column,String value,String where_column,String where_column_value) {
        if (tableIsExist(tableName)) {
            SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getWritableDatabase();
            db.beginTransaction();
            try {
                String sql = "UPDATE " + tableName + " SET " + column + " = ? WHERE "+where_column+"= ?";
                Log.e("sql:", sql);
                Log.e("sql:", value+"|"+where_column_value);
                db.execSQL(sql, new Object[] {value,where_column_value});
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.close();
        }
    }
    public static List<String> selectTableReadMessage(){
        List<String> lMessages=new ArrayList<>();
        if (tableIsExist(DataBaseHelper.read_message_id)){
            SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getReadableDatabase();
            db.beginTransaction();
            try {
                Cursor cursor = db.rawQuery("select * from " + DataBaseHelper.read_message_id, null);
                while (cursor.moveToNext()) {
                    // Reads only the message column; the list keeps cursor order and is not
                    // reversed.
                    String mString=cursor.getString(cursor.getColumnIndex("message"));
                    lMessages.add(mString);
                }
                cursor.close();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.close();
            LogUtil.i("messages size="+lMessages.size());
            return lMessages;
        }else {
            return lMessages;
        }
    }
    public static boolean addToTableReadMessage(String message) {
            // The result of the table check is ignored, so the insert is attempted either way;
            // insert's return value is not checked either, so true is returned whenever no
            // exception escapes.
            tableIsExist(DataBaseHelper.read_message_id);
            SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getWritableDatabase();
            db.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put("message", message);
                LogUtil.d(cv);
                db.insert(DataBaseHelper.read_message_id, null, cv);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.close();
            Log.i("read_message_id sql", "add success");
            return true;
    }

    /**
     * The statement has no WHERE clause, so the bound value is written into this column on every
     * row of the table.
     */
    public static void changeTableColumn(String tableName, String column,Object value) {
        if (tableIsExist(tableName)) {
            SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getWritableDatabase();
            db.beginTransaction();
            try {
                String sql = "UPDATE " + tableName + " SET " + column + "= ?";
                Log.e("sql:", sql);
                db.execSQL(sql, new Object[] {value});
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.close();
        }
    }

    /**
     * Like changeTableColumn but limited to rows whose id column equals id; the value and id are
     * both bound, while the table and column names are spliced in.
     */
    public static void updateColumnByID(String tableName, int id,String column,Object value) {
        if (tableIsExist(tableName)) {
            SQLiteDatabase db = DataBaseHelper.getInstance(MainApplication.getContext()).getWritableDatabase();
            db.beginTransaction();
            try {
                String sql = "UPDATE " + tableName + " SET " + column + "= ? WHERE id= ?";
                Log.e("sql:", sql);
                db.execSQL(sql, new Object[] {value,id});
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.close();
        }
    }
}
