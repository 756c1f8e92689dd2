/*
 * Lists the supported social networks and guesses one from a free-form string.
 */
package es.lorroto.swissicehockey.domain.model.social;

import android.text.TextUtils;

public enum SocialNetworkType {

    FACEBOOK,
    TWITTER,
    YOUTUBE,
    INSTAGRAM;

    /**
     * Lower-cases the input and tests substrings in a fixed order, returning the first hit.
     * "com.facebook.katana" gives FACEBOOK, and text containing both "twitter" and "instagram"
     * gives TWITTER.
     */
    public static SocialNetworkType parseSocialNetwork(String shareAppString) {
        if (!TextUtils.isEmpty(shareAppString)) {
            if (shareAppString.toLowerCase().contains("facebook")) {
                return FACEBOOK;
            } else if (shareAppString.toLowerCase().contains("twitter")) {
                return TWITTER;
            } else if (shareAppString.toLowerCase().contains("youtube")) {
                return YOUTUBE;
            } else if (shareAppString.toLowerCase().contains("instagram")) {
                return INSTAGRAM;
            }
        }
        // Null, empty or unmatched input returns null, so callers must handle a null result.
        return null;
    }
}
