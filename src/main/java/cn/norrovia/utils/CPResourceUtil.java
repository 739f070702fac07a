/*
 * Looks up resource ids by name and type in the app's own package through Resources.getIdentifier.
 * This lets code reach layouts, ids, arrays and drawables without compiled R references.
 */
package cn.norrovia.utils;

import android.content.Context;

/**
 * 按名字取应用包内的资源id
 */
public class CPResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getArrayId(Context context, String name) {
        return getIdentifier(context, name, "array");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier gives 0 when no such resource exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
