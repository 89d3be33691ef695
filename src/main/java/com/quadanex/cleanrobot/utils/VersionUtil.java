package com.quadanex.cleanrobot.utils;

import com.quadanex.cleanrobot.BuildConfig;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Robot models and firmware versions the app supports.
 */
public class VersionUtil {
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    /** Firmware older than BuildConfig.OTA_SUPPORT_VERSION has the old update channel. */
    public static boolean isOldOTAVersion(String ctrlVersion) {
        if (ctrlVersion == null || ctrlVersion.isEmpty()) {
            return false;
        }
        String[] have = ctrlVersion.split("\\.");
        String[] need = BuildConfig.OTA_SUPPORT_VERSION.split("\\.");
        for (int i = 0; i < need.length; i++) {
            int h = i < have.length ? number(have[i]) : 0;
            int n = number(need[i]);
            if (h != n) {
                return h < n;
            }
        }
        return false;
    }

    private static int number(String text) {
        Matcher m = NUMBER.matcher(text);
        return m.find() ? Integer.parseInt(m.group()) : 0;
    }

    /** The device type of a model name is the number in it ("CRL20RS" is 20); -1 without one. */
    public static int modeTypeToDeviceType(String modeType) {
        if (modeType == null) {
            return -1;
        }
        Matcher m = NUMBER.matcher(modeType);
        return m.find() ? Integer.parseInt(m.group()) : -1;
    }

    public static boolean containSupportVersion(String modeType) {
        return Arrays.asList(BuildConfig.SUPPORT_DEVICE_MODE_TYPE.split(","))
                .contains(String.valueOf(modeTypeToDeviceType(modeType)));
    }
}
