/*
 * Application base of the apps: installs one process-wide Picasso whose memory cache can be
 * emptied with clearPicassoCache.
 */
package com.cymezo.core.fendalor.tools;

import android.app.Application;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

public class FendalorApp extends Application {

    private static LruCache picassoCache;

    @Override
    public void onCreate() {
        super.onCreate();
        // Picasso keeps its singleton for the whole process, so it is installed only once.
        if (picassoCache == null) {
            picassoCache = new LruCache(this);
            Picasso.setSingletonInstance(new Picasso.Builder(this).memoryCache(picassoCache).build());
        }
    }

    public void clearPicassoCache() {
        picassoCache.clear();
    }
}
