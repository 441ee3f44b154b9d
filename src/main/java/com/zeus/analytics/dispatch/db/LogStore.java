/*
 * Keeps the analytics data in one SQLite database in app-private storage. open creates the five
 * tables if they are absent and has to come first: before it the handle is null, so reads return
 * null and writes are skipped. Every public method is synchronized on the store, so calls from
 * different threads run one at a time. The account, daily and level records each have a read, an
 * insert and an update built on a ContentValues helper. The log table works as a queue that is
 * read oldest first and deleted by id.
 */
package com.zeus.analytics.dispatch.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zeus.analytics.dispatch.db.model.AccountInfo;
import com.zeus.analytics.dispatch.db.model.DailyRecord;
import com.zeus.analytics.dispatch.db.model.LevelRecord;
import com.zeus.analytics.dispatch.db.model.SessionInfo;
import com.zeus.analytics.es.impl.db.entity.LogEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The analytics database: the one account row, daily records, level records, the session table of
 * earlier versions, and the log entries that LogUploader sends. Used from the SDK thread, the
 * upload timer and the main thread; after close every call does nothing or returns null.
 */
public class LogStore {
    private static final String DB_NAME = "zeus_analytics.db";
    /**
     * The account table holds at most this one row: insertAccount gives it this key and
     * updateAccount targets only it.
     */
    private static final long ACCOUNT_ID = 1;
    /**
     * Null before open and after close; the null check at the start of each method relies on that.
     */
    private SQLiteDatabase db;

    public synchronized void open(Context context) {
        // Opening an existing database keeps its data; the name is resolved in the app's own
        // database folder.
        db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        // IF NOT EXISTS makes repeated opens harmless, but it also leaves an existing table's
        // columns as they are, so a column added here does not reach a database that was already
        // created.
        db.execSQL("CREATE TABLE IF NOT EXISTS account(_id INTEGER PRIMARY KEY, launch_count INTEGER,"
                + " install_time INTEGER, version_code INTEGER, version_name TEXT, channel TEXT, pay_times INTEGER,"
                + " pay_amount INTEGER, start_times INTEGER, record_key TEXT, record_value TEXT, user_id TEXT,"
                + " server_id TEXT, create_time INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS daily(date TEXT PRIMARY KEY, pay_count INTEGER, pay_total INTEGER,"
                + " start_count INTEGER)");
        // The name is the primary key, so each level has at most one row.
        db.execSQL("CREATE TABLE IF NOT EXISTS level(name TEXT PRIMARY KEY, state INTEGER, start_time INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS session(channel TEXT, install_time INTEGER, launch_count INTEGER,"
                + " pay_times INTEGER)");
        // AUTOINCREMENT ids grow with each insert and are not reused after deletion, so ordering
        // by _id gives insertion order.
        db.execSQL("CREATE TABLE IF NOT EXISTS log(_id INTEGER PRIMARY KEY AUTOINCREMENT, category TEXT,"
                + " content TEXT)");
    }

    public synchronized void close() {
        if (db != null) {
            // Once the field is null, later calls return early instead of touching a closed
            // database.
            db.close();
            db = null;
        }
    }

