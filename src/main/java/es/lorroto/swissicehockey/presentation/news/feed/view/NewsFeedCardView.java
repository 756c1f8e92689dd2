/*
 * Shows one news card. It inflates the news content layout, fills it with the model's preview text
 * and preview image and a fixed read-full footer, and sends clicks on the header, content and
 * footer to the card's row listener along with the current data.
 */
package es.lorroto.swissicehockey.presentation.news.feed.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.infrastructure.util.ScaledImage;
import es.lorroto.swissicehockey.presentation.infrastructure.views.BaseCardView;

@Deprecated
public class NewsFeedCardView extends BaseCardView {

    protected TextView mDescriptionTv;

    private ImageView mImageView;

    /**
     * Shared by all three sections; when no listener is set, clicks do nothing.
     */
    View.OnClickListener newsClick = new View.OnClickListener() {
        public void onClick(View v) {
            if (mOnRowClickListener != null) {
                mOnRowClickListener.onCardClick(v, mData);
            }
        }
    };

    public NewsFeedCardView(Context context) {
        super(context);
    }

    @Override
    protected void inflateContentViews() {
        setContentLayout(R.layout.card_content_news);
    }

    @Override
    protected void setupViews() {
        mDescriptionTv = (TextView) mContentViewGroup.findViewById(R.id.news_text);
        mImageView = (ImageView) mContentViewGroup.findViewById(R.id.news_image);
    }

    @Override
    protected void setView() {
        // The cast requires mData to be a NewsCardViewModel; any other card data fails here with a
        // ClassCastException.
        NewsCardViewModel data = (NewsCardViewModel) mData;
        setDescription(data.getPreviewText());
        setImage(data.getPreviewImageUrl());
        setFooterText(R.string.GLOBAL_READ_FULL);
        mHeaderViewGroup.setOnClickListener(newsClick);
        mFooterViewGroup.setOnClickListener(newsClick);
        mContentViewGroup.setOnClickListener(newsClick);
    }

    public void setDescription(String description) {
        mDescriptionTv.setText(description);
    }

    public void setImage(String imageUrl) {
        // Loads a scaled version of the URL, center-cropped to the view, with Glide caching both
        // source and resized images on disk, and fades the image in when it arrives.
        Glide.with(getContext())
                .load(ScaledImage.fromURL(imageUrl))
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .animate(R.anim.fade_in)
                .into(mImageView);
    }
}
