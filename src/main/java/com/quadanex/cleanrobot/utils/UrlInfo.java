package com.quadanex.cleanrobot.utils;

import com.quadanex.cleanrobot.BuildConfig;

/**
 * The servers the user can choose, in the order of R.array.server_name; the first is the default.
 */
public class UrlInfo {
    public static final String[] HOSTS_JAVA = {
            BuildConfig.SERVER_URL_R,
            BuildConfig.SERVER_URL_R_EU,
            BuildConfig.SERVER_URL_R_US,
            BuildConfig.SERVER_URL_R_ES,
            BuildConfig.SERVER_URL_T,
    };
}
