/*
 * Card that shows a video's title in its header and its preview image, loaded with Glide. setView
 * reads the bound data as a VideoCardViewModel, fills the title and image, and sends clicks on the
 * content area to the row-click listener together with that model.
 */
package es.lorroto.swissicehockey.presentation.videos.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.infrastructure.util.ScaledImage;
import es.lorroto.swissicehockey.presentation.infrastructure.views.BaseCardView;

public class VideoCardView extends BaseCardView {

    private ImageView mPreviewImage;

    public VideoCardView(Context context) {
        super(context);
    }

    @Override
    protected void inflateContentViews() {
        setContentLayout(R.layout.card_content_video);
    }

    @Override
    protected void setupViews() {
        mPreviewImage = mContentViewGroup.findViewById(R.id.video_preview_image);
    }

    @Override
    protected void setView() {
        // mData has to be a VideoCardViewModel here; any other type makes this cast throw
        // ClassCastException.
        final VideoCardViewModel videoCardViewModel = (VideoCardViewModel) mData;
        this.setHeaderTitle(videoCardViewModel.getTitle());
        this.setImage(videoCardViewModel.getPreviewImageUrl());
        mContentViewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, the click is ignored.
                if (mOnRowClickListener != null){
                    mOnRowClickListener.onCardClick(v,videoCardViewModel);
                }
            }
        });
    }


    public void setImage(String url) {
        // A null or empty URL cancels any Glide request on the image view and blanks it, so a
        // reused card does not keep another video's preview.
        if (TextUtils.isEmpty(url)) {
            Glide.clear(mPreviewImage);
            mPreviewImage.setImageDrawable(null);
            return;
        }
        // DiskCacheStrategy.SOURCE stores the downloaded source data on disk, and the image is
        // scaled to fit inside the view with a fade-in.
        Glide.with(getContext())
                .load(ScaledImage.fromURL(url))
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .animate(R.anim.fade_in)
                .into(mPreviewImage);
    }


}
