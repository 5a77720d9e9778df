/*
 * Holds one process-wide Volley DiskBasedCache. The first call fixes its directory, and later
 * calls return the same instance whatever context they pass.
 */
package com.priratra.xiangmei.eat.cache;

import android.content.Context;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

public class DiskCache {
    private static DiskBasedCache mDiskCache;

    public static DiskBasedCache getDiskCache(Context context) {
        File cacheDir = FileCacheUtil.getExternalCacheDir(context,
                FileCacheUtil.DEFAULT_FILE_CACHE_DIR);
        if (mDiskCache == null) {
            mDiskCache = new DiskBasedCache(cacheDir);
        }
        return mDiskCache;
    }

}
