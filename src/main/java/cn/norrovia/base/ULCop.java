package cn.norrovia.base;

import android.content.Context;

import cn.norrovia.utils.ULSharedInfo;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * cop：联网的运营参数，启动时从本地配置的地址取一次
 */
public class ULCop {
    private static final String TAG = "ULCop";
    private static JsonObject copJsonObject;

    /**
     * Fetches the cop over the network, so it is called off the main thread. With the cop debug
     * mode of the sensitive function page on, the request carries the chosen city and provider.
     */
    static void init(Context context) {
        // Reset first, so a failed fetch leaves null rather than an earlier cop.
        copJsonObject = null;
        String url = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "s_sdk_cop_url", "");
        ULSharedInfo info = ULSharedInfo.getInstance();
        // These are the keys the cop setting page shows. They are read only here at init, so a
        // change takes effect at the next launch.
        if (info.getBoolean(context, "ul_mc_config", "isCopDebugOpen", false)) {
            // For example, city 12 and provider 3 give url?copDebugCityId=12&copDebugProviderId=3,
            // so s_sdk_cop_url must then have no query of its own.
            url += "?copDebugCityId=" + info.getInt(context, "ul_mc_config", "copDebugCityId", 0)
                    + "&copDebugProviderId=" + info.getInt(context, "ul_mc_config", "copDebugProviderId", 0);
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // With these limits, a dead server holds back module init for seconds rather than
            // indefinitely.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                copJsonObject = JsonObject.readFrom(reader);
            }
        } catch (Exception e) {
            ULLog.e(TAG, "cop not fetched from " + url + ": " + e);
        }
    }

    /**
     * null when no cop came.
     */
    public static JsonObject getCopJsonObject() {
        return copJsonObject;
    }
}
