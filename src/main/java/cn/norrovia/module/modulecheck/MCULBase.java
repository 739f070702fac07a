package cn.norrovia.module.modulecheck;

import android.view.View;

import com.eclipsesource.json.JsonObject;

/**
 * 模块检测中一个模块的测试组
 */
public abstract class MCULBase {

    /**
     * The window adds this view after initData and then initView have run.
     */
    public abstract View getGroupLayout();

    public abstract void initData();

    public abstract void initView();

    public abstract void updateUi();

    public abstract void removeView();

    public abstract void onClick();

    /**
     * Whether payId is a key of payInfo; false without payInfo.
     */
    public boolean checkId(String payId, JsonObject payInfo) {
        // For example, checkId("p1", {"p1": {...}}) is true.
        return payInfo != null && payInfo.get(payId) != null;
    }

    /**
     * A test pay, whose result is not sent to the game.
     */
    public JsonObject getTestPayData(String payId) {
        return new JsonObject().add("payId", payId).add("isStopDispatch", true);
    }
}
