/*
 * Base class for preferences that hold a set of strings under one fixed key; every change reads
 * the whole set and writes it back.
 */
package es.lorroto.swissicehockey.data.settings;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public abstract class PreferenceSet extends Preferences {

    private final String key;

    public PreferenceSet(final String key) {
        this(null, key);
    }

    public PreferenceSet(final Context ctx, final String key) {
        super(ctx);
        this.key=key;
    }

    /**
     * Copies the stored set because the instance handed back by SharedPreferences must not be
     * modified. Null comes back only when the key held another type.
     */
    public Set<String> get() {
        Set<String> value = getSet(key);
        if( value != null)
            value = new HashSet<>(value);
        return value;
    }

    public Boolean contains(final String value) {
        Set<String> set = get();
        return set != null && (set.size() != 0) && set.contains(value);
    }

    public Boolean add(final String value) {
        Set<String> set = get();
        if( set == null ) set= new HashSet<>();
        final boolean added = set.add(value);
        // A duplicate leaves the set unchanged, so nothing is written and false is returned.
        if( added ) {
            save(key,set);
        }
        return Boolean.valueOf(added);
    }

    /**
     * Overrides the key removal of Preferences, so on this object any remove(String) call,
     * including calls made inside Preferences, removes one element from the set instead of
     * deleting a key.
     */
    @Override
    public Boolean remove(final String value) {
        Set<String> set = get();
        if( set == null) return false;
        final boolean removed = set.remove(value);
        if( removed ) {
            save(key,set);
        }
        return removed;
    }

}
