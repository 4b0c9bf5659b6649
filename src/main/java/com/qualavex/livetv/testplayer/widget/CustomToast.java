/*
 * Queues toast messages and shows them one at a time in a ToastView window, driven by a static
 * Handler. show() copies the view and duration into the toast's record, appends it to the shared
 * pending list, and posts a ToastShowRunnable that calls showNext(). showNext() takes the head
 * record only when no toast is showing, and it schedules a ToastHideRunnable after 3000 or 5000
 * ms. That runnable clears the showing flag and calls showNext() again 150 ms later, so queued
 * records drain in order.
 */
package com.qualavex.livetv.testplayer.widget;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.util.LinkedList;

/*
 自定义Toast消息框
 */
public class CustomToast {
    static final String TAG = CustomToast.class.getName();
    private static LinkedList<ToastRecord> pending = new LinkedList<>();
    /**
     * Created when the class loads with no explicit Looper, so it binds to the loading thread's
     * Looper, and that thread must have one.
     */
    static Handler handler = new Handler();
    /**
     * Set from the moment a record is shown until its hide runnable runs; showNext() returns early
     * while it is true.
     */
    static boolean showing = false;
    private ToastRecord currentRecord = null;
    private int duration;
    private ToastView view;
    private Context context;
    static {
        handler.getLooper();
    }

    public CustomToast(Context context) {
        this.context = context.getApplicationContext();
        this.view = new ToastView(this.context);
        this.currentRecord = new ToastRecord(this);
    }

    public static CustomToast makeText(Context context, CharSequence text, int duration) {
        CustomToast toast = new CustomToast(context.getApplicationContext());
        ToastView view = new ToastView(context.getApplicationContext());
        view.setText(text);
        toast.view = view;
        toast.duration = duration;
        return toast;
    }

    private void enqueue() {
        if (this.currentRecord != null) {
            synchronized (pending) {
                pending.addLast(this.currentRecord);
                handler.post(new ToastShowRunnable(this));
            }
        }
    }

    private static ToastRecord dequeue() {
        synchronized (pending) {
            ToastRecord record = null;
            if (pending.size() > 0)
                record = pending.removeFirst();
            return record;
        }
    }

    static void showNext() {
        if (showing == true)
            return;

        ToastRecord currentRecord = dequeue();
        if (currentRecord == null || currentRecord.view == null)
            return;

        showing = true;
        currentRecord.view.show();
        int duration = currentRecord.duration;
        // Any duration other than LENGTH_LONG keeps 3000 ms; for example, LENGTH_LONG gives 5000
        // and LENGTH_SHORT or 7 gives 3000.
        int interval = 3000;
        if (duration == Toast.LENGTH_SHORT)
            interval = 3000;
        else if (duration == Toast.LENGTH_LONG)
            interval = 5000;
        handler.postDelayed(new ToastHideRunnable(currentRecord), interval);
    }

    public void show() {
        currentRecord.view = view;
        currentRecord.duration = this.duration;
        enqueue();
    }
}
