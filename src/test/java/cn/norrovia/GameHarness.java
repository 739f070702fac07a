package cn.norrovia;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.example.CopServer;
import cn.norrovia.example.GameActivity;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example game as a player would, and reads and touches its screen. Test classes that
 * extend it have the cop stand-in running.
 */
public class GameHarness {
    protected static HttpServer cop;

    @BeforeClass
    public static void startCop() throws IOException {
        cop = CopServer.start();
    }

    @AfterClass
    public static void stopCop() {
        cop.stop(0);
    }

    /**
     * A new start of the game: the SDK's state of an earlier start is dropped first.
     */
    public static ActivityController<GameActivity> startGame() throws InterruptedException {
        // The dispatcher and the log are singletons that outlive a start. Without clearing them,
        // listeners of the earlier game would fire again and lastMessage could read an older
        // message.
        ULEventDispatcher.getInstance().eventsMap.clear();
        JsonArray log = NorroViaManager.getCommunicationLog();
        // Emptied in place, so a log array held by a test stays the one the SDK writes to.
        while (!log.isEmpty()) {
            log.remove(0);
        }
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // The modules are loaded once the cop has been fetched; ULOppo then listens for pays.
        for (int i = 0; i < 500 && !ULEventDispatcher.getInstance().eventsMap.containsKey("eventShowChannelPay"); i++) {
            Thread.sleep(10);
            idle();
        }
        return game;
    }

    public static void idle() {
        // Runs the main-looper tasks due now. idleFor also advances the looper clock.
        shadowOf(getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * The last message the SDK sent to the game.
     */
    public static JsonObject lastMessage() {
        JsonArray log = NorroViaManager.getCommunicationLog();
        // Needs a non-empty log, else it throws. Each entry holds the message under "log".
        return log.get(log.size() - 1).asObject().get("log").asObject();
    }

    /**
     * The texts of the shown views below root, in screen order.
     */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // A hidden view and its whole subtree are skipped. Buttons and fields count, being
        // TextViews.
        if (root.getVisibility() == View.VISIBLE) {
            if (root instanceof TextView) {
                texts.add(((TextView) root).getText().toString());
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /**
     * The views of that type below root, in screen order.
     */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> views = new ArrayList<>();
        // Unlike texts, visibility is not checked. A parent comes before its children.
        if (type.isInstance(root)) {
            views.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return views;
    }

    /**
     * The topmost view of that type below root showing the text (or, for a field, the hint).
     */
    public static <T extends TextView> T find(View root, Class<T> type, String text) {
        List<T> views = views(root, type);
        // Searching from the end takes the last view in that order, which is the one added latest
        // on top. A view with no hint gives "null".
        for (int i = views.size() - 1; i >= 0; i--) {
            T view = views.get(i);
            if (text.equals(view.getText().toString()) || text.equals(String.valueOf(view.getHint()))) {
                return view;
            }
        }
        return null;
    }

    /**
     * Clicks the topmost button below root with that text, and lets the main thread run.
     */
    public static void click(View root, String text) {
        // Throws NullPointerException when no such button is found.
        find(root, Button.class, text).performClick();
        idle();
    }
}
