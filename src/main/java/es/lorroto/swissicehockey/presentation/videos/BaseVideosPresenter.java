/*
 * Keeps the last loaded video list and turns it into card view models for the attached view.
 * initialize reuses that list when one is present; otherwise it shows loading and calls the
 * subclass's request. resume always requests again. Subclasses deliver fetched videos through
 * setData, which stores them and pushes them to the view if it is attached.
 */
package es.lorroto.swissicehockey.presentation.videos;

import es.lorroto.swissicehockey.domain.model.social.VideoInfo;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BaseListViewInterface;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BasePresenter;
import es.lorroto.swissicehockey.presentation.videos.view.VideoCardViewModel;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseVideosPresenter extends BasePresenter<BaseVideosPresenter.ViewInterface> {

    /**
     * Stays null until the first setData; while it is null, initialize starts a load instead of
     * showing stored data.
     */
    private List<VideoInfo> mVideoList;

    public BaseVideosPresenter(ViewInterface viewInterface) {
        super(viewInterface);
    }

    @Override
    public void initialize() {
        getVideos();
    }

    @Override
    public void resume(){
        request();
    }

    @Override
    public void pause(){

    }

    private void getVideos(){
        if (mVideoList == null){
            this.showLoading();
            this.request();
        }
        else {
            if (isViewAttached()){
                getView().updateList(adaptViewModel(mVideoList));
            }
        }
    }

    public abstract void request();

    /**
     * Replaces the stored list, so a later initialize shows these videos without a new request.
     */
    public void setData(List<VideoInfo> videos){
        this.mVideoList = videos;
        this.updateList(videos);
    }

    /**
     * Wraps each VideoInfo in a VideoCardViewModel, keeping the order, so three videos give three
     * cards. The list must not be null, because iterating null throws.
     */
    private List<BaseCardViewModel> adaptViewModel(List<VideoInfo> videos){
        List<BaseCardViewModel> videoCardViewModels = new ArrayList<>();
        for (VideoInfo video : videos){
            videoCardViewModels.add(new VideoCardViewModel(video));
        }
        return videoCardViewModels;
    }

    /**
     * If no view is attached, nothing is shown, but setData has already kept the list for a later
     * initialize.
     */
    private void updateList(List<VideoInfo> videos){
        if (isViewAttached()){
            getView().updateList(this.adaptViewModel(videos));
        }
    }

    public interface ViewInterface extends BaseListViewInterface<BaseCardViewModel> {

    }
}
