/*
 * Loads a team's overview for the team screen and handles its favourite toggle. initialize(teamId)
 * stores the id and calls resume, and each resume re-runs the overview request. Each overview
 * result is delivered on the main thread, kept for the activity to read, and passed to the view.
 * switchFavorite updates the stored favourite. On failure it re-reads the stored state so the
 * view's star is corrected; on success it refreshes subscriptions.
 */
package es.lorroto.swissicehockey.presentation.team;

import es.lorroto.swissicehockey.domain.actions.settings.UpdateFavoriteTeam;
import es.lorroto.swissicehockey.domain.actions.settings.usecases.IsTeamInFavorites;
import es.lorroto.swissicehockey.domain.actions.subscription.SubscriptionsInteractor;
import es.lorroto.swissicehockey.domain.actions.team.GetTeamOverview;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.model.team.ResponseTeamOverview;
import es.lorroto.swissicehockey.domain.model.team.TeamInfo;
import es.lorroto.swissicehockey.domain.model.team.TeamOverview;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BasePresenter;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BaseViewInterface;
import es.lorroto.swissicehockey.test.data.SubscriptionResponse;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TeamPresenter extends BasePresenter<TeamPresenter.ViewInterface> {

    public static final String TAG = "TeamPresenter";

    /**
     * Null until the first overview arrives; each later result replaces it.
     */
    private TeamOverview mTeamOverview;
    private String mTeamId;


    public TeamPresenter(final TeamPresenter.ViewInterface viewInterface) {
        super(viewInterface);
    }

    @Override
    public void initialize() {
        // Nothing to do here
    }

    /**
     * Must run before resume(), since requestTeamOverview uses mTeamId.
     */
    public void initialize(String teamId) {
        this.mTeamId = teamId;
        resume();
    }


    private void requestTeamOverview() {

        // In this presenter loading is hidden only on the error path.
        showLoading();

        GetTeamOverview action = new GetTeamOverview();
        // Configured before execute, using mTeamId set by initialize.
        action.firstFromCache();

        action.execute(mTeamId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseTeamOverview>() {
            @Override
            public void onCompleted() { /*Nothing to do here*/ }

            @Override
            public void onError(Throwable e) {
                // Hides loading, then shows the error.
                hideLoading();
                showError(e);
            }

            @Override
            public void onNext(ResponseTeamOverview overview) {
                updateTeamDetails(overview);
            }
        });
    }

    private void updateTeamDetails(ResponseTeamOverview overview) {
        // Stored even when the view is detached, so getTeamOverview still reflects the latest
        // result. The view is updated only when team info is present.
        mTeamOverview = overview.getTeamOverview();

        if(isViewAttached() && TeamPresenter.this.getTeamOverview().getTeamInfo() != null){
            getView().updateTeamDetails(mTeamOverview.getTeamInfo());
        }
    }

    @Override
    public void resume() {
        requestTeamOverview();
    }

    @Override
    public void pause() {
        Logg.d(TAG, "pause");
    }

    public TeamOverview getTeamOverview() {
        return mTeamOverview;
    }

    public void switchFavorite(final String teamId) {
        // Both onNext and onError re-enable the menu item. doAfterTerminate hides loading on
        // either path.
        showLoading();
        UpdateFavoriteTeam updateFavoriteTeam = new UpdateFavoriteTeam();
        updateFavoriteTeam.execute(teamId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the stored favourite state is read back, and the star is set
                        // to it, undoing the view's optimistic flip.
                        new IsTeamInFavorites().execute(teamId).subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (isViewAttached()) {
                                    getView().setFavorite(aBoolean);
                                }
                            }
                        });
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideLoading();
                    }
                })
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            getView().setFavoriteEnable();
                        }
                        showError(e);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (isViewAttached()) {
                            getView().setFavoriteEnable();
                        }
                        // Subscriptions are refreshed only after a successful update.
                        updateSubscriptions();
                    }
                });
    }

    private void updateSubscriptions() {
        // Passes null to updateAll; its result is ignored and errors are only logged.
        SubscriptionsInteractor.getInstance().updateAll(null)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SubscriptionResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logg.stackTrace(e);
                    }

                    @Override
                    public void onNext(SubscriptionResponse subscriptionResponse) {

                    }
                });
    }

    /**
     * Callbacks TeamActivity implements for header data and the favourite menu item.
     */
    public interface ViewInterface extends BaseViewInterface {
        void updateTeamDetails(TeamInfo info);
        void setFavorite(Boolean isFav);
        void setFavoriteEnable();
    }
}
