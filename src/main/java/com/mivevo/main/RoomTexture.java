/*
 * Draws a room's name label into an ARGB bitmap, uploads it as an OpenGL texture and places it on
 * the map as a quad at the room's pose. Each drawMap call on a visible label rebuilds the bitmap
 * in createBitmap, with a layout picked by the clean mode, and swaps the GL texture. It then
 * recomputes the quad corners in updatePosition and draws them as a four-vertex triangle strip.
 * processPose must supply a pose while mResolution is non-zero, or no corners are written;
 * isInRoom hit-tests against those same corners. setRoomType and setRoomCleanPerference load the
 * icons that modes 24 and 31 draw, and onDestroy recycles every decoded bitmap and deletes the
 * texture.
 */
package com.mivevo.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.TextUtils;
import android.util.Log;

import com.mivevo.R;
import com.mivevo.utils.LogUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 房间贴图
 */
public class RoomTexture extends BaseMap {

    private static final String TAG = "Robot/RoomTexture";

    /**
     * Label text; setNameText, processPose and createBitmap measure it with mTextPaint to get
     * mTextWidth.
     */
    private String mNameText;
    private Paint mTextPaint;
    private Paint mFramePaint;
    private Paint mRectPaint;
    private Paint mBgStatePaint;
    /**
     * Map position of the label: index 0 is the horizontal x and index 1 is used as the vertical z
     * of the quad.
     */
    private float[] mPose;
    /**
     * Pixel copy of the "more" icon, filled by initBitmap with a row stride of mMoreWidth before
     * the icon bitmap itself is recycled.
     */
    private int[] mMorePixels;
    private int mMoreWidth;
    private int mMoreHeight;

    private int mUnit;
    private int mFontSize;
    /**
     * Pixel height kept free at the bottom of the label bitmap: rounded backgrounds stop this far
     * above the bottom, and drawTrag sizes its pointer triangle from it.
     */
    private int mHeightTriangle = 10;
    private int mPadding;
    /**
     * Pixel width of the name, or in the mode-31 preference layout the width of the icon row; it
     * sets both the bitmap width and the quad's aspect ratio.
     */
    private int mTextWidth;
    /**
     * Bitmap height, re-read from resources in each createBitmap call and swapped for the
     * preference height in mode 31.
     */
    private int mHeight;
    /**
     * Bitmap width, always mTextWidth + mPadding after createBitmap.
     */
    private int mWidth;
    //自定义清扫 房间选择时的图标大小，如果是 1.0 的话， 为最小状态
    private float mScale = DEFAULT_SCALE;

    /**
     * With clean mode 31, this flag switches createBitmap to the preference layout: an icon row
     * with the name drawn above it.
     */
    public void setmIsCustomizeChoose(boolean mIsCustomizeChoose) {
        this.mIsCustomizeChoose = mIsCustomizeChoose;
    }

    private boolean mIsCustomizeChoose;

    public void setEdit(boolean isEdit) {
        mIsEdit = isEdit;
    }

    public boolean getEdit() {
        return mIsEdit;
    }

    private boolean mIsEdit;

    /**
     * mIsSelect decides whether modes 22, 11, 23, 28, 26, 16, 17 and 12 get the near-opaque white
     * background or a transparent one.
     */
    public void setSelect(boolean select) {
        mIsSelect = select;
    }

    public boolean getSelect() {
        return mIsSelect;
    }

    private boolean mIsSelect;
    private byte mRoomId;

    public byte getRoomId() {
        return mRoomId;
    }

    public void setRoomId(byte roomId) {
        mRoomId = roomId;
    }

    private boolean mIsMerge;


    /**
     * A hidden label is neither drawn by drawMap nor found by isInRoom.
     */
    public void setHide(boolean hide) {
        mIsHide = hide;
    }

    private boolean mIsHide;

    public void setEnable(boolean enable) {
        mIsEnable = enable;
    }

    public boolean getEnable() {
        return mIsEnable;
    }

    private boolean mIsEnable = true;


    private static final int MORE_ID = R.mipmap.room_name_more;

    private static final int BED_ROOM_ID = R.mipmap.img_bedroom;
    private static final int DINING_ROOM_ID = R.mipmap.img_diningroom;
    private static final int BATH_ROOM_ID = R.mipmap.img_bathroom;
    private static final int HALL_ID = R.mipmap.img_hall;
    private static final int KITCHEN_ID = R.mipmap.img_kitchen;
    private static final int LIVING_ROOM_ID = R.mipmap.img_livingroom;
    private static final int BALCONY_ID = R.mipmap.img_balcony;
    private static final int OTHER_ROOM_ID = R.mipmap.img_room;

    /**
     * Square icon pixels (mRoomSize x mRoomSize) that mode 24 copies into the label; null until
     * initRoomBitmap runs with mCleanMode 24 and a non-zero room type.
     */
    private int[] mRoomPixels;
    /**
     * Points at one of the per-type bitmaps decoded in the constructor rather than at a decode of
     * its own, so recycling that bitmap recycles this one too.
     */
    protected Bitmap mRoomBitmap;
    protected Bitmap mRoomBitmap1;
    protected Bitmap mRoomBitmap2;
    protected Bitmap mRoomBitmap3;
    protected Bitmap mRoomBitmap4;
    protected Bitmap mRoomBitmap5;
    protected Bitmap mRoomBitmap6;
    protected Bitmap mRoomBitmap7;
    protected Bitmap mRoomBitmap20;
    protected Bitmap mRoomBitmap21;


    private int mRoomSize;
    /**
     * Room type code; 0 means no icon, 2001 to 2007 pick specific icons and names, and any other
     * value picks the generic room.
     */
    private int mRoomType = 0;

