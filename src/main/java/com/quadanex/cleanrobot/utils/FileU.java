package com.quadanex.cleanrobot.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Files of a directory and their size.
 */
public class FileU {

    public static List<File> getFiles(String dirPath) {
        File[] files = new File(dirPath).listFiles(File::isFile);
        return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
    }

    /** Total size of the directory's files as text: "0B", "12KB", "3.4MB". */
    public static String getFileLength(String dirPath) {
        long size = 0;
        for (File file : getFiles(dirPath)) {
            size += file.length();
        }
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return size / 1024 + "KB";
        }
        return String.format(java.util.Locale.US, "%.1fMB", size / 1024f / 1024f);
    }
}
