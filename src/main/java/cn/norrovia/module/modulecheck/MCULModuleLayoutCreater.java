package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * 模块检测各界面共用的视图
 */
public class MCULModuleLayoutCreater {
    /**
     * Pages are opaque, so the game and the pages below do not show through; text on them is white.
     */
    private static final int PAGE_COLOR = 0xFF1E2A38;

    /**
     * A page that scrolls; clickable, so its touches do not reach the views below it.
     */
    public static ScrollView getModuleCheckSecondLayout(Activity activity) {
        ScrollView scrollView = new ScrollView(activity);
        // FrameLayout params, because the scroll view sits in the module check frame.
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        scrollView.setBackgroundColor(PAGE_COLOR);
        // Being clickable, it takes touches that would otherwise fall through to the game.
        scrollView.setClickable(true);
        return scrollView;
    }

    /**
     * A page's vertical content, also a page of its own when added to the frame directly.
     */
    public static LinearLayout getModuleCheckThirdLayout(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // FrameLayout params suit both parents: the frame, and the ScrollView, which is itself a
        // FrameLayout.
        layout.setLayoutParams(new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        layout.setBackgroundColor(PAGE_COLOR);
        layout.setClickable(true);
        return layout;
    }

    /**
     * A module's test group.
     */
    public static LinearLayout getModuleCommonLayout(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // LinearLayout params, because groups are added to the window's vertical content.
        layout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        return layout;
    }

    /**
     * A test group's callback text: a few lines that scroll.
     */
    public static TextView getModuleCommonText(Activity activity) {
        TextView textView = getSameText(activity, "这里显示广告或者支付的回调信息(单击显示当前信息，长按显示历史信息)");
        // It is 80 dp high whatever the text, so a long callback scrolls inside it instead of
        // growing the page.
        textView.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, dpToPx(activity, 80)));
        // Scrolls by touch; inside the window's ScrollView it also needs setInterceptListener.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        return textView;
    }

    /**
     * The ScrollView above the view leaves the view's touches to it, so that the view scrolls.
     */
    public static void setInterceptListener(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The request is made on each touch, since Android clears it at the end of every
                // gesture.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returns false, so the view still handles the touch and scrolls.
                return false;
            }
        });
    }

    /**
     * A row.
     */
    public static LinearLayout getSameLayout(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        return layout;
    }

    public static TextView getSameText(Activity activity, String text) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        return textView;
    }

    public static EditText getSameEdit(Activity activity, String hint, float weight, boolean singleLine) {
        EditText editText = new EditText(activity);
        editText.setHint(hint);
        editText.setHintTextColor(Color.LTGRAY);
        editText.setTextColor(Color.WHITE);
        editText.setSingleLine(singleLine);
        // Width 0 with a weight shares the width of a horizontal row, and fits only there.
        editText.setLayoutParams(new LinearLayout.LayoutParams(0, WRAP_CONTENT, weight));
        return editText;
    }

    public static Button getSameButton(Activity activity, String text) {
        return getSameButton(activity, text, WRAP_CONTENT, WRAP_CONTENT, 0);
    }

    public static Button getSameButton(Activity activity, String text, int width, int height, float weight) {
        Button button = new Button(activity);
        button.setText(text);
        // Rows hold many buttons: each is only as wide as its text.
        button.setMinWidth(0);
        // setMinWidth sets the TextView minimum and setMinimumWidth the View one; both must be 0.
        button.setMinimumWidth(0);
        button.setLayoutParams(new LinearLayout.LayoutParams(width, height, weight));
        return button;
    }

    /**
     * A text area whose lines scroll; the hint shows until text is set.
     */
    public static TextView getSameBigTextArea(Activity activity, String hint, int width, int height, float weight) {
        TextView textView = getSameText(activity, "");
        textView.setHint(hint);
        textView.setHintTextColor(Color.LTGRAY);
        textView.setLayoutParams(new LinearLayout.LayoutParams(width, height, weight));
        // Lets long text scroll inside the given height.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        return textView;
    }

    /**
     * Its selected view is a TextView.
     */
    public static Spinner getSameSpinner(Activity activity, String[] items) {
        Spinner spinner = new Spinner(activity);
        // simple_spinner_item is a TextView layout, which makes the selected view a TextView.
        spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, items));
        spinner.setLayoutParams(new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
        return spinner;
    }

    /**
     * Takes the rest of a row.
     */
    public static View getBlankView(Activity activity) {
        View view = new View(activity);
        // No size with weight 1 takes the leftover space and pushes the views after it to the
        // row's end.
        view.setLayoutParams(new LinearLayout.LayoutParams(0, 0, 1));
        return view;
    }

    public static int dpToPx(Context context, float dp) {
        // The +0.5f rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
