/*
 * Stores a daily watch-time counter and an HD flag in the default shared preferences,
 * AES-encrypting each value as text under a fixed Base64 key. It also has plain, unencrypted
 * string get and set helpers. Writing watch seconds also stamps the current time. Reading them
 * first decrypts that stamp and returns the stored seconds only when the stamp falls on the same
 * local calendar day as now, so the counter reads as 0 on a new day. Encryption and decryption
 * failures are logged and swallowed: a failed write is skipped, and a failed read falls back to 0.
 */
package com.qualavex.livetv.testplayer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.TimeZone;

public class PrefManager {
    /** Base64 of the AES key that the stored values are encrypted with. */
    private static final String PREFS_KEY = "JlSg8TRa3L99nKpFQr3jbQ==";

    /**
     * Returns the stored watch seconds, or 0 when the last update was not today.
     */
    public static long getLastWatchSeconds(Context context) {
        // This default is also returned when no update time is stored, because getLastUpdateTime
        // then yields 0, which isSameDay rejects against any current time.
        long lastWatchSeconds = 0;

        long lastUpdateTime = getLastUpdateTime(context);
        long curTime = System.currentTimeMillis();

        if (isSameDay(lastUpdateTime, curTime)) {
            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(context);
            String encured = sharedPreferences.getString(
                    "pref.alert.lastWatchSeconds", "");
            if (encured != "") {
                try {
                    String deString = AesCipher.decrypt(encured,
                            PREFS_KEY);
                    // Decrypted text with a sign or any other non-digit, such as "-5", is rejected
                    // and the result stays 0.
                    if (TextUtils.isDigitsOnly(deString)) {
                        lastWatchSeconds = Long.valueOf(deString);
                    }
                } catch (Exception e) {
                    LogUtil.logDebug("PrefManager",
                            "error when decrypting LastUpdateTime.");
                    e.printStackTrace();
                }
            }
        }
        return lastWatchSeconds;
    }

    /**
     * Reads a plain, unencrypted value from the same default preferences; a missing key yields the
     * empty string.
     */
    public static String getPref(Context context, String key) {

        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        String pref = sharedPreferences.getString(key, "");

        return pref;
    }

    public static void setLastWatchSeconds(Context context, long seconds) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor settingsEditor = sharedPreferences.edit();
        try {
            String enString = AesCipher.encrypt(String.valueOf(seconds),
                    PREFS_KEY);
            settingsEditor.putString("pref.alert.lastWatchSeconds", enString);
            // commit writes synchronously on the calling thread, and its boolean result is not
            // checked.
            settingsEditor.commit();
        } catch (Exception e) {
            LogUtil.logDebug("PrefManager",
                    "error when encrypting LastUpdateTime.");
            e.printStackTrace();
        }

        // This runs even when the encryption above failed, so the day stamp can move forward while
        // the stored seconds stay unchanged.
        setLastUpdateTime(context, System.currentTimeMillis());
    }

    public static void setPref(Context context, String key, String value) {

        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor settingsEditor = sharedPreferences.edit();
        settingsEditor.putString(key, value);
        settingsEditor.commit();
    }

    public static void setLastHD(Context context, boolean isLastHD) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor settingsEditor = sharedPreferences.edit();
        // The flag is stored as the encrypted text "true" or "false", not as a preference boolean.
        String isLastHD_str = "false";
        if (isLastHD) {
            isLastHD_str = "true";
        }
        try {
            String enString = AesCipher.encrypt(isLastHD_str,
                    PREFS_KEY);
            settingsEditor.putString("pref.alert.lastHD", enString);
            settingsEditor.commit();
        } catch (Exception e) {
            LogUtil.logDebug("PrefManager", "error when encrypting setLastHD.");
            e.printStackTrace();
        }
    }

    /**
     * 将时间毫秒数转换为本地时区的天数
     */
    private static long toLocalDayNumber(long timestamp) {
        // The offset is taken for this exact instant, so daylight-saving shifts apply per
        // timestamp.
        long timezoneOffset = TimeZone.getDefault().getOffset(timestamp);
        // Example: with a +8 hour offset, 57,600,000 ms (16:00 UTC on day 0) becomes 86,400,000
        // ms, which divides to local day 1.
        return (timestamp + timezoneOffset) / (24 * 60 * 60 * 1000L);
    }

    /**
     * 判断two个时间属性是否在同一天
     *
     * @return true 当two个时间毫秒数相差小于一天并且在同一天
     */
    public static boolean isSameDay(long t1, long t2) {
        long delta = t1 - t2;
        // The one-day window is checked first, so two stamps a full day or more apart are never
        // the same day. For example, 09:00 and 21:00 local on one date differ by 12 hours and
        // share a day number, so this returns true.
        if (delta < (24 * 60 * 60 * 1000L) && delta > (-24 * 60 * 60 * 1000L)) {
            return toLocalDayNumber(t1) == toLocalDayNumber(t2);
        }
        return false;
    }

    /**
     * 获取显示过的最后今日时间
     */
    private static long getLastUpdateTime(Context context) {
        // Returns 0 when nothing is stored or when the stored text cannot be decrypted or parsed.
        long lastUpdateTime = 0;
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        String encured = sharedPreferences.getString(
                "pref.alert.lastUpdateTime", "");
        if (encured != "") {
            try {
                String deString = AesCipher.decrypt(encured,
                        PREFS_KEY);
                if (TextUtils.isDigitsOnly(deString)) {
                    lastUpdateTime = Long.valueOf(deString);
                }
            } catch (Exception e) {
                LogUtil.logDebug("PrefManager",
                        "error when decrypting LastUpdateTime.");
                e.printStackTrace();
            }
        }
        return lastUpdateTime;
    }

    /**
     * 储存最后今日时间
     */
    private static void setLastUpdateTime(Context context, long time) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor settingsEditor = sharedPreferences.edit();
        try {
            String enString = AesCipher.encrypt(String.valueOf(time),
                    PREFS_KEY);
            settingsEditor.putString("pref.alert.lastUpdateTime", enString);
            settingsEditor.commit();
        } catch (Exception e) {
            LogUtil.logDebug("PrefManager",
                    "error when encrypting LastUpdateTime.");
            e.printStackTrace();
        }
    }
}