    public synchronized AccountInfo getAccount() {
        if (db == null) {
            return null;
        }
        // No filter: the first row is taken, which with the fixed key is the only one.
        // try-with-resources closes the cursor on every path, including the early return.
        try (Cursor c = db.query("account", null, null, null, null, null, null)) {
            // An empty table yields null, the same as a closed store, so callers cannot tell the
            // two apart.
            if (!c.moveToFirst()) {
                return null;
            }
            AccountInfo info = new AccountInfo();
            // getColumnIndexOrThrow throws IllegalArgumentException if the column is missing from
            // the table.
            info.setLaunchCount(c.getInt(c.getColumnIndexOrThrow("launch_count")));
            info.setInstallTime(c.getLong(c.getColumnIndexOrThrow("install_time")));
            info.setVersionCode(c.getLong(c.getColumnIndexOrThrow("version_code")));
            info.setVersionName(c.getString(c.getColumnIndexOrThrow("version_name")));
            info.setChannel(c.getString(c.getColumnIndexOrThrow("channel")));
            info.setPayTimes(c.getInt(c.getColumnIndexOrThrow("pay_times")));
            info.setPayAmount(c.getInt(c.getColumnIndexOrThrow("pay_amount")));
            info.setStartTimes(c.getInt(c.getColumnIndexOrThrow("start_times")));
            info.setRecordKey(c.getString(c.getColumnIndexOrThrow("record_key")));
            info.setRecordValue(c.getString(c.getColumnIndexOrThrow("record_value")));
            info.setUserId(c.getString(c.getColumnIndexOrThrow("user_id")));
            info.setServerId(c.getString(c.getColumnIndexOrThrow("server_id")));
            info.setCreateTime(c.getLong(c.getColumnIndexOrThrow("create_time")));
            return info;
        }
    }

    public synchronized void insertAccount(AccountInfo info) {
        if (db != null) {
            ContentValues values = accountValues(info);
            // With the fixed key, a second insert conflicts with the primary key;
            // SQLiteDatabase.insert then returns -1 and the stored row stays as it was.
            values.put("_id", ACCOUNT_ID);
            db.insert("account", null, values);
        }
    }

    public synchronized void updateAccount(AccountInfo info) {
        if (db != null) {
            // When no row has the key, zero rows change and nothing is saved, so the account has
            // to be inserted first.
            db.update("account", accountValues(info), "_id = ?", new String[]{String.valueOf(ACCOUNT_ID)});
        }
    }

    /**
     * Leaves out _id so an update never rewrites the key; null strings are stored as SQL NULL.
     */
    private ContentValues accountValues(AccountInfo info) {
        ContentValues values = new ContentValues();
        values.put("launch_count", info.getLaunchCount());
        values.put("install_time", info.getInstallTime());
        values.put("version_code", info.getVersionCode());
        values.put("version_name", info.getVersionName());
        values.put("channel", info.getChannel());
        values.put("pay_times", info.getPayTimes());
        values.put("pay_amount", info.getPayAmount());
        values.put("start_times", info.getStartTimes());
        values.put("record_key", info.getRecordKey());
        values.put("record_value", info.getRecordValue());
        values.put("user_id", info.getUserId());
        values.put("server_id", info.getServerId());
        values.put("create_time", info.getCreateTime());
        return values;
    }

