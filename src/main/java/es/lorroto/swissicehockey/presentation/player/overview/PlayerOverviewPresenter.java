/*
 * Turns a PlayerOverview into the card list for the overview tab and opens external links.
 * updateList builds the list on a new thread, delivers it on the main thread, keeps a copy in
 * mGameStatisticsList and passes it to the attached view. The loading state is hidden after either
 * success or error. The four social callbacks and openEliteProspect all go through
 * onExternalLinkClick, which opens the URL outside the app through Navigator. initialize and
 * resume do nothing, so data moves only when updateList is called.
 */
package es.lorroto.swissicehockey.presentation.player.overview;

import android.view.View;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.infrastructure.analytics.ExternalLink;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.model.cms.AppLocalizedInfo;
import es.lorroto.swissicehockey.domain.model.player.PlayerOverview;
import es.lorroto.swissicehockey.presentation.infrastructure.Navigator;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BaseListViewInterface;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BasePresenter;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnSocialLinkClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class PlayerOverviewPresenter extends BasePresenter<PlayerOverviewPresenter.ViewInterface> implements OnSocialLinkClickListener {
    public static final String TAG = "PlayerOverviewPresenter";

    private List<BaseCardViewModel> mGameStatisticsList;

    public PlayerOverviewPresenter(ViewInterface view) {
        super(view);

    }

    @Override
    public void initialize() {

    }

    @Override
    public void resume() {

    }

    /**
     * A single card is always produced, even for a null overview. The view then gets a one-element
     * list, and the card view skips filling its content.
     */
    public void updateList(final PlayerOverview playerOverview) {
        Logg.d("updateAll list", "check");

        Observable.fromCallable(new Callable<List<BaseCardViewModel>>() {
            @Override
            public List<BaseCardViewModel> call() throws Exception {
                return adaptDataToList(playerOverview);
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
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
                    public void onNext(List<BaseCardViewModel> response) {
                        // Each delivery replaces the previous copy with a new list.
                        mGameStatisticsList = new ArrayList<>();
                        mGameStatisticsList.addAll(response);
                        if (isViewAttached()) {
                            getView().updateList(response);
                        }
                    }
                });
    }

    @Override
    public void pause() {
        Logg.d(TAG, "pause");
    }

    private List<BaseCardViewModel> adaptDataToList(PlayerOverview playerOverview) {
        List<BaseCardViewModel> returnList = new ArrayList<BaseCardViewModel>();
        PlayerOverviewCardViewModel playerOverviewCardViewModel;

        playerOverviewCardViewModel = new PlayerOverviewCardViewModel();
        // The title is resolved from resources through the application context.
        playerOverviewCardViewModel.setTitle(getString(R.string.PLAYER_DETAILS_TITLE));
        playerOverviewCardViewModel.setPlayerOverview(playerOverview);

        returnList.add(playerOverviewCardViewModel);

        return returnList;
    }

    /**
     * Uses the application context, so strings resolve on the background thread without any view
     * context.
     */
    private String getString(int resourcesStringId) {
        return App.getAppContext().getString(resourcesStringId);
    }

    @Override
    public void onFacebookClick(View view, String data) {
        onExternalLinkClick(data, AppLocalizedInfo.AppPlacement.socialFacebookLink, view);
    }

    @Override
    public void onInstagramClick(View view, String data) {
        onExternalLinkClick(data, AppLocalizedInfo.AppPlacement.socialInstagramLink, view);
    }

    @Override
    public void onTwitterClick(View view, String data) {
        onExternalLinkClick(data, AppLocalizedInfo.AppPlacement.socialTwitterLink, view);
    }

    @Override
    public void onYoutubeClick(View view, String data) {
        onExternalLinkClick(data, AppLocalizedInfo.AppPlacement.socialYoutubeLink, view);
    }

    public void openEliteProspect(View view, Object data) {
        // data must be a PlayerOverviewCardViewModel with a non-null overview and player info. The
        // card only makes its footer clickable when the URL is non-empty.
        PlayerOverviewCardViewModel playerViewModel = (PlayerOverviewCardViewModel) data;
        onExternalLinkClick(playerViewModel.getPlayerOverview().getPlayerInfo().getExternalInfoUrl(), AppLocalizedInfo.AppPlacement.eliteProspectsLink, view);
    }

    private void onExternalLinkClick(String url, AppLocalizedInfo.AppPlacement placement, View view) {
        // The clicked view's context is used to launch the external URL.
        new Navigator(view.getContext()).openUrlOutsideApp(url);
    }

    public interface ViewInterface extends BaseListViewInterface<BaseCardViewModel> {
    }

    /**
     * An ExternalLink value that returns the URL and placement fixed at construction.
     */
    public static class ExternalLinkAdapter extends ExternalLink {

        private final String url;
        private final AppLocalizedInfo.AppPlacement appPlacement;

        public ExternalLinkAdapter(String url, AppLocalizedInfo.AppPlacement appPlacement) {
            this.url = url;
            this.appPlacement = appPlacement;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public AppLocalizedInfo.AppPlacement getAppPlacement() {
            return appPlacement;
        }
    }


}
