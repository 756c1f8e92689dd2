/*
 * Fetches one player's details through GetPlayerDetails on the IO scheduler, delivers each
 * response on the Android main thread and passes it to the attached view. initialize(playerId,
 * teamId) stores the ids and then calls resume, the single entry into requestPlayerDetails, so it
 * must run before any other resume or the request goes out with a null player id and team 0.
 * mPlayerOverview is the shared state: it stays null until the first onNext, decides whether the
 * cache-first step runs, and is exposed through getPlayerOverview.
 */
package es.lorroto.swissicehockey.presentation.player;

import es.lorroto.swissicehockey.domain.actions.player.GetPlayerDetails;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.model.player.PlayerOverview;
import es.lorroto.swissicehockey.domain.model.player.ResponsePlayer;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BasePresenter;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BaseViewInterface;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads player details for one player and team, and keeps the last overview so later requests skip
 * the cache-first step.
 */
public class PlayerPresenter extends BasePresenter<PlayerPresenter.ViewInterface> {
    public static final String TAG = "PlayerPresenter";
    private String mPlayerId;
    private int mTeamId;
    private PlayerOverview mPlayerOverview;


    public PlayerPresenter(ViewInterface view) {
        super(view);
    }

    /**
     * Stores the ids before resume(), because resume() starts a request straight away using
     * mPlayerId and mTeamId.
     */
    public void initialize(String playerId, int teamId) {
        mPlayerId = playerId;
        mTeamId = teamId;
        resume();
    }

    /**
     * Every call builds a new GetPlayerDetails and subscribes again, so each resume starts a
     * separate request.
     */
    private void requestPlayerDetails() {
        showLoading();
        GetPlayerDetails getPlayerDetails = new GetPlayerDetails();

        // Only while no overview has arrived yet is the cache asked first; once any response has
        // been stored, later requests go without that flag.
        if (mPlayerOverview == null) {
            getPlayerDetails.firstFromCache();
        }

        getPlayerDetails
                .execute(mPlayerId, mTeamId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponsePlayer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the loading state is hidden before the error is shown.
                        hideLoading();
                        showError(e);
                    }

                    @Override
                    public void onNext(ResponsePlayer response) {
                        updatePlayerDetails(response);
                    }
                });
    }

    private void updatePlayerDetails(ResponsePlayer response) {
        // The overview is stored even when no view is attached, so getPlayerOverview returns the
        // latest response once a view returns.
        mPlayerOverview = response.getPlayerOverview();
        if (isViewAttached()) {
            getView().updatePlayerDetails(response);
        }
    }

    /**
     * The no-argument initialize does nothing, so loading starts only from initialize(String, int)
     * or resume.
     */
    @Override
    public void initialize() {

    }

    @Override
    public void resume() {
        // Each resume reloads the details.
        requestPlayerDetails();
    }

    @Override
    public void pause() {
        Logg.d(TAG, "pause");
    }

    public PlayerOverview getPlayerOverview() {
        return mPlayerOverview;
    }

    public interface ViewInterface extends BaseViewInterface {
        void updatePlayerDetails(ResponsePlayer response);
    }
}
