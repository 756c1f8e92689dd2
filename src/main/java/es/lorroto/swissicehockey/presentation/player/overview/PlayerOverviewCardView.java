/*
 * A card that shows a player's birth year, position and nationality, social links and an optional
 * footer link. inflateContentViews sets the card_content_player_overview layout and binds the text
 * fields. setView then reads mData as a PlayerOverviewCardViewModel, sets the header title and
 * footer text, and fills the content. setContent relies on the fields found in
 * inflateContentViews. A footer click forwards the whole model to the card click listener.
 */
package es.lorroto.swissicehockey.presentation.player.overview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.infrastructure.util.DateTimeUtil;
import es.lorroto.swissicehockey.presentation.infrastructure.views.BaseCardView;

public class PlayerOverviewCardView extends BaseCardView {
    protected FontView mPlayerBirthdate;
    protected FontView mPlayerPosition;
    protected FontView mPlayerNationality;
    protected FontView mPlayerHeight;
    protected FontView mPlayerWeight;

    /**
     * Passes mData, the card's model, rather than any text. With no listener set, the click does
     * nothing.
     */
    View.OnClickListener moreClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnRowClickListener != null) {
                mOnRowClickListener.onCardClick(v, mData);
            }
        }
    };

    public PlayerOverviewCardView(Context context) {
        super(context);
    }

    public PlayerOverviewCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerOverviewCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void inflateContentViews() {
        setContentLayout(R.layout.card_content_player_overview);

        mPlayerBirthdate = (FontView) findViewById(R.id.player_birthdate);
        mPlayerPosition = (FontView) findViewById(R.id.player_position);
        mPlayerNationality = (FontView) findViewById(R.id.player_nationality);
        mPlayerHeight = (FontView) findViewById(R.id.player_height);
        mPlayerWeight = (FontView) findViewById(R.id.player_weight);

    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void setView() {

        // mData must be a PlayerOverviewCardViewModel; any other type throws ClassCastException
        // here.
        PlayerOverviewCardViewModel model = (PlayerOverviewCardViewModel) mData;

        setHeaderTitle(model.getTitle());
        setFooterText(getString(R.string.PLAYER_DETAILS_MORE_ON_ELITEPROSPECTS));
        setContent(model);

    }

    protected void setContent(PlayerOverviewCardViewModel model) {


        // With a null overview no field is written and the footer keeps its current visibility.
        if (model.getPlayerOverview() != null) {
            // The pattern "yyyy" keeps only the year; a birth date in 1995 shows as "1995".
            mPlayerBirthdate.setText(DateTimeUtil.formatDateToString(model.getPlayerOverview().getPlayerInfo().getBirthDate(), "yyyy"));
            mPlayerPosition.setText(model.getPlayerOverview().getPlayerInfo().getPosition());
            mPlayerNationality.setText(model.getPlayerOverview().getPlayerInfo().getNationality());
            // The unit is appended as text, so a height of 185 shows as "185 cm".
            mPlayerHeight.setText(model.getPlayerOverview().getPlayerInfo().getHeight() + " cm");
            mPlayerWeight.setText(model.getPlayerOverview().getPlayerInfo().getWeight() + " kg");

            // Height and weight are filled above but hidden here, so neither is shown.
            mPlayerHeight.setVisibility(View.GONE);
            mPlayerWeight.setVisibility(View.GONE);

            initSocialButtons(model.getPlayerOverview().getPlayerInfo().getSocialFacebook(), model.getPlayerOverview().getPlayerInfo().getSocialInstagram(), model.getPlayerOverview().getPlayerInfo().getSocialTwitter(), model.getPlayerOverview().getPlayerInfo().getSocialYoutube());

            // TextUtils.isEmpty treats null and "" alike, so the footer is shown and made
            // clickable only when the external URL has at least one character.
            if (!TextUtils.isEmpty(model.getPlayerOverview().getPlayerInfo().getExternalInfoUrl())) {
                showFooter();
                mFooterViewGroup.setOnClickListener(moreClick);
            } else {
                hideFooter();
            }
        }

    }

}
