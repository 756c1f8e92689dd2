package es.lorroto.swissicehockey.presentation.infrastructure.util;

import es.lorroto.hallelujah.navigationdrawer.NavigationDrawerItem;
import es.lorroto.hallelujah.tabbedpager.TabFragmentBundle;
import es.lorroto.swissicehockey.domain.model.league.LeagueId;
import es.lorroto.swissicehockey.domain.model.player.Stats;
import es.lorroto.swissicehockey.presentation.infrastructure.BaseConfig;

import java.util.List;

/**
 * Every override only delegates to BaseConfig, so behaviour equals the base class. Each method is
 * the hook for changing one screen's menu or tab list here without touching BaseConfig.
 */
public class Config extends BaseConfig {

	@Override
	public List<NavigationDrawerItem> getMainMenuItems(boolean isInSeason, LeagueId leagueId) {
		return super.getMainMenuItems(isInSeason, leagueId);
	}

	@Override
	public List<TabFragmentBundle> getNewsTabList() {
		return super.getNewsTabList();
	}

	@Override
	public List<TabFragmentBundle> getMatchTabFragmentList(String matchId) {
		return super.getMatchTabFragmentList(matchId);
	}

	@Override
	public List<TabFragmentBundle> getLeagueTabList(Integer seasonId) {
		return super.getLeagueTabList(seasonId);
	}

	@Override
	public List<TabFragmentBundle> getPlayerTabList(String playerId, int season, boolean mostRecentSeason) {
		return super.getPlayerTabList(playerId, season, mostRecentSeason);
	}

	@Override
	public List<TabFragmentBundle> getTeamTabList(String teamId) {
		return super.getTeamTabList(teamId);
	}

	/**
	 * The stats list and the league, category and team ids go to the base unchanged.
	 */
	@Override
	public List<TabFragmentBundle> getScorerTabList(List<Stats> statsList, Integer seasonId, int league, int category,
			int team) {
		return super.getScorerTabList(statsList, seasonId, league, category, team);
	}

	@Override
	public List<TabFragmentBundle> getClubTabList() {
		return super.getClubTabList();
	}
}
