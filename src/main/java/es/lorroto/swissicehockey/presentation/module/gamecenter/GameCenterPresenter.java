/*
 * Loads game center data and turns it into the card list the view shows. A request shows the
 * loading state and runs GetGameCenter off the main thread; each response reaches updateList,
 * which zips it with banner and settings data from the CMS, builds cards with adaptData, adds
 * server messages, news and a banner, and hands the result to the view on the main thread. A
 * sequence number from startUpdate makes sure only the latest update reaches the view. initialize
 * and updateData both start this same path.
 */
package es.lorroto.swissicehockey.presentation.module.gamecenter;

import android.text.TextUtils;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.actions.gamecenter.GetGameCenter;
import es.lorroto.swissicehockey.domain.infrastructure.preference.FavoritePreferences;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.infrastructure.util.ResourceUtils;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.exception.RequestNotCachedException;
import es.lorroto.swissicehockey.domain.model.cms.AppLocalizedInfo;
import es.lorroto.swissicehockey.domain.model.cms.AppSettings;
import es.lorroto.swissicehockey.domain.model.gamecenter.CustomMessage;
import es.lorroto.swissicehockey.domain.model.gamecenter.GameCenter;
import es.lorroto.swissicehockey.domain.model.gamecenter.ResponseGameCenter;
import es.lorroto.swissicehockey.domain.model.league.LeagueId;
import es.lorroto.swissicehockey.domain.model.league.LeagueType;
import es.lorroto.swissicehockey.domain.model.social.FeedItem;
import es.lorroto.swissicehockey.domain.model.team.TeamLastNextMatches;
import es.lorroto.swissicehockey.presentation.ads.AdsCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.EmptyCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BaseListViewInterface;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BasePresenter;
import es.lorroto.swissicehockey.presentation.module.gamecenter.view.FavoriteModel;
import es.lorroto.swissicehockey.presentation.module.gamecenter.view.InformativeModel;
import es.lorroto.swissicehockey.presentation.module.gamecenter.view.LeagueMatchListCardModel;
import es.lorroto.swissicehockey.presentation.news.feed.view.LastNewsViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

public class GameCenterPresenter extends BasePresenter<GameCenterPresenter.GameCenterView> {

    public GameCenterPresenter(GameCenterView view) {
        super(view);
    }

    @Override
    public void initialize() {
        getData();
    }

    private void getData() {
        requestGameCenterInfo();
    }

    /**
     * Identical to initialize; the fragment calls it on swipe-to-refresh.
     */
    public void updateData() {
        requestGameCenterInfo();
    }

