/*
 * Fetches every league with its teams from the non-regional endpoint, stores the list in
 * preferences, then marks the leagues and teams the user saved as favorites. The call is deferred
 * to subscription. The first map saves the list before the second map sets favorite flags on the
 * same objects, and the emitted response is that same mutated object.
 */
package es.lorroto.swissicehockey.domain.actions.league;

import es.lorroto.swissicehockey.domain.infrastructure.preference.AllLeaguesAndTeamsPreferences;
import es.lorroto.swissicehockey.domain.infrastructure.preference.FavoritePreferences;
import es.lorroto.swissicehockey.domain.infrastructure.util.GsonUtils;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.BaseWebService;
import es.lorroto.swissicehockey.domain.model.league.LeaguesAndTeams;
import es.lorroto.swissicehockey.domain.model.league.ResponseLeaguesTeams;
import es.lorroto.swissicehockey.domain.model.team.Team;

import java.io.Reader;
import java.util.Set;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * Fetch league and teams information.
 */
public class GetLeagueTeams extends BaseWebService<ResponseLeaguesTeams> {

    public Observable<ResponseLeaguesTeams> execute() {

        return Observable
                .defer(new Func0<Observable<ResponseLeaguesTeams>>() {
                    @Override
                    public Observable<ResponseLeaguesTeams> call() {
                        // The path always asks for regio false; this class has no regional
                        // variant.
                        return makeCall("LeagueFavoriteTeams/regio/false");
                    }
                })
                .map(new Func1<ResponseLeaguesTeams, ResponseLeaguesTeams>() {
                    @Override
                    public ResponseLeaguesTeams call(ResponseLeaguesTeams responseTeamLeagues) {
                        // Saving is skipped when the response or its list is null, and the
                        // response still passes on unchanged.
                        if (responseTeamLeagues != null && responseTeamLeagues.getLeaguesAndTeamsList() != null)
                        AllLeaguesAndTeamsPreferences.saveTeamsAndLeaguesJson(responseTeamLeagues.getLeaguesAndTeamsList());

                        return responseTeamLeagues;
                    }
                })
                .map(new Func1<ResponseLeaguesTeams, ResponseLeaguesTeams>() {
                    @Override
                    public ResponseLeaguesTeams call(ResponseLeaguesTeams responseTeamLeagues) {

                        //get favorite set
                        Set<String> favTeamIds = FavoritePreferences.getTeamIdList();
                        // Both sets hold ids as text, so league and team ids below are turned into
                        // strings with String.valueOf before lookup.
                        Set<String> favLeagueIds = FavoritePreferences.getLeagueIdList();

                        // Computed once for all leagues. Team flags are checked only when the
                        // favorite team set has at least one id.
                        boolean inList = (favTeamIds != null && favTeamIds.size() > 0);

                        //check if favorite
                        if (responseTeamLeagues != null && responseTeamLeagues.getLeaguesAndTeamsList() != null
                                && (inList || (favLeagueIds != null && favLeagueIds.size() > 0))) {
                            // Reached only when the list exists and at least one of the two
                            // favorite sets is non-empty; otherwise nothing is flagged.
                            for (LeaguesAndTeams team : responseTeamLeagues.getLeaguesAndTeamsList()) {

                                //check for and display favorite leagues
                                if (team.getLeagueInfo().getId() != null && favLeagueIds != null && favLeagueIds.contains(String.valueOf(team.getLeagueInfo().getId()))) {
                                    // A league with id 3 is flagged when favLeagueIds holds "3",
                                    // and a null league id is never flagged. Flags are only set to
                                    // true, never cleared.
                                    team.getLeagueInfo().setFavorite(true);
                                }

                                if (inList) {
                                    // getTeams() is looped over without a null check, so every
                                    // league entry must carry a teams list whenever team favorites
                                    // exist.
                                    for (Team teamData : team.getTeams()) {
                                        if (favTeamIds.contains(String.valueOf(teamData.getId()))) {
                                            // A team is flagged when the string form of its id is
                                            // in the favorite team set, for example id 17 against
                                            // "17".
                                            teamData.setIsFavorite(true);
                                        }
                                    }
                                }
                            }
                        }

                        return responseTeamLeagues;
                    }
                });
    }

    @Override
    public ResponseLeaguesTeams parseJson(final Reader json) {
        return GsonUtils.getGsonWithDate().fromJson(json, ResponseLeaguesTeams.class);
    }
}
