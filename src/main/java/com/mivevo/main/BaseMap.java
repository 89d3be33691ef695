package com.mivevo.main;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Base of the textured quads the map renderer draws. The quad's four vertices (top left, bottom left,
 * top right, bottom right) are in GL coordinates; the texture coordinates are fixed.
 */
public abstract class BaseMap {
    private static final float[] TEXTURE_COORDINATES = {0, 0, 0, 1, 1, 0, 1, 1};

    protected final Context mContext;
    /** Size of a map cell in metres; 0 while no map is loaded. */
    protected float mResolution;
    protected boolean mResetMap = true;
    protected float[] mPosition = new float[8];
    protected FloatBuffer mPositionBuffer;
    protected FloatBuffer mCoordinateBuffer;
    protected int mTextureId;

    public BaseMap(Context context) {
        mContext = context;
        mCoordinateBuffer = ByteBuffer.allocateDirect(TEXTURE_COORDINATES.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mCoordinateBuffer.put(TEXTURE_COORDINATES).position(0);
    }

    public void setResolution(float resolution) {
        mResolution = resolution;
    }

    public abstract int createTexture();

    public abstract void recycleBitmap();

    public abstract void onDestroy();
}
