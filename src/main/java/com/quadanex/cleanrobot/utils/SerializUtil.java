package com.quadanex.cleanrobot.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import com.quadanex.robotsdk.utils.SerializFileUtil;

/**
 * Java-serialised objects in files of the app's files directory, shared with the SDK's
 * SerializFileUtil.
 */
public class SerializUtil {

    public static void serializ(Object obj, Context context, String name) {
        SerializFileUtil.serializ(obj, context, name);
    }

    /** The object stored under the name, or null. */
    public static Object derializObject(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static void deleteCacheFile(Context context, String name) {
        new File(context.getFilesDir(), name).delete();
    }
}
