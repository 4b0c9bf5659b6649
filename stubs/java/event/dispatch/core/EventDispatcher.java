/*
 * Stand-in for the app's event bus, whose library is not available. Subscribers are plain objects
 * with public one-argument methods named onEvent (called on the posting thread) and
 * onEventMainThread (called on the main thread); an event goes to each method whose parameter type
 * accepts it. An object registered with a set of event ids receives only events posted with one of
 * those ids; one registered without ids receives matching events whatever their id.
 */
package event.dispatch.core;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventDispatcher {

    private static final EventDispatcher INSTANCE = new EventDispatcher();

    /** Registered subscribers and their event ids (null: any id). */
    private final Map<Object, Set<Integer>> subscribers = new LinkedHashMap<>();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Object subscriber) {
        subscribers.put(subscriber, null);
    }

    public synchronized void register(Object subscriber, Set<Integer> eventIds) {
        subscribers.put(subscriber, eventIds);
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscribers.containsKey(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        deliver(event, null);
    }

    public void post(Object event, int eventId) {
        deliver(event, eventId);
    }

    private void deliver(Object event, Integer eventId) {
        List<Object> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Object, Set<Integer>> entry : subscribers.entrySet()) {
                Set<Integer> ids = entry.getValue();
                if (ids == null || (eventId != null && ids.contains(eventId))) {
                    targets.add(entry.getKey());
                }
            }
        }
        for (Object target : targets) {
            for (Method method : target.getClass().getMethods()) {
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1 || !params[0].isAssignableFrom(event.getClass())) {
                    continue;
                }
                if (method.getName().equals("onEvent")) {
                    invoke(method, target, event);
                } else if (method.getName().equals("onEventMainThread")) {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        invoke(method, target, event);
                    } else {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (isRegistered(target)) {
                                invoke(method, target, event);
                            }
                        });
                    }
                }
            }
        }
    }

    private static void invoke(Method method, Object target, Object event) {
        try {
            method.setAccessible(true);
            method.invoke(target, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
