package com.evmerel.Evmerel;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records usage events of the module. No analytics endpoint is known, so an event is only written
 * to the log and kept as the last tracked event in the module's preferences; nothing is sent.
 * The "disableTracking" preference turns recording off.
 */
public class FNPAnalyticsController {

    static final String EvmerelSharedPreferencesKeyLastTrackedEvent = "lastTrackedEvent";

    public enum EvmerelAnalyticsEvent {
        SessionStarted
    }

    private Context context;

    public FNPAnalyticsController(Context context) {
        super();
        this.context = context;
    }

    /**
     * Records the event with the device, app, event and sector it happened for, the last known
     * location (when FNPLocationController stored one) and the given properties (may be null).
     */
    public void trackEvent(EvmerelAnalyticsEvent event, Map<String, String> properties) {
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences(EvmerelActivity.EvmerelSharedPreferences, Context.MODE_PRIVATE);
        if (prefs.getBoolean(EvmerelActivity.EvmerelSharedPreferencesKeyDisableTracking, false)) return;

        FNPEventController eventController = FNPEventController.sharedInstance();
        JSONObject payload = new JSONObject();
        try {
            payload.put("event", event.toString());
            payload.put("timestamp", System.currentTimeMillis() / 1000L);
            payload.put("uuid", prefs.getString(EvmerelActivity.EvmerelSharedPreferencesKeyUUID, ""));
            payload.put("app", eventController.getAppIdentifier());
            payload.put("event_id", eventController.getActiveEventID());
            payload.put("sector", eventController.multisectorKey);
            if (prefs.contains(FNPLocationController.EvmerelSharedPreferencesKeyLocationInStadium)) {
                payload.put("latitude", prefs.getFloat(FNPLocationController.EvmerelSharedPreferencesKeyLocationLatitude, 0));
                payload.put("longitude", prefs.getFloat(FNPLocationController.EvmerelSharedPreferencesKeyLocationLongitude, 0));
                payload.put("in_stadium", prefs.getBoolean(FNPLocationController.EvmerelSharedPreferencesKeyLocationInStadium, false));
            }
            if (properties != null) {
                for (Map.Entry<String, String> property : properties.entrySet()) {
                    payload.put(property.getKey(), property.getValue());
                }
            }
        } catch (JSONException e) {
            Log.e("FNPAnalyticsController", "Error building analytics event. " + e.getMessage());
            return;
        }

        Log.i("FNPAnalyticsController", "Tracked " + payload.toString());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(EvmerelSharedPreferencesKeyLastTrackedEvent, payload.toString());
        editor.apply();
    }
}
