/*
 * Parses the data URI of an incoming deep-link Intent and records what the app should open. Query
 * flags go onto the Scheme, path segments after a matched prefix become Intent extras, and a path
 * word becomes a tab index. The prefix constants are built from a string resource that is read
 * once at class load through App's context, so that context must exist before the class is first
 * used. handle tests the prefixes in a fixed if/else order, so only the first match runs, and
 * splitUrl cuts the rest of the path into non-empty segments. For "social" paths the tab is set
 * inside an AppSettings subscription, so whether it is applied before handle returns depends on
 * when that observable emits.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.model.cms.AppSettings;
import es.lorroto.swissicehockey.domain.model.league.LeagueType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.Subscriber;

public class URLSchemeHub {

    /**
     * Read during static initialisation, and every prefix below is concatenated from it at that
     * time.
     */
    private static String BASE = App.getAppContext().getResources().getString(R.string.urlScheme);

    public static final String SCHEME_MATCH = BASE + "://match";
    public static final String SCHEME_GAME_CENTER = BASE + "://gamecenter";
    public static final String SCHEME_NLA = BASE + "://nla";
    public static final String SCHEME_NLB = BASE + "://nlb";
    public static final String SCHEME_REGIOLEAGUE = BASE + "://regioleague";
    public static final String SCHEME_CUP = BASE + "://cup";
    public static final String SCHEME_NATIONAL = BASE + "://nationalteams";
    public static final String SCHEME_NEWS = BASE + "://news/";
    public static final String SCHEME_VIDEOS = BASE + "://videos/";
    public static final String SCHEME_CLUBS = BASE + "://clubs/";
    public static final String SCHEME_PLAYER = BASE + "://player/";
    public static final String SCHEME_TEAM = BASE + "://team";
    public static final String SCHEME_SETTINGS = BASE + "://settings";

    public static Scheme handle(final Scheme scheme, final Activity activity) {
        Intent incomingIntent = scheme.getIntent();
        Uri data = incomingIntent.getData();
        // Defaults to false when the parameter is missing. The language value, by contrast, is
        // stored as null when absent.
        boolean screenShot = data.getBooleanQueryParameter("screenShot", false);
        String lang = data.getQueryParameter("language");
        scheme.setTakeScreenShot(screenShot);
        scheme.setLanguage(lang);

        String url = data.toString();
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?")) + "/";
        }
        Logg.i("URLSchemeHub", "url: " + url);

        // The tests use contains rather than startsWith, so branch order decides which prefix
        // wins.
        if (url.contains(SCHEME_MATCH)) {
            Logg.i("URLSchemeHub", "pair: " + SCHEME_MATCH);

            String[] arr = splitUrl(url.replace(SCHEME_MATCH, ""));
            Logg.i("URLSchemeHub", "match: " + (arr.length >= 1 ? arr[0] : ""));

            if (arr.length >= 1) {
                incomingIntent.putExtra("EXTRA_MATCH_ID" , arr[0]);
            }

            if (arr.length >= 2) {
                switch (arr[1]) {
                    case "overview":
                        scheme.setTabToOpen(0);
                        break;
                    case "videos":
                        scheme.setTabToOpen(3);
                        break;
                    case "statistics":
                        scheme.setTabToOpen(1);
                        break;
                    case "teams":
                        scheme.setTabToOpen(2);
                        break;
                    case "social":

                        // The tab is set only if the observable emits settings with the match flag
                        // on. Errors are ignored, so otherwise tabToOpen keeps its earlier value,
                        // 0 by default.
                        App.getCmsUseCase().getAppSettingsObservable()
                                .subscribe(new Subscriber<AppSettings>() {
                                    @Override public void onCompleted() {}
                                    @Override public void onError(Throwable e) {}
                                    @Override public void onNext(AppSettings appSetting) {

                                        if(appSetting.getSocialMediaActiveMatch()){
                                            scheme.setTabToOpen(3);
                                        }
                                    }
                                });

                        break;
                }
            }
        } else if (url.contains(SCHEME_NLA) || url.contains(SCHEME_NLB)) {
            Logg.i("URLSchemeHub", "pair: " + SCHEME_NLA);

            // A URL containing the NLA prefix gets the NLA id; every other URL reaching this
            // branch gets the NLB id.
            Integer id = (url.contains(SCHEME_NLA)) ? LeagueType.NLA.getId() : LeagueType.NLB.getId();

            incomingIntent.putExtra("EXTRA_LEAGUE_ID" , id);

            String[] arr = splitUrl(url.replace(SCHEME_NLA, "").replace(SCHEME_NLB, ""));
            if (arr.length >= 1) {
                switch (arr[0]) {
                    case "standings":
                        scheme.setTabToOpen(0);
                        break;
                    case "games":
                        scheme.setTabToOpen(1);
                        break;
                    case "playoff":
                        scheme.setTabToOpen(2);
                        break;
                    case "playout":
                        scheme.setTabToOpen(2);
                        break;
                    case "scorer":
                        scheme.setTabToOpen(3);
                        break;
                }
            }
        } else if (url.contains(SCHEME_NATIONAL)) {
            Logg.i("URLSchemeHub", "pair: " + SCHEME_NATIONAL);

            // Only the first segment is read, to pick a tab from 0 to 6; no id extra is added.
            String[] arr = splitUrl(url.replace(SCHEME_NATIONAL, ""));

            if (arr.length >= 1) {
                switch (arr[0]) {
                    case "men":
                        scheme.setTabToOpen(0);
                        break;
                    case "u20":
                        scheme.setTabToOpen(1);
                        break;
                    case "u18":
                        scheme.setTabToOpen(2);
                        break;
                    case "u17":
                        scheme.setTabToOpen(3);
                        break;
                    case "u16":
                        scheme.setTabToOpen(4);
                        break;
                    case "women":
                        scheme.setTabToOpen(5);
                        break;
                    case "womenu18":
                        scheme.setTabToOpen(6);
                        break;
                }
            }
        } else if (url.contains(SCHEME_NEWS)) {
            Logg.i("URLSchemeHub", "pair: " + SCHEME_NEWS);

            String[] arr = splitUrl(url.replace(SCHEME_NEWS, ""));
            if (arr.length >= 1) {
                switch (arr[0]) {
                    case "news":
                        scheme.setTabToOpen(0);
                        break;
                    case "social":
                        scheme.setTabToOpen(1);
                        break;
                }
            }
        } else if (url.contains(SCHEME_PLAYER)) {
            Logg.i("URLSchemeHub", "pair: " + SCHEME_PLAYER);

            // The first segment is stored unparsed as EXTRA_PLAYER_ID, a String.
            String[] arr = splitUrl(url.replace(SCHEME_PLAYER, ""));

            Logg.d("player", arr.length >= 1 ? arr[0] : "");

            if (arr.length >= 1) {
                incomingIntent.putExtra("EXTRA_PLAYER_ID", arr[0]);
            }

            if (arr.length >= 2) {
                switch (arr[1]) {
                    case "overview":
                        scheme.setTabToOpen(0);
                        break;
                    case "schedule":
                        scheme.setTabToOpen(1);
                        break;
                    case "players":
                        scheme.setTabToOpen(2);
                        break;
                    case "social":
                        App.getCmsUseCase().getAppSettingsObservable()
                                .subscribe(new Subscriber<AppSettings>() {
                                    @Override public void onCompleted() {}
                                    @Override public void onError(Throwable e) {}
                                    @Override public void onNext(AppSettings appSetting) {
                                        if(appSetting.getSocialMediaActivePlayer()){
                                            scheme.setTabToOpen(3);
                                        }
                                    }
                                });
                        break;
                    case "teamid":
                        if (arr.length >= 3) {
                            incomingIntent.putExtra("EXTRA_TEAM_ID", Integer.parseInt(arr[2]));
                        }
                        break;
                }
            }
        } else if (url.contains(SCHEME_TEAM)) {
            Logg.i("URLSchemeHub", "pair: " + SCHEME_TEAM);

            // The team id is put as the raw first segment; a second segment picks tab 0 to 3, with
            // social gated by the club flag.
            String[] arr = splitUrl(url.replace(SCHEME_TEAM, ""));

            if (arr.length >= 1) {
                incomingIntent.putExtra("EXTRA_TEAM_ID" , arr[0]);
            }

            if (arr.length >= 2) {
                switch (arr[1]) {
                    case "events":
                        scheme.setTabToOpen(0);
                        break;
                    case "statistics":
                        scheme.setTabToOpen(1);
                        break;
                    case "teams":
                        scheme.setTabToOpen(2);
                        break;
                    case "social":

                        App.getCmsUseCase().getAppSettingsObservable()
                                .subscribe(new Subscriber<AppSettings>() {
                                    @Override public void onCompleted() {}
                                    @Override public void onError(Throwable e) {}
                                    @Override public void onNext(AppSettings appSetting) {

                                        if(appSetting.getSocialMediaActiveClub()){
                                            scheme.setTabToOpen(3);
                                        }
                                    }
                                });

                        break;
                }
            }
        } else if (url.contains(SCHEME_SETTINGS)) {
            Logg.i("URLSchemeHub", "pair: " + SCHEME_SETTINGS);

            String[] arr = splitUrl(url.replace(SCHEME_SETTINGS, ""));
            if (arr.length >= 1) {
                // The extra key comes from the caller, so setVariableKey must run before handle.
                // The second segment maps a language code (de, fr, it, en) to tabs 0 to 3.
                incomingIntent.putExtra(scheme.getVariableKey(), arr[0]);
            }

            if (arr.length >= 2) {
                switch (arr[1]) {
                    case "de":
                        scheme.setTabToOpen(0);
                        break;
                    case "fr":
                        scheme.setTabToOpen(1);
                        break;
                    case "it":
                        scheme.setTabToOpen(2);
                        break;
                    case "en":
                        scheme.setTabToOpen(3);
                        break;
                }
            }
        } else if (url.contains(SCHEME_GAME_CENTER) || url.contains(SCHEME_REGIOLEAGUE)
                || url.contains(SCHEME_CUP) || url.contains(SCHEME_VIDEOS) || url.contains(SCHEME_CLUBS)) {
            Logg.d("URLScheme", url);
        }
        // The same Scheme instance is returned, now updated; the caller's Intent has also received
        // any extras.
        return scheme;
    }

    // -----------------------------------------------------------------------------------------------
    // INTERNAL METHODS
    // -----------------------------------------------------------------------------------------------

    private static String[] splitUrl(String url) {
        // String.split keeps a leading empty string but drops trailing ones, and doubled slashes
        // give empty entries in between. Example: /1234/videos/ gives ["", "1234", "videos"],
        // which the removals below reduce to ["1234", "videos"].
        String[] arr = url.split("/");
        List<String> list = new ArrayList<>(Arrays.asList(arr));
        list.removeAll(Collections.singleton(null));
        list.removeAll(Collections.singleton(""));
        return list.toArray(new String[list.size()]);
    }

    // -----------------------------------------------------------------------------------------------
    // INTERNAL CLASSES
    // -----------------------------------------------------------------------------------------------

    public static class Scheme {
        /**
         * handle reads getData() from this Intent and adds extras to it, so it must be set and
         * carry a data URI before the call.
         */
        private Intent intent;
        /**
         * Stays 0 when no path word sets it, so an unmatched path looks the same as an explicit
         * first tab.
         */
        private int tabToOpen;
        /**
         * Read only by the settings branch, as the key of the extra it adds.
         */
        private String variableKey;
        /**
         * Overwritten by every handle call from the screenShot query parameter.
         */
        private boolean takeScreenShot = false;
        private String language;

        public int getTabToOpen() {
            return tabToOpen;
        }

        public void setTabToOpen(int tabToOpen) {
            this.tabToOpen = tabToOpen;
        }

        public boolean takeScreenShot() {
            return takeScreenShot;
        }

        public void setTakeScreenShot(boolean takeScreenShot) {
            this.takeScreenShot = takeScreenShot;
        }

        public Intent getIntent() {
            return intent;
        }

        public void setIntent(Intent intent) {
            this.intent = intent;
        }

        public String getVariableKey() {
            return variableKey;
        }

        public void setVariableKey(String variableKey) {
            this.variableKey = variableKey;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }
    }
}
