/*
 * Opens the SQLite file gamecenter.db at schema version 2, creating it when needed. It holds one
 * table, ad_event_analytics, with one row per ad click: app key, package name, ad type, recommend
 * type, a timestamp, and install and upload flags stored as INTEGER. Creation and upgrade run the
 * same CREATE TABLE IF NOT EXISTS, so an upgrade adds the table when it is missing but leaves an
 * existing table's columns and rows as they are. Each open turns on write-ahead logging where the
 * platform supports it.
 */
package com.zeus.gamecenter.analytics.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.zeus.core.utils.LogUtils;

public class GameServiceDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = GameServiceDatabaseHelper.class.getName();

    // 数据库名
    private static final String DATABASE_NAME = "gamecenter.db";
    // 数据库版本
    private static final int DATABASE_VERSION = 2;

    public GameServiceDatabaseHelper(Context context) {
        //CursorFactory设置为null,使用默认值
        this(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Delegates with a null error handler, so SQLiteOpenHelper falls back to the platform's
     * default corruption handling.
     */
    public GameServiceDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this(context, name, factory, version, null);
    }

    /**
     * The five-argument SQLiteOpenHelper constructor exists only from API 11, hence the annotation
     * on this overload.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public GameServiceDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ad_event_analytics("
                + " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " recommend_appkey VARCHAR,"
                + "packageName VARCHAR,"
                + " adType VARCHAR,"
                + " recommendType VARCHAR,"
                + " timestamp INTEGER,"
                + " install INTEGER,"
                + " upload INTEGER"
                + " )");
        LogUtils.d(TAG, "created db table name = ad_event_analytics");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Write-ahead logging lets reads go ahead while a write is in progress.
        super.onOpen(db);
        //这个方法是API 16或之后才用到的
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setWriteAheadLoggingEnabled(true);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            //这个方法是API 11或之后才能用的，低于API 11时此方法不调用
            db.enableWriteAheadLogging();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ad_event_analytics("
                + " _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " recommend_appkey VARCHAR,"
                + "packageName VARCHAR,"
                + " adType VARCHAR,"
                + " recommendType VARCHAR,"
                + " timestamp INTEGER,"
                + " install INTEGER,"
                + " upload INTEGER"
                + " )");
    }
}
