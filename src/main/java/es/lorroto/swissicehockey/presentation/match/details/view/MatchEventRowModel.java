/*
 * Plain holder for one event's values with no logic beyond get and set; the fields are
 * package-private, so code in this view package can read or write them without going through the
 * accessors.
 */
package es.lorroto.swissicehockey.presentation.match.details.view;

import es.lorroto.swissicehockey.domain.model.match.MatchEvent;

/**
 * Row data for one match event, a flat copy of a MatchEvent. The side picks the left or right row
 * layout.
 */
public class MatchEventRowModel extends MatchEventBaseModel {
    String detail;
    /**
     * Being primitive, eventId and period read 0 until set, so a real 0 cannot be told apart from
     * an unset value.
     */
    int eventId;
    /**
     * Null until set; type and side use the enums from MatchEvent directly, with no mapping to a
     * view-only type.
     */
    MatchEvent.MatchEventType eventType;
    int period;
    /**
     * Playtime and timestamp are kept as text exactly as given; nothing here parses or checks
     * their format.
     */
    String playtime;
    MatchEvent.MatchEventSide side;
    String text;
    String timestamp;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public MatchEvent.MatchEventType getEventType() {
        return eventType;
    }

    public void setEventType(MatchEvent.MatchEventType eventType) {
        this.eventType = eventType;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public String getPlaytime() {
        return playtime;
    }

    public void setPlaytime(String playtime) {
        this.playtime = playtime;
    }

    public MatchEvent.MatchEventSide getSide() {
        return side;
    }

    public void setSide(MatchEvent.MatchEventSide side) {
        this.side = side;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
