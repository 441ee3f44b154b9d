/*
 * Finds the file Glide's disk cache holds for an image url without loading the image. It wraps the
 * url and an empty signature in a DataCacheKey, turns that into a safe name, and reads the entry
 * from the image_manager_disk_cache folder under the app cache directory. It returns null when
 * there is no cache directory, no entry, or the cache cannot be opened.
 */
package com.zeus.gamecenter.cache;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.signature.EmptySignature;
import com.zeus.core.ZeusSDK;

import java.io.File;
import java.io.IOException;

public class GlideCache {

    private static final String TAG = "GlideCache";

    public static final int DISK_CACHE_SIZE = 500 * 1024 * 1024;

    public static File getCacheFile(String url) {
        Key sourceKey = new GlideUrl(url);
        // An empty signature matches requests made without a custom signature.
        Key signature = EmptySignature.obtain();
        DataCacheKey dataCacheKey = new DataCacheKey(sourceKey, signature);
        String safeKey = new SafeKeyGenerator().getSafeKey(dataCacheKey);
        try {
            File cacheFile = ZeusSDK.getInstance().getContext().getCacheDir();
            if (cacheFile != null && cacheFile.exists()) {
                File file = new File(cacheFile,
                        "image_manager_disk_cache");
                // Opens the cache on every call, with app version 1 and one value per entry, so
                // index 0 is the entry's only file.
                DiskLruCache.Value value = DiskLruCache.open(file, 1, 1, DISK_CACHE_SIZE).get(safeKey);
                if (value == null) {
                    return null;
                }
                return value.getFile(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
