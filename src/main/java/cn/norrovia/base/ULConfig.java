/*
 * Reads the bundled asset ul_config.json once into a static object that the other SDK classes
 * read. getModules gives the class names that NorroViaManager loads as modules and that the module
 * check uses to find test groups.
 */
package cn.norrovia.base;

import android.content.Context;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * 本地配置：随应用发布的assets/ul_config.json
 */
public class ULConfig {
    private static final String TAG = "ULConfig";
    private static JsonObject configJsonObject;

    static void init(Context context) {
        // The reader decodes UTF-8 and is closed by try-with-resources. On an IOException the
        // stored object stays as it was.
        try (Reader reader = new InputStreamReader(context.getAssets().open("ul_config.json"), "UTF-8")) {
            configJsonObject = JsonObject.readFrom(reader);
        } catch (IOException e) {
            ULLog.e(TAG, "config not read: " + e);
        }
    }

    public static JsonObject getConfigJsonObject() {
        return configJsonObject;
    }

    /**
     * The class names of the modules to load.
     */
    public static JsonArray getModules() {
        return configJsonObject.get("a_sdk_modules").asArray();
    }
}
