package com.quadanex.robotsdk.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Writes an object with Java serialisation to a file of the app's files directory, the directory the
 * app's SerializUtil reads and deletes in.
 */
public class SerializFileUtil {

    public static void serializ(Object data, Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(data);
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
    }
}
