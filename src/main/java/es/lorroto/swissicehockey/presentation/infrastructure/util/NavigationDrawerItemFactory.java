/*
 * Builds navigation drawer items either from a drawer resource id or from a CMS nav point. The
 * id-based method holds a fixed table giving the icon, text and title for each known id. The nav
 * point method either maps the point's type to one of those ids or, for web view points, fills a
 * link item from the point's own data. In both cases it then stamps the point's index on the
 * result.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.util;

import es.lorroto.hallelujah.navigationdrawer.NavigationDrawerItem;
import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.model.cms.NavPoint;
import es.lorroto.swissicehockey.domain.model.cms.NavPointType;

public class NavigationDrawerItemFactory {
	/**
	 * Ids not listed here return null. Text and title take separate strings and differ for NLA and
	 * NLB, whose title is the league details string, and for game center, whose title is the app
	 * name.
	 */
	public NavigationDrawerItem createItem(int id) {
		switch (id) {
			case R.id.drawer_news:
				return new NavigationDrawerItem.Builder()
						.setId(R.id.drawer_news)
						.setIcon(R.drawable.ic_news)
						.setText(App.getAppContext().getString(R.string.VIEW_NEWS_TITLE))
						.setTitle(App.getAppContext().getString(R.string.VIEW_NEWS_TITLE))
						.create();
			// drawer_club and drawer_clubs share the ic_club icon, and this entry uses the app
			// name for both strings.
			case R.id.drawer_club:
				return new NavigationDrawerItem.Builder()
						.setId(R.id.drawer_club)
						.setIcon(R.drawable.ic_club)
						.setText(App.getAppContext().getString(R.string.app_name))
						.setTitle(App.getAppContext().getString(R.string.app_name))
						.create();
			case R.id.drawer_clubs:
				return new NavigationDrawerItem.Builder()
						.setId(R.id.drawer_clubs)
						.setIcon(R.drawable.ic_club)
						.setText(App.getAppContext().getString(R.string.VIEW_CLUB_TITLE))
						.setTitle(App.getAppContext().getString(R.string.VIEW_CLUB_TITLE))
						.create();
			case R.id.drawer_nla:
				return new NavigationDrawerItem.Builder()
						.setId(R.id.drawer_nla)
						.setIcon(R.drawable.ic_league)
						.setText(App.getAppContext().getString(R.string.VIEW_NLA_TITLE))
						.setTitle(App.getAppContext().getString(R.string.LEAGUE_DETAILS_NLA_TITLE))
						.create();
			case R.id.drawer_nlb:
				return new NavigationDrawerItem.Builder()
						.setId(R.id.drawer_nlb)
						.setIcon(R.drawable.ic_league)
						.setText(App.getAppContext().getString(R.string.VIEW_NLB_TITLE))
						.setTitle(App.getAppContext().getString(R.string.LEAGUE_DETAILS_NLB_TITLE))
						.create();
			case R.id.drawer_cup:
				return new NavigationDrawerItem.Builder()
						.setId(R.id.drawer_cup)
						.setIcon(R.drawable.ic_cup)
						.setText(App.getAppContext().getString(R.string.VIEW_CUP_TITLE))
						.setTitle(App.getAppContext().getString(R.string.VIEW_CUP_TITLE))
						.create();
			case R.id.drawer_evmerel:
				return new NavigationDrawerItem.Builder()
						.setId(R.id.drawer_evmerel)
						.setIcon(R.drawable.fanzone_icon)
						.setText(App.getAppContext().getString(R.string.VIEW_EVMEREL_TITLE))
						.setTitle(App.getAppContext().getString(R.string.VIEW_EVMEREL_TITLE))
						.create();
			case R.id.drawer_game_center:
				return new NavigationDrawerItem.Builder()
						.setId(R.id.drawer_game_center)
						.setIcon(R.drawable.ic_game_center)
						.setText(App.getAppContext().getString(R.string.VIEW_GAME_CENTER_TITLE))
						.setTitle(App.getAppContext().getString(R.string.app_name))
						.create();
			case R.id.drawer_settings:
				return new NavigationDrawerItem.Builder()
						.setId(R.id.drawer_settings)
						.setIcon(R.drawable.ic_settings)
						.setText(App.getAppContext().getString(R.string.VIEW_SETTINGS_TITLE))
						.setTitle(App.getAppContext().getString(R.string.VIEW_SETTINGS_TITLE))
						.create();
			default:
				return null;
		}
	}

	public NavigationDrawerItem createItem(NavPoint navpoint) {
		// Only the web view branch keeps this new item; the other branch replaces it with an entry
		// from the id table.
		NavigationDrawerItem result = new NavigationDrawerItem();
		// A missing type, or a type whose id is -2, yields no item.
		if (navpoint.getType() == null || navpoint.getType().getId() == -2) {
			result = null;
		} else {

			if (navpoint.getType() != NavPointType.WEBVIEW) {
				// The type id is used as a drawer resource id, so it must be one the id table
				// handles, because the result is dereferenced below.
				result = this.createItem(navpoint.getType().getId());
			} else {
				result.setIcon(R.drawable.ic_link);
				result.setIconUrl(navpoint.getIconUrl());
				result.setSelected(false);
				// For links the title field holds the source URL, while the drawer text is the nav
				// point's title.
				result.setTitle(navpoint.getSourceUrl());
				result.setText(navpoint.getTitle());
			}
			// This runs in both branches, after the item has been chosen.
			result.setCustomIndex(navpoint.getIndex());
		}
		return result;
	}
}
