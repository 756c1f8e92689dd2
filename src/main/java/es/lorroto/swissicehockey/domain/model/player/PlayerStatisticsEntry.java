package es.lorroto.swissicehockey.domain.model.player;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One titled group of a player's statistics, such as one season, shown as one card.
 */
public class PlayerStatisticsEntry {

    public static class StatsInfo {
        @SerializedName("title")
        private String title;

        public String getTitle() {
            return title;
        }
    }

    /**
     * One named value; same keys as player Stats.
     */
    public static class Stats {
        @SerializedName("name")
        private String name;
        @SerializedName("value")
        private double value;

        public String getName() {
            return name;
        }

        public double getValue() {
            return value;
        }
    }

    @SerializedName("statsInfo")
    private StatsInfo statsInfo;

    @SerializedName("statsList")
    private List<Stats> statsList;

    public StatsInfo getStatsInfo() {
        return statsInfo;
    }

    public List<Stats> getStatsList() {
        return statsList;
    }
}
