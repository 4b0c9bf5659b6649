/*
 * Holds one lazily created Volley RequestQueue for the whole app as an enum singleton.
 * getRequestQueue builds and starts the queue on first use from the application context. It uses
 * double-checked locking, so concurrent first calls create only one queue. addRequest tags
 * requests and enqueues them, and cancelAll cancels by tag; the queue uses NoCache, so responses
 * are not cached.
 */
package com.qualavex.livetv.testplayer.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.qualavex.livetv.testplayer.TVPlayerApp;

import java.io.File;

public enum RequestManager {
    Instance;

    private static final String TAG = RequestManager.class.getName();

    private static RequestQueue createQueue(Context context) {
        return createQueue(context, null);
    }

    private static RequestQueue createQueue(Context context, HttpStack stack) {
        File cacheDir = new File(context.getCacheDir(), "volley");

        // Default user agent used when the package lookup fails. The user agent is only used by
        // the HttpClientStack branch.
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (stack == null) {
            // SDK 9 and later use HurlStack, while older versions use Apache HttpClient through
            // HttpClientStack.
            if (Build.VERSION.SDK_INT >= 9) {
                stack = new HurlStack();
            } else {
                stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
            }
        }
        BasicNetwork network = new BasicNetwork(stack);
        RequestQueue queue = new RequestQueue(new NoCache(), network);
        // The queue is started here, so callers can add requests to it right away.
        queue.start();
        return queue;
    }

    /**
     * volatile makes the fully built queue visible to other threads that pass the null check
     * outside the lock.
     */
    private volatile RequestQueue requestQueue;

    private Object lock = new Object();

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            synchronized (lock) {
                if (requestQueue == null) {
                    requestQueue = createQueue(TVPlayerApp.getInstance().getApplicationContext());
                }
            }
        }
        return requestQueue;
    }

    public <T> void addRequest(Request<T> request, String tag) {
        // An empty or null tag falls back to the class name, so cancelAll with that name cancels
        // all such requests.
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        VolleyLog.d("Adding request to queue: %s", request.getUrl());
        getRequestQueue().add(request);
    }

    public void cancelAll(Object tag) {
        // Before the first getRequestQueue call there is nothing to cancel, so no queue is created
        // here.
        if (requestQueue != null)
            requestQueue.cancelAll(tag);
    }

}
