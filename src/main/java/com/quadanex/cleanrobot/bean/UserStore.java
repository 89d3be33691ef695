/*
 * One shared instance links the old-channel user to the app. changeUser copies uid and session
 * into AppCache for the running process, and saveUser writes them to the user_info preferences.
 * Calling only one of the two leaves memory and storage out of step.
 */
package com.quadanex.cleanrobot.bean;

import android.content.Context;

import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;

/**
 * The user logged in over the old channel.
 */
public class UserStore {
    private static final UserStore INSTANCE = new UserStore();

    public static UserStore getInstance() {
        return INSTANCE;
    }

    /** Makes the user the current one. */
    public void changeUser(User user) {
        AppCache.uid = user.getUid();
        AppCache.sessionId = user.getSessionid();
    }

    public void saveUser(Context context, User user) {
        SharedPreferenceUtil.saveToCache(context, "user_info", "uid", user.getUid());
        SharedPreferenceUtil.saveToCache(context, "user_info", "sessionid", user.getSessionid());
    }

    public static class User {
        private int uid;
        private String sessionid;

        public int getUid() {
            return uid;
        }

        public String getSessionid() {
            // Never returns null, so the cached and saved session id is at worst empty.
            return sessionid == null ? "" : sessionid;
        }
    }
}
