/*
 * Shows the network parameters from ULConfig as name:value lines in a large text area, with a
 * keyword box and a close button above it. createView builds the page once and returns the same
 * view on later calls. It fills the text through updateResult right after the text area is
 * created, and then on every change to the keyword. Each update reads the config again, so the
 * text matches the config as it is when the keyword changes, not when the page was first built.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norrovia.base.ULConfig;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.Iterator;

/**
 * 模块检测中联网参数界面
 */
public class MCULLocalParamsViewController extends MCULSinglePageViewController {

    private View localParamsView;
    private TextView paramsConfigView;// 联网参数显示textview

    private EditText keyEdit;

    @Override
    public View createView(final Activity activity) {
        // Later calls return the page already built, with the keyword typed earlier still in
        // place.
        if (localParamsView != null)
            return localParamsView;

        LinearLayout moduleCheckThirdLayout = MCULModuleLayoutCreater
                .getModuleCheckThirdLayout(activity);

        LinearLayout linearLayout = MCULModuleLayoutCreater.getSameLayout(activity);
        keyEdit = MCULModuleLayoutCreater.getSameEdit(activity, "参数关键词", 1, true);
        Button btnLocalParamsClose = MCULModuleLayoutCreater.getSameButton(activity,"关闭");
        linearLayout.addView(keyEdit);
        linearLayout.addView(btnLocalParamsClose);

        // 刷新联网参数日志
        paramsConfigView = MCULModuleLayoutCreater
                .getSameBigTextArea(activity, "这里显示参数配置信息", LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 0);
        // keyEdit must already be created above, because updateResult reads its text.
        updateResult();

        moduleCheckThirdLayout.addView(linearLayout);
        moduleCheckThirdLayout.addView(paramsConfigView);
        //加监听器
        keyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //更新联网参数内容
                updateResult();
            }
        });

        btnLocalParamsClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The field is read when the button is pressed, by which time it holds the
                // finished container.
                removeSelf(localParamsView);
            }
        });

        localParamsView = moduleCheckThirdLayout;

        return localParamsView;
    }

    /**
     * Builds the text again from scratch on each call, so results never pile up between
     * keystrokes. If ULConfig has no config object, the text area is left as it was.
     */
    private void updateResult() {
        JsonObject configJsonConfig = ULConfig.getConfigJsonObject();
        if (configJsonConfig != null) {
            String str = keyEdit.getText().toString().toLowerCase();
            Iterator<JsonObject.Member> itConfigJsonConfig = configJsonConfig.iterator();

            StringBuilder stb = new StringBuilder();
            // An empty keyword lists every member. Otherwise the match is a case-insensitive
            // substring test on the member name, so typing "URL" matches a member named
            // "serverUrl".
            if (str==null || str.isEmpty()){
                 //全部显示
                while (itConfigJsonConfig.hasNext()) {
                    JsonObject.Member member = itConfigJsonConfig.next();
                    append(stb, member);
                }
            }else{
                while (itConfigJsonConfig.hasNext()) {
                    JsonObject.Member member = itConfigJsonConfig.next();
                    if (member.getName().toLowerCase().contains(str)) {
                        append(stb, member);
                    }
                }
            }

            // Each comma starts a new line, which breaks long arrays and objects apart but also
            // splits any string value that contains a comma.
            paramsConfigView.setText(stb.toString().replace(",", ",\n"));
        }
    }

    /**
     * String values print without their JSON quotes, while numbers, booleans, arrays and objects
     * print as JSON text. For example, a boolean true appears as name:true.
     */
    private void append(StringBuilder stb, JsonObject.Member member) {
        JsonValue val = member.getValue();
        if (val.isString()) {
            stb.append(String.format("%s:%s\n", member.getName(),
                    val.asString()));
        } else {
            stb.append(String.format("%s:%s\n", member.getName(),
                    val.toString()));
        }
    }
}
