/*
 * Card that shows one news item as an image, a title and a preview text, and forwards taps on its
 * content to a row listener. inflateContentViews looks up the child views in the content layout,
 * and setView fills them from the bound data, which must be a LastNewsViewModel.
 */
package es.lorroto.swissicehockey.presentation.news.feed.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.infrastructure.util.ScaledImage;
import es.lorroto.swissicehockey.presentation.infrastructure.views.BaseCardView;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnCardClickListener;

public class LastNewsCardView extends BaseCardView {

    public ImageView headerImage;

    private OnCardClickListener mOnRowClickListener;

    public FontView title;
    public FontView subtitle;

    @Override
    public void setOnRowClickListener(OnCardClickListener listener) {
        mOnRowClickListener = listener;
    }

    public LastNewsCardView(Context context) {
        super(context);
    }

    @Override
    protected void inflateContentViews() {
        setContentLayout(R.layout.card_content_last_news);
        headerImage = (ImageView) findViewById(R.id.last_news_image);
        title = (FontView) findViewById(R.id.last_news_title);
        subtitle = (FontView) findViewById(R.id.last_news_subtitle);
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void setView() {

        // Data of any other type fails here with a ClassCastException.
        LastNewsViewModel viewModel = (LastNewsViewModel) getData();

        hideHeader();
        hideFooter();

        setImage(viewModel.getPreviewImageUrl());
        title.setText(viewModel.getTitle());
        subtitle.setText(viewModel.getPreviewText());

        // Setting the listener on every bind is harmless, because it is the same listener object
        // each time.
        mContentViewGroup.setOnClickListener(clickListener);
    }


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps before a listener is set are ignored. The listener receives the current mData,
            // so a card that is bound again reports its latest item.
            if (mOnRowClickListener != null) {
                mOnRowClickListener.onCardClick(v, mData);
            }
        }
    };


    public void setImage(String imageUrl) {
        // Loads the scaled URL fit-centre, caches it on disk with DiskCacheStrategy.ALL, and fades
        // the image in.
        Glide.with(getContext())
                .load(ScaledImage.fromURL(imageUrl))
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .animate(R.anim.fade_in)
                .into(headerImage);
    }
}
