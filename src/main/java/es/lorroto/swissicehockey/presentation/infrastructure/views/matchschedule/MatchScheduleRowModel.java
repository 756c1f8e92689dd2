package es.lorroto.swissicehockey.presentation.infrastructure.views.matchschedule;

import es.lorroto.swissicehockey.domain.model.match.Match;
import es.lorroto.swissicehockey.domain.model.match.MatchStatusType;
import es.lorroto.swissicehockey.domain.model.team.Team;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.util.DateTimeUtil;

import java.util.Date;

/**
 * Row model for one scheduled match, copied from the Match when it is built. Rows that sit under a
 * per-day header are built with showDate false: they keep no start date, so the row shows only the
 * time.
 */
public class MatchScheduleRowModel extends BaseRowViewModel {

    private String matchId;
    private Team homeTeam;
    private Team awayTeam;
    private Integer homeScore;
    private Integer awayScore;
    private MatchStatusType matchStatusType;
    private Date matchStart;
    private String time;

    public MatchScheduleRowModel(Match match, boolean showDate) {
        this.matchId = match.getId();
        this.homeTeam = match.getHomeTeam();
        this.awayTeam = match.getAwayTeam();
        this.homeScore = match.getHomeScore();
        this.awayScore = match.getAwayScore();
        this.matchStatusType = match.getStatusCode();
        this.matchStart = showDate ? match.getStartDate() : null;
        // getFormattedTime gives "" for a missing start date.
        this.time = DateTimeUtil.getFormattedTime(match.getStartDate());
    }

    public String getMatchId() {
        return matchId;
    }

    public Team getHomeTeam() {
        return homeTeam;
    }

    public Team getAwayTeam() {
        return awayTeam;
    }

    public Integer getHomeScore() {
        return homeScore;
    }

    public Integer getAwayScore() {
        return awayScore;
    }

    public MatchStatusType getMatchStatusType() {
        return matchStatusType;
    }

    public Date getMatchStart() {
        return matchStart;
    }

    public String getTime() {
        return time;
    }
}
