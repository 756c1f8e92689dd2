/*
 * Wraps one SharedPreferences file with typed save and read helpers. The constructor picks the
 * context and the file name, falling back to the application context and a default file name.
 * Every save checks for null first and deletes the key instead of writing. Every read returns the
 * caller's default when the key is missing, or when the key holds a value of another type, in
 * which case the key is deleted first.
 */
package es.lorroto.swissicehockey.data.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import es.lorroto.swissicehockey.App;

import java.util.HashSet;
import java.util.Set;

public abstract class Preferences {

    /**
     * File used when the constructor gets no name or an empty one.
     */
    private static final String DEFAULT_PREFERENCES_NAME = "es.lorroto.swissicehockey.scltigers.preferences";

    protected final SharedPreferences sharedPreferences;

    public Preferences() {
        this(null);
    }

    public Preferences(final Context context) {
        this(context, null);
    }

    public Preferences(final Context context, final String name) {
        // For example, new Preferences(null, "") opens the default file through
        // App.getAppContext() in private mode.
        sharedPreferences = (context == null ? App.getAppContext() : context)
                .getSharedPreferences(TextUtils.isEmpty( name ) ? DEFAULT_PREFERENCES_NAME : name, Context.MODE_PRIVATE);

    }

    private SharedPreferences.Editor getPreferenceEditor() {
        return sharedPreferences.edit();
    }

    public Boolean remove(final String key) {
        final SharedPreferences.Editor editor = getPreferenceEditor();
        editor.remove(key);
        editor.apply();
        // Always returns false, whether or not the key existed. apply queues the write in the
        // background.
        return false;
    }

    public void save(final String key, final Boolean value) {
        if( removeNull(key, value) ) return;
        final SharedPreferences.Editor editor = getPreferenceEditor();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Lets save(key, null) clear the entry. Each typed save returns right after this deletes the
     * key.
     */
    private boolean removeNull(final String key, final Object value) {
        if( value == null ) {
            remove(key);
            return true;
        }
        return false;
    }

    public void save(final String key, final String value) {
        if( removeNull(key, value) ) return;
        final SharedPreferences.Editor editor = getPreferenceEditor();
        editor.putString(key, value);
        // Unlike the other save methods, this one uses commit, which writes synchronously on the
        // calling thread.
        editor.commit();
    }

    public void save(final String key, final Integer value) {
        if( removeNull(key, value) ) return;
        final SharedPreferences.Editor editor = getPreferenceEditor();
        editor.putInt(key, value.intValue());
        editor.apply();
    }

    public void save(final String key, final Long value) {
        if( removeNull(key, value) ) return;
        final SharedPreferences.Editor editor = getPreferenceEditor();
        editor.putLong(key, value.longValue());
        editor.apply();
    }

    public void save(final String key, final Set<String> value) {
        if( removeNull(key, value) ) return;
        final SharedPreferences.Editor editor = getPreferenceEditor();
        editor.putStringSet(key, value);
        editor.apply();
    }

    public boolean getBoolean(final String key, final boolean defaultValue) {
        try {
            return sharedPreferences.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            remove(key);
            return defaultValue;
        }
    }

    public String getString(final String key, final String defaultValue) {
        try {
            return sharedPreferences.getString(key, defaultValue);
        } catch (final ClassCastException e) {
            remove(key);
            return defaultValue;
        }
    }

    public int getInt(final String key, final int defaultValue) {
        try {
            return sharedPreferences.getInt(key, defaultValue);
        } catch (final ClassCastException e) {
            remove(key);
            return defaultValue;
        }
    }

    public long getLong(final String key, final long defaultValue) {
        try {
            return sharedPreferences.getLong(key, defaultValue);
        } catch (final ClassCastException e) {
            remove(key);
            return defaultValue;
        }

    }

    public Set<String> getSet(final String key) {
        try {
            // A missing key yields a new empty set rather than null, so null means only that the
            // key held another type.
            return sharedPreferences.getStringSet(key, new HashSet<String>());
        } catch (final ClassCastException e) {
            remove(key);
            return null;
        }
    }
}
