/*
 * What the scheduler reads from a trigger: name, start time, job.
 */
package cn.norrovia.utils.timer.trigger;

import cn.norrovia.utils.timer.schedule.Job;

import java.util.Date;

/**
 * 定时触发器：名字、开始时间和要执行的工作
 */
public interface Trigger {
    String getName();

    Date getStartTime();

    Job getJob();
}
