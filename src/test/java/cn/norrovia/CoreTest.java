/*
 * Tests the core helpers under Robolectric, so the main looper can be idled by hand: event
 * dispatch order, the one-shot scheduler, the JSON value readers and JSON merging.
 */
package cn.norrovia;

import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;
import cn.norrovia.utils.timer.schedule.ScheduledManager;
import cn.norrovia.utils.timer.trigger.SimpleTrigger;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    /**
     * Priority 9 runs first, then the two priority-5 listeners in the order they were added; the
     * second stops propagation, so the priority-0 listener never runs, and an event with no
     * listeners adds nothing.
     */
    @Test
    public void dispatchCallsHigherPriorityFirstUntilOneStopsPropagation() {
        ULEventDispatcher dispatcher = ULEventDispatcher.getInstance();
        final List<String> calls = new ArrayList<>();
        dispatcher.addEventListener("eventCore", 0, event -> calls.add("low"));
        dispatcher.addEventListener("eventCore", 5, event -> calls.add("first of 5: " + event.data));
        dispatcher.addEventListener("eventCore", 5, event -> {
            calls.add("second of 5");
            event.stopImmediatePropagation();
        });
        dispatcher.addEventListener("eventCore", 9, event -> calls.add("top"));
        dispatcher.dispatchEventWith("eventCore", "data");
        dispatcher.dispatchEventWith("eventNobodyListensTo", "data");
        assertEquals(asList("top", "first of 5: data", "second of 5"), calls);
    }

    /**
     * Both triggers start 100 ms ahead and the first is cancelled at once. After 50 ms nothing has
     * run; after 150 ms the kept one has. Cancelling it then finds no pending entry, so the
     * further 200 ms brings no second run.
     */
    @Test
    public void aTriggerRunsOnceAtItsStartUnlessCancelled() {
        ScheduledManager manager = ScheduledManager.getInstance();
        final List<String> ran = new ArrayList<>();
        long start = System.currentTimeMillis() + 100;
        manager.schedule(new SimpleTrigger("cancelled", new Date(start), trigger -> ran.add(trigger.getName())));
        manager.schedule(new SimpleTrigger("kept", new Date(start), trigger -> ran.add(trigger.getName())));
        manager.cancel("cancelled");
        GameHarness.idleFor(50);
        assertTrue(ran.isEmpty());
        GameHarness.idleFor(100);
        manager.cancel("kept");
        GameHarness.idleFor(200);
        assertEquals(asList("kept"), ran);
    }

    /**
     * A number comes back as its text, and a missing key or a null object gives the default. A
     * non-object gives the object default. A boolean also accepts the string "true", while other
     * text reads false even with a true default.
     */
    @Test
    public void jsonValuesFallBackToTheDefault() {
        JsonObject obj = JsonObject.readFrom("{\"s\":\"text\",\"n\":600,\"o\":{\"k\":1},\"b\":true,\"bs\":\"true\"}");
        assertEquals("text", ULTool.GetJsonVal(obj, "s", "def"));
        assertEquals("600", ULTool.GetJsonVal(obj, "n", "def"));
        assertEquals("def", ULTool.GetJsonVal(obj, "absent", "def"));
        assertEquals("def", ULTool.GetJsonVal(null, "s", "def"));
        assertSame(obj.get("o"), ULTool.GetJsonValObject(obj, "o", null));
        assertNull(ULTool.GetJsonValObject(obj, "s", null));
        assertTrue(ULTool.GetJsonValBoolean(obj, "b", false));
        assertTrue(ULTool.GetJsonValBoolean(obj, "bs", false));
        assertFalse(ULTool.GetJsonValBoolean(obj, "s", true));
        assertTrue(ULTool.GetJsonValBoolean(obj, "absent", true));
    }

    /**
     * Without overwrite only c is added and the target itself is returned; with overwrite b takes
     * the source's 2, and a null source leaves the target as it was.
     */
    @Test
    public void mergeCoversTheTargetsKeysOnlyWhenAsked() {
        JsonObject target = JsonObject.readFrom("{\"a\":1,\"b\":1}");
        JsonObject source = JsonObject.readFrom("{\"b\":2,\"c\":2}");
        assertSame(target, ULTool.mergeJson(target, source, false));
        assertEquals(JsonObject.readFrom("{\"a\":1,\"b\":1,\"c\":2}"), target);
        ULTool.mergeJson(target, source, true);
        ULTool.mergeJson(target, null, true);
        assertEquals(JsonObject.readFrom("{\"a\":1,\"b\":2,\"c\":2}"), target);
    }
}
