package com.mivevo.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The contour of each room: the room's cells (grid coordinates) that touch something else, with the
 * value of the cell they touch.
 */
public class CleanRoomChain {
    private final List<OneRoomChain> mChainList = new ArrayList<>();

    public List<OneRoomChain> getmChainList() {
        return mChainList;
    }

    public static class OneRoomChain {
        private final byte mRoomId;
        private final List<ChainPoint> mPointList = new ArrayList<>();

        public OneRoomChain(byte roomId) {
            this.mRoomId = roomId;
        }

        public byte getmRoomId() { return mRoomId; }
        public List<ChainPoint> getmPointList() { return mPointList; }
    }

    public static class ChainPoint {
        private final int x;
        private final int y;
        private final int value;

        public ChainPoint(int x, int y, int value) {
            this.x = x;
            this.y = y;
            this.value = value;
        }

        public int getX() { return x; }
        public int getY() { return y; }
        public int getValue() { return value; }
    }
}