    protected Bitmap mBitmap;
    protected Bitmap mBackgroundBitmap;
    protected Bitmap mMoreBitmap;
    protected Bitmap mEnableBitmap;
    protected Bitmap mDisableBitmap;
    protected Bitmap mActiveBitmap;
    protected Bitmap mInactiveBitmap;
    private int[] mEnablePixels;
    private int mEnableSize;
    private int[] mDisablePixels;
    private int[] mActivePixels;
    private int mActiveSize;
    private int[] mInactivePixels;
    //清扫颜色
    private static final int RECT_COLOR = 0xFFC6C6C6;
    //偏好选中背景
    private static final int RECT_THEME_COLOR = 0xFF25C78E;
    /**
     * White with alpha 0xE0, so the map shows slightly through the label background.
     */
    private static final int RECT_WHITE_COLOR = 0xE0FFFFFF;
    //偏好选中文字颜色
    private static final int TEXT_WHITE_COLOR_BG = 0xFF333333;
    /**
     * Dark grey with alpha 0x99 (about 60%), used as the 1-pixel outline colour behind the name
     * text.
     */
    private static final int TEXT_WHITE_COLOR_BG99 = 0x99333333;
    private static final int TEXT_WHITE_COLOR = 0xFF243659;

    /**
     * Base quad height in GL units; updatePosition multiplies it by 1.5 and by the clamped scale.
     */
    private static final float GL_SIZE = 0.035f;
    //白
    private static final int TRANSPARENT_COLOR = 0xFFFFFF;
    private static final int TEXT_BLACK_COLOR = 0xFF514E4E;

    private static final int FRAME_COLOR = 0xFF999999;
    private static final float DEFAULT_SCALE = 1.6f;
    private Bitmap mBitmapNum;
    private Bitmap mBitmapClean;
    private Bitmap mBitmapPower;
    private Bitmap mBitmapWater;
    /**
     * Width of the sweep-mode icon; in mode 31 it sets both the icon spacing and the derived label
     * width.
     */
    private int mRoomCleanSize;
    private int[] mRoomCleanPixels;
    private int[] mRoomPowerPixels;
    private int[] mRoomWaterPixels;
    /**
     * Clean mode from the last createBitmap call; initRoomBitmap does nothing unless it is 24.
     */
    private int mCleanMode = 0;
    private boolean mIsTwice = false;
    private int mSweepMode = 0;

    /**
     * Set to true after every bitmap and texture rebuild.
     */
    private boolean mIsDataChange;

    /**
     * Reads the label dimensions, decodes all per-type room icons, then builds the paints.
     * mFontSize must be computed before initBitmap because the text paint takes its size there
     * once. initRoomBitmap returns at once here because mCleanMode starts at 0.
     */
    public RoomTexture(Context context) {
        super(context);
        mHeight = context.getResources().getDimensionPixelSize(R.dimen.room_item_height);
        mPadding = context.getResources().getDimensionPixelSize(R.dimen.room_item_padding);
        mUnit = context.getResources().getDimensionPixelSize(R.dimen.unit);
        // Font size is 40% of the item height; for example, a 50-pixel height gives a 20-pixel
        // font.
        mFontSize = (int) (mHeight * 0.4f);
        mRoomBitmap1 = BitmapFactory.decodeResource(mContext.getResources(), BED_ROOM_ID, null);
        mRoomBitmap2 = BitmapFactory.decodeResource(mContext.getResources(), DINING_ROOM_ID, null);
        mRoomBitmap3 = BitmapFactory.decodeResource(mContext.getResources(), BATH_ROOM_ID, null);
        mRoomBitmap4 = BitmapFactory.decodeResource(mContext.getResources(), HALL_ID, null);
        mRoomBitmap5 = BitmapFactory.decodeResource(mContext.getResources(), KITCHEN_ID, null);
        mRoomBitmap6 = BitmapFactory.decodeResource(mContext.getResources(), LIVING_ROOM_ID, null);
        mRoomBitmap7 = BitmapFactory.decodeResource(mContext.getResources(), BALCONY_ID, null);
        mRoomBitmap21 = BitmapFactory.decodeResource(mContext.getResources(), OTHER_ROOM_ID, null);
        initRoomBitmap();
        initBitmap();
    }


    /**
     * Re-measures the width at once with the text paint's current size, so the text must not be
     * null; the quad width follows this value on the next draw.
     */
    public void setNameText(String text) {
        mNameText = text;
        mTextWidth = Math.round(mTextPaint.measureText(mNameText));
        LogUtils.i(TAG, "setNameText -> mNameText : " + mNameText + ", mTextWidth : " + mTextWidth);
    }

    /**
     * Nothing is stored while mResolution is 0. Otherwise the caller's pose array is kept as is,
     * so later changes to that array move the label, and the name is re-measured for the quad
     * width.
     */
    public void processPose(float[] pose, String nameText) {
        if (mResolution == 0) {
            LogUtils.i(TAG, "processPose mResolution is 0 !");
            return;
        }
        mResetMap = false;
        mPose = pose;
        mNameText = nameText;
        mTextWidth = Math.round(mTextPaint.measureText(mNameText));
        LogUtils.i(TAG, "processPose -> mNameText : " + mNameText + ", mTextWidth : " + mTextWidth);
    }

