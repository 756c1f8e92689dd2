/*
 * A mutable holder for one push entry: an instance is built with the no-argument constructor,
 * filled through its setters and read back through its getters, with no checks or conversion in
 * between.
 */
package es.lorroto.hallelujah.debugLog;

/**
 * One received push as the push service records it. received is the display time text.
 */
public class NotificationEvent extends Event {

    /**
     * Each of these seven fields starts as null and stays null until its setter runs, so anything
     * that reads an entry must cope with null values.
     */
    private String title;
    private String message;
    private String schemaUrl;
    private String pushType;
    private String payload;
    private String matchId;
    private String received;

    public NotificationEvent() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSchemaUrl() {
        return schemaUrl;
    }

    public void setSchemaUrl(String schemaUrl) {
        this.schemaUrl = schemaUrl;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public String getReceived() {
        return received;
    }

    /**
     * The text is stored exactly as given and never parsed or formatted here, so the caller
     * decides its format.
     */
    public void setReceived(String received) {
        this.received = received;
    }
}
