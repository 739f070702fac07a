package cn.norrovia.utils;

import android.app.Activity;
import android.widget.Toast;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULCop;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * JSON取值、cop与本地配置合并、提示框等工具
 */
public class ULTool {

    /**
     * A string member gives its own text, any other member its JSON text; def when obj is null
     * or has no such key.
     */
    public static String GetJsonVal(JsonObject obj, String key, String def) {
        JsonValue val = obj == null ? null : obj.get(key);
        if (val == null) {
            return def;
        }
        // For example, 5 gives "5", {"a":1} gives {"a":1}, and "x" gives x without quotes.
        return val.isString() ? val.asString() : val.toString();
    }

    /**
     * def also when the member is not an object.
     */
    public static JsonObject GetJsonValObject(JsonObject obj, String key, JsonObject def) {
        JsonValue val = obj == null ? null : obj.get(key);
        return val != null && val.isObject() ? val.asObject() : def;
    }

    /**
     * Takes true as well as "true".
     */
    public static boolean GetJsonValBoolean(JsonObject obj, String key, boolean def) {
        // parseBoolean ignores case, so any other value is false even when def is true; for
        // example, "yes" gives false.
        return Boolean.parseBoolean(GetJsonVal(obj, key, String.valueOf(def)));
    }

    /**
     * Copies source's members into target and returns target; with cover false the keys target
     * already has keep their values.
     */
    public static JsonObject mergeJson(JsonObject target, JsonObject source, boolean cover) {
        if (source == null) {
            return target;
        }
        for (JsonObject.Member member : source) {
            // For example, with cover false, target {a:1} and source {a:2,b:3} give {a:1,b:3}.
            if (cover || target.get(member.getName()) == null) {
                // set rather than add, so an existing key is replaced instead of duplicated.
                target.set(member.getName(), member.getValue());
            }
        }
        return target;
    }

    /**
     * A new object: the local config with the cop parameters over it.
     */
    public static JsonObject getMergeJsonObjectByCopAndConfig() {
        // The merge goes into a new object, so neither the config object nor the cop object is
        // changed.
        JsonObject merged = mergeJson(new JsonObject(), ULConfig.getConfigJsonObject(), true);
        // The cop goes second with cover on, so its keys win over the config's.
        return mergeJson(merged, ULCop.getCopJsonObject(), true);
    }

    public static JsonObject getMergeJsonConfigObject(String key, JsonObject def) {
        return GetJsonValObject(getMergeJsonObjectByCopAndConfig(), key, def);
    }

    public static String getCopOrConfigString(String key, String def) {
        // Lookup order is the cop, then the local config, then def.
        return GetJsonVal(ULCop.getCopJsonObject(), key, GetJsonVal(ULConfig.getConfigJsonObject(), key, def));
    }

    public static void showToast(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Activity activity, String title, String msg) {
        showToast(activity, title + ": " + msg);
    }
}
