/*
 * Keeps one process-wide, ordered list of listeners and passes each activity callback to them in
 * the order they were added, on the calling thread. A listener only sees events that arrive after
 * its addListener call, and the same listener added twice gets every event twice.
 */
package com.meldaro.framework;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands GameActivity's events on to each registered listener, such as the game's scripts through
 * a Java proxy.
 */
public class LifeCycle {

    private static LifeCycle _instance = null;

    /**
     * Lazy singleton without locking, like AppLogTracking's.
     */
    public static LifeCycle getInstance() {
        if (_instance == null) {
            _instance = new LifeCycle();
        }
        return _instance;
    }

    public interface Listener {
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onPause(Activity activity);

        void onResume(Activity activity);

        void onDestroy(Activity activity);

        void onBackPressed();
    }

    /**
     * A listener must not call addListener from inside one of its callbacks: the for-each loops
     * below would then throw ConcurrentModificationException.
     */
    private final List<Listener> listeners = new ArrayList<>();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If a listener throws, the loop stops and the listeners after it miss this event.
        for (Listener listener : listeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onPause(Activity activity) {
        for (Listener listener : listeners) {
            listener.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        for (Listener listener : listeners) {
            listener.onResume(activity);
        }
    }

    public void onDestroy(Activity activity) {
        for (Listener listener : listeners) {
            listener.onDestroy(activity);
        }
    }

    public void onBackPressed() {
        for (Listener listener : listeners) {
            listener.onBackPressed();
        }
    }
}
