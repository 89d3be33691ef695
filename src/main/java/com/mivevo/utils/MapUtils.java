package com.mivevo.utils;

import java.util.Random;

/**
 * Helpers of the map module.
 */
public class MapUtils {
    private static final Random RANDOM = new Random();

    /** An id for a new clean plan; 0 and 1 are the map itself and the whole-map plan. */
    public static int getRandomId() {
        return 2 + RANDOM.nextInt(Integer.MAX_VALUE - 2);
    }
}
