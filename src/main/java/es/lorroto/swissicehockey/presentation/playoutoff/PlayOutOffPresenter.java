/*
 * Loads the playoff or playout pairings from an endpoint URL and turns them into card view models
 * for the list view. The URL is fetched on an io thread and the result is delivered on the main
 * thread. Each response is then combined with the ad banner for the playoff placement and mapped
 * to one titled card per pairing, with the banner inserted as the second card. A loading indicator
 * is shown when the request starts and hidden when either chain fails or the card chain ends. The
 * view receives the list only while it is still attached.
 */
package es.lorroto.swissicehockey.presentation.playoutoff;

import android.text.TextUtils;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.actions.league.GetLeaguePlayOutOffs;
import es.lorroto.swissicehockey.domain.model.cms.AppLocalizedInfo;
import es.lorroto.swissicehockey.domain.model.league.PlayOffOrOut;
import es.lorroto.swissicehockey.domain.model.league.ResponsePlayOutOff;
import es.lorroto.swissicehockey.presentation.ads.AdsCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BaseListViewInterface;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BasePresenter;
import es.lorroto.swissicehockey.presentation.playoutoff.view.LeaguePlayOutOffCardModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Presenter for the {@link PlayOutOffFragment}.
 * <p/>
 */
public class PlayOutOffPresenter extends BasePresenter<PlayOutOffPresenter.ViewInterface> {

    public static final String TAG = "PlayOutOffPresenter";
    /**
     * Set only through setEndpointUrl; initialize passes its URL straight to the request without
     * storing it, so resume depends on the fragment having called setEndpointUrl first.
     */
    private String mEndpointUrl;
    private PlayOffOrOut mPlay;

    public PlayOutOffPresenter(ViewInterface view) {
        super(view);
    }

    public void initialize(String endpointUrl, PlayOffOrOut play) {
        mPlay = play;
        requestPlayOutOff(endpointUrl);
    }

    public String getEndpointUrl() {
        return mEndpointUrl;
    }

    public void setEndpointUrl(String endpointUrl) {
        mEndpointUrl = endpointUrl;
    }

    // Request methods
    // ************************************************************************

    private void requestPlayOutOff(String endpointUrl) {
        // A new use-case instance is created for each request, so the cache-first flag below
        // applies only to this call.
        showLoading();
        GetLeaguePlayOutOffs getLeaguePlayOutOffs = new GetLeaguePlayOutOffs();

        // We show first the cache, just if we don't have any data (first load)
        if (isViewAttached() && getView().isEmpty()) {
            getLeaguePlayOutOffs.firstFromCache();
        }

        // The request runs on the io scheduler and its callbacks run on the Android main thread.
        getLeaguePlayOutOffs.execute(endpointUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponsePlayOutOff>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only this failure path hides the loading indicator here; on success it
                        // stays visible until the card-building chain in updateList terminates.
                        hideLoading();
                        showError(e);
                    }

                    @Override
                    public void onNext(ResponsePlayOutOff result) {
                        // Each emitted response is rebuilt into a full card list, which replaces
                        // the current one.
                        updateList(result);
                    }
                });
    }


    private void updateList(ResponsePlayOutOff result) {

        // zip pairs the single response with the banner emission, so the card list is built only
        // after the banner source has produced a value.
        Observable.zip(
                Observable.just(result),
                App.getCmsUseCase().getBanner(AppLocalizedInfo.AppPlacement.PlayoffsPlayout),
                new Func2<ResponsePlayOutOff, AppLocalizedInfo.AdBanner, List<BaseCardViewModel>>() {
                    @Override
                    public List<BaseCardViewModel> call(ResponsePlayOutOff response, AppLocalizedInfo.AdBanner banner) {

                        List<BaseCardViewModel> cards = new ArrayList<>();
                        int pairingsNumber = 1;

                        for (ResponsePlayOutOff.Pairing pairing : response.getPairings()) {
                            // Titles are numbered from 1 in response order. For example, the
                            // second pairing of type "A" gets the PAIRING string followed by " #2
                            // - A".
                            cards.add(new LeaguePlayOutOffCardModel(pairing, App.getAppContext().getResources().getString(R.string.PAIRING) + " #" + (pairingsNumber) + " - " + pairing.getType(), pairing.getType()));
                            pairingsNumber++;
                        }

                        // The ad is inserted only if it has an image and at least one pairing card
                        // exists, because inserting at index 1 needs an element before it. For
                        // example, three pairings give [P1, Ad, P2, P3].
                        if (banner != null && !TextUtils.isEmpty(banner.getImageUrl()) && cards.size() > 0) {
                            BaseCardViewModel card = new AdsCardViewModel();
                            ((AdsCardViewModel) card).setBanner(banner);
                            cards.add(1, card);
                        }

                        return cards;
                    }
                }
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // doAfterTerminate hides the loading indicator after either completion or
                        // error of the card chain.
                        hideLoading();
                    }
                })
                .subscribe(new Subscriber<List<BaseCardViewModel>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(List<BaseCardViewModel> result) {
                        // The view may have detached while the network and banner calls were
                        // running.
                        if (isViewAttached()) {
                            getView().updateList(result);
                        }
                    }
                });
    }


    // View interface
    // ************************************************************************

    @Override
    public void initialize() {

    }

    @Override
    public void resume() {
        // Repeats the request with the URL stored by setEndpointUrl; the cache is read first only
        // if the view still has no items.
        requestPlayOutOff(getEndpointUrl());

    }

    @Override
    public void pause() {

    }


    // ViewInterface functionality
    // ************************************************************************

    /**
     * Interface that this presenter needs its View to implement.
     */
    public interface ViewInterface extends BaseListViewInterface<BaseCardViewModel> {

    }
}
