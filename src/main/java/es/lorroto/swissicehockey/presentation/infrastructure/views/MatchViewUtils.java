/*
 * Helpers that decide whether a match is live and, if it is, start a fade blink on an indicator
 * view. Every overload ends in a MatchModel liveness check, either the instance method or the
 * static check on a status and start time. Each returns that answer whether or not a view was
 * given.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.views;

import android.view.View;

import es.lorroto.swissicehockey.domain.model.match.Match;
import es.lorroto.swissicehockey.domain.model.match.MatchStatusType;
import es.lorroto.swissicehockey.presentation.infrastructure.util.ViewAnimations;
import es.lorroto.swissicehockey.presentation.infrastructure.views.matchschedule.MatchScheduleRowModel;
import es.lorroto.swissicehockey.presentation.module.gamecenter.view.MatchModel;

public class MatchViewUtils {
    public static boolean startBlinkingIfLive(Match match, View blinkingDot) {
        return startBlinkingIfLive(new MatchModel(match), blinkingDot);
    }

    public static boolean startBlinkingIfLive(MatchModel match, View blinkingDot) {
        boolean result = match.isMatchLive();
        // A null view still gets the liveness answer, without any animation.
        if (result && blinkingDot != null) {
            ViewAnimations.fadeBlink(blinkingDot);
        }
        return result;
    }

    /**
     * A null row, or a row without a status, returns false without touching the view; a missing
     * start time is passed on as null.
     */
    public static boolean startBlinkingIfLive(MatchScheduleRowModel row, View blinkingDot) {
        if (row != null &&
                row.getMatchStatusType() != null) {
            return startBlinkingIfLive(
                    row.getMatchStatusType(),
                    row.getMatchStart() != null ? row.getMatchStart().getTime() : null,
                    blinkingDot
            );
        }
        return false;
    }

    public static boolean startBlinkingIfLive(MatchStatusType type, Long timeInMillis, View blinkingDot) {
        boolean result = MatchModel.isMatchLive(type, timeInMillis);
        if (result && blinkingDot != null) {
            ViewAnimations.fadeBlink(blinkingDot);
        }
        return result;
    }
}
