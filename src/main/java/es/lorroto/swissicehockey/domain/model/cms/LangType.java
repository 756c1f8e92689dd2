/*
 * Lists the four app languages, converts between two-letter codes and constants, and gives each a
 * display name from the app's string resources. Display names need App.getAppContext() to return a
 * context.
 */
package es.lorroto.swissicehockey.domain.model.cms;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;

public enum LangType {
    EN, DE, FR, IT;

    public int getLocalizedNameResId() {
        switch (this) {
            case EN:
                return R.string.LANGUAGE_ENGLISH;
            case DE:
                return R.string.LANGUAGE_GERMAN;
            case FR:
                return R.string.LANGUAGE_FRENCH;
            case IT:
                return R.string.LANGUAGE_ITALIAN;
            default:
                return -1;
        }
    }

    /**
     * Returns the constant name, such as "DE", which getByCode maps back to DE.
     */
    public String getCode() {
        return this.name();
    }

    public String getName() {
        return App.getAppContext().getString(getLocalizedNameResId());
    }

    /**
     * Matches case-insensitively, so "fr" is upper-cased to "FR" and returns FR. Any other code
     * returns null, and a null code throws NullPointerException at toUpperCase.
     */
    public static LangType getByCode(String langCode) {
        switch (langCode.toUpperCase()) {
            case "DE":
                return DE;
            case "EN":
                return EN;
            case "FR":
                return FR;
            case "IT":
                return IT;
            default:
                return null;
        }
    }

    @Override
    public String toString() {
        return App.getAppContext().getString(getLocalizedNameResId());
    }
}
