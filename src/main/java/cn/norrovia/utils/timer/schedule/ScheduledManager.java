/*
 * Runs each scheduled trigger's job once, on the main thread at its start time, through a Handler
 * on the main looper. Pending runnables are kept by trigger name so cancel can find and remove
 * them, and a runnable drops its own entry just before its job runs.
 */
package cn.norrovia.utils.timer.schedule;

import android.os.Handler;
import android.os.Looper;

import cn.norrovia.utils.timer.trigger.Trigger;

import java.util.HashMap;

/**
 * 定时任务管理：触发器的工作在开始时间于主线程执行一次
 */
public class ScheduledManager {
    private static ScheduledManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, Runnable> pending = new HashMap<>();

    public static synchronized ScheduledManager getInstance() {
        if (instance == null) {
            instance = new ScheduledManager();
        }
        return instance;
    }

    public void schedule(final Trigger trigger) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                pending.remove(trigger.getName());
                trigger.getJob().execute(trigger);
            }
        };
        pending.put(trigger.getName(), runnable);
        // A start time already past gives a zero delay, so the job runs on the next pass of the
        // main loop; one 100 ms ahead waits about 100 ms.
        handler.postDelayed(runnable, Math.max(0, trigger.getStartTime().getTime() - System.currentTimeMillis()));
    }

    /**
     * Drops the pending trigger of that name; nothing happens when none is pending.
     */
    public void cancel(String name) {
        Runnable runnable = pending.remove(name);
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }
}
