package com.zeus.gamecenter.cache;

import com.a.a.c.b.b.j;
import com.a.a.c.c.g;
import com.a.a.c.h;
import com.a.a.h.a_2;
import com.zeus.core.ZeusSDK;

import java.io.File;
import java.io.IOException;

/**
 * Looks up a URL's image in the on-disk image cache without loading it.
 */
public class GlideCache {

    private static final String TAG = "GlideCache";

    public static final int DISK_CACHE_SIZE = 500 * 1024 * 1024;

    public static File getCacheFile(String url) {
        h sourceKey = new g(url);
        h signature = a_2.a();
        DataCacheKey dataCacheKey = new DataCacheKey(sourceKey, signature);
        // This key is hashed into the file name used by the disk cache.
        String safeKey = new j().a(dataCacheKey);
        try {
            File cacheFile = ZeusSDK.getInstance().getContext().getCacheDir();
            if (cacheFile != null && cacheFile.exists()) {
                File file = new File(cacheFile,
                        "image_manager_disk_cache");
                // The directory name, versions (1, 1) and size must match the cache that wrote the
                // files, or lookups miss.
                com.a.a.a.a_2.d value = com.a.a.a.a_2.a(file, 1, 1, DISK_CACHE_SIZE).a(safeKey);
                if (value == null) {
                    return null;
                }
                // Index 0 is the single value stored per entry.
                return value.a(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
