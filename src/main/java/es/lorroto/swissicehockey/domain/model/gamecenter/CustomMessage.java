package es.lorroto.swissicehockey.domain.model.gamecenter;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Informative messages the server addresses to one club's app; clubId is compared with the app's
 * own club id.
 */
public class CustomMessage {

    public static class Message {
        @SerializedName("title")
        private String title;
        @SerializedName("message")
        private String message;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }
    }

    @SerializedName("clubId")
    private String clubId;
    @SerializedName("messages")
    private List<Message> messages;

    public String getClubId() {
        return clubId;
    }

    public List<Message> getMessages() {
        return messages;
    }
}
