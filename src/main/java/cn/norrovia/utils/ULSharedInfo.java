/*
 * Reads and writes int and boolean values in private SharedPreferences files whose names the
 * caller gives. ULCop and the cop setting page read the cop debug settings from the file
 * ul_mc_config this way.
 */
package cn.norrovia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名读写SharedPreferences
 */
public class ULSharedInfo {
    private static final ULSharedInfo instance = new ULSharedInfo();

    public static ULSharedInfo getInstance() {
        return instance;
    }

    private SharedPreferences get(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public int getInt(Context context, String file, String key, int def) {
        return get(context, file).getInt(key, def);
    }

    /**
     * putInt and putBoolean save with apply, which writes to disk in the background while later
     * reads in this process already see the new value.
     */
    public void putInt(Context context, String file, String key, int value) {
        get(context, file).edit().putInt(key, value).apply();
    }

    public boolean getBoolean(Context context, String file, String key, boolean def) {
        return get(context, file).getBoolean(key, def);
    }

    public void putBoolean(Context context, String file, String key, boolean value) {
        get(context, file).edit().putBoolean(key, value).apply();
    }
}
