/*
 * Shows a card with a title header, a body text and a footer, all taken from an InformativeModel.
 * inflateContentViews sets the layout and looks up the body view, so informativeText is ready
 * before setView. setView fills the three texts and makes the header, footer and content areas all
 * forward clicks to the stored listener, together with the card's data.
 */
package es.lorroto.swissicehockey.presentation.module.gamecenter.view;

import android.content.Context;
import android.view.View;

import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.infrastructure.views.BaseCardView;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnCardClickListener;

public class InformativeCardView
        extends BaseCardView {

    /**
     * Null until inflateContentViews has run.
     */
    public FontView informativeText;


    @Override
    public void setOnRowClickListener(OnCardClickListener mOnRowClickListener) {
        this.mOnRowClickListener = mOnRowClickListener;
    }

    /**
     * Read when a click happens, so replacing the listener after setView takes effect.
     */
    private OnCardClickListener mOnRowClickListener;

    public InformativeCardView(Context context) {
        super(context);
    }

    @Override
    protected void inflateContentViews() {
        setContentLayout(R.layout.card_content_informative);
        // The lookup must follow setContentLayout, because the body view exists only after that
        // layout is set.
        informativeText = (FontView) findViewById(R.id.informative_text);

    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void setView() {
        InformativeModel data = (InformativeModel) getData();
        setHeaderTitle(data.getTitleText());

        informativeText.setText(data.getInfoText());

        setFooterText(data.getFooterText());

        // The same listener goes on all three areas, so a click anywhere on the card reports the
        // whole model.
        mHeaderViewGroup.setOnClickListener(clickListener);
        mFooterViewGroup.setOnClickListener(clickListener);
        mContentViewGroup.setOnClickListener(clickListener);


    }

    /**
     * v is whichever area was clicked; the payload is always the card's mData, not a part of it.
     */
    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnRowClickListener != null) {
                mOnRowClickListener.onCardClick(v, mData);
            }
        }
    };

}
