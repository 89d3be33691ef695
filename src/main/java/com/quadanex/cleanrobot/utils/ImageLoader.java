package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.mivevo.utils.LogUtils;

/**
 * Map images kept in the app's cache directory, by robot and map or task.
 */
public class ImageLoader {
    private final File mDir;

    public ImageLoader(Context context) {
        mDir = new File(context.getCacheDir(), "maps");
        mDir.mkdirs();
    }

    /** The image of a robot's cleaning task, or null. */
    public Bitmap getBitmap(int did, long taskId) {
        File file = new File(mDir, did + "_" + taskId + ".png");
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    /** Keeps the thumbnail of a saved map. */
    public void saveMemoryBitmap(int devId, int mapId, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(new File(mDir, devId + "_" + mapId + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtils.e("ImageLoader", "saveMemoryBitmap: " + e);
        }
    }

}
