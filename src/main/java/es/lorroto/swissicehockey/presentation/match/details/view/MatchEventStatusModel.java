package es.lorroto.swissicehockey.presentation.match.details.view;

import java.util.Date;

/**
 * Status row shown first in the match events: a title, whether the match is live, and for a
 * coming match its start date and the two team ids.
 */
public class MatchEventStatusModel extends MatchEventBaseModel {
    String title;
    boolean live;
    Date eventDate;
    Integer homeTeam;
    Integer awayTeam;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public Date getEventDate() {
        return eventDate;
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    public Integer getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(Integer homeTeam) {
        this.homeTeam = homeTeam;
    }

    public Integer getAwayTeam() {
        return awayTeam;
    }

    public void setAwayTeam(Integer awayTeam) {
        this.awayTeam = awayTeam;
    }
}
