/*
 * Holds the data for the shots card: the inherited title plus the shots statistics whose periods
 * become the table rows.
 */
package es.lorroto.swissicehockey.presentation.match.stats.view;

import es.lorroto.swissicehockey.domain.model.match.MatchStatistics;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;

public class MatchStatisticsShotsCardViewModel extends BaseCardViewModel {
	
	/**
	 * May be null; the card view then draws no rows.
	 */
	private MatchStatistics.Shots shots;
	
	public MatchStatisticsShotsCardViewModel() {
	}

	public MatchStatisticsShotsCardViewModel(String title, MatchStatistics.Shots shots) {
		this.title = title;
		this.shots = shots;
	}

	/**
	 * @return the shots
	 */
	public MatchStatistics.Shots getShots() {
		return shots;
	}
	
	/**
	 * @param mShots the shots to set
	 */
	public void setShots(MatchStatistics.Shots mShots) {
		this.shots = mShots;
	}

}
