package cn.norrovia.module.sdk;

import android.content.Context;
import android.content.DialogInterface;

import cn.norrovia.GameHarness;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULCop;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.example.CopServer;
import cn.norrovia.example.GameActivity;
import cn.norrovia.utils.ULSharedInfo;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.nearme.game.sdk.GameCenterSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The channel's jobs, as the game calls them through NorroViaManager.
 */
@RunWith(RobolectricTestRunner.class)
public class ULOppoTest extends GameHarness {
    /**
     * The stub's pay answer is static and outlives a test, so it is reset to unpaid after each
     * one.
     */
    @After
    public void unpaid() {
        GameCenterSDK.setPayAnswer(GameCenterSDK.PAY_UNPAID);
    }

    /**
     * The stub echoes the token and ssoid into the user info, so both logged answers match. With
     * cop debug off the cop lacks copDebugCityId. With the saved debug settings, the next start
     * asks the cop for city and provider, which the server echoes back as strings.
     */
    @Test
    public void startLogsInWithTheConfigSecretAndFetchesTheCop() throws Exception {
        GameHarness.startGame();
        assertEquals("norrovia_demo_secret", GameCenterSDK.getInstance().getAppSecret());
        JsonObject tokenAndSsoid = JsonObject.readFrom(log("getUserTokenAndSsoid----onSuccess:"));
        assertEquals(tokenAndSsoid, JsonObject.readFrom(log("getUserInfo----onSuccess: ")));
        assertEquals("2026.12", ULCop.getCopJsonObject().get("s_sdk_cop_version").asString());
        assertNull(ULCop.getCopJsonObject().get("copDebugCityId"));

        Context context = RuntimeEnvironment.getApplication();
        ULSharedInfo.getInstance().putBoolean(context, "ul_mc_config", "isCopDebugOpen", true);
        ULSharedInfo.getInstance().putInt(context, "ul_mc_config", "copDebugCityId", 310000);
        ULSharedInfo.getInstance().putInt(context, "ul_mc_config", "copDebugProviderId", 3);
        GameHarness.startGame();
        assertEquals("310000", ULCop.getCopJsonObject().get("copDebugCityId").asString());
        assertEquals("3", ULCop.getCopJsonObject().get("copDebugProviderId").asString());
    }

    /**
     * Success, unpaid and cancel answers become paySuccess, payFailed and payCancel results for
     * the game; only the unpaid failure reaches the eventOpenOppoPayCallBack listener, so a cancel
     * is not reported there.
     */
    @Test
    public void payAnswersReachTheGame() throws Exception {
        GameHarness.startGame();
        final List<Object> failures = new ArrayList<>();
        ULEventDispatcher.getInstance().addEventListener("eventOpenOppoPayCallBack", 0, event -> failures.add(event.data));

        GameCenterSDK.setPayAnswer(GameCenterSDK.PAY_SUCCESS);
        pay("{\"payId\":\"2\"}");
        assertEquals(payResult("2", "paySuccess"), GameHarness.lastMessage());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        GameCenterSDK.setPayAnswer(GameCenterSDK.PAY_UNPAID);
        pay("{\"payId\":\"1\"}");
        assertEquals(payResult("1", "payFailed"), GameHarness.lastMessage());

        GameCenterSDK.setPayAnswer(GameCenterSDK.PAY_CANCEL);
        pay("{\"payId\":\"1\"}");
        assertEquals(payResult("1", "payCancel"), GameHarness.lastMessage());
        assertEquals(asList("pay 60钻石 (600) failed: -1"), failures);
    }

    /**
     * The first pay is not idled, so the stub's answer is still queued when the second arrives.
     * The second is cancelled at once and logged first, and the first's success follows after
     * idle. A pay with isStopDispatch true adds nothing to the log.
     */
    @Test
    public void aSecondPayWhileOneRunsIsCancelledAndAStoppedPayIsNotSent() throws Exception {
        GameHarness.startGame();
        GameCenterSDK.setPayAnswer(GameCenterSDK.PAY_SUCCESS);
        NorroViaManager.JsonAPI(openPay("{\"payId\":\"1\"}"));
        pay("{\"payId\":\"2\"}");
        assertTrue(ShadowToast.showedToast("已有支付请求进行中"));
        JsonArray log = NorroViaManager.getCommunicationLog();
        assertEquals(payResult("2", "payCancel"), log.get(0).asObject().get("log"));
        assertEquals(payResult("1", "paySuccess"), log.get(1).asObject().get("log"));

        pay("{\"payId\":\"1\",\"isStopDispatch\":true}");
        assertEquals(2, log.size());
    }

