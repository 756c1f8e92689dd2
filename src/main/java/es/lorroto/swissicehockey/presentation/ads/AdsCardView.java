/*
 * Shows one ad banner as a card that holds only an image. setView takes the banner from whichever
 * of three view models the card holds, loads its image with Glide and hides the card's header and
 * footer. A finished image load posts an impression, and a tap opens the banner's target URL and
 * posts a click. The fakeAd flag, fixed at construction, decides whether the tap opens the URL
 * inside or outside the app.
 */
package es.lorroto.swissicehockey.presentation.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.infrastructure.analytics.PostBannerClick;
import es.lorroto.swissicehockey.domain.infrastructure.analytics.PostBannerImpression;
import es.lorroto.swissicehockey.domain.model.cms.AppLocalizedInfo;
import es.lorroto.swissicehockey.presentation.infrastructure.Navigator;
import es.lorroto.swissicehockey.presentation.infrastructure.util.ScaledImage;
import es.lorroto.swissicehockey.presentation.infrastructure.views.BaseCardView;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class AdsCardView extends BaseCardView {

    private ImageView mImageView;
    private AppLocalizedInfo.AdBanner mBanner;
    /**
     * When true, taps open the target URL in an in-app page titled with the app name instead of
     * outside the app; the one-argument constructor leaves it false.
     */
    private boolean fakeAd = false;


    public AdsCardView(Context context) {
        super(context);
    }

    public AdsCardView(Context context, boolean fakeAd) {
        super(context);
        this.fakeAd = fakeAd;
    }

    @Override
    protected void inflateContentViews() {
        setContentLayout(R.layout.card_content_ads);
    }

    @Override
    protected void setupViews() {
        // mImageView must be assigned here before setView runs, since both setImage and the click
        // listener use it.
        mImageView = (ImageView) mContentViewGroup.findViewById(R.id.ads_image);
    }

    @Override
    protected void setView() {
        // Three model types can carry a banner and each branch reads it the same way, so a new
        // banner model needs its own branch here.
        if(mData instanceof AdsFeedCardViewModel) {
            mBanner = ((AdsFeedCardViewModel) mData).getBanner();
        } else if(mData instanceof AdsCardViewModel) {
            mBanner = ((AdsCardViewModel) mData).getBanner();
        } else if(mData instanceof AppAdsCardViewModel) {
            mBanner = ((AppAdsCardViewModel) mData).getBanner();
        }

        setImage(mBanner);

        mFooterViewGroup.setVisibility(GONE);
        mHeaderViewGroup.setVisibility(GONE);

        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fakeAd) {
                    new Navigator(mImageView.getContext()).openUrlInsideApp(getString(R.string.app_name), mBanner.getTargetUrl(), 0);
                } else {
                    new Navigator(mImageView.getContext()).openUrlOutsideApp(mBanner.getTargetUrl());
                }

                // The click is posted on the io scheduler with a subscriber that ignores every
                // callback, so neither the result nor an error reaches the UI and the navigation
                // above is not held up.
                new PostBannerClick().getObservable(mBanner)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<Object>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(Object o) {
                            }
                        });
            }
        });

    }

    public void setImage(AppLocalizedInfo.AdBanner ad) {
        // A final copy lets the anonymous listener below reach the banner.
        final AppLocalizedInfo.AdBanner adBanner = ad;

        Glide.with(getContext())
                .load(ScaledImage.fromURL(ad.getImageUrl()))
                .animate(R.anim.fade_in)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<String, GlideDrawable>() {
                              @Override
                              public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                  return false;
                              }

                              @Override
                              public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                  // An impression is posted each time the image becomes ready,
                                  // including loads served from memory cache, and returning false
                                  // lets Glide still set the image and run the fade-in.
                                  new PostBannerImpression().emptySubscription(adBanner);
                                  return false;
                              }
                          }
                )
                .into(mImageView);
    }

}
