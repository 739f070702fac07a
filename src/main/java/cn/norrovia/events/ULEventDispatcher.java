/*
 * Keeps, for each event name, a list of listeners sorted from high to low priority and calls them
 * in that order with one shared ULEvent. Dispatch stops as soon as a listener calls
 * stopImmediatePropagation. Adding and the lookup in dispatch hold the dispatcher's lock, but the
 * listeners run outside it on the dispatching thread.
 */
package cn.norrovia.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 事件分发：同名事件的监听按优先级从高到低调用，直到有监听中断分发
 */
public class ULEventDispatcher {
    private static final ULEventDispatcher instance = new ULEventDispatcher();

    /**
     * Event name to its listeners, kept in calling order.
     */
    public final HashMap<String, List<Listener>> eventsMap = new HashMap<>();

    public static ULEventDispatcher getInstance() {
        return instance;
    }

    /**
     * Listeners of equal priority are called in the order they were added.
     */
    public synchronized void addEventListener(String name, int priority, ULEvent.EventCallBack callBack) {
        List<Listener> listeners = eventsMap.get(name);
        if (listeners == null) {
            listeners = new ArrayList<>();
            eventsMap.put(name, listeners);
        }
        int i = 0;
        // Skips every listener of equal or higher priority, so a new one goes after them. With
        // priorities 5, 1, 1, adding another 1 inserts at index 3, and adding a 3 inserts at index
        // 1.
        while (i < listeners.size() && listeners.get(i).priority >= priority) {
            i++;
        }
        listeners.add(i, new Listener(priority, callBack));
    }

    public void dispatchEventWith(String name, Object data) {
        List<Listener> listeners;
        synchronized (this) {
            listeners = eventsMap.get(name);
            if (listeners == null) {
                return;
            }
            // The copy lets a listener add listeners during dispatch without changing the list
            // this loop walks.
            listeners = new ArrayList<>(listeners);
        }
        ULEvent event = new ULEvent(data);
        for (Listener listener : listeners) {
            listener.callBack.callEvent(event);
            if (event.stopped) {
                return;
            }
        }
    }

    static class Listener {
        final int priority;
        final ULEvent.EventCallBack callBack;

        Listener(int priority, ULEvent.EventCallBack callBack) {
            this.priority = priority;
            this.callBack = callBack;
        }
    }
}
