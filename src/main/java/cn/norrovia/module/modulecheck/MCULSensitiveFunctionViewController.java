/*
 * Builds a scrollable page for a cop debug mode: a close button, provider and city pickers with an
 * on/off switch, and a row of buttons that opens two further cop pages. The pickers and the switch
 * read and write three keys in the "ul_mc_config" shared store: isCopDebugOpen, copDebugCityId and
 * copDebugProviderId. Spinner choices go into selectedCityId and selectedProviderId. They are
 * saved at once only while debug mode is already on; otherwise the switch saves them when it is
 * turned on, and turning it off clears the flag and resets both ids to 0. createView and
 * initCopDebugView each build their view once and return the same instance after that.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.utils.CPResourceUtil;
import cn.norrovia.utils.ULSharedInfo;
import cn.norrovia.utils.ULTool;

import java.util.HashMap;

/**
 * 敏感功能界面,包括开启cop测试的一些操作和cop测试相关的一些操作
 * 本类提供了
 * 1.开启cop测试模式,选择运营商和城市的ui
 * 2.cop测试界面相关操作的页面的打开入口
 */

public class MCULSensitiveFunctionViewController extends MCULSinglePageViewController {

    /**
     * Built on the first createView call and returned on later calls. The close button also passes
     * it to removeSelf.
     */
    private View sensitiveFunctionView;
    private View copDebugView;
    private MCULTestCopSettingViewController testCopSettingViewController;
    private MCULCopParamsViewController copParamsViewController;

    //cop测试城市id和运营商id
    private int selectedCityId;
    /**
     * Set only by the provider spinner's listener. Unlike the city id, a value of 0 is accepted
     * when the switch is turned on.
     */
    private int selectedProviderId;
    /**
     * Each entry has the form id, underscore, label. The part before the first underscore must
     * parse as an int, or Integer.valueOf throws NumberFormatException while the map is built or
     * when an entry is selected.
     */
    private String[] cityIds;


