/*
 * Collects log lines posted on EventBus and uploads them on request. onLogMessage is the single
 * entry point; it is synchronized, so one message is handled at a time. append writes timestamped
 * lines to mLogFile and makes a new file when it is missing. upload posts each file of the
 * directory as JSON, deletes a file once the server answers with code 0, and posts log_uploaded
 * when the count of pending files reaches zero.
 */
package com.quadanex.cleanrobot.application;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.manager.HttpMgr;
import com.quadanex.cleanrobot.utils.FileU;
import com.quadanex.cleanrobot.utils.MessageLogManager;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.conn.bean.LogMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The app's run log: the lines that screens post as {@link LogMessage}s go into the current file of
 * the "uploadLog" directory, and "manual_upload_message" sends those files to the server, empties
 * the directory and tells the screens with "log_uploaded".
 */
public class RunLogService {
    private static final String UPLOAD_PATH = "sweeper-robot-center/user/upload_log";
    private final Context mContext;
    /**
     * The file being written to. It is null until the first line, after a write error and after a
     * finished upload, so the next append asks MessageLogManager for a file again.
     */
    private File mLogFile;

    RunLogService(Context context) {
        mContext = context;
        EventBus.getDefault().register(this);
    }

    /**
     * BACKGROUND delivery keeps file and network work off the main thread, and synchronized stops
     * two messages from touching mLogFile at once.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public synchronized void onLogMessage(LogMessage message) {
        if ("manual_upload_message".equals(message.getType())) {
            upload();
        } else if (message.getText() != null && !message.getText().isEmpty()) {
            append(message.getText());
        }
    }

    private void append(String text) {
        // Also makes a new file when the old one was deleted, for example by an upload.
        if (mLogFile == null || !mLogFile.exists()) {
            mLogFile = MessageLogManager.creatLogFile(mContext, 0);
            // If no file can be made, the line is lost and nothing is thrown.
            if (mLogFile == null) {
                return;
            }
        }
        // A new SimpleDateFormat is made on each call because the class is not thread-safe.
        // Locale.US keeps the digits ASCII whatever the phone's language is.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // Opens in append mode and closes after each line, so every written line is already on
        // disk if the app dies.
        try (FileWriter writer = new FileWriter(mLogFile, true)) {
            writer.write(time + " " + text + "\n");
        } catch (IOException e) {
            // Dropping the handle makes the next line try a new file.
            mLogFile = null;
        }
    }

    private void upload() {
        List<File> files = FileU.getFiles(mContext.getDir("uploadLog", Context.MODE_PRIVATE).getAbsolutePath());
        HttpMgr.getInstance().initHttp(SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava", ""));
        String token = SharedPreferenceUtil.getFromCache(mContext, "user_info", "token", "");
        // Counts the files still waiting for confirmation. It is an array so the anonymous
        // callbacks can decrement it, and the same object is the lock for that count.
        int[] left = {files.size()};
        // With nothing to send, the screens are told at once.
        if (files.isEmpty()) {
            EventBus.getDefault().post(new LogMessage("log_uploaded", ""));
            return;
        }
        for (File file : files) {
            JsonObject body = new JsonObject();
            body.addProperty("name", file.getName());
            try {
                body.addProperty("content", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                // A file that cannot be read is not sent.
                continue;
            }
            HttpMgr.getInstance().post(UPLOAD_PATH, token, body.toString(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A missing body reads as "", which the parse below rejects with a
                    // RuntimeException.
                    String reply = response.body() == null ? "" : response.body().string();
                    boolean kept;
                    try {
                        // The file counts as stored only when the reply is a JSON object with code
                        // 0. A missing code field or a reply that is not a JSON object throws, and
                        // the catch turns that into false.
                        kept = new JsonParser().parse(reply).getAsJsonObject().get("code").getAsInt() == 0;
                    } catch (RuntimeException e) {
                        kept = false;
                    }
                    // Only a stored and deleted file lowers the count. Example with 3 files: the
                    // third confirmed reply takes left from 1 to 0 and posts log_uploaded.
                    if (kept && file.delete()) {
                        synchronized (left) {
                            if (--left[0] == 0) {
                                // Forgets the current file so the next append gets a new one.
                                mLogFile = null;
                                EventBus.getDefault().post(new LogMessage("log_uploaded", ""));
                            }
                        }
                    }
                }
            });
        }
    }
}
