/*
 * Queues banner impressions in ox_local_stat of local.db and returns them ordered by stat_id. An
 * uploader can read the whole queue, send it, then delete up to the last id it read.
 */
package com.cymezo.core.fendalor.model.db.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.model.db.FendalorLocalDataSource;
import com.cymezo.core.fendalor.model.entities.ads.OpenXstat;

import java.util.ArrayList;
import java.util.List;

/**
 * Impresiones de banners pendientes de enviar (tabla ox_local_stat de local.db).
 */
public class StatsBannersDataSource extends FendalorLocalDataSource {

    private static final String TAG = "StatsBannersDataSource";

    public StatsBannersDataSource(Context context) {
        super(context);
    }

    public void addStatsBanner(int timestamp, String zone, int bannerId) {
        ContentValues cv = new ContentValues();
        cv.put("timestamp", timestamp);
        cv.put("zone_name", zone);
        cv.put("banner_id", bannerId);
        // stat_id is not put here, so its value comes from the table. The insert result is not
        // checked.
        database.insert("ox_local_stat", null, cv);
    }

    public List<OpenXstat> getAllStatsBanners() {
        List<OpenXstat> stats = new ArrayList<OpenXstat>();
        try {
            // Sorted by stat_id, so the last element holds the highest id, which is the bound to
            // pass to deleteStatsBannersHasta.
            Cursor cursor = database.query("ox_local_stat", null, null, null, null, null, "stat_id");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                OpenXstat stat = new OpenXstat();
                stat.setStatID(cursor.getInt(cursor.getColumnIndex("stat_id")));
                // The timestamp is written from an int but read back as a long.
                stat.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
                stat.setZoneName(cursor.getString(cursor.getColumnIndex("zone_name")));
                stat.setBannerID(cursor.getInt(cursor.getColumnIndex("banner_id")));
                stats.add(stat);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            LogFendalor.e(TAG, "getAllStatsBanners", e);
        }
        return stats;
    }

    /** Deletes the stats up to statId, those read for one upload; later ones stay for the next. */
    public void deleteStatsBannersHasta(int statId) {
        // Example: ids 3, 4 and 5 are read, then 6 is inserted during the upload. Passing 5
        // deletes 3 to 5 and keeps 6.
        database.delete("ox_local_stat", "stat_id <= ?", new String[]{String.valueOf(statId)});
    }
}
