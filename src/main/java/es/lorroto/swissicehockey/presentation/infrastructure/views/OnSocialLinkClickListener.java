/*
 * Callbacks for four social buttons, each given the clicked button and the link string wired to
 * it.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.views;

import android.view.View;

public interface OnSocialLinkClickListener {
    void onFacebookClick(View facebookButton, String url);

    void onInstagramClick(View instagramButton, String url);

    void onTwitterClick(View twitterButton, String url);

    void onYoutubeClick(View youtubeButton, String url);
}
