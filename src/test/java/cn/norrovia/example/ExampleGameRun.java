package cn.norrovia.example;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.FrameLayout;

import cn.norrovia.GameHarness;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.module.modulecheck.MCULManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the example game under Robolectric, the Android host here, with the cop stand-in: the game
 * starts the SDK and sends its commands, and what the screen shows and what the SDK sent to the
 * game are printed. Not one of the tests: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun extends GameHarness {

    @Test
    public void run() throws Exception {
        GameActivity game = startGame().get();
        show("the game starts the SDK; the module-check window");
        command("{\"cmd\":\"/c/channelInfo\"}");
        command("{\"cmd\":\"/c/openPay\",\"arg\":{\"payId\":\"1\"}}");
        command("{\"cmd\":\"/c/jumpLeisureSubject\"}");
        click(game.getWindow().getDecorView(), "通信日志");
        show("the communication log page");
        command("{\"cmd\":\"/c/exitGame\"}");
        // The latest dialog is the exit confirmation opened by /c/exitGame.
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("exit dialog: " + texts(exit.getWindow().getDecorView()));
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The exit result reaches the game after a delay, between 50 and 110 ms as ULOppoTest
        // checks.
        idleFor(100);
        System.out.println("the game is finishing: " + game.isFinishing());
        System.out.println("the SDK sent to the game: " + NorroViaManager.getCommunicationLog());
    }

    private static void command(String json) {
        // Cleared so a toast from an earlier command is not printed again. With none shown, null
        // is printed.
        ShadowToast.reset();
        System.out.println("game -> SDK " + json + ": " + NorroViaManager.JsonAPI(json));
        idle();
        System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void show(String what) {
        FrameLayout frame = MCULManager.getModuleCheckFrameLayout();
        System.out.println("== " + what + " ==");
        // The frame's last child is the topmost page.
        System.out.println(texts(frame.getChildAt(frame.getChildCount() - 1)));
    }
}
