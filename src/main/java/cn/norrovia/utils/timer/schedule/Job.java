/*
 * The work a trigger runs, handed the trigger that fired it.
 */
package cn.norrovia.utils.timer.schedule;

import cn.norrovia.utils.timer.trigger.Trigger;

/**
 * 定时任务要执行的工作
 */
public interface Job {
    void execute(Trigger trigger);
}
