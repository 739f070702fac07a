/*
 * Drives the module-check window the example game opens at start, using the GameHarness helpers:
 * each test restarts the game, clicks the window's buttons and checks the resulting views, toasts,
 * saved preferences and communication log. Pages open on top of the window in the same frame
 * layout, so the frame's last child is the page just opened.
 */
package cn.norrovia.module.modulecheck;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import cn.norrovia.GameHarness;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.example.GameActivity;
import cn.norrovia.utils.CPResourceUtil;
import cn.norrovia.utils.ULSharedInfo;

import com.eclipsesource.json.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The module-check window, as the example game opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleCheckTest extends GameHarness {
    private GameActivity game;
    private FrameLayout frame;

    @Before
    public void openTheGame() throws Exception {
        game = GameHarness.startGame().get();
        frame = MCULManager.getModuleCheckFrameLayout();
    }

    /**
     * Clicks the page's button in the window, then returns the newest child of the frame, which is
     * the page that click added.
     */
    private View open(String page) {
        click(frame, page);
        return frame.getChildAt(frame.getChildCount() - 1);
    }

    /**
     * Every page closes back to the window alone, one child in the frame; closing the window
     * detaches the frame and leaves no listener for eventOpenOppoPayCallBack.
     */
    @Test
    public void eachPageOpensFromItsButtonAndCloses() {
        for (String page : new String[]{"广告记录", "通信日志", "cop参数", "本地参数", "敏感功能"}) {
            click(open(page), "关闭");
            assertEquals(page, 1, frame.getChildCount());
        }
        click(frame, "关闭");
        assertNull(frame.getParent());
        assertFalse(ULEventDispatcher.getInstance().eventsMap.containsKey("eventOpenOppoPayCallBack"));
    }

    /**
     * An empty id and an id missing from the pay info are refused with a toast. Each pay fails
     * with the stub's default unpaid answer. The callback line shows only the latest failure until
     * a long click lists all of them, each ending in a newline, and the window's pays send nothing
     * to the game's log.
     */
    @Test
    public void oppoPayTestChecksTheIdAndShowsTheCallbacks() {
        EditText payId = find(frame, EditText.class, "请输入计费点");
        click(frame, "点击支付");
        assertEquals("请先输入计费点id", ShadowToast.getTextOfLatestToast());
        payId.setText("9");
        click(frame, "点击支付");
        assertEquals("该计费点不存在", ShadowToast.getTextOfLatestToast());

        payId.setText("2");
        click(frame, "点击支付");
        TextView callback = find(frame, TextView.class, "pay 300钻石 (3000) failed: -1");
        assertNotNull(callback);
        payId.setText("1");
        click(frame, "点击支付");
        assertEquals("pay 60钻石 (600) failed: -1", callback.getText().toString());
        callback.performLongClick();
        assertEquals("pay 300钻石 (3000) failed: -1\npay 60钻石 (600) failed: -1\n", callback.getText().toString());
        assertTrue(NorroViaManager.getCommunicationLog().isEmpty());
    }

    /**
     * 25 messages at 10 per page give 3 pages of 10, 10 and 5 rows, so page 4 is refused and the
     * last page holds 5. On that page, row 1 is the message with i 21, since messages 20 to 24 are
     * shown oldest first. Its JSON breaks after the comma, and clicking the row toggles its max
     * lines between 9999 and 1.
     */
    @Test
    public void communicationLogPagesThroughTheMessagesAndExpandsARow() {
        View page = open("通信日志");
        for (int i = 0; i < 25; i++) {
            NorroViaManager.JsonRpcCall("/c/test", new JsonObject().add("i", i).add("next", i + 1));
        }
        GameHarness.idle();
        ListView list = GameHarness.views(page, ListView.class).get(0);
        EditText pageNumber = find(page, EditText.class, "分页");
        assertNotNull(find(page, TextView.class, "共3页"));

        click(page, "上页");
        assertEquals("已经是第一页", ShadowToast.getTextOfLatestToast());
        pageNumber.setText("4");
        click(page, "跳转");
        assertEquals("请输入正确的页码", ShadowToast.getTextOfLatestToast());
        pageNumber.setText("3");
        click(page, "跳转");
        assertEquals(5, list.getAdapter().getCount());
        click(page, "下页");
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
        click(page, "首页");
        assertEquals("1", pageNumber.getText().toString());
        assertEquals(10, list.getAdapter().getCount());
        click(page, "尾页");
        assertEquals("3", pageNumber.getText().toString());

        TextView data = list.getChildAt(1).findViewById(CPResourceUtil.getId(game, "data"));
        assertEquals("data:{\"i\":21,\n\"next\":22}", data.getText().toString());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(9999, data.getMaxLines());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(1, data.getMaxLines());
    }

    /**
     * The cop page shows the served parameters, where the leisure switch is 1, and the local page
     * shows the config, where it is 0. The keyword matches keys ignoring case: VERSION finds
     * s_sdk_cop_version and Secret finds the app secret.
     */
    @Test
    public void paramsPagesShowTheParametersWhoseKeyHasTheWord() {
        View copPage = open("cop参数");
        TextView copParams = find(copPage, TextView.class, "这里显示参数配置信息");
        assertTrue(copParams.getText().toString().contains("i_sdk_oppo_leisure_enabled:1\n"));
        find(copPage, EditText.class, "参数关键词").setText("VERSION");
        assertEquals("s_sdk_cop_version:2026.12\n", copParams.getText().toString());
        click(copPage, "关闭");

        View localPage = open("本地参数");
        TextView localParams = find(localPage, TextView.class, "这里显示参数配置信息");
        assertTrue(localParams.getText().toString().contains("i_sdk_oppo_leisure_enabled:0\n"));
        find(localPage, EditText.class, "参数关键词").setText("Secret");
        assertEquals("s_sdk_pay_oppo_app_secret:norrovia_demo_secret\n", localParams.getText().toString());
    }

    /**
     * Turning the switch on with no city chosen shows a toast, turns it back off and saves
     * nothing. With city entry 2 and a provider chosen, turning it on shows a dialog and saves
     * city 310000. A later provider change is saved at once, the test-cop button shows the
     * settings for the next start, and turning the switch off resets all three.
     */
    @Test
    public void sensitivePageSavesTheCopDebugSettingsForTheNextStart() {
        View page = open("敏感功能");
        Switch copDebug = GameHarness.views(page, Switch.class).get(0);
        Spinner provider = GameHarness.views(page, Spinner.class).get(0);
        Spinner city = GameHarness.views(page, Spinner.class).get(1);
        copDebug.setChecked(true);
        assertTrue(ShadowToast.showedToast("测试界面: 请选择要测试的城市id"));
        assertFalse(copDebug.isChecked());
        assertSaved(false, 0, 0);

        city.setSelection(2);
        provider.setSelection(1);
        GameHarness.idle();
        copDebug.setChecked(true);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertSaved(true, 310000, 1);
        provider.setSelection(3);
        GameHarness.idle();
        assertSaved(true, 310000, 3);

        click(page, "测试cop");
        assertNotNull(find(frame, TextView.class, "下次启动时生效的cop测试设置\nisCopDebugOpen:true\ncopDebugCityId:310000\ncopDebugProviderId:3"));
        click(frame, "关闭");
        copDebug.setChecked(false);
        assertSaved(false, 0, 0);
    }

    /**
     * The page shows the ad record as a JSON array. On a fresh controller a refresh before
     * createView is not shown, the built view shows the record, and a refresh after that replaces
     * the text.
     */
    @Test
    public void adRecordPageShowsTheRecord() {
        ULAdvRecord.getInstance().getAdvRecord().add(new JsonObject().add("adId", "banner"));
        View page = open("广告记录");
        assertNotNull(find(page, TextView.class, "[{\"adId\":\"banner\"}]"));

        MCULAdRecordViewController controller = new MCULAdRecordViewController();
        controller.refreshView("not built yet");
        controller.refreshView("refreshed");
        assertNotNull(find(controller.createView(game), TextView.class, "[{\"adId\":\"banner\"}]"));
        controller.refreshView("refreshed");
        assertNotNull(find(controller.createView(game), TextView.class, "refreshed"));
    }

    /**
     * Reads the three cop debug values from the ul_mc_config preferences, with false and 0 when
     * absent.
     */
    private void assertSaved(boolean open, int cityId, int providerId) {
        Context context = game;
        assertEquals(open, ULSharedInfo.getInstance().getBoolean(context, "ul_mc_config", "isCopDebugOpen", false));
        assertEquals(cityId, ULSharedInfo.getInstance().getInt(context, "ul_mc_config", "copDebugCityId", 0));
        assertEquals(providerId, ULSharedInfo.getInstance().getInt(context, "ul_mc_config", "copDebugProviderId", 0));
    }
}
