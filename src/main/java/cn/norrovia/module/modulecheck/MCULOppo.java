/*
 * Builds a test panel that starts a payment for a typed billing-point id and shows the payment
 * callbacks. initView takes the activity from MCULManager when none is set, registers the callback
 * listener, and stacks a callback text view above a row holding a label, an input and a button,
 * then wires that button through onClick. The input's text is mirrored into editPayInfo. The
 * button checks that id against the merged pay-info config and dispatches a pay event. Callbacks
 * from the dispatcher update callbackText and callbackHistory on the UI thread. removeView drops
 * the listener entry and the child views.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.norrovia.base.ULLog;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

public class MCULOppo extends MCULBase {

    private static final String TAG = "MCULOppo";
    private Activity mainActivity;
    private LinearLayout linearLayout;
    private TextView textModuleName;
    private Button btnAction;
    private String editPayInfo;
    private final String textPay = "oppo支付:";

    private LinearLayout oppoPayLayout;
    /**
     * Each callback appends its text plus a newline, so the history keeps growing for the life of
     * this object; only the long-press handler reads it.
     */
    private StringBuilder callbackHistory = new StringBuilder();
    private TextView textCallback;
    /**
     * Starts empty, so a tap before any callback arrives shows the placeholder hint instead.
     */
    private String callbackText = "";

    @Override
    public View getGroupLayout() {
        return oppoPayLayout;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        if (mainActivity == null) {
            mainActivity = MCULManager.sActivity;
        }

        // Runs on every initView because removeView deletes the dispatcher entry for this event,
        // so the listener has to be registered again when the panel is rebuilt.
        addBackListener();

        oppoPayLayout = MCULModuleLayoutCreater.getModuleCommonLayout(mainActivity);
        textCallback = MCULModuleLayoutCreater.getModuleCommonText(mainActivity);
        textCallback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callbackText != null && !callbackText.isEmpty()) {
                    textCallback.setText(callbackText);

                } else {
                    textCallback.setText("这里显示广告或者支付的回调信息(单击显示当前信息，长按显示历史信息)");
                }
            }
        });
        textCallback.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String string = callbackHistory.toString();
                if (!string.isEmpty()) {
                    textCallback.setText(string);
                } else {
                    textCallback.setText("这里显示广告或者支付的回调信息(单击显示当前信息，长按显示历史信息)");
                }
                return true;
            }
        });
        MCULModuleLayoutCreater.setInterceptListener(textCallback);


        linearLayout = MCULModuleLayoutCreater.getSameLayout(mainActivity);
        textModuleName = MCULModuleLayoutCreater.getSameText(mainActivity, textPay);

        EditText payInfoEdit = MCULModuleLayoutCreater.getSameEdit(mainActivity, "请输入计费点", 1.0F, true);
        payInfoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Cleared first and then set from the whole text in onTextChanged, so editPayInfo
                // always holds the full field content; typing a third digit after "12" leaves it
                // as "123".
                editPayInfo = "";
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editPayInfo = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnAction = MCULModuleLayoutCreater.getSameButton(mainActivity, "点击支付");

        linearLayout.addView(textModuleName);
        linearLayout.addView(payInfoEdit);
        linearLayout.addView(btnAction);

        oppoPayLayout.addView(textCallback);
        oppoPayLayout.addView(linearLayout);

        // Must come last, because it sets a listener on btnAction, which stays null until the
        // button is created above.
        onClick();
    }

    private void addBackListener() {
        //监听支付回调
        ULEventDispatcher.getInstance().addEventListener("eventOpenOppoPayCallBack", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(final ULEvent event) {
                // Stops the event here, so listeners that would otherwise come after this one do
                // not receive it.
                event.stopImmediatePropagation();
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The event data is cast straight to String, so the callback must carry a
                        // String.
                        callbackText = (String) event.data;
                        textCallback.setText(callbackText);

                        callbackHistory.append(callbackText);
                        callbackHistory.append("\n");
                    }
                });
            }
        });
    }

    @Override
    public void updateUi() {

    }

    @Override
    public void removeView() {
        ULLog.i(TAG, "removeView:");
        removeEventListener();
        if (linearLayout != null) {
            linearLayout.removeAllViews();
            linearLayout.removeAllViewsInLayout();
        }
        if (oppoPayLayout != null) {
            oppoPayLayout.removeAllViews();
            oppoPayLayout.removeAllViewsInLayout();
        }
    }

    private void removeEventListener() {
        // Removes the map entry keyed by the callback event name, which drops whatever the
        // dispatcher stored under that name, not only this class's listener.
        ULEventDispatcher.getInstance().eventsMap.remove("eventOpenOppoPayCallBack");
    }

    @Override
    public void onClick() {
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Puts the hint back before each attempt so an earlier callback is not mistaken
                // for the result of this request.
                textCallback.setText("这里显示广告或者支付的回调信息(单击显示当前信息，长按显示历史信息)");

                // With no text entered it shows a toast and dispatches nothing.
                if (editPayInfo == null || editPayInfo.equals("")) {
                    Toast.makeText(mainActivity, "请先输入计费点id", Toast.LENGTH_SHORT).show();
                } else {
                    JsonObject jsonObject = ULTool.getMergeJsonConfigObject("o_sdk_common_base_pay_info", null);
                    // The pay event is dispatched only when checkId accepts the id against the
                    // merged config; otherwise a "does not exist" toast is shown.
                    if (checkId(editPayInfo, jsonObject)) {
                        ULEventDispatcher.getInstance().dispatchEventWith("eventOpenOppoPay", getTestPayData(editPayInfo));
                    } else {
                        Toast.makeText(mainActivity, "该计费点不存在", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

}
