/*
 * Picks a cache directory under app-specific external storage when it is mounted, and otherwise
 * under internal cache storage.
 */
package com.priratra.xiangmei.eat.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileCacheUtil {
    public static final String DEFAULT_FILE_CACHE_DIR = "data/cache";

    /**
     * 获取文件存储路径
     *
     * @param context
     * @param cacheDir eg：data/cache
     * @return
     */
    public static File getExternalCacheDir(Context context, String cacheDir) {
        File fileCacheDir = null;
        if (isExternalStorageAvailable()) {
            fileCacheDir = new File(context.getExternalCacheDir(), cacheDir);
            // mkdirs is called only on the external path; the internal path is returned as is.
            fileCacheDir.mkdirs();
        } else {
            fileCacheDir = new File(context.getCacheDir(), cacheDir);
        }
        return fileCacheDir;
    }

    //检查外存储状态
    public static boolean isExternalStorageAvailable() {
        // Only MEDIA_MOUNTED counts, so read-only external storage is treated as unavailable.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
