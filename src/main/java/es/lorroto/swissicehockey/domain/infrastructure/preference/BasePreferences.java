/*
 * Static wrappers over one private SharedPreferences file named by App.getStorageName(), shared by
 * every subclass that calls them. Each call fetches the preferences from the application context
 * and opens a fresh editor. String values are written with commit, which blocks until the disk
 * write ends. Boolean, int, long and set values use apply, which updates memory at once and writes
 * to disk in the background. When the stored value has a different type, the getters delete the
 * key and return the default.
 */
package es.lorroto.swissicehockey.domain.infrastructure.preference;

import android.content.Context;
import android.content.SharedPreferences;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;

import java.util.HashSet;
import java.util.Set;

public class BasePreferences {

  protected static Context getAppContext() {
    return App.getAppContext();
  }

  protected static SharedPreferences getPreferences() {
    String storageName = App.getStorageName();
    return getAppContext().getSharedPreferences(storageName, Context.MODE_PRIVATE);
  }

  private static SharedPreferences.Editor getPreferenceEditor() {
    return getPreferences().edit();
  }

  public static void removePreference(String key) {
    SharedPreferences.Editor editor = getPreferenceEditor();
    editor.remove(key);
    editor.apply();
  }

  public static void savePreference(String key, boolean value) {
    SharedPreferences.Editor editor = getPreferenceEditor();
    editor.putBoolean(key, value);
    editor.apply();
  }

  /**
   * A null value makes putString act like remove, so passing null deletes the key. The boolean
   * result of commit is ignored.
   */
  public static void savePreference(String key, String value) {
    SharedPreferences.Editor editor = getPreferenceEditor();
    editor.putString(key, value);
    editor.commit();
  }

  public static void savePreference(String key, int value) {
    SharedPreferences.Editor editor = getPreferenceEditor();
    editor.putInt(key, value);
    editor.apply();
  }

  public static void savePreference(String key, long value) {
    SharedPreferences.Editor editor = getPreferenceEditor();
    editor.putLong(key, value);
    editor.apply();
  }

  public static void savePreference(String key, Set<String> value) {
    SharedPreferences.Editor editor = getPreferenceEditor();
    editor.putStringSet(key, value);
    editor.apply();
  }

  /**
   * A ClassCastException means the key holds a value of another type. The key is removed so that
   * later reads return the default without failing again.
   */
  public static boolean getPreferenceBoolean(String key, boolean defaultValue) {
    try {
      return getPreferences().getBoolean(key, defaultValue);
    } catch (ClassCastException e) {
      removePreference(key);
    }
    return defaultValue;
  }

  public static String getPreferenceString(String key, String defaultValue) {
    try {
      return getPreferences().getString(key, defaultValue);
    } catch (ClassCastException e) {
      removePreference(key);
    }
    return defaultValue;
  }

  public static int getPreferenceInt(String key, int defaultValue) {
    try {
      return getPreferences().getInt(key, defaultValue);
    } catch (ClassCastException e) {
      removePreference(key);
    }
    return defaultValue;
  }

  public static long getPreferenceLong(String key, long defaultValue) {
    try {
      return getPreferences().getLong(key, defaultValue);
    } catch (ClassCastException e) {
      removePreference(key);
    }
    return defaultValue;
  }

  /**
   * Returns an empty set when the key is absent, and null only when the key holds another type.
   * Callers should not modify the returned set, because SharedPreferences forbids changing sets it
   * hands out.
   */
  public static Set<String> getPreferenceSet(String key) {
    Set<String> result = null;
    try {
      result = getPreferences().getStringSet(key, new HashSet<String>());
    } catch (ClassCastException e) {
      Logg.stackTrace(e);
      removePreference(key);
    }
    return result;
  }
}
