/*
 * Holds one match event read from JSON by Gson, such as a goal, foul, goalie change or shootout
 * attempt, with its period, clock strings, team side and free-text detail. Numeric codes in the
 * JSON become the nested enums through their @SerializedName values. The add flag is a separate
 * boolean with its own overloaded accessor pair.
 */
package es.lorroto.swissicehockey.domain.model.match;

import com.google.gson.annotations.SerializedName;

public class MatchEvent {

    /**
     * Gson maps the JSON strings "1" and "2" to Home and Away; any other value, as with every Gson
     * enum, leaves the field null.
     */
    public enum MatchEventSide {
        @SerializedName("1")
        Home,
        @SerializedName("2")
        Away
    };

    /**
     * Codes "1" to "5" map to these constants in order, so a shootout goal arrives as "4" and
     * becomes SOGoal.
     */
    public enum MatchEventType {
        @SerializedName("1")
        Goal,
        @SerializedName("2")
        Foul,
        @SerializedName("3")
        GoalieChange,
        @SerializedName("4")
        SOGoal,
        @SerializedName("5")
        SOMiss
    }

    @SerializedName("period")
    int period;

    @SerializedName("eventId")
    int eventId;

    @SerializedName("timestamp")
    String timestamp;

    @SerializedName("playtime")
    String playtime;

    /**
     * The JSON key is "eventType", while the getter and setter are getEventType and setEventType.
     */
    @SerializedName("eventType")
    MatchEventType type;

    @SerializedName("side")
    MatchEventSide side;

    @SerializedName("detail")
    String detail;

    @SerializedName("text")
    String text;

    boolean add;

    /**
     * Overloaded with the setter below: add() reads the flag and add(boolean) writes it.
     */
    public boolean add() {
        return add;
    }

    public void add(boolean add) {
        this.add = add;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPlaytime() {
        return playtime;
    }

    public void setPlaytime(String playtime) {
        this.playtime = playtime;
    }

    public MatchEventType getEventType() {
        return type;
    }

    public void setEventType(MatchEventType type) {
        this.type = type;
    }

    public MatchEventSide getSide() {
        return side;
    }

    public void setSide(MatchEventSide side) {
        this.side = side;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
