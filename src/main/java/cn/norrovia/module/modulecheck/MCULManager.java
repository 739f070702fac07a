/*
 * Builds the module check window over the game activity: a scrolling page with buttons that open
 * the single pages, a close button, and a test group for each configured module that has a
 * matching class. The static activity and frame are what the pages use, so openModuleCheck must
 * run before any page opens or calls removeSelf. Each page is added to the same frame above the
 * main page and is taken off again by its own close button.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;

import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块检测窗口：盖在游戏界面上，打开各检测界面和各模块的测试组
 */
public class MCULManager {
    private static final String TAG = "MCULManager";

    public static Activity sActivity;
    private static FrameLayout moduleCheckFrameLayout;
    private static final List<MCULBase> groups = new ArrayList<>();

    /**
     * The frame over the game activity that the pages are added to.
     */
    public static FrameLayout getModuleCheckFrameLayout() {
        return moduleCheckFrameLayout;
    }

    /**
     * Lays the window over the activity: a button for each page, a close button, and the test
     * group of each configured module (the class "MC" + the module's simple name, in this package).
     */
    public static void openModuleCheck(Activity activity) {
        sActivity = activity;
        moduleCheckFrameLayout = new FrameLayout(activity);
        ScrollView moduleCheckSecondLayout = MCULModuleLayoutCreater.getModuleCheckSecondLayout(activity);
        LinearLayout moduleCheckThirdLayout = MCULModuleLayoutCreater.getModuleCheckThirdLayout(activity);

        // One controller serves both the page button and the listener, so the refresh reaches the
        // view that the button shows.
        final MCULCommunicationLogViewController communicationLogViewController = new MCULCommunicationLogViewController();
        // The log grows with each message to the game; an open log page shows it at once.
        ULEventDispatcher.getInstance().addEventListener(NorroViaManager.EVENT_JSON_RPC_CALL, 1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                communicationLogViewController.refreshView();
            }
        });
        LinearLayout pageButtons = MCULModuleLayoutCreater.getSameLayout(activity);
        addPageButton(pageButtons, "广告记录", new MCULAdRecordViewController());
        addPageButton(pageButtons, "通信日志", communicationLogViewController);
        addPageButton(pageButtons, "cop参数", new MCULCopParamsViewController());
        addPageButton(pageButtons, "本地参数", new MCULLocalParamsViewController());
        addPageButton(pageButtons, "敏感功能", new MCULSensitiveFunctionViewController());
        moduleCheckThirdLayout.addView(pageButtons);

        Button btnClose = MCULModuleLayoutCreater.getSameButton(activity, "关闭", LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) moduleCheckFrameLayout.getParent()).removeView(moduleCheckFrameLayout);
                for (MCULBase group : groups) {
                    group.removeView();
                }
            }
        });
        moduleCheckThirdLayout.addView(btnClose);

        // Cleared so that reopening rebuilds the groups instead of adding to the list the close
        // button walks.
        groups.clear();
        for (JsonValue module : ULConfig.getModules()) {
            String name = module.asString();
            // For example, a module a.b.ChannelSdk maps to
            // cn.norrovia.module.modulecheck.MCChannelSdk. A name with no dot keeps its whole
            // text, because lastIndexOf gives -1.
            String groupName = MCULManager.class.getPackage().getName() + ".MC" + name.substring(name.lastIndexOf('.') + 1);
            try {
                MCULBase group = (MCULBase) Class.forName(groupName).getDeclaredConstructor().newInstance();
                group.initData();
                group.initView();
                moduleCheckThirdLayout.addView(group.getGroupLayout());
                groups.add(group);
            } catch (ReflectiveOperationException e) {
                ULLog.i(TAG, "no test group for " + name);
            }
        }

        moduleCheckSecondLayout.addView(moduleCheckThirdLayout);
        moduleCheckFrameLayout.addView(moduleCheckSecondLayout);
        // Added last, at full size over the existing content, so the window covers the game.
        activity.addContentView(moduleCheckFrameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static void addPageButton(LinearLayout row, String text, final MCULSinglePageViewController page) {
        Button button = MCULModuleLayoutCreater.getSameButton(sActivity, text, 0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click adds the page's view to the top of the frame. A view that already has
                // a parent makes addView throw, so a page must be closed before it is opened
                // again.
                moduleCheckFrameLayout.addView(page.createView(sActivity));
            }
        });
        row.addView(button);
    }
}
