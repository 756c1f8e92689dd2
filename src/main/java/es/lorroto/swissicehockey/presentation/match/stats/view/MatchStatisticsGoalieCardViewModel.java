/*
 * Holds the data for the goalkeeper statistics card: the inherited title and a list of home/away
 * goalkeeper pairs that the card view draws as blocks.
 */
package es.lorroto.swissicehockey.presentation.match.stats.view;

import es.lorroto.swissicehockey.domain.model.match.MatchStatistics;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;

import java.util.List;

public class MatchStatisticsGoalieCardViewModel extends BaseCardViewModel {
	/**
	 * Either supplied through the constructor or set later; the view iterates over it directly, so
	 * it must not be null when the card is drawn.
	 */
	private List<MatchStatistics.GoalKeepers> goalkeepers;
	
	public MatchStatisticsGoalieCardViewModel() {
	}

	/**
	 * Stores the given list as is, without copying it, so later changes to that list show up on
	 * the next redraw.
	 */
	public MatchStatisticsGoalieCardViewModel(String title, List<MatchStatistics.GoalKeepers> goalies) {
		this.title = title;
		this.goalkeepers = goalies;
	}

	/**
	 * @return the goalkeepers
	 */
	public List<MatchStatistics.GoalKeepers> getGoalkeepers() {
		return goalkeepers;
	}
	
	/**
	 * @param mGoalkeepers the goalkeepers to set
	 */
	public void setGoalkeepers(List<MatchStatistics.GoalKeepers> mGoalkeepers) {
		this.goalkeepers = mGoalkeepers;
	}

}
