package cn.norrovia.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * SDK入口：游戏启动SDK、调用命令，SDK的消息经ULEventDispatcher回到游戏
 */
public class NorroViaManager {
    /**
     * Events from the SDK go to the game under EVENT_JSON_RPC_CALL, and every one is also added to
     * communicationLog.
     */
    private static final String TAG = "NorroViaManager";
    /**
     * The event the game listens to for the SDK's messages; its data is {"cmd": ..., "data": ...}.
     */
    public static final String EVENT_JSON_RPC_CALL = "eventJsonRpcCall";

    private static Activity gameActivity;
    private static final List<ULModuleBaseSdk> modules = new ArrayList<>();
    private static final JsonArray communicationLog = new JsonArray();

    /**
     * Reads the config, fetches the cop off the main thread, then on the main thread loads the
     * configured modules in the order of their sort level and initialises them.
     */
    public static void init(final Activity activity) {
        gameActivity = activity;
        ULConfig.init(activity);
        // ULCop.init does network I/O, which Android forbids on the main thread. ULCop.init
        // catches every exception, so the module init below always runs, after the cop has arrived
        // or failed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ULCop.init(activity);
                // Modules are initialised back on the main thread, so onInitModule may touch
                // views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        initModules();
                    }
                });
            }
        }).start();
    }

    private static void initModules() {
        // A second init replaces the module list rather than adding to it.
        modules.clear();
        for (JsonValue name : ULConfig.getModules()) {
            try {
                // Each name must be a full class name with a no-argument constructor. A name that
                // fails to load or construct is logged and skipped, and the rest still load.
                modules.add((ULModuleBaseSdk) Class.forName(name.asString()).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                ULLog.e(TAG, "module " + name + " not loaded: " + e);
            }
        }
        // Enums compare by declaration order, so levelFirst comes first. The sort is stable, so
        // modules of one level keep their config order.
        Collections.sort(modules, new Comparator<ULModuleBaseSdk>() {
            @Override
            public int compare(ULModuleBaseSdk a, ULModuleBaseSdk b) {
                return a.getSortLevel().compareTo(b.getSortLevel());
            }
        });
        for (ULModuleBaseSdk module : modules) {
            module.onInitModule();
        }
    }

    public static Activity getGameActivity() {
        return gameActivity;
    }

    /**
     * The game's command, {"cmd": ..., "arg": ...}: /c/openPay, /c/exitGame and /c/channelInfo
     * are the SDK's, any other goes to each module.
     *
     * @return the channel info for /c/channelInfo, else null
     */
    public static String JsonAPI(String json) {
        ULLog.i(TAG, "JsonAPI: " + json);
        // json must be an object whose "cmd" is a string.
        JsonObject msgJson = JsonObject.readFrom(json);
        JsonValue arg = msgJson.get("arg");
        switch (msgJson.get("cmd").asString()) {
            case "/c/openPay":
                ULEventDispatcher.getInstance().dispatchEventWith("eventShowChannelPay", arg);
                return null;
            case "/c/exitGame":
                ULModuleBaseSdk exitModule = null;
                for (ULModuleBaseSdk module : modules) {
                    // The test is strictly greater, so on equal exit priority the earliest module
                    // in load order wins.
                    if (exitModule == null || module.ulPriority.getExitPriority() > exitModule.ulPriority.getExitPriority()) {
                        exitModule = module;
                    }
                }
                // With no modules loaded, the exit command does nothing.
                if (exitModule != null) {
                    exitModule.onExitGame(arg);
                }
                return null;
            case "/c/channelInfo":
                JsonObject dataJson = new JsonObject();
                // Every module fills the one object, in load order.
                for (ULModuleBaseSdk module : modules) {
                    module.onResultChannelInfo(dataJson);
                }
                return dataJson.toString();
            default:
                // Every module gets the whole command text, not only arg.
                for (ULModuleBaseSdk module : modules) {
                    module.onJsonAPI(json);
                }
                return null;
        }
    }

    /**
     * Sends a message to the game and keeps it in the communication log.
     */
    public static void JsonRpcCall(String cmd, JsonValue data) {
        JsonObject msg = new JsonObject().add("cmd", cmd).add("data", data);
        // A new formatter on each call, since SimpleDateFormat is not thread-safe. Locale.US keeps
        // the digits ASCII.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // Each entry is {"time": ..., "log": {"cmd": ..., "data": ...}}.
        communicationLog.add(new JsonObject().add("time", time).add("log", msg));
        ULEventDispatcher.getInstance().dispatchEventWith(EVENT_JSON_RPC_CALL, msg);
    }

    public static JsonArray getCommunicationLog() {
        return communicationLog;
    }

    /**
     * Called when the game's activity ends.
     */
    public static void dispose() {
        for (ULModuleBaseSdk module : modules) {
            module.onDisposeModule();
        }
    }
}