    /**
     * 点击选择房间时计算区域
     *
     * @param x mX
     * @param y mY
     * @return 在房间贴图区域内时返回贴图顶点坐标，否则为 null
     */
    public float[] isInRoom(float x, float y) {
        if (mIsHide) {
            return null;
        }
        // Corner layout written by updatePosition: index 0 is the left x, 4 the right x, 3 the
        // bottom z and 1 the top z. Edges count as inside, and the result is the live corner
        // array, not a copy.
        if (x >= mPosition[0] && x <= mPosition[4]
                && y >= mPosition[3] && y <= mPosition[1]) {
            LogUtils.i(TAG, "isInRoom : " + mNameText);
            return mPosition;
        }
        return null;
    }

    /**
     * Writes four corners in strip order: top-left, bottom-left, top-right, bottom-right. The quad
     * is centred horizontally on the pose, with two thirds of its height above it and one third
     * below. Nothing happens before a pose and a non-zero resolution exist.
     */
    private void updatePosition() {
        if (mResolution != 0 && mPose != null) {
            float x = mPose[0];
            float z = mPose[1];
            // Scales above 1.3 snap to 1.6 and scales below 1 are raised to 1; for example, 1.4
            // becomes 1.6, 1.2 stays 1.2 and 0.8 becomes 1.
            float scale = mScale > 1.3f ? DEFAULT_SCALE : mScale;
            scale = scale < 1 ? 1 : scale;
            // With scale 1.6, size = 0.035 * 1.5 * 1.6 = 0.084, so the top is pose z + 0.056 and
            // the bottom is pose z - 0.028.
            float size = GL_SIZE * 1.5f * scale;

            // Equals mWidth / mHeight of the bitmap, so the text is not stretched; for example,
            // (100 + 20) / 40 = 3 gives a half width of 3 * 0.084 / 2 = 0.126.
            float widthRatio = (float) (mTextWidth + mPadding) / mHeight;
            Log.i(TAG, "updatePosition: size  " + size + " , mScale  " + mScale + " ,scale " + scale);
            mPosition[0] = x - (widthRatio * size / 2f);
            mPosition[1] = z + size * 2 / 3f;
            mPosition[2] = x - (widthRatio * size / 2f);
            mPosition[3] = z - size * 1 / 3f;
            mPosition[4] = x + (widthRatio * size / 2f);
            mPosition[5] = z + size * 2 / 3f;
            mPosition[6] = x + (widthRatio * size / 2f);
            mPosition[7] = z - size * 1 / 3f;
            // The 8-float (32-byte) direct buffer is allocated once in native byte order, as GL
            // requires. Rewinding after put lets GL read from the start, and the next put
            // overwrites from index 0.
            if (mPositionBuffer == null) {
                ByteBuffer bb = ByteBuffer.allocateDirect(mPosition.length * 4);
                bb.order(ByteOrder.nativeOrder());
                mPositionBuffer = bb.asFloatBuffer();
            }
            mPositionBuffer.put(mPosition);
            mPositionBuffer.position(0);
        }
    }


    /**
     * Builds a quad centred on the pose in both directions, size units above and below. Scales
     * strictly between 0.5 and 1 become 0.5; for example, 0.8 gives size 0.028, while 1.6 gives
     * 0.0896.
     */
    private void updatePositions() {
        if (mResolution != 0 && mPose != null) {
            float x = mPose[0];
            float z = mPose[1];
            Log.i(TAG, "updatePositions: mScale " + mScale);
            float scale = mScale < 1 && mScale > 0.5f ? 0.5f : mScale;
            float size = 0.056f * scale;
            float widthRatio = (float) (mWidth) / (mHeight);
            mPosition[0] = x - widthRatio * size;
            mPosition[1] = z + size;
            mPosition[2] = x - widthRatio * size;
            mPosition[3] = z - size;
            mPosition[4] = x + widthRatio * size;
            mPosition[5] = z + size;
            mPosition[6] = x + widthRatio * size;
            mPosition[7] = z - size;
            if (mPositionBuffer == null) {
                ByteBuffer bb = ByteBuffer.allocateDirect(mPosition.length * 4);
                bb.order(ByteOrder.nativeOrder());
                mPositionBuffer = bb.asFloatBuffer();
            }
            mPositionBuffer.put(mPosition);
            mPositionBuffer.position(0);
        }
    }

    /**
     * Runs on every drawMap call. It resets the dimensions, sizes a fresh bitmap, works out layout
     * offsets, paints a mode-specific background, optional icons and the name, then replaces the
     * GL texture. The paint colours it sets stay on the shared paints for later calls.
     */
    private void createBitmap(int cleanMode) {
        // The preference branch below overwrites mHeight and mFontSize, so they are reset here;
        // otherwise a switch away from mode 31 would keep the preference height.
        mHeight = mContext.getResources().getDimensionPixelSize(R.dimen.room_item_height);
        mPadding = mContext.getResources().getDimensionPixelSize(R.dimen.room_item_padding);
        mUnit = mContext.getResources().getDimensionPixelSize(R.dimen.unit);
        mCleanMode = cleanMode;
        mFontSize = (int) (mHeight * 0.4f);

        String text = mNameText;
        //偏好的时候存储文字的宽度 高度固定为一个值
        if (cleanMode == 31 && mIsCustomizeChoose) {
            mTextWidth = Math.round(mTextPaint.measureText(text));
            mHeight = mContext.getResources().getDimensionPixelSize(R.dimen.room_item_height_perference);
            mFontSize = (int) (mHeight * 0.2f);
            if (mSweepMode == 1) {
                mTextWidth = mRoomCleanSize * 4 - 30;
            } else {
                mTextWidth = mRoomCleanSize * 3 - 30;
            }
        } else {
            mTextWidth = Math.round(mTextPaint.measureText(text));
        }


        LogUtils.i(TAG, "createBitmap  mTextWidth : " + mTextWidth + " ,mHeight: " + mHeight + " ,text =" + text + ",mFontSize==" + mFontSize);
        mWidth = mTextWidth + mPadding;
        LogUtils.i(TAG, "createBitmap RoomTexture mIsSelect : " + mIsSelect + " ,mode: " + cleanMode);

        // Bitmap.createBitmap throws IllegalArgumentException when the width or height is zero or
        // less, so mTextWidth + mPadding must stay positive.
        mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);

