/*
 * Builds a saved map's thumbnail on the CPU. It makes an ARGB bitmap with one pixel per map cell,
 * where walls are dark, room cells get a palette colour and everything else is transparent. The
 * setters only store the model. The work happens in requestRender, which ignores GL and posts the
 * finished bitmap to the callback on the main looper.
 */
package com.mivevo.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MapHeadInfo;

/**
 * Makes the thumbnail of a saved map: a bitmap with one pixel per cell, rooms in colour, walls dark.
 * It draws from the model, without GL.
 */
public class GlobalView2 extends GLSurfaceView {
    /**
     * A room cell's colour is its value modulo the palette's seven entries, so cell 9 gives 9 % 7
     * = 2, the third colour, and cells 2 and 9 look alike.
     */
    private static final int[] ROOM_COLORS = {0xFF90CAF9, 0xFFA5D6A7, 0xFFFFCC80, 0xFFCE93D8, 0xFFFFF59D, 0xFF80DEEA, 0xFFF48FB1};
    private static final int WALL_COLOR = 0xFF37474F;

    public interface BitmapReadyCallbacks {
        void onBitmapReady(Bitmap bitmap);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MapHeadInfo mHead;
    private CleanPlanInfo mPlan;
    private BitmapReadyCallbacks mCallbacks;
    private int mCleanMode;

    public GlobalView2(Context context) {
        super(context);
    }

    public void setCleanMode(int cleanMode, boolean requestRender) {
        mCleanMode = cleanMode;
    }

    public void updateGlobalMap(MapHeadInfo head) {
        mHead = head;
    }

    public void updateCleanPlan(CleanPlanInfo plan) {
        mPlan = plan;
    }

    public void setBitmapReadyCallbacks(BitmapReadyCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    /** The thumbnail always shows the whole map. */
    public void reLocationDefault() {
    }

    /** Draws the thumbnail and hands it to the callback on the main thread. */
    @Override
    public void requestRender() {
        // Nothing is drawn until both the map head and the callback are set, and a skipped call is
        // not retried. Call updateGlobalMap and setBitmapReadyCallbacks before requestRender.
        if (mHead == null || mCallbacks == null) {
            return;
        }
        int width = mHead.getSizeX();
        int height = mHead.getSizeY();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte cell = mHead.cell(x, y);
                int color = Color.TRANSPARENT;
                if (cell == MapHeadInfo.CELL_WALL) {
                    color = WALL_COLOR;
                } else if (cell > 0 && cell < 50) {
                    color = ROOM_COLORS[cell % ROOM_COLORS.length];
                }
                // Rows are flipped so map row 0 lands at the bitmap's bottom: with height 100, y =
                // 0 is written to row 99.
                pixels[(height - 1 - y) * width + x] = color;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        // The callback is copied so the posted task still has a target if onDestroy clears the
        // field before the post runs.
        BitmapReadyCallbacks callbacks = mCallbacks;
        mHandler.post(() -> callbacks.onBitmapReady(bitmap));
    }

    public void onDestroy() {
        mCallbacks = null;
        // Dropping all queued messages also discards any bitmap that was drawn but not yet
        // delivered.
        mHandler.removeCallbacksAndMessages(null);
    }
}
