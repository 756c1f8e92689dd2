/*
 * Binds and releases BaseCardView's child views: the constructor looks up each id in the source
 * view and assigns the matching field, and unbind clears them all. The nine typed lookups are
 * optional, leaving a field null when its id is absent. The five social views use plain
 * findViewById. The single-argument constructor uses the card itself as the source.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.lorroto.swissicehockey.R;

public class BaseCardView_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, which marks the binding as cleared.
     */
    private BaseCardView target;

    public BaseCardView_ViewBinding(BaseCardView target) {
        this(target, target);
    }

    public BaseCardView_ViewBinding(BaseCardView target, View source) {
        this.target = target;

        // Optional lookups return null for a missing id but still check the view's type, so a view
        // of the wrong type throws here rather than at its first use.
        target.mCardView = Utils.findOptionalViewAsType(source, R.id.card_view, "field 'mCardView'", CardView.class);
        target.mHeaderViewGroup = Utils.findOptionalViewAsType(source, R.id.card_header, "field 'mHeaderViewGroup'", ViewGroup.class);
        target.mContentViewGroup = Utils.findOptionalViewAsType(source, R.id.card_content, "field 'mContentViewGroup'", ViewGroup.class);
        target.mFooterViewGroup = Utils.findOptionalViewAsType(source, R.id.card_footer, "field 'mFooterViewGroup'", ViewGroup.class);
        target.mHeaderTvTitle = Utils.findOptionalViewAsType(source, R.id.card_header_title, "field 'mHeaderTvTitle'", TextView.class);
        target.mHeaderTvSubtitle = Utils.findOptionalViewAsType(source, R.id.card_header_subtitle, "field 'mHeaderTvSubtitle'", TextView.class);
        target.mFooterTvText = Utils.findOptionalViewAsType(source, R.id.card_footer_text, "field 'mFooterTvText'", TextView.class);
        target.mFooterIcon = Utils.findOptionalViewAsType(source, R.id.card_footer_icon, "field 'mFooterIcon'", ImageView.class);
        target.headerIcon = Utils.findOptionalViewAsType(source, R.id.card_header_icon, "field 'headerIcon'", ImageView.class);
        // Plain lookups with no type check; a missing social view stays null, which
        // initSocialButtons tolerates.
        target.mSocialInfoView = source.findViewById(R.id.social_info);
        target.mFacebookButton = source.findViewById(R.id.view_social_facebook);
        target.mInstagramButton = source.findViewById(R.id.view_social_instagram);
        target.mTwitterButton = source.findViewById(R.id.view_social_twitter);
        target.mYoutubeButton = source.findViewById(R.id.view_social_youtube);
    }

    @Override
    public void unbind() {
        BaseCardView target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the binding no longer holds the card.
        this.target = null;

        target.mCardView = null;
        target.mHeaderViewGroup = null;
        target.mContentViewGroup = null;
        target.mFooterViewGroup = null;
        target.mHeaderTvTitle = null;
        target.mHeaderTvSubtitle = null;
        target.mFooterTvText = null;
        target.mFooterIcon = null;
        target.headerIcon = null;
        target.mSocialInfoView = null;
        target.mFacebookButton = null;
        target.mInstagramButton = null;
        target.mTwitterButton = null;
        target.mYoutubeButton = null;
    }
}
