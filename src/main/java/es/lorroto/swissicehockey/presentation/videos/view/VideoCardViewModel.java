package es.lorroto.swissicehockey.presentation.videos.view;

import es.lorroto.swissicehockey.domain.model.social.VideoInfo;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;

/**
 * Card model for one video. The video's title becomes the card title; the VideoInfo is kept for
 * its preview image and its stream URLs.
 */
public class VideoCardViewModel extends BaseCardViewModel {

    protected VideoInfo video;

    public VideoCardViewModel(VideoInfo video) {
        setVideo(video);
        setTitle(video.getTitle());
    }

    public VideoInfo getVideo() {
        return video;
    }

    public void setVideo(VideoInfo video) {
        this.video = video;
    }

    public String getPreviewImageUrl() {
        return video.getPreviewImageUrl();
    }
}