    @Override
    public View createView(final Activity activity) {
        // Any call after the first returns the cached page, so the views and listeners below are
        // created only once.
        if (sensitiveFunctionView != null) {
            return sensitiveFunctionView;
        }


        final ScrollView moduleCheckSecondLayout = MCULModuleLayoutCreater.getModuleCheckSecondLayout(activity);
        LinearLayout moduleCheckThirdLayout = MCULModuleLayoutCreater.getModuleCheckThirdLayout(activity);

        Button btn_controller_close = MCULModuleLayoutCreater.getSameButton(activity, "关闭", ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        btn_controller_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSelf(sensitiveFunctionView);
            }
        });


        moduleCheckThirdLayout.addView(btn_controller_close);
        // Sets the order on the page: close button, then the debug section, then the row of
        // navigation buttons.
        moduleCheckThirdLayout.addView(initCopDebugView(activity));
        moduleCheckThirdLayout.addView(initCommonButtonGroupLine1(activity));

        moduleCheckSecondLayout.addView(moduleCheckThirdLayout);
        sensitiveFunctionView = moduleCheckSecondLayout;
        return sensitiveFunctionView;
    }

    /**
     * 初始化cop debug模式设置的视图
     *
     * @param activity activity
     * @return View
     */
    private View initCopDebugView(final Activity activity) {
        // Because of this cache, the spinners and the switch, together with their listeners, exist
        // only once per controller.
        if (copDebugView != null) {
            return copDebugView;
        }

        LinearLayout resultLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        resultLayout.setOrientation(LinearLayout.VERTICAL);
        resultLayout.setLayoutParams(layoutParams);


        TextView copLabelText = new TextView(activity);
        LinearLayout.LayoutParams copLabelTextLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        copLabelTextLayoutParams.setMargins(MCULModuleLayoutCreater.dpToPx(activity, 15), MCULModuleLayoutCreater.dpToPx(activity, 20), MCULModuleLayoutCreater.dpToPx(activity, 15), 0);
        copLabelText.setText("开启cop调试模式(慎用!)");
        copLabelText.setTextColor(Color.RED);
        copLabelText.setTextSize(20);
        copLabelText.setGravity(Gravity.CENTER);
        copLabelText.setLayoutParams(copLabelTextLayoutParams);
        resultLayout.addView(copLabelText);


        LinearLayout vLayout = MCULModuleLayoutCreater.getSameLayout(activity);

        final HashMap<Integer, Integer> cityIdKeyIndexValueMap = new HashMap<>();

        //从配置资源文件上获取支持的城市id以及其对应的下标

        int entryId;
        // The array is looked up by its resource name, and the field keeps it for the city
        // spinner's listener.
        cityIds = activity.getResources().getStringArray(CPResourceUtil.getArrayId(activity, "ulCityId"));
        // Maps each city id to the first index where it appears, so a saved id can be turned back
        // into a spinner position; later duplicates are skipped, for example entries "7_a" and
        // "7_b" map 7 to index 0.
        for (int i = 0; i < cityIds.length; i++) {
            entryId = Integer.valueOf(cityIds[i].split("_")[0]);
            if (!cityIdKeyIndexValueMap.containsKey(entryId)) {
                cityIdKeyIndexValueMap.put(entryId, i);
            }
        }

        //支持的运营商

        final HashMap<Integer, Integer> providerIdKeyIndexValueMap = new HashMap<>();
        // Ids 0 to 3 sit at indices 0 to 3, so the map built below sends each id to the same
        // number; a saved provider id of 2 selects position 2.
        final String[] providerIds = new String[]{"0_未知", "1_移动", "2_联通", "3_电信"};
        for (int i = 0; i < providerIds.length; i++) {
            entryId = Integer.valueOf(providerIds[i].split("_")[0]);
            if (!providerIdKeyIndexValueMap.containsKey(entryId)) {
                providerIdKeyIndexValueMap.put(entryId, i);
            }
        }


        // Both reads default to 0 when nothing is saved, and 0 is also what turning the switch off
        // writes.
        final int cityId = ULSharedInfo.getInstance().getInt(activity, "ul_mc_config", "copDebugCityId", 0);
        final int providerId = ULSharedInfo.getInstance().getInt(activity, "ul_mc_config", "copDebugProviderId", 0);

        //运营商的spinner控件
        Spinner selectProviderIdSpinner = MCULModuleLayoutCreater.getSameSpinner(activity, providerIds);
        selectProviderIdSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Restyles the row view on each selection. The cast assumes the adapter returned
                // by getSameSpinner produces TextView rows.
                TextView tv = (TextView) view;
                LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                tv.setTextSize(10);
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(tvParam);
                // Takes the id from the chosen entry; position 3 ("3_电信") gives 3.
                selectedProviderId = Integer.valueOf(providerIds[position].split("_")[0]);

                //cop调试模式已开启时,持久化存储新选择的运营商id
                if (ULSharedInfo.getInstance().getBoolean(activity, "ul_mc_config", "isCopDebugOpen", false)) {
                    ULSharedInfo.getInstance().putBoolean(activity, "ul_mc_config", "isCopDebugOpen", true);
                    ULSharedInfo.getInstance().putInt(activity, "ul_mc_config", "copDebugProviderId", selectedProviderId);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                ULLog.i("onNothingSelected");
            }
        });
        // A saved provider id that is not in the map falls back to position 0. The value of
        // selectedProviderId comes from the listener above when the spinner reports the selection,
        // not from this code.
        Integer providerSelection = providerIdKeyIndexValueMap.get(providerId);
        if (providerSelection == null) {
            selectProviderIdSpinner.setSelection(0);
        } else {
            selectProviderIdSpinner.setSelection(providerSelection);
        }
        //城市的spinner控件
        Spinner selectCitySpinner = MCULModuleLayoutCreater.getSameSpinner(activity, cityIds);
        selectCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) view;
                LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                tv.setTextSize(10);
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(tvParam);
                // selectedCityId is set only here, so it stays 0 until the spinner reports a
                // selection, or when the chosen entry's id is 0.
                selectedCityId = Integer.valueOf(cityIds[position].split("_")[0]);


                //cop调试模式已开启时,持久化存储新选择的城市id

                if (ULSharedInfo.getInstance().getBoolean(activity, "ul_mc_config", "isCopDebugOpen", false)) {
                    ULSharedInfo.getInstance().putBoolean(activity, "ul_mc_config", "isCopDebugOpen", true);
                    ULSharedInfo.getInstance().putInt(activity, "ul_mc_config", "copDebugCityId", selectedCityId);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                ULLog.i("onNothingSelected");
            }
        });
        // A saved city id that the resource array lacks, including the default 0 when no entry has
        // id 0, falls back to position 0.
        Integer citySelection = cityIdKeyIndexValueMap.get(cityId);
        if (citySelection == null) {
            selectCitySpinner.setSelection(0);
        } else {
            selectCitySpinner.setSelection(citySelection);
        }

        //tonggle-开关按钮
        final Switch copDebugSwitch = new Switch(activity);
        // Restores the saved state before the listener is attached, so restoring neither shows the
        // dialog nor rewrites the store.
        copDebugSwitch.setChecked(ULSharedInfo.getInstance().getBoolean(activity, "ul_mc_config", "isCopDebugOpen", false));
        copDebugSwitch.setTextOff("");
        copDebugSwitch.setTextOn("");
        copDebugSwitch.setMinimumWidth(MCULModuleLayoutCreater.dpToPx(activity, 20));
        copDebugSwitch.setThumbDrawable(activity.getResources().getDrawable(CPResourceUtil.getDrawableId(activity, "ul_mc_thumb")));
        copDebugSwitch.setTrackDrawable(activity.getResources().getDrawable(CPResourceUtil.getDrawableId(activity, "ul_mc_track")));
        LinearLayout.LayoutParams switchLayoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switchLayoutparams.gravity = Gravity.END;
        switchLayoutparams.setMargins(0, 0, MCULModuleLayoutCreater.dpToPx(activity, 15), 0);
        copDebugSwitch.setLayoutParams(switchLayoutparams);
        copDebugSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Turning on without a nonzero city id is refused and the switch is flipped
                    // back; CompoundButton does not call this listener again from inside it, so the
                    // saved state stays as it was.
                    if (selectedCityId == 0) {
                        ULTool.showToast(activity, "测试界面", "请选择要测试的城市id");
                        copDebugSwitch.setChecked(false);
                        return;
                    }
                    // The dialog cannot be cancelled and its button does nothing beyond closing
                    // it. The store is written right after show() without waiting for the user,
                    // and the message says the setting only applies on the next app start.
                    new AlertDialog.Builder(activity).setTitle("警告").setMessage("你已开启cop调试模式,请谨慎使用该功能," + "策略将在下次启动应用时生效").setCancelable(false).setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();
                    //持久化调试模式和选择的id
                    ULSharedInfo.getInstance().putBoolean(activity, "ul_mc_config", "isCopDebugOpen", true);
                    // Saves the flag and whatever ids the spinners last reported, so all three
                    // keys are written together.
                    ULSharedInfo.getInstance().putInt(activity, "ul_mc_config", "copDebugCityId", selectedCityId);
                    ULSharedInfo.getInstance().putInt(activity, "ul_mc_config", "copDebugProviderId", selectedProviderId);
                } else {
                    // Turning the switch off resets the stored ids to 0 but leaves selectedCityId
                    // and selectedProviderId unchanged, so turning it back on reuses the current
                    // spinner choices.
                    ULTool.showToast(activity, "测试界面", "cop测试模式已关闭");
                    //将持久化的选择id清空
                    ULSharedInfo.getInstance().putBoolean(activity, "ul_mc_config", "isCopDebugOpen", false);
                    ULSharedInfo.getInstance().putInt(activity, "ul_mc_config", "copDebugCityId", 0);
                    ULSharedInfo.getInstance().putInt(activity, "ul_mc_config", "copDebugProviderId", 0);
                }
            }
        });


        TextView tv_providerAndCity = MCULModuleLayoutCreater.getSameText(activity, "选择运营商和城市id");
        tv_providerAndCity.setTextColor(Color.RED);
        vLayout.addView(tv_providerAndCity);
        vLayout.addView(selectProviderIdSpinner);
        vLayout.addView(selectCitySpinner);


        resultLayout.addView(vLayout);
        // The switch is added under the pickers, and its layout params put it at the end of the
        // row with a 15dp right margin.
        resultLayout.addView(copDebugSwitch);
        copDebugView = resultLayout;
        return copDebugView;
    }

    /**
     * 初始化cop测试页面相关的操作按钮
     *
     * @param activity activity
     * @return View
     */
    private View initCommonButtonGroupLine1(Activity activity) {
        // Returns a new row on every call, unlike the two cached views above.
        LinearLayout vLayout = MCULModuleLayoutCreater.getSameLayout(activity);

        Button btn_testCopSetting = MCULModuleLayoutCreater.getSameButton(activity, "测试cop");
        btn_testCopSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Created on the first click and kept in the field, so later clicks reuse the same
                // controller. Each click calls createView with the game activity, not with the
                // activity passed in here, and adds the result to the module check frame layout.
                if (testCopSettingViewController == null) {
                    testCopSettingViewController = new MCULTestCopSettingViewController();
                }

                View testCopSettingView = testCopSettingViewController.createView(NorroViaManager.getGameActivity());
                MCULManager.getModuleCheckFrameLayout().addView(testCopSettingView);

            }
        });

        Button btn_copParamsConfig = MCULModuleLayoutCreater.getSameButton(activity, "cop参数配置");
        btn_copParamsConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created lazily in the same way as the test controller, and its view is added to
                // the same frame layout on every click.
                if (copParamsViewController == null) {
                    copParamsViewController = new MCULCopParamsViewController();
                }
                View copParamsView = copParamsViewController.createView(NorroViaManager.getGameActivity());
                MCULManager.getModuleCheckFrameLayout().addView(copParamsView);
            }
        });

        vLayout.addView(btn_testCopSetting);
        vLayout.addView(btn_copParamsConfig);
        // Adds a blank view after the two buttons, as the last child of the row.
        vLayout.addView(MCULModuleLayoutCreater.getBlankView(activity));

        return vLayout;
    }

}
