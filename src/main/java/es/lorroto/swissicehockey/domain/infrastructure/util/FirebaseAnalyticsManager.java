/*
 * Static helpers that send Firebase Analytics events: a generic item event and screen_view events.
 * The SCREEN_ constants are display names that callers can pass as screenName. Both registerScreen
 * overloads first check that the activity or fragment is still usable. They then call
 * registerEvent, which writes a debug line through Logg and sends SCREEN_VIEW with the screen name
 * and the caller's simple class name.
 */
package es.lorroto.swissicehockey.domain.infrastructure.util;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsManager {
    public static final String SCREEN_LEAGUE_RANKING = "Tabelle";
    public static final String SCREEN_LEAGUE_SCHEDULE = "Spiele";
    public static final String SCREEN_LEAGUE_PLAY_OUT_OFF = "Playoff/Playouts";
    public static final String SCREEN_CLUBS = "Clubs: ";
    public static final String SCREEN_CUP = "Cup";
    public static final String SCREEN_GAME_CENTER = "GameCenter";
    public static final String SCREEN_SCORER = "Leaders";
    public static final String SCREEN_MATCH_DETAILS = "Spiel: Details";
    public static final String SCREEN_MATCH_STATISTICS = "Spiel: Statistiken";
    public static final String SCREEN_MATCH_LINEUP = "Spiel: Teams";
    public static final String SCREEN_TEAM_OVERVIEW = "Team: Übersicht";
    public static final String SCREEN_TEAM_LINEUP = "Team: Spieler";
    public static final String SCREEN_TEAM_SCHEDULE = "Team: Spielplan";
    public static final String SCREEN_PLAYER_OVERVIEW = "Spieler: Übersicht";
    public static final String SCREEN_PLAYER_STATISTICS = "Spieler: Statistiken";
    public static final String SCREEN_SETTINGS = "Settings";
    public static final String SCREEN_NEWS = "News";
    public static final String SCREEN_SOCIAL = "Social";
    public static final String SCREEN_FAVORITE_REGIO_LEAGUE = "Favorite Regio Leagues";

    /**
     * Puts the four strings into the ITEM_CATEGORY, ITEM_ID, ITEM_NAME and VALUE params, with
     * action going into VALUE, and logs them under the given event name.
     */
    public static void logEvent(FirebaseAnalytics mFirebaseAnalytics, String event, String itemCategory, String itemId, String itemName, String action) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, itemCategory);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bundle.putString(FirebaseAnalytics.Param.VALUE, action);
        mFirebaseAnalytics.logEvent(event, bundle);
    }

    public static void registerScreen(FirebaseAnalytics firebaseAnalytics, Activity activity, String screenName) {
        // A null or destroyed activity sends nothing, so no screen_view is logged after onDestroy.
        if (activity != null && !activity.isDestroyed()) {
            registerEvent(firebaseAnalytics, activity.getClass().getSimpleName(), screenName);
        }
    }

    public static void registerScreen(FirebaseAnalytics firebaseAnalytics, Fragment fragment, String screenName) {
        // Only a fragment that isVisible is logged, meaning it is added, not hidden and has a
        // shown view; otherwise nothing is sent.
        if (fragment != null && fragment.isVisible()) {
            registerEvent(firebaseAnalytics, fragment.getClass().getSimpleName(), screenName);
        }
    }

    private static void registerEvent(FirebaseAnalytics firebaseAnalytics, String simpleName, String screenName) {

        // Logg's logEnabled returns false, so this debug line writes nothing.
        Logg.d("FirebaseAnalyticsManage", String.format("screen_view activity: %s screen name: %s", simpleName, screenName));

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        // SCREEN_CLASS gets the simple class name, so two screens in the same class differ only by
        // screenName.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, simpleName);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }
}
