/*
 * Loads the favourite regional leagues and turns them into card view models for the view. The
 * action runs on the io scheduler and its result arrives on the main thread. Each League becomes a
 * LeagueItemCardViewModel, and a non-empty list gets a trailing informative card inviting the user
 * to add more. An empty result becomes showEmptyMessage instead. Loading is hidden after the
 * stream ends, whether it succeeds or fails.
 */
package es.lorroto.swissicehockey.presentation.regioleague.favoriteleagues;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.actions.settings.GetFavoriteRegioLeagues;
import es.lorroto.swissicehockey.domain.model.league.League;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BaseListViewInterface;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BasePresenter;
import es.lorroto.swissicehockey.presentation.module.gamecenter.view.InformativeModel;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class FavoriteRegioLeaguesPresenter extends BasePresenter<FavoriteRegioLeaguesPresenter.ViewInterface> {

    public FavoriteRegioLeaguesPresenter(ViewInterface viewInterface) {
        super(viewInterface);
    }

    public void request() {
        // Every call starts a fresh subscription that is not kept, so overlapping calls from
        // resume and swipe each deliver their own result to the view.
        new GetFavoriteRegioLeagues().execute()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        FavoriteRegioLeaguesPresenter.this.hideLoading();
                    }
                })
                .subscribe(new Subscriber<List<League>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(List<League> leagues) {
                        FavoriteRegioLeaguesPresenter.this.updateView(leagues);
                    }
                });
    }

    /**
     * A null list counts as empty. Example: two leagues give three items, two league cards
     * followed by the informative card, while zero leagues or null give showEmptyMessage with
     * FAVORITES_NO_FAVORITES_YET_ACTION.
     */
    public void updateView(List<League> leagues) {
        List<BaseCardViewModel> items = new ArrayList<>();
        if (leagues != null) {
            for (League c : leagues) {
                items.add(new LeagueItemCardViewModel(c));
            }
        }

        // The view may have gone by the time the result arrives, and then the result is dropped.
        if (isViewAttached()) {
            if (items.isEmpty()) {
                getView().showEmptyMessage(R.string.FAVORITES_NO_FAVORITES_YET_ACTION);
            } else {
                InformativeModel informativeModel = new InformativeModel();
                // The texts come from the application context because the presenter holds no
                // Activity of its own.
                informativeModel.setTitleText(App.getAppContext().getString(R.string.VIEW_FAVORITES_TITLE));
                informativeModel.setInfoText(App.getAppContext().getString(R.string.FAVORITES_ADD_MORE_FAVORITES_LABEL));
                informativeModel.setFooterText(App.getAppContext().getString(R.string.FAVORITES_NO_FAVORITES_YET_ACTION));
                informativeModel.setAction(InformativeModel.Action.CLUBS_REGIO);
                items.add(informativeModel);

                getView().updateList(items);
            }
        }
    }

    public interface ViewInterface extends BaseListViewInterface<BaseCardViewModel> {

    }

    /**
     * Initialisation is just the first load.
     */
    @Override
    public void initialize() {
        request();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }
}
