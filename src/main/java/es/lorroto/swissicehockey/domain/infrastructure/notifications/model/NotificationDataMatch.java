package es.lorroto.swissicehockey.domain.infrastructure.notifications.model;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.match.Match;
import es.lorroto.swissicehockey.domain.model.match.MatchEvent;

import java.util.List;

/**
 * The decompressed "data" of a match push. Same keys as ResponseMatchDetails.
 */
public class NotificationDataMatch extends NotificationData {

  @SerializedName("matchInfo")
  private Match matchInfo;

  /**
   * Gson fills it with an ArrayList, so it can be stored in MatchContentCenter and added to.
   */
  @SerializedName("matchEvents")
  private List<MatchEvent> matchEventList;

  public Match getMatchInfo() {
    return matchInfo;
  }

  public void setMatchInfo(Match matchInfo) {
    this.matchInfo = matchInfo;
  }

  public List<MatchEvent> getMatchEventList() {
    return matchEventList;
  }

  public void setMatchEventList(List<MatchEvent> matchEventList) {
    this.matchEventList = matchEventList;
  }
}
