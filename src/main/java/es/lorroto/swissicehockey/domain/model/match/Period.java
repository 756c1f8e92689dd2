package es.lorroto.swissicehockey.domain.model.match;

import com.google.gson.annotations.SerializedName;

/**
 * Shots on goal of one period. The counts stay text, as sent, because they go straight to
 * TextView.setText.
 */
public class Period {
    @SerializedName("title")
    private String title;
    @SerializedName("homeShotsOnGoal")
    private String homeShotsOnGoal;
    @SerializedName("awayShotsOnGoal")
    private String awayShotsOnGoal;

    public String getTitle() {
        return title;
    }

    public String getHomeShotsOnGoal() {
        return homeShotsOnGoal;
    }

    public String getAwayShotsOnGoal() {
        return awayShotsOnGoal;
    }
}
