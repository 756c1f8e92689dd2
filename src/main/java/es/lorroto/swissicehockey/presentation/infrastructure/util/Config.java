/*
 * Subclass of BaseConfig in which each override passes its arguments unchanged to the base method
 * and returns the base's list as is. The drawer menu items and the news, match, league, player,
 * team, scorer and club tab lists therefore match what BaseConfig builds. One screen's tabs or
 * menu can be changed in its matching override without touching the others.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.util;

import es.lorroto.hallelujah.navigationdrawer.NavigationDrawerItem;
import es.lorroto.hallelujah.tabbedpager.TabFragmentBundle;
import es.lorroto.swissicehockey.domain.model.league.LeagueId;
import es.lorroto.swissicehockey.domain.model.player.Stats;
import es.lorroto.swissicehockey.presentation.infrastructure.BaseConfig;

import java.util.List;

public class Config extends BaseConfig {

	/**
	 * showRegioLeague and leagueId reach the base untouched, and no items are added or filtered
	 * here.
	 */
	@Override
	public List<NavigationDrawerItem> getMainMenuItems(boolean showRegioLeague, LeagueId leagueId) {
		return super.getMainMenuItems(showRegioLeague, leagueId);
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
	public List<TabFragmentBundle> getLeagueTabList(Integer leagueId) {
		return super.getLeagueTabList(leagueId);
	}

	@Override
	public List<TabFragmentBundle> getPlayerTabList(String id, int teamId, boolean showSocial) {
		return super.getPlayerTabList(id, teamId, showSocial);
	}

	@Override
	public List<TabFragmentBundle> getTeamTabList(String teamId) {
		return super.getTeamTabList(teamId);
	}

	/**
	 * The stats list and the league, season, region and phase ids go to the base unchanged.
	 */
	@Override
	public List<TabFragmentBundle> getScorerTabList(List<Stats> statsList, Integer leagueId, int seasonId, int regionId,
			int phaseId) {
		return super.getScorerTabList(statsList, leagueId, seasonId, regionId, phaseId);
	}

	@Override
	public List<TabFragmentBundle> getClubTabList() {
		return super.getClubTabList();
	}
}