    private void updateList(final ResponseGameCenter gameCenterResponse) {
        // A later call to startUpdate makes this sequence stale, so a slower earlier update cannot
        // overwrite a newer list.
        final int sequence = startUpdate();

        // zip emits once all three CMS sources have each emitted; an error in any of them goes to
        // onError, which only logs, and the view list is not updated.
        Observable.zip(App.getCmsUseCase().getBanner(AppLocalizedInfo.AppPlacement.GameCenter),
                App.getCmsUseCase().getAppBanner(AppLocalizedInfo.AppPlacement.GameCenter),
                App.getCmsUseCase().getAppSettingsObservable(),
                new Func3<AppLocalizedInfo.AdBanner, AppLocalizedInfo.AdBanner, AppSettings, List<BaseCardViewModel>>() {
            @Override
            public List<BaseCardViewModel> call(AppLocalizedInfo.AdBanner banner, AppLocalizedInfo.AdBanner appBanner, AppSettings appSettings) {
                // The league id from app settings is passed to adaptData.
                List<BaseCardViewModel> viewModels = adaptData(gameCenterResponse.getGameCenter(), appSettings.getLeagueId());
                if (gameCenterResponse.getCustomMessages() != null && !gameCenterResponse.getCustomMessages().isEmpty()) {
                    // Only the messages of the first entry matching this app's club are loaded
                    for (CustomMessage customMessage : gameCenterResponse.getCustomMessages()) {
                        // The app's club id is compared against each message group, and only the
                        // first matching group is used.
                        if (customMessage.getClubId().equals(ResourceUtils.getAppClubId())) {
                            for (int i = 0; i < customMessage.getMessages().size(); i++) {
                                InformativeModel informativeModel = new InformativeModel();
                                informativeModel.setTitleText(customMessage.getMessages().get(i).getTitle());
                                informativeModel.setInfoText(customMessage.getMessages().get(i).getMessage());
                                informativeModel.setAction(InformativeModel.Action.NOTHING);
                                // Messages go in at indexes 0, 1, 2 and so on, so they sit at the
                                // top in the server's order; with two messages, the first card
                                // holds message 0 and the second card holds message 1.
                                viewModels.add(i, informativeModel);
                            }
                            break;
                        }
                    }
                }
                if (gameCenterResponse.getLastNews() != null && !gameCenterResponse.getLastNews().isEmpty()) {
                    if (viewModels.size() > 0) { // Don't add last news cards if the list is empty
                        for (FeedItem lastNew : gameCenterResponse.getLastNews()) { // Adds all last updated news (no limit)
                            // Each news item is inserted at index 0, so news appears above the
                            // custom messages in reverse response order: items A, B end up as B,
                            // A.
                            viewModels.add(0, new LastNewsViewModel(lastNew));
                        }
                    }
                }

                if (banner != null && !TextUtils.isEmpty(banner.getImageUrl())) {
                    if (viewModels.size() > 0) { //Si no hay contenido no pintamos la publi
                        AdsCardViewModel adsCardViewModel = new AdsCardViewModel();
                        adsCardViewModel.setBanner(banner);
                        // The banner becomes the second card, right below the first one; with a
                        // single card, add(1) appends the banner at the end.
                        viewModels.add(1, adsCardViewModel);
                    }
                }

                return viewModels;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<BaseCardViewModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Logg.stackTrace(e);
            }

            @Override
            public void onNext(List<BaseCardViewModel> items) {
                // Results arriving after the view detaches, or after a newer update has started, are
                // dropped.
                if (isViewAttached() && isLatestUpdate(sequence)) getView().updateList(items);
            }
        });

    }

    private void requestGameCenterInfo() {
        // The loading state is cleared in doAfterTerminate, so it ends after either completion or
        // an error.
        showLoading();
        requestGameCenter();
    }

