/*
 * Pages build their view in createView, and removeSelf takes it off the frame that
 * MCULManager.openModuleCheck created.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.view.View;

/**
 * 模块检测的单个界面：打开时加到模块检测的帧布局上，关闭时移除
 */
public abstract class MCULSinglePageViewController {

    public abstract View createView(Activity activity);

    public void removeSelf(View view) {
        MCULManager.getModuleCheckFrameLayout().removeView(view);
    }
}
