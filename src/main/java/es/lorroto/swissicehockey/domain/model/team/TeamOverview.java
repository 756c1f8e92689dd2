package es.lorroto.swissicehockey.domain.model.team;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.league.League;
import es.lorroto.swissicehockey.domain.model.league.RankingEntry;
import es.lorroto.swissicehockey.domain.model.match.Match;

import java.util.List;

/**
 * A team's overview: its details, league, next match, last matches and rankings.
 */
public class TeamOverview {

	/**
	 * One ranking table the team appears in. Same entry key as RankingPhase.
	 */
	public static class Ranking {
		@SerializedName("name")
		private String name;
		@SerializedName("rankEntries")
		private List<RankingEntry> entryList;

		public String getName() {
			return name;
		}

		public List<RankingEntry> getEntryList() {
			return entryList;
		}
	}

	@SerializedName("teamInfo")
	private TeamInfo teamInfo;

	@SerializedName("leagueInfo")
	private League leagueInfo;

	@SerializedName("nextMatch")
	private Match nextMatch;

	/**
	 * Gson fills it with an ArrayList, so it can be reversed in place.
	 */
	@SerializedName("lastMatches")
	private List<Match> lastMatches;

	@SerializedName("rankings")
	private List<Ranking> rankings;

	public TeamInfo getTeamInfo() {
		return teamInfo;
	}

	public League getLeagueInfo() {
		return leagueInfo;
	}

	public Match getNextMatch() {
		return nextMatch;
	}

	public List<Match> getLastMatches() {
		return lastMatches;
	}

	public List<Ranking> getRankings() {
		return rankings;
	}
}
