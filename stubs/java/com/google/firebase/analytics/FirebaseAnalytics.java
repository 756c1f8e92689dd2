// Stand-in for Firebase Analytics, which can't be had here: keeps the logged events in memory and logs them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private final List<Bundle> events = new ArrayList<>();

    public static class Param {
        public static final String ITEM_CATEGORY = "item_category";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String VALUE = "value";
        public static final String SCREEN_NAME = "screen_name";
        public static final String SCREEN_CLASS = "screen_class";
    }

    public static class Event {
        public static final String SCREEN_VIEW = "screen_view";
    }

    /** Key under which each kept bundle holds its event name. */
    public static final String EVENT_NAME = "_event_name";

    /**
     * The context is ignored in this stub, unlike Firebase Analytics, which uses it.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Any event name is kept here, unlike Firebase Analytics, which rejects invalid names.
     */
    public synchronized void logEvent(String name, Bundle params) {
        Bundle event = params == null ? new Bundle() : new Bundle(params);
        event.putString(EVENT_NAME, name);
        events.add(event);
        Log.d(TAG, name + " " + event);
    }

    public synchronized List<Bundle> getLoggedEvents() {
        return new ArrayList<>(events);
    }
}
