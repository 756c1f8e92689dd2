/*
 * One titled phase of the rankings, holding its rows and a list of horizontal line positions, all
 * filled by Gson. The title comes from the JSON key phaseName.
 */
package es.lorroto.swissicehockey.domain.model.league;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RankingPhase {

    /**
     * Integers kept as sent. Nothing here checks them against the rows in entryList, and the list
     * is null when the key is absent.
     */
    @SerializedName("horizontalLinePosition")
    private List<Integer> horizontalLinePosition;
    @SerializedName("phaseName")
    private String title;
    @SerializedName("rankEntries")
    private List<RankingEntry> entryList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<RankingEntry> getEntryList() {
        return entryList;
    }

    public void setEntryList(List<RankingEntry> entryList) {
        this.entryList = entryList;
    }

    public List<Integer> getHorizontalLinePosition() {
        return horizontalLinePosition;
    }

    public void setHorizontalLinePosition(List<Integer> horizontalLinePosition) {
        this.horizontalLinePosition = horizontalLinePosition;
    }
}
