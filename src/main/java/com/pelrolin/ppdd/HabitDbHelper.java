/*
 * Creates and opens the SQLite table that stores one row per calendar day, with two habit names
 * and a done flag for each. The activities build their own helper, then query or replace rows by
 * the date string, so every reader and writer goes through the column constants declared here.
 */
package com.pelrolin.ppdd;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HabitDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "habits.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * These constants are public so the activities build their queries and ContentValues from the
     * same names used in the CREATE statement.
     */
    public static final String TABLE_NAME = "habit_records";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_HABIT1 = "habit1";
    public static final String COLUMN_HABIT2 = "habit2";
    public static final String COLUMN_DONE1 = "done1";
    public static final String COLUMN_DONE2 = "done2";

    public HabitDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Making the date text the primary key allows at most one row per day, and the replace
        // calls in MainActivity and SetHabitsActivity depend on that to overwrite a day's row.
        String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_DATE + " TEXT PRIMARY KEY, " +
                COLUMN_HABIT1 + " TEXT, " +
                COLUMN_HABIT2 + " TEXT, " +
                COLUMN_DONE1 + " INTEGER, " +
                COLUMN_DONE2 + " INTEGER)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 可根据需要编写数据库升级逻辑
    }
}
