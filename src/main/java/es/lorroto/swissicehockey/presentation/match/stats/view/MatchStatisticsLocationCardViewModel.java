/*
 * Holds the data for the location card: the match info that supplies the venue text, and an
 * optional spectator count.
 */
package es.lorroto.swissicehockey.presentation.match.stats.view;

import es.lorroto.swissicehockey.domain.model.match.MatchInfo;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;

public class MatchStatisticsLocationCardViewModel extends BaseCardViewModel {
	
	MatchInfo matchInfo;
    /**
     * Boxed so that an unknown attendance can be null; the view treats null the same as zero and
     * hides the line.
     */
    Integer spectators;

	/**
	 * @return the matchInfo
	 */
	public MatchInfo getMatchInfo() {
		return matchInfo;
	}

	/**
	 * @param matchInfo the matchInfo to set
	 */
	public void setMatchInfo(MatchInfo matchInfo) {
		this.matchInfo = matchInfo;
	}

    public Integer getSpectators() {
        return spectators;
    }

    public void setSpectators(Integer spectators) {
        this.spectators = spectators;
    }
}
