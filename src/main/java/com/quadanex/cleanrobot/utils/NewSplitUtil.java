package com.quadanex.cleanrobot.utils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Snaps a split line drawn by hand to the room's contour: from the middle of the line it goes both
 * ways along the line, cell by cell, to the first contour cell on each side.
 */
public class NewSplitUtil {

    public static class TPoint {
        private final int x;
        private final int y;
        private final byte value;

        public TPoint(int x, int y, byte value) {
            this.x = x;
            this.y = y;
            this.value = value;
        }
    }

    public static class TResult {
        private int left_x;
        private int left_y;
        private int right_x;
        private int right_y;
        private boolean flag;

        public int getLeft_x() { return left_x; }
        public int getLeft_y() { return left_y; }
        public int getRight_x() { return right_x; }
        public int getRight_y() { return right_y; }
        public boolean isFlag() { return flag; }
    }

    /**
     * Cells are grid coordinates. The result holds the two contour cells the line reaches, and flag
     * true when it reaches the contour on both sides.
     */
    public TResult findContourLineT(int sizeX, int sizeY, int startX, int startY, int endX, int endY,
                                    int lineWidth, List<TPoint> roomChain, int seedX, int seedY) {
        Set<Long> contour = new HashSet<>();
        for (TPoint p : roomChain) {
            contour.add(key(p.x, p.y));
        }
        TResult result = new TResult();
        double length = Math.hypot(endX - startX, endY - startY);
        if (length == 0 || contour.isEmpty()) {
            return result;
        }
        double dx = (endX - startX) / length / 2;
        double dy = (endY - startY) / length / 2;
        double midX = (startX + endX) / 2.0;
        double midY = (startY + endY) / 2.0;
        int[] left = walk(midX, midY, -dx, -dy, sizeX, sizeY, contour);
        int[] right = walk(midX, midY, dx, dy, sizeX, sizeY, contour);
        if (left != null && right != null) {
            result.left_x = left[0];
            result.left_y = left[1];
            result.right_x = right[0];
            result.right_y = right[1];
            result.flag = left[0] != right[0] || left[1] != right[1];
        }
        return result;
    }

    private static int[] walk(double x, double y, double dx, double dy, int sizeX, int sizeY, Set<Long> contour) {
        for (int step = 1; ; step++) {
            int cx = (int) Math.floor(x + dx * step);
            int cy = (int) Math.floor(y + dy * step);
            if (cx < 0 || cy < 0 || cx >= sizeX || cy >= sizeY) {
                return null;
            }
            if (contour.contains(key(cx, cy))) {
                return new int[]{cx, cy};
            }
        }
    }

    private static long key(int x, int y) {
        return ((long) x << 32) | (y & 0xFFFFFFFFL);
    }
}
