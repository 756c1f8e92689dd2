/*
 * Contract for the app's screen configuration: implementations supply the drawer menu, the tab
 * lists for each tabbed screen, single social-feed tabs for matches and players, and two splash
 * timing values. BaseConfig implements every method.
 */
package es.lorroto.swissicehockey.presentation.infrastructure;

import es.lorroto.hallelujah.navigationdrawer.NavigationDrawerItem;
import es.lorroto.hallelujah.tabbedpager.TabFragmentBundle;
import es.lorroto.swissicehockey.domain.model.league.LeagueId;
import es.lorroto.swissicehockey.domain.model.player.Stats;

import java.util.List;

public interface ConfigInterface
{
    List<TabFragmentBundle> getNewsTabList();

    List<TabFragmentBundle> getMatchTabFragmentList(String id);

    List<TabFragmentBundle> getLeagueTabList(Integer id);

    List<TabFragmentBundle> getPlayerTabList(String id, int teamId, boolean showSocial);

    List<TabFragmentBundle> getTeamTabList(String id);

    List<TabFragmentBundle> getClubTabList();

    /**
     * leagueId may be null; BaseConfig orders the league entries for null the same as for BOTH or
     * NLA.
     */
    List<NavigationDrawerItem> getMainMenuItems(boolean showRegioLeague, LeagueId leagueId);

    List<TabFragmentBundle> getCupList();

    List<TabFragmentBundle> getScorerTabList(List<Stats> stats, Integer leagueId, int seasonId, int regionId, int phaseId);

    TabFragmentBundle getMatchTabFragmentSocial(String id);

    TabFragmentBundle getPlayerTabSocial(String playerId);

    long getMaxSplashDelay();

    long getSplashDelay();
}
