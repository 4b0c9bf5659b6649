/*
 * Worker thread that hands queued Runnables to a Handler one at a time. enqueue adds each task at
 * the head of the queue, so the most recently added task runs next, and wakes the thread when it
 * may be idle. run takes the head task, posts it wrapped in a ScheduledTask, marks busy, and waits
 * until ScheduledTask clears busy and notifies. Queue and flag access happens while holding this
 * thread object's monitor.
 */
package com.qualavex.livetv.testplayer.schedule;

import android.os.Handler;

import com.qualavex.livetv.testplayer.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

import junit.framework.Assert;

public class ScheduleThread extends Thread {

    private boolean paused = false;
    private Handler handler;
    private List<Runnable> queue = new LinkedList<Runnable>();
    public static final String TAG = ScheduleThread.class.getName();

    boolean busy = false;

    public ScheduleThread(Handler handler) {
        this.handler = handler;
        // The assertion runs after the assignment and throws AssertionFailedError for a null
        // handler.
        Assert.assertNotNull("scheduler handler should not be null", handler);
    }

    public synchronized void enqueue(Runnable task) {
        // Null tasks and tasks already waiting (compared by equals) are ignored, so a pending task
        // is never queued twice.
        if ((task != null) && (!queue.contains(task))) {
            queue.add(0, task);
            // Notifies only when the queue was empty and no task is running. Otherwise the notify
            // from the finishing ScheduledTask wakes the thread.
            if ((queue.size() == 1) && (!paused) && (!busy)) {
                notifyAll();
            }
        }
    }

    @Override
    public void run() {
        try {
            while (!isInterrupted()) {
                synchronized (this) {
                    // While paused, the thread waits without taking tasks, and each notify
                    // rechecks the flag.
                    if (paused) {
                        wait();
                    } else {
                        if (!queue.isEmpty()) {
                            Runnable runnable = queue.remove(0);
                            if (runnable != null) {
                                // The task runs on the handler's thread, and busy stays true until
                                // ScheduledTask resets it.
                                handler.post(new ScheduledTask(this, runnable));
                                busy = true;
                            }
                        }
                        // Waits after every pass, so the next task is taken only after a notify
                        // from enqueue or from a finishing ScheduledTask.
                        wait();
                    }
                }
            }
        } catch (Exception e) {
            // An interrupt during wait throws InterruptedException, which ends the loop here.
            LogUtil.logDebugWithError(TAG, "schedule thread exit", e);
        }
    }
}
