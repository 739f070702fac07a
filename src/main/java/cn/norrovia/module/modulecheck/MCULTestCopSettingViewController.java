/*
 * Shows the cop debug settings stored in the ul_mc_config preferences, which ULCop.init reads on
 * the next start to add the city and provider to the cop request. The view is built on the first
 * createView and kept. Its text is reread from the preferences on every call.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norrovia.utils.ULSharedInfo;

/**
 * 测试cop设置界面：显示下次启动时cop请求使用的调试设置
 */
public class MCULTestCopSettingViewController extends MCULSinglePageViewController {

    private View testCopSettingView;
    private TextView settingText;

    @Override
    public View createView(Activity activity) {
        // Built only once, so later openings return the same view with the same close button and
        // text view.
        if (testCopSettingView == null) {
            LinearLayout moduleCheckThirdLayout = MCULModuleLayoutCreater.getModuleCheckThirdLayout(activity);
            Button btnClose = MCULModuleLayoutCreater.getSameButton(activity, "关闭", LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeSelf(testCopSettingView);
                }
            });
            settingText = MCULModuleLayoutCreater.getSameText(activity, "");
            moduleCheckThirdLayout.addView(btnClose);
            moduleCheckThirdLayout.addView(settingText);
            testCopSettingView = moduleCheckThirdLayout;
        }
        // The settings may change while the page is closed, so they are read at each opening.
        ULSharedInfo info = ULSharedInfo.getInstance();
        // These defaults match the ones ULCop.init reads, so unset values show what the next start
        // would use.
        settingText.setText(String.format("下次启动时生效的cop测试设置\nisCopDebugOpen:%s\ncopDebugCityId:%s\ncopDebugProviderId:%s",
                info.getBoolean(activity, "ul_mc_config", "isCopDebugOpen", false),
                info.getInt(activity, "ul_mc_config", "copDebugCityId", 0),
                info.getInt(activity, "ul_mc_config", "copDebugProviderId", 0)));
        return testCopSettingView;
    }
}
