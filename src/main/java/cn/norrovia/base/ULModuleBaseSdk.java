/*
 * Base class of the modules that NorroViaManager builds by reflection from the configured class
 * names. It declares the hooks the manager calls: init, dispose, the game's commands, channel info
 * and exit. It also gives subclasses helpers that run a module's own result hook and then report
 * pay and exit results to the game through NorroViaManager.JsonRpcCall. Each module holds its own
 * ULPriority, which the manager reads to choose the single module that handles the game's exit.
 */
package cn.norrovia.base;

import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * SDK模块基类：渠道、广告等模块继承它，由NorroViaManager按配置加载
 */
public abstract class ULModuleBaseSdk {
    public static final int PAY_PRIORITY_CHANNEL = 100;
    public static final int EXIT_PRIORITY_CHANNEL = 100;

    public enum payState {
        paySuccess, payFailed, payCancel
    }

    public enum exitState {
        exitConfirm
    }

    /**
     * Load order: levelFirst modules are initialised first.
     */
    public enum sortLoopLevel {
        levelFirst, levelSecond, levelThird
    }

    /**
     * Both priorities start at 0, and a module wins the game's exit by raising its exit priority
     * with setExitPriority. On a tie, the module earliest in load order keeps the exit, because
     * the manager replaces its choice only on a strictly greater priority.
     */
    protected final ULPriority ulPriority = new ULPriority();

    public abstract void onInitModule();

    public abstract void onDisposeModule();

    public abstract String onJsonAPI(String jsonString);

    public abstract JsonObject onResultChannelInfo(JsonObject dataJson);

    public abstract void onOpenPay(JsonValue parms);

    public abstract void onExitGame(JsonValue parms);

    public abstract void onOpenMoreGame(JsonValue parms);

    public abstract String onJsonRpcCall(String jsonString);

    public abstract sortLoopLevel getSortLevel();

    public abstract String getChannelPayInfoObjKey();

    public abstract void onPayResult(payState state);

    public abstract void onExitGameResult(exitState state);

    /**
     * The object at key of the local config with the cop over it; null when neither has it.
     */
    public JsonObject getPayInfoObj(String key) {
        // Merges the config and cop afresh on each call, so it sees a cop that arrived after the
        // module was initialised. A key whose value is not an object also gives null.
        return ULTool.getMergeJsonConfigObject(key, null);
    }

    /**
     * Unless isStopDispatch, the game gets the pay id and the state.
     */
    public void payResult(payState state, JsonObject payParams, boolean isStopDispatch) {
        onPayResult(state);
        if (!isStopDispatch) {
            NorroViaManager.JsonRpcCall("/c/payResult", new JsonObject()
                    .add("payId", ULTool.GetJsonVal(payParams, "payId", ""))
                    .add("state", state.name()));
        }
    }

    public void exitGameResult(exitState state, JsonValue parms) {
        onExitGameResult(state);
        NorroViaManager.JsonRpcCall("/c/exitGameResult", new JsonObject().add("state", state.name()));
    }

    /**
     * NorroViaManager sends the game's exit to the module of the highest exit priority.
     */
    public static class ULPriority {
        private int payPriority;
        private int exitPriority;

        public void setPayPriority(int payPriority) {
            this.payPriority = payPriority;
        }

        public void setExitPriority(int exitPriority) {
            this.exitPriority = exitPriority;
        }

        int getExitPriority() {
            return exitPriority;
        }
    }
}
