/*
 * Shows one ad banner as a tappable image row in a list. The row inflates its layout and binds
 * adsView at construction, then setData stores an AdsRowViewModel, loads the banner image with
 * Glide when there is a URL, and installs a click handler. A loaded image posts an impression; a
 * tap opens the banner's target URL outside the app and posts a click. The click handler reads the
 * data field at tap time, so a row reused with new data acts on the newest banner.
 */
package es.lorroto.swissicehockey.presentation.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.infrastructure.analytics.PostBannerClick;
import es.lorroto.swissicehockey.domain.infrastructure.analytics.PostBannerImpression;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.presentation.infrastructure.Navigator;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.util.ScaledImage;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnRowClickListener;
import es.lorroto.swissicehockey.presentation.infrastructure.views.RowViewInterface;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class AdsRowView extends RelativeLayout implements RowViewInterface {

    protected static final String TAG = "AdsRowView";
    @BindView(R.id.ads_item)
    protected ImageView adsView;

    protected AdsRowViewModel data;
    private OnRowClickListener rowClickListener;

    public void setOnRowClickListener(OnRowClickListener listener) {
        this.rowClickListener = listener;
    }

    public AdsRowView(Context context) {
        super(context);
        init();
    }

    public AdsRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdsRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        inflate(getContext(), R.layout.ads_entry_item, this);

        // Called directly so ButterKnife binds adsView right after the inflate above, before any
        // setData call needs it.
        onFinishInflate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this);
    }

    @Override
    public AdsRowViewModel getData() {
        return data;
    }

    @Override
    public void setData(BaseRowViewModel data) {
        // The model must be an AdsRowViewModel; any other BaseRowViewModel throws
        // ClassCastException here.
        this.data = (AdsRowViewModel) data;

        // Requests use the application context, so they are tied to the app's lifetime rather than
        // to this view's activity.
        RequestManager glide = Glide.with(App.getAppContext());

        // A null banner or an empty image URL skips the image load, but the click handler below is
        // still installed.
        if (this.data.getBanner() != null && !TextUtils.isEmpty(this.data.getBanner().getImageUrl())) {
            Logg.d(TAG, "LOADING: " + this.data.getBanner().getImageUrl());

            glide.load(ScaledImage.fromURL(this.data.getBanner().getImageUrl()))
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            Logg.e(TAG, e.getMessage());
                            Logg.e(TAG, "model: " + model);
                            Logg.e(TAG, "isFistResource: " + isFirstResource);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            Logg.d(TAG, "model: " + model);
                            Logg.d(TAG, "isFromMemoryCache: " + isFromMemoryCache);
                            Logg.d(TAG, "isFistResource: " + isFirstResource);

                            // Reads the banner from the model passed to setData; returning false
                            // lets Glide still display the image with the fade-in.
                            new PostBannerImpression().emptySubscription(((AdsRowViewModel) data).getBanner());
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .animate(R.anim.fade_in)
                    .into(adsView);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows without a banner ignore taps, so no navigation happens and no click is
                // posted.
                if (AdsRowView.this.data.getBanner() == null) {
                    return;
                }
                new Navigator(adsView.getContext()).openUrlOutsideApp(AdsRowView.this.data.getBanner().getTargetUrl());

                // Posted on the io scheduler with a subscriber that ignores every callback, so
                // failures never reach the UI.
                new PostBannerClick().getObservable(AdsRowView.this.data.getBanner())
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
}
