/*
 * Stores the chosen language code and the set of offered language codes. getSelected picks the
 * code to use from the stored choice, then the device locale, then the offered list, in that
 * order. The offered codes are kept as an unordered set, so getAvailable sorts them by display
 * name on every read, and getAvaliableCodes follows that order.
 */
package es.lorroto.swissicehockey.domain.infrastructure.preference;

import es.lorroto.swissicehockey.domain.model.cms.LangType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

@SuppressWarnings({
    "unused"
})
public class LanguagePreferences extends BasePreferences {
  private static final String PREF_SELECTED_LANGUAGE = "languageToLoad";
  private static final String PREF_AVAILABLE_LANGUAGES = "languagesAvailable";

  public static void set(String code) {
    savePreference(PREF_SELECTED_LANGUAGE, code);
  }

  private static String get(String defValue) {
    String selected = getPreferenceString(PREF_SELECTED_LANGUAGE, defValue);
    return selected;
  }

  /**
   * Returns the stored language, else the device language if available, else the first
   * available language.
   */
  public static String getSelected() {
    String selected = get(null);
    if (selected != null) {
      return selected;
    }
    // Example: with nothing stored, device language "de" and offered list [fr, de], the result is
    // "de". With device "es" it is the first entry, "fr". With no offered codes, "es" itself is
    // returned. The match ignores case.
    String defLang = Locale.getDefault().getLanguage();
    List<String> avaliable = getAvaliableCodes();
    if (avaliable != null && avaliable.size() > 0) {
      for (String language : avaliable) {
        if (language.equalsIgnoreCase(defLang)) {
          selected = language;
          break;
        }
      }
      if (selected == null) {
        selected = avaliable.get(0);
      }
    } else {
      selected = defLang;
    }
    return selected;
  }

  public static void setAvailable(List<LangType> languages) {
    // Duplicate codes collapse in the set, and the previous set is replaced, not merged.
    Set<String> langs = new HashSet<>();
    for (LangType language : languages) {
      langs.add(language.getCode());
    }
    savePreference(PREF_AVAILABLE_LANGUAGES, langs);
  }

  public static List<LangType> getAvailable() {
    Set<String> langs = getPreferenceSet(PREF_AVAILABLE_LANGUAGES);
    List<LangType> avaliable = new ArrayList<>();
    if (langs != null) {
      for (String code : langs) {
        avaliable.add(LangType.getByCode(code));
      }
    }
    Collections.sort(avaliable, new Comparator<LangType>() {
      @Override
      public int compare(LangType lhs, LangType rhs) {
        return lhs.getName().compareToIgnoreCase(rhs.getName());
      }
    });
    return avaliable;
  }

  public static List<String> getAvaliableCodes() {
    List<String> avaliable = new ArrayList<>();
    for (LangType lang : getAvailable()) {
      avaliable.add(lang.getCode());
    }
    return avaliable;
  }
}