    public synchronized DailyRecord getDailyRecord(String date) {
        if (db == null) {
            return null;
        }
        // The date is matched as exact text, so a date written in another format finds no row.
        try (Cursor c = db.query("daily", null, "date = ?", new String[]{date}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            DailyRecord record = new DailyRecord();
            // Set from the argument, not read from the row.
            record.setDate(date);
            record.setPayCount(c.getInt(c.getColumnIndexOrThrow("pay_count")));
            record.setPayTotal(c.getInt(c.getColumnIndexOrThrow("pay_total")));
            record.setStartCount(c.getInt(c.getColumnIndexOrThrow("start_count")));
            return record;
        }
    }

    public synchronized void insertDailyRecord(DailyRecord record) {
        if (db != null) {
            // date is the primary key, so inserting a date that already has a row fails with -1
            // and keeps the old counts; callers read with getDailyRecord first and update when it
            // finds a row.
            db.insert("daily", null, dailyValues(record));
        }
    }

    public synchronized void updateDailyRecord(DailyRecord record) {
        if (db != null) {
            // The record's own date selects the row; if no row has it, nothing is written.
            db.update("daily", dailyValues(record), "date = ?", new String[]{record.getDate()});
        }
    }

    private ContentValues dailyValues(DailyRecord record) {
        ContentValues values = new ContentValues();
        values.put("date", record.getDate());
        values.put("pay_count", record.getPayCount());
        values.put("pay_total", record.getPayTotal());
        values.put("start_count", record.getStartCount());
        return values;
    }

    public synchronized LevelRecord getLevelRecord(String name) {
        if (db == null) {
            return null;
        }
        // Matched with SQLite's default text comparison, which is exact and case-sensitive.
        try (Cursor c = db.query("level", null, "name = ?", new String[]{name}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            LevelRecord record = new LevelRecord();
            record.setName(name);
            record.setState(c.getInt(c.getColumnIndexOrThrow("state")));
            record.setStartTime(c.getLong(c.getColumnIndexOrThrow("start_time")));
            return record;
        }
    }

    public synchronized void insertLevelRecord(LevelRecord record) {
        if (db != null) {
            // Same one-row-per-key rule as the daily table: a duplicate name leaves the stored
            // state and start time unchanged.
            db.insert("level", null, levelValues(record));
        }
    }

    public synchronized void updateLevelRecord(LevelRecord record) {
        if (db != null) {
            // Rewrites the state and start time of the named row; a name with no row writes
            // nothing.
            db.update("level", levelValues(record), "name = ?", new String[]{record.getName()});
        }
    }

    private ContentValues levelValues(LevelRecord record) {
        ContentValues values = new ContentValues();
        values.put("name", record.getName());
        values.put("state", record.getState());
        values.put("start_time", record.getStartTime());
        return values;
    }

    public synchronized SessionInfo getSessionInfo() {
        if (db == null) {
            return null;
        }
        // Only the first row is read, and this class has no method that writes this table.
        try (Cursor c = db.query("session", null, null, null, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            SessionInfo info = new SessionInfo();
            info.setChannel(c.getString(c.getColumnIndexOrThrow("channel")));
            info.setInstallTime(c.getLong(c.getColumnIndexOrThrow("install_time")));
            info.setLaunchCount(c.getInt(c.getColumnIndexOrThrow("launch_count")));
            info.setPayTimes(c.getInt(c.getColumnIndexOrThrow("pay_times")));
            return info;
        }
    }

    /**
     * Stores one log entry; content is one JSON object as text.
     */
    public synchronized void insertLog(String category, String content) {
        // On a closed store the entry is dropped without any signal to the caller.
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put("category", category);
            values.put("content", content);
            db.insert("log", null, values);
        }
    }

    /**
     * The oldest entries of a category, at most limit of them.
     */
    public synchronized List<LogEntry> queryLogs(String category, int limit) {
        if (db == null) {
            return null;
        }
        List<LogEntry> list = new ArrayList<>();
        // Ordered by ascending _id and cut with LIMIT: limit 50 with 120 stored entries returns
        // the 50 oldest. Limit 0 gives an empty list and, by SQLite's rule, a negative limit sets
        // no bound.
        try (Cursor c = db.query("log", null, "category = ?", new String[]{category}, null, null, "_id",
                String.valueOf(limit))) {
            while (c.moveToNext()) {
                LogEntry entry = new LogEntry();
                entry.setId(c.getLong(c.getColumnIndexOrThrow("_id")));
                entry.setCategory(c.getString(c.getColumnIndexOrThrow("category")));
                entry.setContent(c.getString(c.getColumnIndexOrThrow("content")));
                list.add(entry);
            }
        }
        // An empty list when nothing matches; null only when the store is not open.
        return list;
    }

    public synchronized void delete(List<LogEntry> entries) {
        // A null list is ignored, and an empty list does nothing.
        if (db != null && entries != null) {
            for (LogEntry entry : entries) {
                // One delete per entry by id; an id already removed deletes nothing, so deleting
                // the same batch twice does no harm.
                db.delete("log", "_id = ?", new String[]{String.valueOf(entry.getId())});
            }
        }
    }
}
