/*
 * Top-level game-center response that adds three things to ResponseJson: a list of GameCenter
 * entries, custom messages and recent news feed items. Gson fills each from its JSON key.
 */
package es.lorroto.swissicehockey.domain.model.gamecenter;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.ResponseJson;
import es.lorroto.swissicehockey.domain.model.social.FeedItem;

import java.util.List;

public class ResponseGameCenter extends ResponseJson {

    /**
     * This is a list under gameCenter, not a single object. Any of these three lists stays null
     * when its key is missing from the JSON.
     */
    @SerializedName("gameCenter")
    private List<GameCenter> gameCenter;
    @SerializedName("customMessages")
    private List<CustomMessage> customMessages;
    @SerializedName("lastNews")
    private List<FeedItem> lastNews;

    public List<GameCenter> getGameCenter() {
        return gameCenter;
    }

    public void setGameCenter(List<GameCenter> gameCenter) {
        this.gameCenter = gameCenter;
    }

    public List<CustomMessage> getCustomMessages() {
        return customMessages;
    }

    public void setCustomMessages(List<CustomMessage> customMessages) {
        this.customMessages = customMessages;
    }

    public List<FeedItem> getLastNews() {
        return lastNews;
    }

    public void setLastNews(List<FeedItem> lastNews) {
        this.lastNews = lastNews;
    }
}
