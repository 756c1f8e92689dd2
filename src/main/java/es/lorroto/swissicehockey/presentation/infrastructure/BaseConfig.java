/*
 * Supplies the default app configuration behind ConfigInterface: the navigation drawer items, the
 * tab lists for the news, match, league, player, team, club, cup and scorer screens, two single
 * social-feed tabs and two splash timing values. Every list method builds a new ArrayList on each
 * call, so a caller can change the result without affecting later calls. Tab titles are string
 * resources resolved by getString through the application context, and entity tabs pass the given
 * id to each fragment's static getTabFragmentBundle factory. The class is abstract even though it
 * implements every interface method, so a subclass supplies the instance used and can override any
 * default.
 */
package es.lorroto.swissicehockey.presentation.infrastructure;

import android.os.Bundle;

import es.lorroto.hallelujah.navigationdrawer.NavigationDrawerItem;
import es.lorroto.hallelujah.tabbedpager.TabFragmentBundle;
import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.model.league.LeagueId;
import es.lorroto.swissicehockey.domain.model.league.LeagueType;
import es.lorroto.swissicehockey.domain.model.league.PlayOffOrOut;
import es.lorroto.swissicehockey.domain.model.player.Stats;
import es.lorroto.swissicehockey.presentation.clubs.ClubsFragment;
import es.lorroto.swissicehockey.presentation.cup.CupFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.activity.BaseNavigationDrawerActivity;
import es.lorroto.swissicehockey.presentation.infrastructure.util.NavigationDrawerItemFactory;
import es.lorroto.swissicehockey.presentation.league.playoutoff.LeaguePlayOutOffFragment;
import es.lorroto.swissicehockey.presentation.league.ranking.LeagueRankingFragment;
import es.lorroto.swissicehockey.presentation.league.schedule.LeagueScheduleFragment;
import es.lorroto.swissicehockey.presentation.league.scorer.ScorerFragment;
import es.lorroto.swissicehockey.presentation.match.details.MatchDetailsFragment;
import es.lorroto.swissicehockey.presentation.match.lineup.MatchLineupFragment;
import es.lorroto.swissicehockey.presentation.match.stats.MatchStatisticsFragment;
import es.lorroto.swissicehockey.presentation.module.gamecenter.GameCenterActivity;
import es.lorroto.swissicehockey.presentation.news.feed.NewsFeedFragment;
import es.lorroto.swissicehockey.presentation.news.social.SocialMediaFragment;
import es.lorroto.swissicehockey.presentation.news.social.SocialMediaPresenter;
import es.lorroto.swissicehockey.presentation.player.overview.PlayerOverviewFragment;
import es.lorroto.swissicehockey.presentation.player.statistics.PlayerStatsFragment;
import es.lorroto.swissicehockey.presentation.scorerlist.list.ScorerListFragment;
import es.lorroto.swissicehockey.presentation.team.lineup.TeamLineupFragment;
import es.lorroto.swissicehockey.presentation.team.overview.TeamOverviewFragment;
import es.lorroto.swissicehockey.presentation.team.schedule.TeamScheduleFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseConfig implements ConfigInterface
{
    /**
     * Not part of ConfigInterface; names the game center as the first screen, and a subclass may
     * override it to start elsewhere.
     */
    public Class<? extends BaseNavigationDrawerActivity> getStartingActivity()
    {
        return GameCenterActivity.class;
    }

    /**
     * Resolves resources through the application-wide context, so tab titles can be built without
     * any activity at hand.
     */
    protected String getString(int resourceId)
    {
        return App.getAppContext().getString(resourceId);
    }

    @Override
    public List<NavigationDrawerItem> getMainMenuItems(boolean showRegioLeague, LeagueId leagueId)
    {
        // The result always holds seven items; only the order of the two league entries changes.
        List<NavigationDrawerItem> items = new ArrayList<NavigationDrawerItem>();
        NavigationDrawerItemFactory factory = new NavigationDrawerItemFactory();

        items.add(factory.createItem(R.id.drawer_game_center));
        items.add(factory.createItem(R.id.drawer_club));
        // Null, BOTH and NLA put NLA first; any other LeagueId puts NLB first. Example: NLB gives
        // game center, club, NLB, NLA, cup, news, settings.
        if (leagueId == null || leagueId == LeagueId.BOTH || leagueId == LeagueId.NLA)
        {
            items.add(factory.createItem(R.id.drawer_nla));
            items.add(factory.createItem(R.id.drawer_nlb));
        }
        else
        {
            items.add(factory.createItem(R.id.drawer_nlb));
            items.add(factory.createItem(R.id.drawer_nla));
        }
        items.add(factory.createItem(R.id.drawer_cup));
        items.add(factory.createItem(R.id.drawer_news));
        items.add(factory.createItem(R.id.drawer_settings));

        return items;
    }

    @Override
    public List<TabFragmentBundle> getNewsTabList()
    {
        List<TabFragmentBundle> tabs = new ArrayList<TabFragmentBundle>();
        // In the returned list the news feed comes before the social feed.
        tabs.add(new TabFragmentBundle(NewsFeedFragment.class, getString(R.string.NEWS_NEWS_FEED_TITLE)));
        tabs.add(new TabFragmentBundle(SocialMediaFragment.class, getString(R.string.NEWS_SOCIAL_FEED_TITLE)));
        return tabs;
    }

    @Override
    public List<TabFragmentBundle> getMatchTabFragmentList(String id)
    {
        List<TabFragmentBundle> tabs = new ArrayList<TabFragmentBundle>();
        // All three match tabs receive the same match id; the match social tab is not in this list
        // but is built separately by getMatchTabFragmentSocial.
        tabs.add(MatchDetailsFragment.getTabFragmentBundle(id, getString(R.string.VIEW_GAME_DETAILS_TITLE)));
        tabs.add(MatchStatisticsFragment.getTabFragmentBundle(id, getString(R.string.VIEW_STATISTICS_TITLE)));
        tabs.add(MatchLineupFragment.getTabFragmentBundle(id, getString(R.string.VIEW_TEAMS_TITLE)));
        return tabs;
    }

    @Override
    public List<TabFragmentBundle> getLeagueTabList(Integer id)
    {
        List<TabFragmentBundle> tabs = new ArrayList<TabFragmentBundle>();
        tabs.add(LeagueRankingFragment.getTabFragmentBundle(id, getString(R.string.LEAGUE_DETAILS_RANKING_TITLE)));
        tabs.add(LeagueScheduleFragment.getTabFragmentBundle(id, getString(R.string.LEAGUE_DETAILS_MATCHES_TITLE)));
        // The play-off/play-out tab is always created with PlayOffOrOut.OutOff, whatever league id
        // is passed.
        tabs.add(LeaguePlayOutOffFragment.getTabFragmentBundle(id, PlayOffOrOut.OutOff, getString(R.string.LEAGUE_DETAILS_PLAYOFF_PLAYOUT_TITLE)));
        tabs.add(ScorerFragment.getTabFragmentBundle(id, getString(R.string.LEAGUE_DETAILS_TOP_SCORERES_TITLE)));
        return tabs;
    }

    @Override
    public List<TabFragmentBundle> getPlayerTabList(String id, int teamId, boolean showSocial)
    {
        List<TabFragmentBundle> tabs = new ArrayList<TabFragmentBundle>();
        tabs.add(PlayerOverviewFragment.getTabFragmentBundle(id, teamId, getString(R.string.TEAM_OVERVIEW_TITLE)));
        tabs.add(PlayerStatsFragment.getTabFragmentBundle(id, teamId, getString(R.string.MATCH_DETAILS_STATISTICS_TITLE)));
        // When showSocial is true, a third tab is appended with the same endpoint, id and title
        // that getPlayerTabSocial builds; otherwise only the overview and statistics tabs are
        // returned.
        if (showSocial)
        {
            Bundle args = new Bundle();
            // endpoint 1: player social feed
            args.putInt(SocialMediaFragment.SOCIALMEDIA_ENDPOINT, SocialMediaPresenter.PLAYER);
            args.putString(SocialMediaFragment.SOCIALMEDIA_ID, id);
            tabs.add(new TabFragmentBundle(SocialMediaFragment.class, getString(R.string.MATCH_DETAILS_SOCIAL_TITLE), args));
        }
        return tabs;
    }

    @Override
    public List<TabFragmentBundle> getTeamTabList(String id)
    {
        List<TabFragmentBundle> tabs = new ArrayList<TabFragmentBundle>();
        // Team tabs are overview, schedule and player list, each given the same team id.
        tabs.add(TeamOverviewFragment.getTabFragmentBundle(id, getString(R.string.TEAM_OVERVIEW_TITLE)));
        tabs.add(TeamScheduleFragment.getTabFragmentBundle(id, getString(R.string.TEAM_SCHEDULE_TITLE)));
        tabs.add(TeamLineupFragment.getTabFragmentBundle(id, getString(R.string.TEAM_PLAYER_LIST_TILTE)));
        return tabs;
    }

    @Override
    public List<TabFragmentBundle> getClubTabList()
    {
        List<TabFragmentBundle> tabs = new ArrayList<TabFragmentBundle>();
        // Only the national league type is offered, so the club screen gets a single tab.
        tabs.add(ClubsFragment.getTabFragmentBundle(ClubsFragment.LeagueType.NATIONAL, getString(R.string.LEAGUE_NATIONAL_TITLE)));
        return tabs;
    }

    @Override
    public List<TabFragmentBundle> getCupList()
    {
        List<TabFragmentBundle> tabs = new ArrayList<TabFragmentBundle>();
        // The cup tab is keyed by the CUP league type's id, not by any passed id.
        tabs.add(CupFragment.getTabFragmentBundle(LeagueType.CUP.getId(), getString(R.string.CUP_MEN_MENU)));
        return tabs;
    }

    /**
     * One tab per Stats entry, in the order given. An empty list gives no tabs, and a null list
     * throws NullPointerException. Every tab shares the same league, season, region and phase ids.
     */
    @Override
    public List<TabFragmentBundle> getScorerTabList(List<Stats> stats, Integer leagueId, int seasonId, int regionId, int phaseId)
    {
        List<TabFragmentBundle> tabs = new ArrayList<>();
        for (Stats stat : stats)
        {
            tabs.add(ScorerListFragment.getTabFragmentBundle(leagueId, seasonId, stat.getName(), stat.getStatId(), regionId, phaseId));
        }
        return tabs;
    }

    @Override
    public TabFragmentBundle getMatchTabFragmentSocial(String id)
    {
        // Differs from getPlayerTabSocial only in the endpoint constant; both use the same social
        // title resource.
        Bundle args = new Bundle();
        // endpoint 2: match social feed
        args.putInt(SocialMediaFragment.SOCIALMEDIA_ENDPOINT, SocialMediaPresenter.MATCH);
        args.putString(SocialMediaFragment.SOCIALMEDIA_ID, id);
        return new TabFragmentBundle(SocialMediaFragment.class, getString(R.string.MATCH_DETAILS_SOCIAL_TITLE), args);
    }

    @Override
    public TabFragmentBundle getPlayerTabSocial(String playerId)
    {
        Bundle args = new Bundle();
        args.putInt(SocialMediaFragment.SOCIALMEDIA_ENDPOINT, SocialMediaPresenter.PLAYER);
        args.putString(SocialMediaFragment.SOCIALMEDIA_ID, playerId);
        return new TabFragmentBundle(SocialMediaFragment.class, getString(R.string.MATCH_DETAILS_SOCIAL_TITLE), args);
    }

    @Override
    public long getMaxSplashDelay()
    {
        // This returns 5000 against 2000 from getSplashDelay, so the maximum exceeds the regular
        // delay.
        return 5000;
    }

    @Override
    public long getSplashDelay()
    {
        return 2000;
    }
}
