/*
 * Stores ad banners in the banner table through the handle from FendalorLocalDataSource. addBanner
 * writes Banner fields to columns and cursorToBanner reads them back, with allowsClick kept as 1
 * or 0. Banners can be deleted all at once, by id or by zone, and read by id or as a random pick
 * within a zone.
 */
package com.cymezo.core.fendalor.model.db.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.model.db.FendalorLocalDataSource;
import com.cymezo.core.fendalor.model.entities.ads.Banner;

public class BannerDataSource extends FendalorLocalDataSource {

    private static final String TAG = "BannerDataSource";

    public BannerDataSource(Context context) {
        super(context);
    }

    /**
     * Returns true only when a row was inserted. If the row breaks a table constraint,
     * CONFLICT_IGNORE skips it, insertWithOnConflict returns -1, and the method returns false.
     */
    public boolean addBanner(Banner banner) {

        // The flag is stored as an integer, and cursorToBanner treats only 1 as true.
        int click = banner.isAllowsClick() ? 1 : 0;
        ContentValues cv = new ContentValues();
        cv.put("banner_id", banner.getBannerID());
        cv.put("banner_content", banner.getBannerContent());
        cv.put("click_url", banner.getClickUrl());
        cv.put("click", click);
        cv.put("title", banner.getTitle());
        cv.put("zone", banner.getZone());

        return database.insertWithOnConflict("banner", null, cv, SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    public void deleteAllBanners() {
        database.delete("banner", null, null);
    }

    /**
     * Removes every row whose banner_id equals the given number. The int is placed straight into
     * the where clause.
     */
    public void deleteBannerByID(int id_tipo) {
        database.delete("banner", "banner_id = " + id_tipo, null);
    }

    public void deleteBannerByZone(String zona) {
        String[] arguments = {zona};
        // The zone is passed as a bound argument to the "zone=?" placeholder.
        database.delete("banner", "zone=?", arguments);
    }

    /**
     * The last matching row wins. The result is null when nothing matches or when the query
     * throws, and the exception is logged.
     */
    public Banner getBannerByID(int idBanner) {
        Banner banner = null;
        String sqlQuery = "SELECT * FROM banner WHERE banner_id = " + idBanner;
        try {
            Cursor cursor = database.rawQuery(sqlQuery, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                banner = cursorToBanner(cursor);
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            LogFendalor.e(TAG, "getBannerByID", e);
        }
        return banner;
    }

    /**
     * ORDER BY random() shuffles the matching rows and the loop keeps the last one, so each call
     * returns a random banner of the zone. For example, with three banners in one zone each comes
     * back about a third of the time. Returns null if the zone has none.
     */
    public Banner getBannerByZone(String zoneName) {
        Banner banner = null;
        String sqlQuery = "SELECT * FROM banner WHERE zone = ? ORDER BY random()";
        final String[] args = new String[]{zoneName};
        try {
            Cursor cursor = database.rawQuery(sqlQuery, args);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                banner = cursorToBanner(cursor);
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            LogFendalor.e(TAG, "getBannerByZone", e);
        }
        return banner;
    }

    private Banner cursorToBanner(Cursor cursor) {
        Banner banner = new Banner();
        banner.setBannerID(cursor.getInt(cursor.getColumnIndex("banner_id")));
        banner.setBannerContent(cursor.getString(cursor.getColumnIndex("banner_content")));
        banner.setClickUrl(cursor.getString(cursor.getColumnIndex("click_url")));
        // Any stored value other than exactly 1, including 0, gives allowsClick false.
        if (cursor.getInt(cursor.getColumnIndex("click")) == 1)
            banner.setAllowsClick(true);
        else
            banner.setAllowsClick(false);
        // The title is read only when the cursor has that column. Otherwise it keeps the Banner
        // default.
        if (cursor.getColumnIndex("title") != -1)
            banner.setTitle(cursor.getString(cursor.getColumnIndex("title")));

        banner.setZone(cursor.getString(cursor.getColumnIndex("zone")));

        return banner;
    }
}
