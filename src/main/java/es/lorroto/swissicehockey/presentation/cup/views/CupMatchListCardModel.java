/*
 * View model for a card holding a list of match models, built either from a cup phase or from a
 * league and its matches. The phase constructor records a time span that CupPresenter uses to
 * choose the current card. The league constructor sets a dated subtitle instead and leaves both
 * timestamps at zero.
 */
package es.lorroto.swissicehockey.presentation.cup.views;

import es.lorroto.swissicehockey.domain.model.cup.Phase;
import es.lorroto.swissicehockey.domain.model.league.League;
import es.lorroto.swissicehockey.domain.model.match.Match;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.util.DateTimeUtil;
import es.lorroto.swissicehockey.presentation.module.gamecenter.view.MatchModel;

import java.util.ArrayList;
import java.util.List;

public class CupMatchListCardModel
		extends BaseCardViewModel {

	private long startTimestamp;
	private long endTimestamp;

	private List<MatchModel> matchList;
	private int gravity = -1;


	public CupMatchListCardModel() {
	}

	public int getGravity() {
		return gravity;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	/**
	 * With null or no matches nothing is set: there is no title, the match list is null and both
	 * timestamps are 0.
	 */
	public CupMatchListCardModel(Phase phase) {

		List<Match> phaseMatchList = phase.getMatchList();

		if (phaseMatchList != null && phaseMatchList.size() > 0) {

			setTitle(phase.getName());

			startTimestamp = phaseMatchList.get(0).getStartDate().getTime();
			// Start begins at the first match and end at -1, so the loop keeps the earliest and
			// latest match starts. For starts 10, 5 and 20, the span becomes 5 to 20.
			endTimestamp = -1;

			matchList = new ArrayList<>();

			for (Match match : phaseMatchList) {

				matchList.add(new MatchModel(match));

				long matchStartTimestamp = match.getStartDate().getTime();

				if (matchStartTimestamp < startTimestamp) {
					startTimestamp = matchStartTimestamp;
				}
				if (matchStartTimestamp > endTimestamp) {
					endTimestamp = matchStartTimestamp;
				}
			}

		}
	}

	public CupMatchListCardModel(League league, List<Match> phaseMatchList) {
		if (phaseMatchList != null && phaseMatchList.size() > 0) {

			setTitle(league.getName());
			// The subtitle is the date of the first match in the given order.
			setSubtitle(DateTimeUtil.getFormattedDateWithDayName(phaseMatchList.get(0).getStartDate()));

			matchList = new ArrayList<>();

			for (Match match : phaseMatchList) {
				matchList.add(new MatchModel(match));
			}
		}
	}

	public List<MatchModel> getMatchList() {
		return matchList;
	}

	public void setMatchList(List<MatchModel> matchList) {
		this.matchList = matchList;
	}

	public long getStartTimestamp() {
		return startTimestamp;
	}

	public void setStartTimestamp(long timestamp) {
		this.startTimestamp = timestamp;
	}

	public long getEndTimestamp() {
		return endTimestamp;
	}

	public void setEndTimestamp(long endTimestamp) {
		this.endTimestamp = endTimestamp;
	}
}
