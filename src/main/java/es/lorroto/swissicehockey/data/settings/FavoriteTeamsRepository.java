/*
 * Keeps favourite teams under their own key in the default preferences file, but every read is
 * pinned to the single team id taken from the app's string resources. Because get is overridden,
 * the inherited contains, add and remove all start from that one-element set rather than from what
 * is stored.
 */
package es.lorroto.swissicehockey.data.settings;

import android.content.Context;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.data.FavoriteDataSource;

import java.util.HashSet;
import java.util.Set;

public class FavoriteTeamsRepository extends PreferenceSet implements FavoriteDataSource {

    private static final String PREF_FAVORITE_TEAMS = "favorite_teams";

    public FavoriteTeamsRepository() {
        super(PREF_FAVORITE_TEAMS);
    }

    public FavoriteTeamsRepository(Context context) {
        super(context, PREF_FAVORITE_TEAMS);
    }

    @Override
    public Set<String> get() {
        // Always only the app's own team, regardless of stored preferences
        Set<String> set= new HashSet<>();
        set.add(App.getAppContext().getString(R.string.team_id));
        return set;
    }
    @Override
    public Boolean check(String value){
        // True only when value equals the app's team id, because contains goes through the
        // overridden get.
        return contains(value);
    }
}
