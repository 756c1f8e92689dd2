/*
 * Contract for a store of favorite strings that can be added, checked, removed and listed.
 */
package es.lorroto.swissicehockey.data;

import java.util.Collection;

public interface FavoriteDataSource {
    public Boolean add(String favorite);

    public Boolean check(String favorite);

    public Boolean remove(String favorite);

    public Collection<String> get();
}
