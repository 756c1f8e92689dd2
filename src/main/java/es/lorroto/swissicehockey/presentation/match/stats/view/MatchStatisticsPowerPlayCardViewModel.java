/*
 * Holds the data for the power-play card: the inherited title plus one PowerPlay record each for
 * the home and away team.
 */
package es.lorroto.swissicehockey.presentation.match.stats.view;

import es.lorroto.swissicehockey.domain.model.match.MatchStatistics;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;

public class MatchStatisticsPowerPlayCardViewModel extends BaseCardViewModel {
	
	/**
	 * The title set with these records also picks the card variant, because the view switches its
	 * label when the title equals the shorthanded string.
	 */
	MatchStatistics.PowerPlay powerPlayHome;
	MatchStatistics.PowerPlay powerPlayAway;
	
	public MatchStatisticsPowerPlayCardViewModel() {
	}

	/**
	 * Stores both records by reference; the view reads them later, so neither may be null when the
	 * card is drawn.
	 */
	public MatchStatisticsPowerPlayCardViewModel(String title, MatchStatistics.PowerPlay powerPlayHome, MatchStatistics.PowerPlay powerPlayAway) {
		this.title = title;
		this.powerPlayHome = powerPlayHome;
		this.powerPlayAway = powerPlayAway;
	}

	/**
	 * @return the powerPlayHome
	 */
	public MatchStatistics.PowerPlay getPowerPlayHome() {
		return powerPlayHome;
	}
	/**
	 * @param mPowerPlayHome the powerPlayHome to set
	 */
	public void setPowerPlayHome(MatchStatistics.PowerPlay mPowerPlayHome) {
		this.powerPlayHome = mPowerPlayHome;
	}
	/**
	 * @return the powerPlayAway
	 */
	public MatchStatistics.PowerPlay getPowerPlayAway() {
		return powerPlayAway;
	}
	/**
	 * @param mPowerPlayAway the powerPlayAway to set
	 */
	public void setPowerPlayAway(MatchStatistics.PowerPlay mPowerPlayAway) {
		this.powerPlayAway = mPowerPlayAway;
	}
}
