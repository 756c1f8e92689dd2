package es.lorroto.swissicehockey.presentation.module.gamecenter.view;

import es.lorroto.swissicehockey.domain.model.match.Match;
import es.lorroto.swissicehockey.domain.model.match.MatchStatusType;
import es.lorroto.swissicehockey.presentation.infrastructure.util.DateTimeUtil;

/**
 * A match as the game center cards show it, copied from the Match when it is built: id, both
 * teams, scores, status, and the start as date text, time text and milliseconds.
 */
public class MatchModel {

    /**
     * Live window around the start: from 4 hours before to 3 hours after.
     */
    private static final long LIVE_BEFORE_START_MILLIS = 4 * 3600000L;
    private static final long LIVE_AFTER_START_MILLIS = 3 * 3600000L;

    private String matchId;
    private TeamModel homeTeam;
    private TeamModel awayTeam;
    private Integer homeScore;
    private Integer awayScore;
    private MatchStatusType statusType;
    private String date;
    private String time;
    private Long startMillis;

    public MatchModel(Match match) {
        matchId = match.getId();
        homeTeam = new TeamModel(match.getHomeTeam());
        awayTeam = new TeamModel(match.getAwayTeam());
        homeScore = match.getHomeScore();
        awayScore = match.getAwayScore();
        statusType = match.getStatusCode();
        // Both texts are "" when the start date is missing.
        date = DateTimeUtil.getFormattedDate(match.getStartDate());
        time = DateTimeUtil.getFormattedTime(match.getStartDate());
        startMillis = match.getStartDate() != null ? match.getStartDate().getTime() : null;
    }

    public String getMatchId() {
        return matchId;
    }

    public TeamModel getHomeTeam() {
        return homeTeam;
    }

    public TeamModel getAwayTeam() {
        return awayTeam;
    }

    public Integer getHomeScore() {
        return homeScore;
    }

    public Integer getAwayScore() {
        return awayScore;
    }

    public MatchStatusType getStatusType() {
        return statusType;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public boolean isMatchLive() {
        return isMatchLive(statusType, startMillis);
    }

    /**
     * Statuses with ordinal 1 to 8 (a period, pause, overtime or shootout running) are live. Any
     * later status is not. Otherwise (no status, or not started) a match is live from 4 hours before
     * to 3 hours after its start; without a start time it is not live.
     */
    public static boolean isMatchLive(MatchStatusType type, Long startMillis) {
        if (type != null && type.ordinal() > 0 && type.ordinal() < 9) {
            return true;
        }
        if (startMillis == null || (type != null && type.ordinal() >= 9)) {
            return false;
        }
        long now = System.currentTimeMillis();
        return now > (startMillis - LIVE_BEFORE_START_MILLIS) && now < (startMillis + LIVE_AFTER_START_MILLIS);
    }
}
