/*
 * Shows the access parameters from ULCop as name:value lines in a large text area, filtered by a
 * keyword box placed next to a close button. createView builds the page once and keeps it, fills
 * the text once, and then fills it again through updateResult on every change to the keyword.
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

import cn.norrovia.base.ULCop;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.Iterator;

/**
 * 模块检测中接入参数界面
 */
public class MCULCopParamsViewController extends MCULSinglePageViewController {

	private View copParamsView;
	private TextView paramsConfigView;// 接入参数显示textview
	private EditText keyEdit;

	@Override
	public View createView(final Activity activity) {
		if (copParamsView != null)
			return copParamsView;

		LinearLayout moduleCheckThirdLayout = MCULModuleLayoutCreater
				.getModuleCheckThirdLayout(activity);

		LinearLayout linearLayout = MCULModuleLayoutCreater.getSameLayout(activity);
		keyEdit = MCULModuleLayoutCreater.getSameEdit(activity, "参数关键词", 1, true);
		Button btnCopClose = MCULModuleLayoutCreater.getSameButton(activity,"关闭");
		linearLayout.addView(keyEdit);
		linearLayout.addView(btnCopClose);

		// 刷新接入参数日志
		paramsConfigView = MCULModuleLayoutCreater
				.getSameBigTextArea(activity, "这里显示参数配置信息", LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT, 0);
		// keyEdit must already exist here, because updateResult reads the keyword from it.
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
				//更新接入参数内容
				updateResult();
			}
		});

		btnCopClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The field is read at click time, after it has been set to the finished
				// container.
				removeSelf(copParamsView);
			}
		});

		copParamsView = moduleCheckThirdLayout;

		return copParamsView;
	}


	/**
	 * Rebuilds the whole text from the current config on each call. An empty keyword lists every
	 * member. Otherwise only members whose lower-cased name contains the lower-cased keyword are
	 * listed, so "key" matches "AppKey". With no config, the text area keeps what it showed
	 * before.
	 */
	private void updateResult() {
		JsonObject copJsonConfig = ULCop.getCopJsonObject();
		if (copJsonConfig != null) {
			String str = keyEdit.getText().toString().toLowerCase();
			Iterator<JsonObject.Member> itCopJsonConfig = copJsonConfig.iterator();

			StringBuilder stb = new StringBuilder();
			if (str==null || str.isEmpty()){
				//全部显示
				while (itCopJsonConfig.hasNext()) {
					JsonObject.Member member = itCopJsonConfig.next();
					append(stb, member);
				}
			}else{
				while (itCopJsonConfig.hasNext()) {
					JsonObject.Member member = itCopJsonConfig.next();
					if (member.getName().toLowerCase().contains(str)) {
						append(stb, member);
					}
				}
			}

			// Commas are broken onto new lines after the text is built, which splits JSON arrays
			// and objects as well as commas inside string values.
			paramsConfigView.setText(stb.toString().replace(",", ",\n"));
		}
	}

	/**
	 * String values are written without JSON quotes using asString. Other values use their JSON
	 * text, so a number 5 appears as name:5 and an object appears as its JSON.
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
