/*
 * Holds the data for one top-scorer card: a season's stats and an optional league id, plus the
 * title, subtitle and footer it inherits. The @Parcel form is read and written by
 * ScorerModel$$Parcelable, which reads and sets seasonStats and mLeagueId directly, so renaming
 * these fields means changing that class too.
 */
package es.lorroto.swissicehockey.presentation.league.scorer.view;

import es.lorroto.swissicehockey.domain.model.league.SeasonStats;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;

import org.parceler.Parcel;

/**
 * Extended CardViewModel Class
 */
@Parcel
public class ScorerModel extends BaseCardViewModel {

    /**
     * Instance variables
     */
    protected SeasonStats seasonStats;
    /**
     * May be null. A null id comes back as null after a parcel round trip.
     */
    protected Integer mLeagueId;

    /**
     * Constructor Methods
     */
    public ScorerModel() {
    }

    public ScorerModel(SeasonStats seasonStats, Integer leagueId) {
        this.seasonStats = seasonStats;
        this.mLeagueId = leagueId;
    }

    /**
     * Getter & Setters
     */
    public SeasonStats getSeasonStats() {
        return seasonStats;
    }

    public void setSeasonStats(SeasonStats iSeasonStats) {
        this.seasonStats = iSeasonStats;
    }

    public Integer getmLeagueId() {
        return mLeagueId;
    }

    public void setmLeagueId(Integer mLeagueId) {
        this.mLeagueId = mLeagueId;
    }
}
