/*
 * Wraps one scheduled Runnable for the handler. It runs the task, logging rather than propagating
 * any Exception. It then clears the scheduler's busy flag and notifies it so the ScheduleThread
 * takes the next task.
 */
package com.qualavex.livetv.testplayer.schedule;

import com.qualavex.livetv.testplayer.util.LogUtil;

class ScheduledTask implements Runnable {

    final ScheduleThread scheduler;
    public Runnable task;

    public ScheduledTask(ScheduleThread scheduleThread, Runnable task) {
        this.scheduler = scheduleThread;
        this.task = task;
    }

    @Override
    public void run() {

        if (task != null) {
            try {
                task.run();
            } catch (Exception e) {
                LogUtil.logDebugWithError(ScheduleThread.TAG, "Schedule run exception", e);
            }
        }
        // Reached after an Exception too, so the waiting thread is released. The scheduler's
        // monitor must be held to call notifyAll.
        synchronized (scheduler) {
            scheduler.busy = false;
            scheduler.notifyAll();
        }
    }

}