        //偏好绘制图形的 x坐标，y坐标
        int nameAreaStart = (mWidth - mEnableSize - mTextWidth) / 2;
        int enableAreaStart = (mHeight - mEnableSize) / 2;
        int activeAreaStart = (int) (mWidth - mActiveSize * 1.3f - mTextWidth) / 2;
        int disableAreaStart = (mHeight - mActiveSize) / 2;

        // X at which the name starts. Modes 24, 22, 11, 23, 28 and 26 put it after a centred icon
        // slot; mode 11 is tested before the >= 20 branch. Other modes of 20 or more centre the
        // text alone, which starts at mPadding / 2, since mWidth - mTextWidth = mPadding.
        int roomAreaStart;
        if (cleanMode == 24) {
            roomAreaStart = (mWidth - mActiveSize - mTextWidth) / 2 + mActiveSize;
        } else if (cleanMode == 22 || cleanMode == 11 || cleanMode == 23 || cleanMode == 28 ||
                cleanMode == 26) {
            roomAreaStart = (mWidth - mActiveSize - mTextWidth) / 2 + mActiveSize;
        } else if (cleanMode >= 20) {
            roomAreaStart = (mWidth - mTextWidth) / 2;
        } else {
            roomAreaStart = (mWidth - mEnableSize - mTextWidth) / 2 + mEnableSize;
        }
        int textStartY;

        // Mode 31 puts the text near the top and the icon row below it: the icon row's y is the
        // centred icon position pushed down by the font size plus the triangle height.
        if (cleanMode == 31) {
            roomAreaStart = (mWidth - mRoomCleanSize - mTextWidth) / 2;
            textStartY = (mHeight - mFontSize) / 2 + mHeightTriangle / 2;
            activeAreaStart = (mWidth - mPadding) / 2;
            disableAreaStart = (mHeight - mRoomCleanSize) / 2 + mFontSize + mHeightTriangle;
        } else {
            // Baseline is the centred font box bottom, less 12% of the font for descent and half
            // the triangle strip; for example, height 50 and font 20 give 15 + 20 - 2 - 5 = 28.
            textStartY = (mHeight - mFontSize) / 2 + mFontSize - (int) (mFontSize * 0.12f) - mHeightTriangle / 2;
        }

