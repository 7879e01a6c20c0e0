package com.calrolix.akxs.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLUtils 用到的六张表，列名与 SQLUtils 一致
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    public static final String search_history = "search_history";
    public static final String not_remind = "not_remind";
    public static final String read_history = "read_history";
    public static final String chapter_price_info = "chapter_price_info";
    public static final String books_chapters = "books_chapters";
    public static final String read_message_id = "read_message_id";

    private static DataBaseHelper sInstance;

    private DataBaseHelper(Context context) {
        super(context, "akxs.db", null, 1);
    }

    public static synchronized DataBaseHelper getInstance(Context context) {
        if (sInstance == null) sInstance = new DataBaseHelper(context.getApplicationContext());
        return sInstance;
    }

    private static void create(SQLiteDatabase db, String table, String columns) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " + columns + ")");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        create(db, search_history, "key_word TEXT");
        create(db, not_remind, "b_id TEXT");
        create(db, read_history, "b_id TEXT, book_name TEXT, book_cover_path TEXT, time INTEGER, writer TEXT, chapter_num INTEGER, read_chapter TEXT");
        create(db, chapter_price_info, "chapter_id TEXT, price TEXT, price_yj TEXT");
        create(db, books_chapters, "b_id TEXT, chapters INTEGER");
        create(db, read_message_id, "message TEXT");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