    private void requestGameCenter() {
        GetGameCenter getGameCenter = new GetGameCenter();
        // firstFromCache is set only when an attached view holds no items yet, so a refresh of a
        // filled list skips it.
        if (isViewAttached() && getView().isEmpty()) {
            getGameCenter.firstFromCache();
        }
        getGameCenter.execute()
                .subscribeOn(Schedulers.io())    // used for calling network.
                .observeOn(AndroidSchedulers.mainThread())  // used for firing event to UI thread.
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideLoading();
                    }
                })
                .subscribe(new Subscriber<ResponseGameCenter>() {
                    @Override
                    public void onNext(ResponseGameCenter gameCenterResponse) {
                        // Each emitted response starts its own update, so if several arrive, only
                        // the last one reaches the view.
                        updateList(gameCenterResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // showError runs for every failure, including RequestNotCachedException;
                        // only the log line differs.
                        showError(e);
                        if (e instanceof RequestNotCachedException) {
                            Logg.w(GameCenterPresenter.class, "Request not cached, making live request");
                        } else {
                            Logg.stackTrace(e);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Builds the base card list from the game center leagues: the own team's cards go on top,
     * today's match cards or empty-state cards are appended per league, and a favorites hint may
     * be added at index 0.
     */
    private List<BaseCardViewModel> adaptData(List<GameCenter> gameCenterList, LeagueId appLeague) {
        List<BaseCardViewModel> viewModelList = new ArrayList<>();

        FavoritePreferences.getTeamIdList();
        Set<String> favLeagues = FavoritePreferences.getLeagueIdList();

        if (gameCenterList != null) {
            for (GameCenter gameCenter : gameCenterList) {

                // Only entries whose team id equals the team_id resource become FavoriteModel
                // cards; each one is added at index 0, so a match in a later league ends up above
                // one from an earlier league.
                for (TeamLastNextMatches teamClassificationData : gameCenter.getTeamLastNextMatchesList()) {
                    if (teamClassificationData != null && teamClassificationData.getTeam() != null && teamClassificationData.getTeam().getId() != null) {
                        String teamClassificationDataId = String.valueOf(teamClassificationData.getTeam().getId());
                        // Queremos obtener los partidos o clasificaciones de nuestro club
                        if (App.getAppContext().getString(R.string.team_id).equals(teamClassificationDataId)) {
                            // Add dynamically favorite to top of list
                            viewModelList.add(0, new FavoriteModel(teamClassificationData, gameCenter.getLeague()));
                        }
                    }
                }

                BaseCardViewModel liveViewModel = null;
                // Mostrar today match si hay en la liga que nos la lleve
                if (gameCenter.getTodayMatchList() != null) {
                    Integer leagueKey = gameCenter.getLeague().getId();
                    if (gameCenter.getTodayMatchList().size() > 0) {
                        // Si hay partidos, pintamos la card correspondiente
                        if (leagueKey.intValue() == LeagueType.NLA.getId() || leagueKey.intValue() == LeagueType.NLB.getId() ||
                                leagueKey.intValue() == LeagueType.CUP.getId() || favLeagues.contains(String.valueOf(leagueKey))) {
                            liveViewModel = new LeagueMatchListCardModel(gameCenter.getLeague(), gameCenter.getTodayMatchList());
                        }
                    } else if (leagueKey.intValue() == LeagueType.NLA.getId() || leagueKey.intValue() == LeagueType.NLB.getId() || favLeagues.contains(String.valueOf(leagueKey))) {
                        // Si no hay partidos pintamos vista details empty
                        liveViewModel = new EmptyCardViewModel(App.getAppContext().getString(R.string.GAMECENTER_NEXT_MATCH_NO_INFO));
                        ((EmptyCardViewModel) liveViewModel).setTitle(gameCenter.getLeague().getName());
                    }
                    if (liveViewModel != null) {
                        // League cards are appended, so they follow the favorite cards in the
                        // order of the response.
                        viewModelList.add(liveViewModel);
                        if (leagueKey.intValue() == LeagueType.NLA.getId()) {
                            Integer addIndex = viewModelList.size();
                        }
                        if (leagueKey.intValue() == LeagueType.NLB.getId()) {
                            Integer addIndex = viewModelList.size();
                        }
                    }
                }
            }
        }

        // Counts the FavoriteModel cards built above; this count decides whether the hint card
        // below is added.
        int totalFavorites = 0;
        for (BaseCardViewModel baseCardViewModel : viewModelList) {
            if (baseCardViewModel instanceof FavoriteModel) totalFavorites++;
        }

        /**
         *En caso de que el usuario no haya seleccionado ningún club como favorito, añadiremos un card informativo.
         */
        if (totalFavorites == 0 && App.getAppContext().getString(R.string.club_id).equals("0")) {
            InformativeModel informativeModel = new InformativeModel();
            informativeModel.setTitleText(App.getAppContext().getString(R.string.VIEW_FAVORITES_TITLE));
            informativeModel.setInfoText(App.getAppContext().getString(R.string.FAVORITES_NO_FAVORITES_YET_LABEL));
            informativeModel.setFooterText(App.getAppContext().getString(R.string.FAVORITES_NO_FAVORITES_YET_ACTION));
            informativeModel.setAction(InformativeModel.Action.CLUBS);
            // The hint goes on top here, but updateList later inserts custom messages and news
            // above it.
            viewModelList.add(0, informativeModel);
        }
        return viewModelList;
    }

    /**
     * pause and resume do nothing; data is reloaded only through initialize and updateData.
     */
    @Override
    public void pause() {

    }

    @Override
    public void resume() {
    }

    /**
     * Adds nothing to BaseListViewInterface; the fragment implements it to receive the card list
     * through updateList.
     */
    public interface GameCenterView extends BaseListViewInterface<BaseCardViewModel> {
    }
}
