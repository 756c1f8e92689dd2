/*
 * Drives the settings screen. It loads the stored SettingsData through SettingsUseCases, writes
 * back the values the user edited, and applies a language change. Every Rx chain here subscribes
 * on the io scheduler and delivers on the Android main thread. Each callback checks isViewAttached
 * before touching the view, so a result that arrives after the view is gone is dropped. Saving
 * falls back to re-reading the stored config when the update fails. A language change to a new
 * code refreshes subscriptions and restarts the app through resetApp.
 */
package es.lorroto.swissicehockey.presentation.settings;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.data.entities.ServerType;
import es.lorroto.swissicehockey.data.settings.SettingsData;
import es.lorroto.swissicehockey.domain.actions.league.GetLeagueTeams;
import es.lorroto.swissicehockey.domain.actions.settings.SettingsInteractor;
import es.lorroto.swissicehockey.domain.actions.settings.SettingsUseCases;
import es.lorroto.swissicehockey.domain.actions.subscription.SubscriptionsInteractor;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.model.cms.LangType;
import es.lorroto.swissicehockey.domain.model.league.ResponseLeaguesTeams;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BasePresenter;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BaseViewInterface;
import es.lorroto.swissicehockey.test.data.SubscriptionResponse;

import rx.SingleSubscriber;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SettingsPresenter extends BasePresenter<SettingsPresenter.ViewInterface> {

    public static final String TAG = "SettingsPresenter";

    /**
     * Built in the constructor with the application context; all config reads and writes go
     * through it.
     */
    private SettingsUseCases settings;

    public SettingsPresenter(ViewInterface view) {
        super(view);
        settings = new SettingsInteractor(App.getAppContext());
    }

    @Override
    public void initialize() {
        // Only the view calls are guarded; the config request is always issued, and its result is
        // dropped if the view has detached by then.
        if(isViewAttached()) {
            hideLoading();
            getView().showWhiteLabel();
        }
        requestCurrentConfiguration();
    }

    public void requestCurrentConfiguration() {
        settings.getConfig()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<SettingsData>() {
                    @Override
                    public void onSuccess(SettingsData settingsData) {
                        if (isViewAttached()) {
                            getView().updateFromSettings(settingsData);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // A failed read is only logged, so the view keeps whatever it was showing.
                        Logg.stackTrace(error);
                    }
                });
    }

    public void saveChanges() {
        // If the view is detached nothing is read or saved.
        if (isViewAttached()){
            SettingsData config = getView().getConfig();
            // Order matters: doOnError reports the update failure before onErrorResumeNext swaps
            // in getConfig. A failed save therefore still shows the error, and then reloads the
            // view with the stored values. onSuccess runs for the fallback result too.
            settings.updateConfig(config)
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            showError(throwable);
                        }
                    })
                    .onErrorResumeNext(settings.getConfig())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .doAfterTerminate(new Action0() {
                        @Override
                        public void call() {
                            // Runs after the chain ends, whether it succeeded or failed.
                            hideLoading();
                        }
                    })
                    .subscribe(new SingleSubscriber<SettingsData>() {
                        @Override
                        public void onSuccess(SettingsData settingsData) {
                            if (isViewAttached()) {
                                getView().updateFromSettings(settingsData);
                                getView().savedChanges();
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            // Reaching here means both the update and the fallback read failed, so
                            // the current config is requested once more.
                            requestCurrentConfiguration();
                            Logg.stackTrace(error);
                        }
                    });

        }
    }

    public void resetApp() {
        // The team request's callbacks are empty, and the restart below does not wait for it to
        // finish.
        GetLeagueTeams leagueActions = new GetLeagueTeams();
        leagueActions.execute().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseLeaguesTeams>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ResponseLeaguesTeams responseLeaguesTeams) {

            }
        });
        if (isViewAttached()) {
            getView().getNavigator().restartApplication();
        }
    }

    public void saveDebugServer(ServerType server) {
        settings.setServer(server);
    }

    public void updateNewsLanguage(LangType langType) {
        // Only the language code is stored, not the LangType itself.
        settings.setNewsLanguage(langType.getCode());
    }

    @Override
    public void pause() {
        // Nothing to do here
    }

    @Override
    public void resume() {
        // Nothing to do here
    }

    public void changeLanguage(final String language) {
        // Store current language to be compared against new selected one.
        final String currentLanguage = this.settings.getLanguage();
        settings.setLanguage(language)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<LangType>() {
                    @Override
                    public void onSuccess(LangType langType) {
                        if (isViewAttached()) {
                            getView().changeLanguage(langType.getCode());
                            // Only update subscriptions and restart if language changed.
                            if (!langType.getCode().equals(currentLanguage)) {
                                // Passes null to updateAll and ignores its result; errors are only
                                // logged. resetApp runs right after, without waiting for this
                                // call.
                                SubscriptionsInteractor.getInstance().updateAll(null)
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new SingleSubscriber<SubscriptionResponse>() {
                                            @Override
                                            public void onSuccess(SubscriptionResponse value) {}

                                            @Override
                                            public void onError(Throwable error) {
                                                Logg.stackTrace(error);
                                            }
                                        });
                                // Start again, reloading all services with new language.
                                resetApp();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // On failure the error is shown and no restart happens.
                        showError(error);
                    }
                });
    }

    /**
     * Contract the settings view implements; getConfig supplies the edited values that saveChanges
     * writes back.
     */
    public interface ViewInterface extends BaseViewInterface {
        void updateFromSettings(SettingsData settings);

        SettingsData getConfig();

        void savedChanges();

        void changeLanguage(String language);

        void showSelectedLanguage(String language);

        void showWhiteLabel();
    }

}
