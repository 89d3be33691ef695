/*
 * Reads and writes one MemoryMapListCache object in a single serialised file, through
 * SerializUtil.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;

import com.quadanex.cleanrobot.bean.MemoryMapListCache;

/**
 * The cached state of the saved maps, file "memoryMapCache".
 */
public class CacheMemoryMapUtil {
    private static final String FILE = "memoryMapCache";
    private static final CacheMemoryMapUtil INSTANCE = new CacheMemoryMapUtil();

    public static CacheMemoryMapUtil getInstance() {
        return INSTANCE;
    }

    public MemoryMapListCache getMemoryMapByLocalCache(Context context) {
        // derializObject returns null when the file is missing or cannot be read, and the
        // instanceof check also rejects other types, so this method never returns null.
        Object cached = SerializUtil.derializObject(context, FILE);
        return cached instanceof MemoryMapListCache ? (MemoryMapListCache) cached : new MemoryMapListCache();
    }

    /**
     * Writes through the SDK's SerializFileUtil, while the read above uses SerializUtil's own
     * reader with the same file name.
     */
    public void setMemoryMapListLocalCache(Context context, MemoryMapListCache cache) {
        SerializUtil.serializ(cache, context, FILE);
    }
}