    @Test
    public void exitConfirmPausesTheSoundThenTheGameGetsTheResult() throws Exception {
        ActivityController<GameActivity> game = GameHarness.startGame();
        NorroViaManager.JsonAPI("{\"cmd\":\"/c/exitGame\"}");
        GameHarness.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameHarness.idle();
        assertEquals("/c/pauseSound", GameHarness.lastMessage().get("cmd").asString());
        GameHarness.idleFor(50);
        assertFalse(game.get().isFinishing());
        GameHarness.idleFor(60);
        assertEquals(new JsonObject().add("cmd", "/c/exitGameResult").add("data", new JsonObject().add("state", "exitConfirm")),
                GameHarness.lastMessage());
        assertTrue(game.get().isFinishing());
        game.destroy();
        assertEquals("onDisposeModule", ShadowLog.getLogsForTag("ULOppo").get(ShadowLog.getLogsForTag("ULOppo").size() - 1).msg);
    }

    /**
     * Channel info carries the config's pay info and the cop's leisure switch, whose 1 wins over
     * the config's 0. onResultChannelInfo adds the config's ids missing from the game's pay info,
     * here 2, and keeps the game's own entries. With the cop server down no cop is loaded and the
     * switch falls back to the config; the finally restarts the server for later tests and the
     * class teardown.
     */
    @Test
    public void channelInfoHasThePayInfoAndTheLeisureSwitchOfTheCopOverTheConfig() throws Exception {
        GameHarness.startGame();
        JsonObject info = JsonObject.readFrom(NorroViaManager.JsonAPI("{\"cmd\":\"/c/channelInfo\"}"));
        assertEquals(ULConfig.getConfigJsonObject().get("o_sdk_pay_oppo_pay_info"), info.get("payInfo"));
        assertTrue(info.get("isThirdExit").asBoolean());
        assertTrue(info.get("isJumpLeisureEnabled").asBoolean());

        JsonObject dataJson = JsonObject.readFrom("{\"payInfo\":{\"1\":{\"price\":1},\"9\":{\"price\":9}}}");
        new ULOppo().onResultChannelInfo(dataJson);
        assertEquals(JsonObject.readFrom("{\"1\":{\"price\":1},\"9\":{\"price\":9},\"2\":{\"price\":3000,\"proName\":\"300钻石\"}}"),
                dataJson.get("payInfo"));

        cop.stop(0);
        try {
            GameHarness.startGame();
            assertNull(ULCop.getCopJsonObject());
            info = JsonObject.readFrom(NorroViaManager.JsonAPI("{\"cmd\":\"/c/channelInfo\"}"));
            assertFalse(info.get("isJumpLeisureEnabled").asBoolean());
        } finally {
            cop = CopServer.start();
        }
    }

    @Test
    public void jumpLeisureSubjectOpensTheLeisureCentre() throws Exception {
        GameHarness.startGame();
        NorroViaManager.JsonAPI("{\"cmd\":\"/c/jumpLeisureSubject\"}");
        assertEquals("jumpLeisureSubject", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the rest of the first ULOppo log line with that prefix, failing the test when no
     * line has it.
     */
    private static String log(String prefix) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ULOppo")) {
            if (item.msg.startsWith(prefix)) {
                return item.msg.substring(prefix.length());
            }
        }
        throw new AssertionError("no log " + prefix);
    }

    private static String openPay(String arg) {
        return "{\"cmd\":\"/c/openPay\",\"arg\":" + arg + "}";
    }

    /**
     * Idles after the command so the stub's posted pay answer runs.
     */
    private static void pay(String arg) {
        NorroViaManager.JsonAPI(openPay(arg));
        GameHarness.idle();
    }

    /**
     * The message a pay sends the game for that id and state.
     */
    private static JsonObject payResult(String payId, String state) {
        return new JsonObject().add("cmd", "/c/payResult").add("data", new JsonObject().add("payId", payId).add("state", state));
    }
}
