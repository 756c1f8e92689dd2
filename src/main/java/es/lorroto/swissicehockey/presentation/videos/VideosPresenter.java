/*
 * Loads videos with the GetVideos action on an IO thread and handles the results on the Android
 * main thread. Each emitted response goes through setData, and any error goes to showError. The
 * loading indicator is hidden once the stream finishes, whether or not it failed.
 */
package es.lorroto.swissicehockey.presentation.videos;

import es.lorroto.swissicehockey.domain.actions.video.GetVideos;
import es.lorroto.swissicehockey.domain.model.social.ResponseVideo;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class VideosPresenter extends BaseVideosPresenter {

    public interface ViewInterface extends BaseVideosPresenter.ViewInterface {
    }

    public VideosPresenter(BaseVideosPresenter.ViewInterface viewInterface) {
        super(viewInterface);
    }

    @Override
    public void request() {
        GetVideos getVideos = new GetVideos();
        // firstFromCache is requested only when a view is attached and currently shows no items; a
        // refresh over a filled list skips it.
        if (isViewAttached() && getView().isEmpty()){
            getVideos.firstFromCache();
        }
        getVideos.execute()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideLoading();
                    }
                })
                .subscribe(new Subscriber<ResponseVideo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(ResponseVideo responseVideo) {
                        // Each onNext replaces the whole list, so if several responses arrive, the
                        // last one stays on screen.
                        setData(responseVideo.getVideos());
                    }
                });
    }
}
