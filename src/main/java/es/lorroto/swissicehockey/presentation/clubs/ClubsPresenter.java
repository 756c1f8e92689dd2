/*
 * Loads leagues with their teams for one clubs tab, filters them and turns them into card rows,
 * and toggles team and league favourites for the view. resume and applyFilter both lead to
 * requestLeagues, which runs GetLeagueTeams off the main thread and hands each result to setList.
 * setList applies the current team-name filter, and adaptData keeps only the leagues the tab type
 * allows. Favourite toggles show a blocking loader, switch the favourite through FavoritesUseCases
 * and report the resulting state so the view can update its rows. Each getView call is guarded by
 * isViewAttached.
 */
package es.lorroto.swissicehockey.presentation.clubs;

import android.text.TextUtils;

import androidx.core.app.ActivityOptionsCompat;

import es.lorroto.swissicehockey.domain.actions.league.GetLeagueTeams;
import es.lorroto.swissicehockey.domain.actions.settings.FavoritesInteractor;
import es.lorroto.swissicehockey.domain.actions.settings.FavoritesUseCases;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.exception.RequestNotCachedException;
import es.lorroto.swissicehockey.domain.model.league.League;
import es.lorroto.swissicehockey.domain.model.league.LeagueType;
import es.lorroto.swissicehockey.domain.model.league.LeaguesAndTeams;
import es.lorroto.swissicehockey.domain.model.league.ResponseLeaguesTeams;
import es.lorroto.swissicehockey.domain.model.team.Team;
import es.lorroto.swissicehockey.presentation.clubs.view.ClubsLeagueFavoriteModel;
import es.lorroto.swissicehockey.presentation.clubs.view.ClubsLeagueModel;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BaseListViewInterface;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class ClubsPresenter extends BasePresenter<ClubsPresenter.ViewInterface> {

    private final FavoritesUseCases favorites;
    /**
     * Fixed for the presenter's lifetime; decides which leagues adaptData turns into rows.
     */
    private final ClubsFragment.LeagueType mLeagueType;
    /**
     * Team-name filter set by applyFilter; a null or empty value means no filtering.
     */
    private String mTeamFilter;

    public ClubsPresenter(ViewInterface view, ClubsFragment.LeagueType leagueType) {
        super(view);
        mLeagueType = leagueType;
        favorites = new FavoritesInteractor();
    }

    @Override
    public void initialize() {

    }

    private void getData(){
        requestLeagues();
    }

    /**
     * With filter "ber", a team named "SC Bern" matches because "SC BERN" contains "BER", and a
     * league with no matching team is dropped entirely. Filtered entries are new LeaguesAndTeams
     * objects that share the original league info and team objects, so the incoming list itself is
     * not changed.
     */
    public void setList(List<LeaguesAndTeams> items){
        if(!TextUtils.isEmpty(mTeamFilter)){
            List<LeaguesAndTeams> filteredItems = new ArrayList<>();
            for(LeaguesAndTeams lt : items){
                LeaguesAndTeams leagueFiltered = new LeaguesAndTeams();
                leagueFiltered.setLeagueInfo(lt.getLeagueInfo());
                leagueFiltered.setTeams(new ArrayList<Team>());
                List<Team> leagueTeams = lt.getTeams();
                for(Team t: leagueTeams){
                    // Uppercasing both sides makes the substring match case-insensitive.
                    if(t.getName().toUpperCase().contains(mTeamFilter.toUpperCase())){
                        leagueFiltered.getTeams().add(t);
                    }
                }
                if(leagueFiltered.getTeams().size() > 0){
                    filteredItems.add(leagueFiltered);
                }
            }
            updateList(filteredItems);
        } else {
            updateList(items);
        }
    }

    private void updateList(List<LeaguesAndTeams> responseLeaguesTeams) {
        // Skips the conversion when no view is attached, so results that arrive after the view has
        // gone are dropped.
        if(isViewAttached()){
            List<BaseCardViewModel> rowList = adaptData(responseLeaguesTeams);
            getView().updateList(rowList);
            // The loader is also hidden in requestLeagues after the load terminates; both run on
            // the main thread.
            hideLoading();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {
        // Every resume starts a new load through GetLeagueTeams instead of reusing earlier
        // results.
        getData();
    }

    /**
     * Only NATIONAL tabs produce rows, and only for leagues whose ids equal those of
     * LeagueType.NLA or NLB, each wrapped in a ClubsLeagueFavoriteModel; every other league, and
     * every league for any other tab type, yields no row.
     */
    private List<BaseCardViewModel> adaptData(List<LeaguesAndTeams> responseLeaguesTeams) {
        List<BaseCardViewModel> list = new ArrayList<>();
        for(LeaguesAndTeams item : responseLeaguesTeams) {
            ClubsLeagueModel l = null;
            if (mLeagueType == ClubsFragment.LeagueType.NATIONAL) {
                if (item.getLeagueInfo().getId().intValue() == LeagueType.NLA.getId() ||
                        item.getLeagueInfo().getId().intValue() == LeagueType.NLB.getId()) {
                    l = new ClubsLeagueFavoriteModel();
                }
            }
            if(l != null) {
                l.setLeaguesAndTeams(item);
                list.add(l);
            }
        }
        return list;
    }


    public void openTeamDetails(Team team, ActivityOptionsCompat options) {
        if(isViewAttached()) {
            // Passes the team id as a string and the team's logo URL to the navigator, together
            // with the transition options built by the fragment.
            getView().getNavigator().openTeamDetails(String.valueOf(team.getId()), team.getLogoUrl(), options);
        }
    }

    public void onTeamFavoriteAction(final Team team) {
        // The use case takes the id as a string, while the Integer id of the captured team is what
        // gets reported back to the view.
        final String id = String.valueOf(team.getId());
        if(isViewAttached()) {
            getView().showBlockLoading();
        }
        // The switch runs on the IO scheduler and is observed on the main thread; doAfterTerminate
        // hides the blocking loader after success or error alike.
        favorites.switchTeam(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        if(isViewAttached()) {
                            getView().hideBlockLoading();
                        }
                    }
                }).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showError(e);
            }

            @Override
            public void onNext(Boolean isFavorite) {
                if(isViewAttached()) {
                    getView().setFavouriteTeam(team.getId(), isFavorite);
                }
            }
        });
    }


    /**
     * Same flow as onTeamFavoriteAction, applied to a league and the first row that holds it.
     */
    public void onLeagueFavoriteAction(final League league) {
        if(isViewAttached()) {
            getView().showBlockLoading();
        }
        favorites.switchLeague(String.valueOf(league.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        if(isViewAttached()) {
                            getView().hideBlockLoading();
                        }
                    }
                }).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showError(e);
            }

            @Override
            public void onNext(Boolean isFavorite) {
                if(isViewAttached()) {
                    getView().setFavouriteLeague(league.getId(), isFavorite);
                }
            }
        });
    }

    private void requestLeagues(){
        // A new use case is built for each request, so the cache setting below applies only to
        // this load.
        final GetLeagueTeams usecase = new GetLeagueTeams();
        // firstFromCache is set only while the view's list is still empty; a filled list skips it.
        if(isViewAttached() && getView().isEmpty()){
            usecase.firstFromCache();
        }
        usecase.execute()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Hides the loader whether the load completed or failed.
                        hideLoading();
                    }
                })
                .subscribe(new Subscriber<ResponseLeaguesTeams>() {

                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        // showError runs for every error; a RequestNotCachedException is only
                        // logged as a warning, while any other error gets its full stack trace
                        // logged.
                        showError(e);
                        if (e instanceof RequestNotCachedException) {
                            Logg.w(getClass(), "Request not cached, making live request");
                        } else {
                            Logg.stackTrace(e);
                        }
                    }

                    @Override
                    public void onNext(ResponseLeaguesTeams result) {
                        // Each emission replaces the whole list, and setList applies the current
                        // filter to it again.
                        setList(result.getLeaguesAndTeamsList());
                    }
                });
    }

    public void applyFilter(CharSequence s) {
        // The text is stored before reloading so the next result is filtered by it; an empty
        // string turns filtering off.
        mTeamFilter = s.toString();
        getData();
    }

    /**
     * View contract this presenter drives; the two blocking-loader methods are declared again from
     * the base interface.
     */
    public interface ViewInterface extends BaseListViewInterface<BaseCardViewModel> {
        void showSearchBar();
        void showNeededSubscription();

        void setFavouriteTeam(Integer id, Boolean favorite);
        void setFavouriteLeague(Integer id, Boolean favorite);

        @Override
        void showBlockLoading();
        @Override
        void hideBlockLoading();
    }
}
