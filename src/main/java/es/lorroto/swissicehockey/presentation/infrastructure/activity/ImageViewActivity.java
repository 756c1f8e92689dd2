/*
 * Full-screen image viewer that reads an image URL from the launching intent and loads it with
 * Glide into a zoomable PhotoView, showing the base class's loading indicator until the load ends.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.activity;

import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.model.cms.AppSettings;
import es.lorroto.swissicehockey.presentation.infrastructure.util.ScaledImage;

import uk.co.senab.photoview.PhotoView;

public class ImageViewActivity extends BaseActivity {

    /**
     * Intent extra key under which callers pass the image URL.
     */
    public static final String URL = "url";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageview);

        final String url = getIntent().getStringExtra(URL);

        PhotoView imageView = (PhotoView) findViewById(R.id.view_image);

        // The loading indicator is hidden when the image is ready or the load fails,
        // and returning false leaves Glide's default error handling in place.
        showLoading();
        // The URL is wrapped by ScaledImage.fromURL before loading. fitCenter scales the image to
        // fit inside the view while keeping its aspect ratio, and SOURCE caching keeps the
        // downloaded original on disk.
        Glide.with(this)
                .load(ScaledImage.fromURL(url))
                .listener(new RequestListener<String, GlideDrawable>(){

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        hideLoading();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache,
                                                   boolean isFirstResource) {
                        hideLoading();
                        return false;
                    }
                })
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .animate(R.anim.fade_in)
                .into(imageView);


    }

    /**
     * Settings updates do not affect this screen, so the callback is empty.
     */
    @Override
    public void onAppSettingsUpdated(AppSettings appSettings) {

    }
}
