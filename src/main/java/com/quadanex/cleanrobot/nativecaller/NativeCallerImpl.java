package com.quadanex.cleanrobot.nativecaller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls of the native library by command number, with their parameters as text. The parameter list
 * is reused: a call takes it and leaves it empty.
 */
public class NativeCallerImpl {
    private static final NativeCallerImpl INSTANCE = new NativeCallerImpl();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    @SuppressWarnings("rawtypes")
    private final ArrayList mListParams = new ArrayList();

    public static NativeCallerImpl getInstance() {
        return INSTANCE;
    }

    /** The main-thread handler the library's answers are handled on. */
    public Handler getHandler() {
        return mHandler;
    }

    @SuppressWarnings("rawtypes")
    public ArrayList getListParams() {
        mListParams.clear();
        return mListParams;
    }

    /** 2024 sets the default robot, 3027 sets a robot preference, 3030 asks the robot's time zone. */
    @SuppressWarnings("rawtypes")
    public void invokeNative(Context context, int cmd, List params) {
        String[] args = new String[params == null ? 0 : params.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(params.get(i));
        }
        NativeCaller.SetCallbackContext(context.getApplicationContext());
        NativeCaller.Invoke(cmd, args);
    }
}
