/*
 * Maps AdEventAnalyticsModel objects to rows of one table. An insert stores the new row id back in
 * the model, updates and deletes find the row by that id, and queries rebuild models from every
 * column. Each call asks the helper for a database rather than holding one. toValues is shared by
 * insert and update, so both write the same columns.
 */
package com.zeus.gamecenter.analytics.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zeus.gamecenter.analytics.AdEventAnalyticsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the stored clicks in GameServiceDatabaseHelper's ad_event_analytics table.
 */
public class GameServiceDatabaseImpl {
    private static final String TABLE = "ad_event_analytics";
    private final GameServiceDatabaseHelper mHelper;

    public GameServiceDatabaseImpl(Context context) {
        mHelper = new GameServiceDatabaseHelper(context);
    }

    public void insertAdEvent(AdEventAnalyticsModel model) {
        // SQLiteDatabase.insert returns -1 on failure, and that value becomes the model's id.
        model.setId(mHelper.getWritableDatabase().insert(TABLE, null, toValues(model)));
    }

    public void updateAdEvent(AdEventAnalyticsModel model) {
        // Rewrites every column except _id, because toValues carries all the other fields.
        mHelper.getWritableDatabase().update(TABLE, toValues(model), "_id = ?", new String[]{String.valueOf(model.getId())});
    }

    public void deleteAdEvent(AdEventAnalyticsModel model) {
        mHelper.getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(model.getId())});
    }

    /**
     * The clicks made within the last validTime milliseconds, oldest first.
     */
    public List<AdEventAnalyticsModel> queryAllAvailableClick(long validTime) {
        List<AdEventAnalyticsModel> models = new ArrayList<>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // The cutoff is now minus validTime. For example, validTime 86,400,000 at now
        // 1,000,000,000,000 keeps rows with timestamp >= 999,913,600,000, and a validTime of 0
        // keeps only rows stamped at or after this moment. try-with-resources closes the cursor
        // even when reading a column throws.
        try (Cursor cursor = db.query(TABLE, null, "timestamp >= ?",
                new String[]{String.valueOf(System.currentTimeMillis() - validTime)}, null, null, "timestamp")) {
            while (cursor.moveToNext()) {
                AdEventAnalyticsModel model = new AdEventAnalyticsModel();
                // getColumnIndex returns -1 for a missing column, so every column named here must
                // exist in the helper's table.
                model.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                model.setAppKey(cursor.getString(cursor.getColumnIndex("recommend_appkey")));
                model.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
                model.setAdType(cursor.getString(cursor.getColumnIndex("adType")));
                model.setRecommendType(cursor.getString(cursor.getColumnIndex("recommendType")));
                model.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
                // Read as true for any non-zero value, matching the 1 or 0 written by toValues.
                model.setInstall(cursor.getInt(cursor.getColumnIndex("install")) != 0);
                model.setUpload(cursor.getInt(cursor.getColumnIndex("upload")) != 0);
                models.add(model);
            }
        }
        return models;
    }

    /**
     * _id is left out, so an insert gets a fresh id and an update never changes it.
     */
    private static ContentValues toValues(AdEventAnalyticsModel model) {
        ContentValues values = new ContentValues();
        values.put("recommend_appkey", model.getAppKey());
        values.put("packageName", model.getPackageName());
        values.put("adType", model.getAdType());
        values.put("recommendType", model.getRecommendType());
        values.put("timestamp", model.getTimestamp());
        values.put("install", model.isInstall() ? 1 : 0);
        values.put("upload", model.isUpload() ? 1 : 0);
        return values;
    }
}
