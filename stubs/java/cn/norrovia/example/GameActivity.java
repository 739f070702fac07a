package cn.norrovia.example;

import android.app.Activity;
import android.os.Bundle;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.modulecheck.MCULManager;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

/**
 * Stand-in for the game that hosts the SDK: starts the SDK, opens the module-check window, and
 * finishes on the SDK's exit result.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ULEventDispatcher.getInstance().addEventListener(NorroViaManager.EVENT_JSON_RPC_CALL, 0, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                if ("/c/exitGameResult".equals(ULTool.GetJsonVal((JsonObject) event.data, "cmd", ""))) {
                    finish();
                }
            }
        });
        NorroViaManager.init(this);
        MCULManager.openModuleCheck(this);
    }

    @Override
    protected void onDestroy() {
        NorroViaManager.dispose();
        super.onDestroy();
    }
}
