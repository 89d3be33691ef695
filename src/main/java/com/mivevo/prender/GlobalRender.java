package com.mivevo.prender;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.main.RoomTexture;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the map view. Stand-in for the GL map drawing: it draws the room labels only, one
 * {@link RoomTexture} per room, kept in step with the rooms, names, types, selection and cleaning
 * preferences of the model. Label poses are GL coordinates the view computes.
 */
public class GlobalRender implements GLSurfaceView.Renderer {

    /** Told when the user closes the spot or the area of a running clean. */
    public interface ClosePointClean {
        void delPointClean();

        void delAreaClean();
    }

    private static final String VERTEX_SHADER = "attribute vec4 vPosition; attribute vec2 vCoordinate;"
            + " varying vec2 aCoordinate; void main() { gl_Position = vPosition; aCoordinate = vCoordinate; }";
    private static final String FRAGMENT_SHADER = "precision mediump float; uniform sampler2D vTexture;"
            + " varying vec2 aCoordinate; void main() { gl_FragColor = texture2D(vTexture, aCoordinate); }";

    private final Context mContext;
    private final Map<Byte, RoomTexture> mRooms = new LinkedHashMap<>();
    /** Labels dropped from the map, freed on the GL thread. */
    private final List<RoomTexture> mDropped = new ArrayList<>();
    private int mCleanMode;
    private int mPositionHandle;
    private int mCoordinateHandle;
    private int mProgram;

    public GlobalRender(Context context) {
        mContext = context;
    }

    public synchronized void setCleanMode(int cleanMode) {
        mCleanMode = cleanMode;
    }

    /**
     * Makes one label per room of the plan; poses are the rooms' label points in GL coordinates.
     */
    public synchronized void updateRooms(CleanPlanInfo plan, float resolution, Map<Byte, float[]> poses) {
        Iterator<Map.Entry<Byte, RoomTexture>> it = mRooms.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Byte, RoomTexture> entry = it.next();
            if (!poses.containsKey(entry.getKey())) {
                mDropped.add(entry.getValue());
                it.remove();
            }
        }
        for (CleanPlanInfo.CleanRoom room : plan.getCleanRoomList()) {
            RoomTexture texture = mRooms.get(room.getRoomId());
            if (texture == null) {
                texture = new RoomTexture(mContext);
                texture.setRoomId(room.getRoomId());
                mRooms.put(room.getRoomId(), texture);
            }
            texture.setResolution(resolution);
            texture.processPose(poses.get(room.getRoomId()), room.getCleanName() == null ? "" : room.getCleanName());
            texture.setRoomType(room.getRoomTypeId());
        }
    }

    public synchronized RoomTexture getRoom(byte roomId) {
        return mRooms.get(roomId);
    }

    public synchronized Iterable<RoomTexture> getRooms() {
        return new ArrayList<>(mRooms.values());
    }

    /** The room whose label covers the GL point, or null. */
    public synchronized RoomTexture findLabel(float glX, float glY) {
        for (RoomTexture room : mRooms.values()) {
            if (room.isInRoom(glX, glY) != null) {
                return room;
            }
        }
        return null;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mProgram = GLES20.glCreateProgram();
        int vertex = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(vertex, VERTEX_SHADER);
        GLES20.glCompileShader(vertex);
        int fragment = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(fragment, FRAGMENT_SHADER);
        GLES20.glCompileShader(fragment);
        GLES20.glAttachShader(mProgram, vertex);
        GLES20.glAttachShader(mProgram, fragment);
        GLES20.glLinkProgram(mProgram);
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
        mCoordinateHandle = GLES20.glGetAttribLocation(mProgram, "vCoordinate");
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(mProgram);
        releaseDropped();
        for (RoomTexture room : mRooms.values()) {
            room.drawMap(mPositionHandle, mCoordinateHandle, mCleanMode);
        }
    }

    /** Frees the labels; on the GL thread. */
    public synchronized void onDestroy() {
        for (RoomTexture room : mRooms.values()) {
            room.recycleBitmap();
            room.onDestroy();
        }
        mRooms.clear();
        releaseDropped();
    }

    private void releaseDropped() {
        for (RoomTexture room : mDropped) {
            room.recycleBitmap();
            room.onDestroy();
        }
        mDropped.clear();
    }
}