        Canvas canvas = new Canvas(mBitmap);
        // The fill rectangle leaves the bottom triangle strip empty; the frame rectangle is inset
        // 1 pixel for the 3-pixel stroke.
        RectF mRect = new RectF(0, 0, mWidth, mHeight - mHeightTriangle);
        RectF mRects = new RectF(1, 1, mWidth - 1, mHeight - 1 - mHeightTriangle);
        // Modes in this list only get colours here, and any background comes from the branches
        // below. So mode 20 and modes under 20 other than 11, 12, 16 and 17 get no background,
        // while modes outside the list draw transparent rounded rectangles.
        if (cleanMode < 20 || cleanMode == 20 || cleanMode == 31 || cleanMode == 22 || cleanMode == 11 || cleanMode == 23
                || cleanMode == 28 || cleanMode == 26) {
            mRectPaint.setColor(RECT_WHITE_COLOR);
            mTextPaint.setColor(TEXT_WHITE_COLOR);
            mFramePaint.setColor(RECT_WHITE_COLOR);
        } else {
            mRectPaint.setColor(TRANSPARENT_COLOR);
            mTextPaint.setColor(TEXT_WHITE_COLOR);
            mFramePaint.setColor(TRANSPARENT_COLOR);
            canvas.drawRoundRect(mRect, 15f, 15f, mRectPaint);
            canvas.drawRoundRect(mRects, 10f, 10f, mFramePaint);
        }
        // A selected label gets a near-opaque white pill; an unselected one draws only transparent
        // pixels.
        if (cleanMode == 22 || cleanMode == 11 || cleanMode == 23 || cleanMode == 28
                || cleanMode == 26 || cleanMode == 16 || cleanMode == 17 || cleanMode == 12) {
            if (mIsSelect) {
                mRectPaint.setColor(RECT_WHITE_COLOR);
                mTextPaint.setColor(TEXT_WHITE_COLOR);
                mFramePaint.setColor(RECT_WHITE_COLOR);
                canvas.drawRoundRect(mRect, 32f, 32f, mRectPaint);
                canvas.drawRoundRect(mRects, 33f, 33f, mFramePaint);
            } else {
                mTextPaint.setColor(TEXT_WHITE_COLOR);
                mRectPaint.setColor(TRANSPARENT_COLOR);
                mFramePaint.setColor(TRANSPARENT_COLOR);
                canvas.drawRoundRect(mRect, 32f, 32f, mRectPaint);
                canvas.drawRoundRect(mRects, 33f, 33f, mFramePaint);
            }
        } else if (cleanMode == 24) {
            // Copies the room icon's pixels directly, without blending. initRoomBitmap fills
            // mRoomPixels only once mCleanMode is 24, so the first call in this mode fills it here;
            // room type 0 has no icon.
            if (mRoomPixels == null) {
                initRoomBitmap();
            }
            if (mRoomPixels != null) {
                // The icon square must fit: activeAreaStart + mRoomSize <= mWidth and
                // disableAreaStart + mRoomSize <= mHeight, or setPixels throws.
                mBitmap.setPixels(mRoomPixels, 0, mRoomSize, activeAreaStart, disableAreaStart, mRoomSize, mRoomSize);
            }
        } else if (cleanMode == 31) {
            if (mIsCustomizeChoose) {
                // The white pill starts 10 pixels plus half the triangle above the icon row, so
                // the name above it stays on the transparent part.
                RectF mRects5 = new RectF(0, disableAreaStart - mHeightTriangle / 2 - 10, mWidth, mHeight - mHeightTriangle);
                RectF mRects6 = new RectF(1, disableAreaStart + 1 - mHeightTriangle / 2 - 10, mWidth - 1, mHeight - 1 - mHeightTriangle);
                mRectPaint.setColor(RECT_WHITE_COLOR);
                mTextPaint.setColor(TEXT_WHITE_COLOR);
                mFramePaint.setColor(RECT_WHITE_COLOR);
                canvas.drawRoundRect(mRects5, 22f, 22f, mRectPaint);
                canvas.drawRoundRect(mRects6, 23f, 23f, mFramePaint);
                Log.i(TAG, "createBitmap: startX " + roomAreaStart + " , mRoomCleanSize  " + mRoomCleanSize);
                //次数
                if (mBitmapNum != null && !mBitmapNum.isRecycled()) {
                    // Icons step by 1.2 icon widths from roomAreaStart; with a 40-pixel icon the x
                    // offsets are 0, 48, 96 and 144. Null or recycled icons are skipped and leave
                    // a gap.
                    canvas.drawBitmap(mBitmapNum, roomAreaStart, disableAreaStart - mHeightTriangle / 2, mRectPaint);
                }
                //模式
                ///mSweepMode 0= 清扫模式  1 清扫+拖地，2拖地
                if (mSweepMode == 1) {
                    if (mBitmapClean != null && !mBitmapClean.isRecycled()) {
                        canvas.drawBitmap(mBitmapClean, (int) (roomAreaStart + mRoomCleanSize * 1.2), disableAreaStart - mHeightTriangle / 2, mRectPaint);
                    }
                    if (mBitmapPower != null && !mBitmapPower.isRecycled()) {
                        canvas.drawBitmap(mBitmapPower, (int) (roomAreaStart + mRoomCleanSize * 1.2 * 2), disableAreaStart - mHeightTriangle / 2, mRectPaint);
                    }
                    if (mBitmapWater != null && !mBitmapWater.isRecycled()) {
                        canvas.drawBitmap(mBitmapWater, (int) (roomAreaStart + mRoomCleanSize * 1.2 * 3), disableAreaStart - mHeightTriangle / 2, mRectPaint);
                    }
                } else if (mSweepMode == 2) {
                    if (mBitmapClean != null && !mBitmapClean.isRecycled()) {
                        canvas.drawBitmap(mBitmapClean, (int) (roomAreaStart + mRoomCleanSize * 1.2), disableAreaStart - mHeightTriangle / 2, mRectPaint);
                    }
                    if (mBitmapWater != null && !mBitmapWater.isRecycled()) {
                        canvas.drawBitmap(mBitmapWater, (int) (roomAreaStart + mRoomCleanSize * 1.2 * 2), disableAreaStart - mHeightTriangle / 2, mRectPaint);
                    }
                } else {
                    if (mBitmapClean != null && !mBitmapClean.isRecycled()) {
                        canvas.drawBitmap(mBitmapClean, (int) (roomAreaStart + mRoomCleanSize * 1.2), disableAreaStart - mHeightTriangle / 2, mRectPaint);
                    }
                    if (mBitmapPower != null && !mBitmapPower.isRecycled()) {
                        canvas.drawBitmap(mBitmapPower, (int) (roomAreaStart + mRoomCleanSize * 1.2 * 2), disableAreaStart - mHeightTriangle / 2, mRectPaint);
                    }
                }
            } else {
                mTextPaint.setColor(TEXT_WHITE_COLOR);
                mRectPaint.setColor(TRANSPARENT_COLOR);
                mFramePaint.setColor(TRANSPARENT_COLOR);
                mFramePaint.setAntiAlias(true);
                canvas.drawRoundRect(mRect, 35f, 35f, mRectPaint);
                canvas.drawRoundRect(mRects, 35f, 35f, mFramePaint);
            }
        }
        // The preference name is plain and centred horizontally; every other mode draws an
        // outlined name from roomAreaStart in the text paint's current colour.
        if (!TextUtils.isEmpty(text)) {
            if (cleanMode == 31 && mIsCustomizeChoose) {
                canvas.drawText(text, (mWidth - mTextWidth) / 2, textStartY, mTextPaint);
            } else {
                drawText(text, canvas, mTextPaint, roomAreaStart, textStartY, mTextPaint.getColor(), TEXT_WHITE_COLOR_BG99);
            }
        }
        canvas.save();
        canvas.restore();
        Log.i(TAG, "createBitmap: getWidth " + mBitmap.getWidth());
        mIsDataChange = true;
        // The old texture is deleted before a new one is made; GL ignores name 0. If createTexture
        // fails, mTextureId becomes 0 and drawMap then binds no texture.
        GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
        mTextureId = createTexture();
    }

    /**
     * The paint is left set to textColor, so passing the paint's own current colour, as
     * createBitmap does, restores its state after the outline passes.
     */
    public void drawText(String content, Canvas canvas, Paint paint, int x, int y, int textColor, int strokeColor) {
        // 先在四周偏移 1 像素绘制描边色，再绘制文字本色
        paint.setColor(strokeColor);
        canvas.drawText(content, x + 1, y, paint);
        canvas.drawText(content, x, y - 1, paint);
        canvas.drawText(content, x, y + 1, paint);
        canvas.drawText(content, x - 1, y, paint);
        paint.setColor(textColor);
        canvas.drawText(content, x, y, paint);
    }

    /**
     * Draws a downward pointer centred at the bottom, 2 * mHeightTriangle wide, using a new white
     * paint rather than the passed one; for example, w 120, h 50 and triangle 10 give points
     * (50,38), (60,50) and (70,38).
     */
    public void drawTrag(Canvas canvas, Paint paint, int w, int h) {
        Paint paints = new Paint();
        paints.setColor(Color.WHITE);
        Path path = new Path();
        path.moveTo(w / 2 - mHeightTriangle, h - mHeightTriangle - 2);
        // 底部顶点
        path.lineTo(w / 2 + 0, h);
        // 右上点
        path.lineTo(w / 2 + mHeightTriangle, h - mHeightTriangle - 2);
        path.close();
        canvas.drawPath(path, paints);

    }

    /**
     * Returns the new texture name with it left bound, or 0 when the label bitmap is null or
     * recycled or when the upload throws IllegalArgumentException.
     */
    @Override
    public int createTexture() {
        try {
            int[] texture = new int[1];
            if (mBitmap != null && !mBitmap.isRecycled()) {
                //生成纹理
                GLES20.glGenTextures(1, texture, 0);
                //绑定纹理
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
                //设置缩小过滤为使用纹理中坐标最接近的一个像素的颜色作为需要绘制的像素颜色
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
                //设置放大过滤为使用纹理中坐标最接近的一个像素的颜色作为需要绘制的像素颜色
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
                //设置环绕方向S，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                //设置环绕方向T，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                //根据以上指定的参数，生成一个2D纹理
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mBitmap, 0);
                return texture[0];

            }
        } catch (IllegalArgumentException e) {

            e.printStackTrace();
        }


        return 0;
    }

    /**
     * Takes effect on the next drawMap, where updatePosition clamps it.
     */
    public void setScale(float scale) {
        this.mScale = scale;
    }

    /**
     * Order matters: createBitmap must run before updatePosition, because the quad's aspect comes
     * from mTextWidth, mPadding and mHeight, which mode 31 changes. Blending with ONE and
     * ONE_MINUS_SRC_ALPHA fits the premultiplied alpha of Android bitmaps uploaded by GLUtils.
     */
    public void drawMap(int mPositionHandle, int mCoordinateHandler, int cleanMode) {

        if (mIsHide) {
            return;
        }
        createBitmap(cleanMode);
        updatePosition();
        // 开启混合
        GLES20.glEnable(GLES20.GL_BLEND);
        // 指定rgb的源因子和目标因子
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // 启用顶点的句柄
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glEnableVertexAttribArray(mCoordinateHandler);
        // 绑定纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        // 准备坐标数据
        GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 0, mPositionBuffer);
        GLES20.glVertexAttribPointer(mCoordinateHandler, 2, GLES20.GL_FLOAT, false, 0, mCoordinateBuffer);

        // 绘制房间贴图
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // 禁止顶点数组的句柄
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mCoordinateHandler);
        // 关闭混合
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Frees only the per-draw label bitmap; the next createBitmap allocates a new one.
     */
    @Override
    public void recycleBitmap() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /**
     * mRoomBitmap shares one of these bitmaps, so it ends up recycled as well; mRoomPixels is a
     * separate copy and stays usable.
     */
    private void recycleStaticBitmapRoom() {
        if (mRoomBitmap1 != null && !mRoomBitmap1.isRecycled()) {
            mRoomBitmap1.recycle();
            mRoomBitmap1 = null;
        }
        if (mRoomBitmap2 != null && !mRoomBitmap2.isRecycled()) {
            mRoomBitmap2.recycle();
            mRoomBitmap2 = null;
        }
        if (mRoomBitmap3 != null && !mRoomBitmap3.isRecycled()) {
            mRoomBitmap3.recycle();
            mRoomBitmap3 = null;
        }
        if (mRoomBitmap4 != null && !mRoomBitmap4.isRecycled()) {
            mRoomBitmap4.recycle();
            mRoomBitmap4 = null;
        }
        if (mRoomBitmap5 != null && !mRoomBitmap5.isRecycled()) {
            mRoomBitmap5.recycle();
            mRoomBitmap5 = null;
        }
        if (mRoomBitmap6 != null && !mRoomBitmap6.isRecycled()) {
            mRoomBitmap6.recycle();
            mRoomBitmap6 = null;
        }
        if (mRoomBitmap7 != null && !mRoomBitmap7.isRecycled()) {
            mRoomBitmap7.recycle();
            mRoomBitmap7 = null;
        }
        if (mRoomBitmap21 != null && !mRoomBitmap21.isRecycled()) {
            mRoomBitmap21.recycle();
            mRoomBitmap21 = null;
        }
    }

    /**
     * Also runs at the end of initBitmap, after mMorePixels has been copied, so only the pixel
     * array of the "more" icon outlives construction.
     */
    private void recycleStaticBitmap() {
        if (mBackgroundBitmap != null && !mBackgroundBitmap.isRecycled()) {
            mBackgroundBitmap.recycle();
            mBackgroundBitmap = null;
        }
        if (mMoreBitmap != null && !mMoreBitmap.isRecycled()) {
            mMoreBitmap.recycle();
            mMoreBitmap = null;
        }
        if (mEnableBitmap != null && !mEnableBitmap.isRecycled()) {
            mEnableBitmap.recycle();
            mEnableBitmap = null;
        }
        if (mDisableBitmap != null && !mDisableBitmap.isRecycled()) {
            mDisableBitmap.recycle();
            mDisableBitmap = null;
        }
        if (mActiveBitmap != null && !mActiveBitmap.isRecycled()) {
            mActiveBitmap.recycle();
            mActiveBitmap = null;
        }
        if (mInactiveBitmap != null && !mInactiveBitmap.isRecycled()) {
            mInactiveBitmap.recycle();
            mInactiveBitmap = null;
        }
    }

    /**
     * Frees the mode-31 icons; once recycled, createBitmap skips drawing them.
     */
    private void recycleCleanPerfenceBitmap() {
        if (mBitmapNum != null && !mBitmapNum.isRecycled()) {
            mBitmapNum.recycle();
            mBitmapNum = null;
        }
        if (mBitmapClean != null && !mBitmapClean.isRecycled()) {
            mBitmapClean.recycle();
            mBitmapClean = null;
        }
        if (mBitmapPower != null && !mBitmapPower.isRecycled()) {
            mBitmapPower.recycle();
            mBitmapPower = null;
        }
        if (mBitmapWater != null && !mBitmapWater.isRecycled()) {
            mBitmapWater.recycle();
            mBitmapWater = null;
        }
    }

    /**
     * Must run with the GL context current, since it deletes the texture as well as recycling the
     * bitmaps.
     */
    @Override
    public void onDestroy() {
        recycleStaticBitmap();
        recycleStaticBitmapRoom();
        recycleCleanPerfenceBitmap();
        GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
    }

    /**
     * Stores the type and tries to load its icon, which only works while mCleanMode is 24. A
     * default name is filled in only when no name is set: codes 2001 to 2007 map to named rooms
     * and anything else to the generic room. setNameText then re-measures the width.
     */
    public void setRoomType(int roomType) {
        Log.i(TAG, "setRoomType: " + roomType + " , mNameText:" + mNameText);
        mRoomType = roomType;
        initRoomBitmap();
        if (TextUtils.isEmpty(mNameText)) {
            switch (roomType) {
                case 2001:
                    mNameText = (mContext.getString(R.string.clean_plan_bedroom));
                    break;
                case 2002:
                    mNameText = (mContext.getString(R.string.clean_plan_dining_room));
                    break;
                case 2003:
                    mNameText = (mContext.getString(R.string.clean_plan_bathroom));
                    break;
                case 2004:
                    mNameText = (mContext.getString(R.string.clean_plan_hall));
                    break;
                case 2005:
                    mNameText = (mContext.getString(R.string.clean_plan_kitchen));
                    break;
                case 2006:
                    mNameText = (mContext.getString(R.string.clean_plan_living_room));
                    break;
                case 2007:
                    mNameText = (mContext.getString(R.string.clean_plan_balcony));
                    break;
                default:
                    mNameText = (mContext.getString(R.string.dialog_room_class_room_other));
                    break;
            }
            setNameText(mNameText);
        }
    }


    /**
     * The text paint's size is fixed here from mFontSize, so later changes to mFontSize in
     * createBitmap do not resize it. The frame paint strokes 3 pixels.
     */
    private void initBitmap() {
        mMoreBitmap = BitmapFactory.decodeResource(mContext.getResources(), MORE_ID, null);
        mMoreWidth = mMoreBitmap.getWidth();
        mMoreHeight = mMoreBitmap.getHeight();
        mMorePixels = new int[mMoreWidth * mMoreHeight];
        mMoreBitmap.getPixels(mMorePixels, 0, mMoreWidth, 0, 0, mMoreWidth, mMoreHeight);


        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        mTextPaint.setTextSize(mFontSize);
        mTextPaint.setColor(TEXT_WHITE_COLOR);

        mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        mRectPaint.setColor(TRANSPARENT_COLOR);

        mBgStatePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        mBgStatePaint.setColor(TRANSPARENT_COLOR);

        mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        mFramePaint.setColor(TRANSPARENT_COLOR);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(3);

        recycleStaticBitmap();
    }


    /**
     * Does nothing unless the last clean mode was 24. Type 0 leaves mRoomPixels as it was. Each
     * icon is read as a square of its own width, so an icon shorter than it is wide would make
     * getPixels throw.
     */
    private void initRoomBitmap() {
        if (mCleanMode != 24) {
            return;
        }
        Log.i(TAG, "initRoomBitmap: " + mRoomType);
        if (mRoomType != 0) {
            switch (mRoomType) {
                case 2001://卧室
                    mRoomBitmap = mRoomBitmap1;
                    mRoomSize = mRoomBitmap.getWidth();
                    mRoomPixels = new int[mRoomSize * mRoomSize];
                    mRoomBitmap.getPixels(mRoomPixels, 0, mRoomSize, 0, 0, mRoomSize, mRoomSize);
                    break;
                case 2002://餐厅
                    mRoomBitmap = mRoomBitmap2;
                    mRoomSize = mRoomBitmap.getWidth();
                    mRoomPixels = new int[mRoomSize * mRoomSize];
                    mRoomBitmap.getPixels(mRoomPixels, 0, mRoomSize, 0, 0, mRoomSize, mRoomSize);
                    break;
                case 2003://卫生间
                    mRoomBitmap = mRoomBitmap3;
                    mRoomSize = mRoomBitmap.getWidth();
                    mRoomPixels = new int[mRoomSize * mRoomSize];
                    mRoomBitmap.getPixels(mRoomPixels, 0, mRoomSize, 0, 0, mRoomSize, mRoomSize);
                    break;
                case 2004://门厅
                    mRoomBitmap = mRoomBitmap4;
                    mRoomSize = mRoomBitmap.getWidth();
                    mRoomPixels = new int[mRoomSize * mRoomSize];
                    mRoomBitmap.getPixels(mRoomPixels, 0, mRoomSize, 0, 0, mRoomSize, mRoomSize);
                    break;
                case 2005://厨房
                    mRoomBitmap = mRoomBitmap5;
                    mRoomSize = mRoomBitmap.getWidth();
                    mRoomPixels = new int[mRoomSize * mRoomSize];
                    mRoomBitmap.getPixels(mRoomPixels, 0, mRoomSize, 0, 0, mRoomSize, mRoomSize);
                    break;
                case 2006://客厅
                    mRoomBitmap = mRoomBitmap6;
                    mRoomSize = mRoomBitmap.getWidth();
                    mRoomPixels = new int[mRoomSize * mRoomSize];
                    mRoomBitmap.getPixels(mRoomPixels, 0, mRoomSize, 0, 0, mRoomSize, mRoomSize);
                    break;
                case 2007://阳台
                    mRoomBitmap = mRoomBitmap7;
                    mRoomSize = mRoomBitmap.getWidth();
                    mRoomPixels = new int[mRoomSize * mRoomSize];
                    mRoomBitmap.getPixels(mRoomPixels, 0, mRoomSize, 0, 0, mRoomSize, mRoomSize);
                    break;
                default://其他房间
                    mRoomBitmap = mRoomBitmap21;
                    mRoomSize = mRoomBitmap.getWidth();
                    mRoomPixels = new int[mRoomSize * mRoomSize];
                    mRoomBitmap.getPixels(mRoomPixels, 0, mRoomSize, 0, 0, mRoomSize, mRoomSize);
                    break;
            }
        }
    }

    /**
     * Picks icon resources from the flags. isTwice picks the count-2 icon over count-1, and
     * isLight picks the plain variants over the _select ones. Mop-only picks the "unable" power
     * icons, and water levels 11 to 13 use the non-enable icons only in sweep-only mode. It must
     * be called before a mode-31 preference draw, because the label width is derived from
     * mRoomCleanSize.
     */
    public void setRoomCleanPerference(int sweepMode, int powerMode, int waterMode,
                                       boolean isFocus, boolean isTwice, boolean isLight) {
        int numId = isTwice ? (isLight ? R.mipmap.clean_count_2 : R.mipmap.clean_count_2_select)
                : (isLight ? R.mipmap.clean_count_1 : R.mipmap.clean_count_1_select);
        int cleanId;
        int powerId;
        int waterId;
        boolean cleanOnly = false;
        boolean mopOnly = false;
        mSweepMode = sweepMode;
        switch (sweepMode) {
            case 0:
                cleanOnly = true;
                cleanId = isLight ? R.mipmap.ic_room_clean : R.mipmap.ic_room_clean_select;
                break;
            case 1:
                cleanId = isLight ? R.mipmap.ic_room_clean_and_mop : R.mipmap.ic_room_clean_and_mop_select;
                break;
            case 2:
                mopOnly = true;
                cleanId = isLight ? R.mipmap.ic_room_mop : R.mipmap.ic_room_mop_select;
                break;
            default:
                cleanId = 0;
                break;
        }
        switch (powerMode) {

            case 0:
                powerId = mopOnly ? R.mipmap.ic_unable_room_p0 : R.mipmap.ic_room_power_0;
                break;
            case 1:
                powerId = mopOnly ? R.mipmap.ic_unable_room_p1 : R.mipmap.ic_room_power_1;
                break;
            case 2:
                powerId = mopOnly ? R.mipmap.ic_unable_room_p2 : R.mipmap.ic_room_power_2;
                break;
            case 3:
                powerId = mopOnly ? R.mipmap.ic_unable_room_p3 : R.mipmap.ic_room_power_3;
                break;
            default:
                powerId = 0;
                break;
        }
        switch (waterMode) {
            case 11:
                waterId = cleanOnly ? R.mipmap.ic_room_water_1 : R.mipmap.ic_room_water_enable_1;
                break;
            case 12:
                waterId = cleanOnly ? R.mipmap.ic_room_water_2 : R.mipmap.ic_room_water_enable_2;
                break;
            case 13:
                waterId = cleanOnly ? R.mipmap.ic_room_water_3 : R.mipmap.ic_room_water_enable_3;
                break;
            default:
                waterId = 0;
                break;
        }
        mBitmapNum = BitmapFactory.decodeResource(mContext.getResources(), numId, null);
        mBitmapClean = BitmapFactory.decodeResource(mContext.getResources(), cleanId, null);
        mBitmapPower = BitmapFactory.decodeResource(mContext.getResources(), powerId, null);
        mBitmapWater = BitmapFactory.decodeResource(mContext.getResources(), waterId, null);
        mRoomCleanSize = mBitmapClean.getWidth();
        mIsTwice = isTwice;
    }


    /**
     * Returns the longest prefix, at most start characters long, whose text bounds are narrower
     * than 220 pixels, trimming one character per recursive call. start must not exceed the string
     * length, and an empty prefix has width 0, which ends the recursion.
     */
    public String substringForWidth(String string, int start, Paint paint) {
        Rect rect = new Rect();
        String str = string.substring(0, start);
        paint.getTextBounds(str, 0, str.length(), rect);
        return rect.width() >= 220 ? substringForWidth(str, str.length() - 1, paint) : str;
    }
}
