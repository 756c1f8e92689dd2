/*
 * Wraps one RankingEntry as the row model a RankingEntryView binds; LeagueRankingCardView builds
 * one per entry, and a row click hands it to the listener.
 */
package es.lorroto.swissicehockey.presentation.league.ranking.view;

import es.lorroto.swissicehockey.domain.model.league.RankingEntry;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;

/**
 * Row model wrapping one ranking table entry.
 */
public class RankingEntryModel extends BaseRowViewModel {

    private RankingEntry entry;

    /**
     * RankingEntryView reads the entry without a null check, so it must be non-null.
     */
    public RankingEntryModel(RankingEntry entry) {
        setEntry(entry);
    }

    public RankingEntry getEntry() {
        return entry;
    }

    public void setEntry(RankingEntry entry) {
        this.entry = entry;
    }
}
