/*
 * Reads the cached list of A2 saved maps from one serialised file; this class has no write method.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;

import com.mivevo.a2.bean.MemoryMap;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved maps of the A2 robots as cached on the phone, file "memoryMapA2".
 */
public class CacheMemoryMapUtilA2 {
    private static final String FILE = "memoryMapA2";
    private static final CacheMemoryMapUtilA2 INSTANCE = new CacheMemoryMapUtilA2();

    public static CacheMemoryMapUtilA2 getInstance() {
        return INSTANCE;
    }

    /**
     * The cast checks only that the object is a List, not its element type, so a list holding
     * other objects fails only when its elements are used.
     */
    @SuppressWarnings("unchecked")
    public List<MemoryMap> getMemoryMapListByLocalCache(Context context) {
        Object cached = SerializUtil.derializObject(context, FILE);
        return cached instanceof List ? (List<MemoryMap>) cached : new ArrayList<>();
    }
}
