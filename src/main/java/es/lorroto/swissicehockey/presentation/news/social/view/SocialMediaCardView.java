/*
 * Renders one social media post as a card. setView takes the bound SocialMediaCardViewModel, shows
 * its preview text and full image, builds an author-and-date footer coloured by the post's
 * network, and sets two click targets. A footer tap opens the post's source URL outside the app; a
 * content tap goes to the row listener with the bound data. setupViews must run before setView or
 * setImage, since both use the views it looks up.
 */
package es.lorroto.swissicehockey.presentation.news.social.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;

import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.infrastructure.Navigator;
import es.lorroto.swissicehockey.presentation.infrastructure.util.ScaledImage;
import es.lorroto.swissicehockey.presentation.infrastructure.views.BaseCardView;

public class SocialMediaCardView extends BaseCardView {
	protected TextView mDescriptionTv;
	private ImageView mImageView;

	public SocialMediaCardView(Context context) {
		super(context);

	}

	@Override
	protected void inflateContentViews() {
		setContentLayout(R.layout.card_content_socialmedia);
	}

	@Override
	protected void setupViews() {
		mDescriptionTv = (TextView) mContentViewGroup.findViewById(R.id.socialmedia_text);
		mImageView = (ImageView) mContentViewGroup.findViewById(R.id.socialmedia_image);
	}

	@Override
	protected void setView() {

		// mData is cast without a check, so this card must only be bound to a
		// SocialMediaCardViewModel.
		final SocialMediaCardViewModel socialMediaViewModel = (SocialMediaCardViewModel) mData;
		hideHeader();
		setDescription(socialMediaViewModel.getPreviewText());
		setImage(socialMediaViewModel.getFullImageUrl());


		SpannableString spanString = new SpannableString(socialMediaViewModel.getAuthor()+" - "+ socialMediaViewModel.getFormattedDate());
		// Only the author part is underlined: for author "Club" the span covers indexes 0 to 4,
		// leaving " - " and the date plain. The author must not be null, since its length is taken
		// here.
		spanString.setSpan(new UnderlineSpan(), 0, socialMediaViewModel.getAuthor().length(), 0);
		setFooterSpannableText(spanString, R.color.white);

        // A null network leaves the footer background and icon unchanged, while a value with no
        // case here only changes the footer text color.
        if (socialMediaViewModel.getSocialNetwork() != null) {
            switch (socialMediaViewModel.getSocialNetwork()) {
                case FACEBOOK:
                    setFooterBackground(R.color.facebook);
                    setFooterIcon(R.drawable.ic_logo_facebook, R.color.white);
                    break;
                case TWITTER:
                    setFooterBackground(R.color.twitter);
                    setFooterIcon(R.drawable.ic_logo_twitter, R.color.white);
                    break;
                case YOUTUBE:
                    setFooterBackground(R.color.youtube);
                    setFooterIcon(R.drawable.ic_logo_youtube, R.color.white);
                    break;
                case INSTAGRAM:
					setFooterIcon(R.drawable.ic_logo_instagram, R.color.white);
					setFooterBackground(R.color.instagram);
                    break;
                default:
                    setFooterTextColor(R.color.card_footer_text);
                    break;
            }
        }

		// Both listeners capture this bind's model, and setting them on a later bind replaces the
		// earlier ones.
		mFooterViewGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator navigator = new Navigator(v.getContext());
				navigator.openUrlOutsideApp(socialMediaViewModel.getSourceUrl());
			}
		});

		mContentViewGroup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnRowClickListener != null) {
					mOnRowClickListener.onCardClick(v, mData);
				}
			}
		});

	}

	public void setDescription(String source) {
        mDescriptionTv.setText(source);
    }

	public void setImage(String url) {
		// Visibility is set back to VISIBLE explicitly, so a card hidden by an earlier empty URL
		// shows its image again.
		if (TextUtils.isEmpty(url))
			hideImage();
		else {
			mImageView.setVisibility(VISIBLE);
			BitmapPool bitmapPool = Glide.get(getContext()).getBitmapPool();
			// AT_LEAST downsampling keeps the decoded bitmap at least as large as the target view,
			// and ARGB_8888 keeps full color. DiskCacheStrategy.ALL caches both the source and the
			// resized result.
			StreamBitmapDecoder streamBitmapDecoder = new StreamBitmapDecoder(Downsampler.AT_LEAST, bitmapPool, DecodeFormat.PREFER_ARGB_8888);

			Glide.with(getContext())
					.load(ScaledImage.fromURL(url))
					.asBitmap()
					.imageDecoder(streamBitmapDecoder)
					.format(DecodeFormat.PREFER_ARGB_8888)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.animate(R.anim.fade_in)
					.into(mImageView);
		}
	}

	public void hideImage() {
		mImageView.setVisibility(GONE);
	}
}
