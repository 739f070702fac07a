/*
 * Holds a trigger's name, start time and job exactly as passed to the constructor; nothing is
 * checked or copied, so the Date given is the one ScheduledManager reads.
 */
package cn.norrovia.utils.timer.trigger;

import cn.norrovia.utils.timer.schedule.Job;

import java.util.Date;

/**
 * 在开始时间执行一次的触发器
 */
public class SimpleTrigger implements Trigger {
    private final String name;
    private final Date startTime;
    private final Job job;

    public SimpleTrigger(String name, Date startTime, Job job) {
        this.name = name;
        this.startTime = startTime;
        this.job = job;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Date getStartTime() {
        return startTime;
    }

    @Override
    public Job getJob() {
        return job;
    }
}
