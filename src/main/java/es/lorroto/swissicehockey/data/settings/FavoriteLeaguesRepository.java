/*
 * Stores favourite league identifiers as a string set under one key in the default preferences
 * file. Membership checks go through the shared set logic of PreferenceSet.
 */
package es.lorroto.swissicehockey.data.settings;

import android.content.Context;

import es.lorroto.swissicehockey.data.FavoriteDataSource;

import java.util.Set;

public class FavoriteLeaguesRepository extends PreferenceSet implements FavoriteDataSource {

    private static final String PREF_FAVORITE_LEAGUES = "favorite_leagues";

    public FavoriteLeaguesRepository() {
        super(PREF_FAVORITE_LEAGUES);
    }

    public FavoriteLeaguesRepository(Context context) {
        super(context, PREF_FAVORITE_LEAGUES);
    }

    @Override
    public Set<String> get() {
        return super.get();
    }
    @Override
    public Boolean check(String value){
        return contains(value);
    }
}
