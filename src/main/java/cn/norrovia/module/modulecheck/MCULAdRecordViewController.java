/*
 * Builds the ad-record page of the module check screen and keeps it for reuse. The page is a
 * scrolling container holding a close button and a small white text view that shows the ad record
 * as text. createView builds the views once and then returns the same view each time, and
 * refreshView replaces the text without rebuilding anything.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.norrovia.base.adv.ULAdvRecord;

/**
 * 模块检测中广告记录界面
 */
public class MCULAdRecordViewController extends MCULSinglePageViewController {

	private View adRecordView;
	private TextView recordText;
	@Override
	public View createView(final Activity activity) {
		// Later calls return the view built on the first call without reading the record again, so
		// refreshView is the only way new text reaches a page that already exists.
		if (adRecordView != null)
			return adRecordView;


		ScrollView moduleCheckSecondLayout = MCULModuleLayoutCreater.getModuleCheckSecondLayout(activity);
		LinearLayout moduleCheckThirdLayout = MCULModuleLayoutCreater.getModuleCheckThirdLayout(activity);
		Button btnAdRecordClose = MCULModuleLayoutCreater.getSameButton(activity,"关闭",LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,0);
		btnAdRecordClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The field is read when the button is pressed, and by then it has been set to the
				// finished container further down.
				removeSelf(adRecordView);
			}
		});
		moduleCheckThirdLayout.addView(btnAdRecordClose);

		recordText = new TextView(activity);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.setMargins(20, 30, 20, 0);
		recordText.setLayoutParams(textParams);
		recordText.setTextColor(Color.WHITE);
		recordText.setTextSize(12);
		//设置移动方式
		recordText.setMovementMethod(ScrollingMovementMethod.getInstance());
		//设置文本内容
		recordText.setText(ULAdvRecord.getInstance().getAdvRecord().toString());
		moduleCheckThirdLayout.addView(recordText);

		moduleCheckSecondLayout.addView(moduleCheckThirdLayout);

		adRecordView = moduleCheckSecondLayout;

		return adRecordView;
	}

	/**
	 * Does nothing before createView has run, because recordText is only created there.
	 */
	public void refreshView(String text) {
		if (recordText != null) {
			recordText.setText(text);
		}
	}


}
