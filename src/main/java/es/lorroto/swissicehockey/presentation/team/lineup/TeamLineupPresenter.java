/*
 * Loads a team's player list through GetTeamPlayerList on an I/O thread, then builds list rows
 * from it on a new thread and hands them to the view on the main thread. Each position gets one
 * header row followed by one row per player. Defense, goalkeeper and offense rows share a set of
 * stat columns taken from the position's first player. The team id and the last built rows are
 * kept, so resume can show the rows again without a request and fetches only when no rows were
 * built. A click on a player row opens that player's details.
 */
package es.lorroto.swissicehockey.presentation.team.lineup;

import android.view.View;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.actions.team.GetTeamPlayerList;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.exception.RequestNotCachedException;
import es.lorroto.swissicehockey.domain.model.player.Player;
import es.lorroto.swissicehockey.domain.model.player.Position;
import es.lorroto.swissicehockey.domain.model.player.Stats;
import es.lorroto.swissicehockey.domain.model.player.StatsType;
import es.lorroto.swissicehockey.domain.model.team.ResponseTeamPlayerList;
import es.lorroto.swissicehockey.domain.model.team.TeamLineup;
import es.lorroto.swissicehockey.presentation.infrastructure.Navigator;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BaseListViewInterface;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BasePresenter;
import es.lorroto.swissicehockey.presentation.infrastructure.util.StatsUtil;
import es.lorroto.swissicehockey.presentation.team.lineup.view.TeamLineupRowGoalKeeperModel;
import es.lorroto.swissicehockey.presentation.team.lineup.view.TeamLineupRowHeaderGoalkeeperModel;
import es.lorroto.swissicehockey.presentation.team.lineup.view.TeamLineupRowHeaderNostatsModel;
import es.lorroto.swissicehockey.presentation.team.lineup.view.TeamLineupRowHeaderPlayerModel;
import es.lorroto.swissicehockey.presentation.team.lineup.view.TeamLineupRowNoStatsModel;
import es.lorroto.swissicehockey.presentation.team.lineup.view.TeamLineupRowPlayerModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class TeamLineupPresenter extends BasePresenter<TeamLineupPresenter.ViewInterface>
{

    public static final String TAG = "TeamLineupPresenter";

    //==============================================================================================//
    //-------------------------------------  Variables   -------------------------------------------//
    //==============================================================================================//

    private String mTeamId;
    /**
     * Rows from the last successful mapping, or null before one. Resume shows these instead of
     * making a new request.
     */
    private List<BaseRowViewModel> mTeamLineup;

    //==============================================================================================//
    //--------------------------------------  Constructor  -----------------------------------------//
    //==============================================================================================//

    public TeamLineupPresenter(ViewInterface viewInterface)
    {
        super(viewInterface);
    }

    //==============================================================================================//
    //----------------------------------   View Lifecycle  -----------------------------------------//
    //==============================================================================================//

    /**
     * Initialize requesting the list for the given team
     *
     * @param teamId - the id of the team
     */
    public void initialize(final String teamId)
    {
        // Kept so that resume can make the request again when no rows are cached.
        mTeamId = teamId;
        requestTeamLineup(teamId);
    }

    /**
     * Requests the team player list for the given team id to the domain. Shows any error produced
     * and updates the {@link ViewInterface}
     * if there is a successful {@link ResponseTeamPlayerList} response.
     */
    private void requestTeamLineup(final String teamId)
    {
        // The spinner is hidden in doAfterTerminate when the request ends. On success, the mapping
        // in updateList hides it again when it finishes.
        showLoading();


        final GetTeamPlayerList request = new GetTeamPlayerList();

        // Adapt cached and live request
        // Request cached only if there is no list present
        if (isViewAttached() && getView().isEmpty())
        {
            request.firstFromCache();
        }

        // The request runs on the I/O scheduler, and every subscriber callback below runs on the
        // main thread.
        request.execute(teamId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0()
                {
                    @Override
                    public void call()
                    {
                        hideLoading();
                    }
                })
                .subscribe(new Subscriber<ResponseTeamPlayerList>()
                {
                    @Override
                    public void onCompleted()
                    {

                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // Every failure is passed to showError, including a cache miss. The type
                        // check below only picks between a warning log and a stack trace.
                        showError(e);
                        if (e instanceof RequestNotCachedException)
                        {
                            Logg.w(getClass(), "Request not cached, making live request");
                        }
                        else
                        {
                            Logg.stackTrace(e);
                        }
                    }

                    @Override
                    public void onNext(ResponseTeamPlayerList teamPlayerList)
                    {
                        // Passes the response's team id, which goes into each player row and later
                        // into navigation.
                        updateList(teamPlayerList.getTeamPlayers(), teamPlayerList.getTeamId());
                    }
                });
    }


    //==============================================================================================//
    //------------------------------------   Main Logic  -------------------------------------------//
    //==============================================================================================//

    /**
     * Maps the {@link TeamLineup} into row models and updates the {@link ViewInterface}.
     *
     * @param lineup the {@link TeamLineup} to be mapped and updated
     */
    private void updateList(final TeamLineup lineup, final int teamId)
    {
        // Runs the mapping inside fromCallable on a new thread. An exception thrown here goes to
        // the subscriber's onError.
        Observable.fromCallable(() ->
        {
            final List<BaseRowViewModel> newList = new ArrayList<>();

            // The captain id goes into every player row model, so each row can compare it with its
            // own player.
            int captainId = lineup.getCaptainId();

            // Rows follow the order of the position list: each header comes directly before the
            // players of its position.
            for (Position position : lineup.getPositionList())
            {
                // Stays empty for coach and other positions, since only the stat branches assign
                // it.
                List<StatsType> statColumns = new ArrayList<>();
                String trans;

                switch (position.getPosition())
                {
                    case DefenseLeft:
                    case DefenseRight:
                    case Defense:

                        // The columns come from the first player's stats only, so this needs at
                        // least one player. An empty player list throws here and ends in
                        // showError.
                        statColumns = StatsUtil.getStatColumns(position.getPlayerList().get(0).getStatsList());
                        trans = getString(R.string.TEAM_PLAYER_POSITION_DEFENSE);

                        newList.add(new TeamLineupRowHeaderPlayerModel(trans, position.getPosition(), statColumns));
                        break;

                    case Goalkeeper:

                        // Same column rule as defense, but goalkeepers get their own header model.
                        statColumns = StatsUtil.getStatColumns(position.getPlayerList().get(0).getStatsList());
                        trans = getString(R.string.TEAM_PLAYER_POSITION_GOALKEEPER);

                        newList.add(new TeamLineupRowHeaderGoalkeeperModel(trans, position.getPosition(), statColumns));
                        break;

                    case OffenseLeft:
                    case OffenseCenter:
                    case OffenseRight:
                    case Offense:

                        statColumns = StatsUtil.getStatColumns(position.getPlayerList().get(0).getStatsList());
                        trans = getString(R.string.TEAM_PLAYER_POSITION_OFFENSE);

                        newList.add(new TeamLineupRowHeaderPlayerModel(trans, position.getPosition(), statColumns));
                        break;

                    case Coach:

                        // Coach and any other position get headers with no stat columns.
                        trans = getString(R.string.TEAM_PLAYER_POSITION_COACH);

                        newList.add(new TeamLineupRowHeaderNostatsModel(trans, position.getPosition()));
                        break;

                    default:

                        trans = getString(R.string.TEAM_PLAYER_POSITION_OTHERS);
                        newList.add(new TeamLineupRowHeaderNostatsModel(trans, position.getPosition()));
                        break;
                }

                // Populating the list
                for (Player player : position.getPlayerList())
                {

                    // Picks each player's stats in the order of the header's columns. This is
                    // computed for every player, but rows built in the default branch ignore it.
                    List<Stats> statsForColumns = StatsUtil.getStatsForColumns(statColumns, player.getStatsList());

                    // This switch must group positions the same way as the header switch so that
                    // rows match their header. Coach falls to the default branch here and gets
                    // no-stats rows.
                    switch (position.getPosition())
                    {
                        case DefenseLeft:
                        case DefenseRight:
                        case Defense:

                            newList.add(new TeamLineupRowPlayerModel(player, captainId, position.getPosition(), statsForColumns, teamId));
                            break;

                        case Goalkeeper:

                            newList.add(new TeamLineupRowGoalKeeperModel(player, captainId, position.getPosition(), statsForColumns, teamId));
                            break;

                        case OffenseLeft:
                        case OffenseCenter:
                        case OffenseRight:
                        case Offense:

                            newList.add(new TeamLineupRowPlayerModel(player, captainId, position.getPosition(), statsForColumns, teamId));
                            break;


                        default:

                            newList.add(new TeamLineupRowNoStatsModel(player, captainId, position.getPosition(), teamId));
                            break;
                    }
                }
            }
            return newList;
        })
        // Schedulers
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())

        .doAfterTerminate(new Action0()
        {
            @Override
            public void call()
            {
                hideLoading();
            }
        })

        .subscribe(new Subscriber<List<BaseRowViewModel>>()
        {
            @Override
            public void onCompleted()
            {

            }

            @Override
            public void onError(final Throwable e)
            {
                showError(e);
            }

            @Override
            public void onNext(final List<BaseRowViewModel> teamGamePlans)
            {
                // Update the list
                mTeamLineup = teamGamePlans;
                if (isViewAttached())
                {
                    getView().updateList(mTeamLineup);
                }
            }
        });
    }

    @Override
    public void resume()
    {
        // An empty or null row list leads to a new request. If resume runs before initialize,
        // mTeamId is still null and is passed to the request as it is.
        if (mTeamLineup != null && mTeamLineup.size() > 0)
        {
            if (isViewAttached())
            {
                getView().updateList(mTeamLineup);
            }
        }
        else
        {
            requestTeamLineup(mTeamId);
        }
    }

    @Override
    public void initialize()
    {

    }

    @Override
    public void pause()
    {

    }

    //==============================================================================================//
    //---------------------------------------   Listeners  -----------------------------------------//
    //==============================================================================================//

    public void onRowClick(View view, BaseRowViewModel rowModel)
    {
        // Header rows match none of the branches below, so navigation then gets a null player id
        // and team id 0.
        String playerId = null;
        int teamId = 0;

        // Each player row type has its own id getters, so the model is cast to whichever type it
        // matches.
        if (rowModel instanceof TeamLineupRowGoalKeeperModel)
        {
            playerId = ((TeamLineupRowGoalKeeperModel) rowModel).getPlayerId();
            teamId = ((TeamLineupRowGoalKeeperModel) rowModel).getTeamId();
        }
        else if (rowModel instanceof TeamLineupRowPlayerModel)
        {
            playerId = ((TeamLineupRowPlayerModel) rowModel).getPlayerId();
            teamId = ((TeamLineupRowPlayerModel) rowModel).getTeamId();
        }
        else if (rowModel instanceof TeamLineupRowNoStatsModel)
        {
            playerId = ((TeamLineupRowNoStatsModel) rowModel).getPlayerId();
            teamId = ((TeamLineupRowNoStatsModel) rowModel).getTeamId();
        }

        // The navigator is built from the clicked view's context.
        final Navigator navigator = new Navigator(view.getContext());

        navigator.openPlayerDetails(playerId, teamId, null, null);
    }


    //==============================================================================================//
    //-------------------------------------  Getters  ----------------------------------------------//
    //==============================================================================================//

    private String getString(int resId)
    {
        // Strings come from the application context, which does not depend on the view, so the
        // background mapping can use it.
        return App.getAppContext().getString(resId);
    }

    //==============================================================================================//
    //----------------------------------------   Interfaces -------------------------------------------//
    //==============================================================================================//

    /**
     * View interface for the team lineup list, parametrized with {@link BaseRowViewModel}
     */
    public interface ViewInterface extends BaseListViewInterface<BaseRowViewModel>
    {

    }
}
