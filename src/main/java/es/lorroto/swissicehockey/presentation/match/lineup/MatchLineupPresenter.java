/*
 * Loads one match's lineup through GetMatchLineup on the io scheduler and turns it into a flat
 * list of row view models for the view. The match id must be stored by initialize(String) before
 * initialize() runs, because the use case reads mMatchId. Each response goes to updateList, which
 * stamps players with their team. It then builds home, away and referee sections on a new thread
 * and delivers them on the main thread. Each stage shows the loader at its start and hides it
 * after it terminates. Every section and sub-section gets its header inserted at its recorded
 * start index, and only when rows were actually added.
 */
package es.lorroto.swissicehockey.presentation.match.lineup;

import android.view.Gravity;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.actions.match.GetMatchLineup;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.exception.RequestNotCachedException;
import es.lorroto.swissicehockey.domain.model.match.MatchLineup;
import es.lorroto.swissicehockey.domain.model.match.ResponseMatchLineup;
import es.lorroto.swissicehockey.domain.model.player.Player;
import es.lorroto.swissicehockey.domain.model.player.Position;
import es.lorroto.swissicehockey.domain.model.player.PositionType;
import es.lorroto.swissicehockey.domain.model.team.TeamLineup;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BaseListViewInterface;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BasePresenter;
import es.lorroto.swissicehockey.presentation.match.lineup.view.LineupHeaderModel;
import es.lorroto.swissicehockey.presentation.match.lineup.view.PlayerModel;
import es.lorroto.swissicehockey.presentation.match.lineup.view.PositionLineHeaderModel;
import es.lorroto.swissicehockey.presentation.match.lineup.view.PositionLineModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class MatchLineupPresenter
	extends BasePresenter<MatchLineupPresenter.ViewInterface>
{
	/**
	 * Stays null until initialize(String) sets it; initialize() passes it unchanged to the use
	 * case.
	 */
	private String mMatchId;

	public MatchLineupPresenter( ViewInterface aViewInterface )
	{
		super( aViewInterface );
	}

	/**
	 * The id must be assigned before delegating, since initialize() reads mMatchId when it
	 * executes the use case.
	 */
	public void initialize( String aMatchId )
	{
		mMatchId = aMatchId;
		this.initialize();
	}

	@Override
	public void initialize()
	{
		showLoading();

		GetMatchLineup _getMatchLineup = new GetMatchLineup();

		// Cache-first is requested only when a view is attached and currently empty, so refreshing
		// an already filled list skips that call.
		if ( isViewAttached() && getView().isEmpty() )
		{
			_getMatchLineup.firstFromCache();
		}

		// Work runs on the io scheduler and results arrive on the main thread; doAfterTerminate
		// hides the loader after both completion and error.
		_getMatchLineup.execute( mMatchId )
			.subscribeOn( Schedulers.io() )
			.observeOn( AndroidSchedulers.mainThread() )
			.doAfterTerminate( new Action0()
			{
				@Override
				public void call()
				{
					hideLoading();
				}
			} )
			.subscribe( new Subscriber<ResponseMatchLineup>()
			{
				@Override
				public void onCompleted()
				{
				}

				@Override
				public void onError( Throwable e )
				{
					// Every failure is shown to the view; a RequestNotCachedException is only
					// logged as a warning, while any other error has its stack trace logged.
					showError( e );
					if ( e instanceof RequestNotCachedException )
					{
						Logg.w( MatchLineupPresenter.class, "Request not cached, making live request" );
					}
					else
					{
						Logg.stackTrace( e );
					}
				}

				@Override
				public void onNext( ResponseMatchLineup responseMatchLineup )
				{
					// Each emitted response rebuilds the whole row list from its lineup.
					updateList( responseMatchLineup.getLineup() );
				}
			} );
	}

	/**
	 * Shows the loader again, tags players with their team on the calling thread, then builds rows
	 * in the order home, away, referees.
	 */
	private void updateList( final MatchLineup matchLineup )
	{
		showLoading();

		// Both lineups, their position lists and player lists must be non-null here, because
		// updatePlayerTeamId iterates them without checks.
		this.updatePlayerTeamId( matchLineup.getHome() );
		this.updatePlayerTeamId( matchLineup.getAway() );

		Observable.fromCallable( new Callable<List<BaseRowViewModel>>()
			{
				@Override
				public List<BaseRowViewModel> call() throws Exception
				{
					List<BaseRowViewModel> _rows = new ArrayList<>();
					// The start index marks where a section begins, so its header can be inserted
					// in front once addAll reports rows were added. An empty section adds nothing
					// and gets no header. Example: home yields 12 rows, so its header goes to
					// index 0 and away starts at index 13.
					int _startIndex = _rows.size();
					if ( _rows.addAll( adaptTeamLineup( matchLineup.getHome() ) ) )
					{
						LineupHeaderModel _lineupHeaderModel = new LineupHeaderModel( matchLineup.getHome().getTeam().getName() );
						_lineupHeaderModel.setGravity( Gravity.LEFT );
						_rows.add( _startIndex, _lineupHeaderModel );
					}

					_startIndex = _rows.size();
					if ( _rows.addAll( adaptTeamLineup( matchLineup.getAway() ) ) )
					{
						LineupHeaderModel _lineupHeaderModel = new LineupHeaderModel( matchLineup.getAway().getTeam().getName() );
						_lineupHeaderModel.setGravity( Gravity.RIGHT );
						_rows.add( _startIndex, _lineupHeaderModel );
					}

					_startIndex = _rows.size();
					// Referees use a localized title and centered gravity, where home is aligned
					// left and away right.
					if ( _rows.addAll( adaptRefereesLineup( matchLineup.getReferees() ) ) )
					{
						LineupHeaderModel _lineupHeaderModel = new LineupHeaderModel( getString( R.string.TEAM_SECTION_TITLE_REFEREES ) );
						_lineupHeaderModel.setGravity( Gravity.CENTER );
						_rows.add( _startIndex, _lineupHeaderModel );
					}
					return _rows;
				}
			} )
			.subscribeOn( Schedulers.newThread() )
			.observeOn( AndroidSchedulers.mainThread() )
			.doAfterTerminate( new Action0()
			{
				@Override
				public void call()
				{
					hideLoading();
				}
			} )
			.subscribe( new Subscriber<List<BaseRowViewModel>>()
			{
				@Override
				public void onCompleted()
				{
				}

				@Override
				public void onError( Throwable e )
				{
					showError( e );
				}

				@Override
				public void onNext( List<BaseRowViewModel> aRowViewModels )
				{
					// Rows reach the view only while it is attached. A null or empty list shows
					// the no-info message and makes the background transparent.
					if ( isViewAttached() )
					{
						if ( aRowViewModels != null && aRowViewModels.size() > 0 )
						{
							getView().updateList( aRowViewModels );
						}
						else
						{
							getView().showEmptyMessage( R.string.LEAGUE_DETAILS_PHASE_NO_INFO );
							getView().setBackgroundColorTransparent();
						}
					}
				}
			} );
	}

	/**
	 * Builds the team's sections in a fixed order: goalkeeper, paired defense left/right, defense,
	 * offense center, paired offense left/right, offense, others, then coach. Each helper appends
	 * to _rows and skips a position with no non-null players.
	 */
	private synchronized List<BaseRowViewModel> adaptTeamLineup( TeamLineup aTeamLineup )
	{
		List<BaseRowViewModel> _rows = new ArrayList<>();

		// Player rows
		getRowsCentered( _rows, getPlayersInPosition( aTeamLineup, PositionType.Goalkeeper ), getString( R.string.TEAM_PLAYER_POSITION_GOALKEEPER ) );
		getRowsTwoSides( _rows, getPlayersInPosition( aTeamLineup, PositionType.DefenseLeft ), getPlayersInPosition( aTeamLineup, PositionType.DefenseRight ),
			getString( R.string.TEAM_PLAYER_POSITION_DEFENSE ) + " " + getString( R.string.TEAM_PLAYER_POSITION_LEFT ),
			getString( R.string.TEAM_PLAYER_POSITION_DEFENSE ) + " " + getString( R.string.TEAM_PLAYER_POSITION_RIGHT ) );
		getRowsTwoColumns( _rows, getPlayersInPosition( aTeamLineup, PositionType.Defense ), getString( R.string.TEAM_PLAYER_POSITION_DEFENSE ) );
		getRowsCentered( _rows, getPlayersInPosition( aTeamLineup, PositionType.OffenseCenter ), getString( R.string.TEAM_PLAYER_POSITION_OFFENSE ) + " " + getString( R.string.TEAM_PLAYER_POSITION_CENTER ) );
		getRowsTwoSides( _rows, getPlayersInPosition( aTeamLineup, PositionType.OffenseLeft ), getPlayersInPosition( aTeamLineup, PositionType.OffenseRight ),
			getString( R.string.TEAM_PLAYER_POSITION_OFFENSE ) + " " + getString( R.string.TEAM_PLAYER_POSITION_LEFT ),
			getString( R.string.TEAM_PLAYER_POSITION_OFFENSE ) + " " + getString( R.string.TEAM_PLAYER_POSITION_RIGHT ) );
		getRowsTwoColumns( _rows, getPlayersInPosition( aTeamLineup, PositionType.Offense ), getString( R.string.TEAM_PLAYER_POSITION_OFFENSE ) );
		getRowsTwoColumns( _rows, getPlayersInPosition( aTeamLineup, PositionType.Others ), getString( R.string.TEAM_PLAYER_POSITION_OTHERS ) );

		// Coach
		getRowsTwoColumns( _rows, getPlayersInPosition( aTeamLineup, PositionType.Coach ), getString( R.string.TEAM_PLAYER_POSITION_COACH ) );

		return _rows;
	}

	private synchronized List<BaseRowViewModel> adaptRefereesLineup( TeamLineup aTeamLineup )
	{
		List<BaseRowViewModel> _rows = new ArrayList<>();

		// Referees get a null title, so their header shows no text from this code; linesmen and
		// supervisor are titled.
		getRowsTwoColumns( _rows, getPlayersInPosition( aTeamLineup, PositionType.Referee ), null );
		getRowsTwoColumns( _rows, getPlayersInPosition( aTeamLineup, PositionType.Lineman ), getString( R.string.TEAM_PLAYER_POSITION_LINEMAN ) );
		getRowsCentered( _rows, getPlayersInPosition( aTeamLineup, PositionType.Supervisor ), getString( R.string.TEAM_PLAYER_POSITION_SUPERVISOR ) );

		return _rows;
	}

	/**
	 * Adds one single-player row per non-null player, then inserts a titled header at the section
	 * start if any was added. A null rows argument is replaced by a new list, which is only
	 * visible through the return value.
	 */
	private synchronized List<BaseRowViewModel> getRowsCentered( List<BaseRowViewModel> rows, List<Player> playerList, final String title )
	{
		if ( rows == null )
		{
			rows = new ArrayList<>();
		}

		int _startIndex = rows.size();
		boolean _hasPlayer = false;

		if ( playerList != null && playerList.size() > 0 )
		{
			for ( Player _player : playerList )
			{
				PositionLineModel _positionLineModel = new PositionLineModel();
				if ( _player != null )
				{
					_positionLineModel.setPlayer( new PlayerModel( _player ) );
					rows.add( _positionLineModel );

					_hasPlayer = true;
				}
			}

			if ( _hasPlayer )
			{
				PositionLineHeaderModel _headerModel = new PositionLineHeaderModel();
				_headerModel.setTitle( title );
				rows.add( _startIndex, _headerModel );
			}
		}

		return rows;
	}

	/**
	 * Pairs two lists by index into two-sided rows. Left players fill rows first; right player i
	 * then joins row i, or starts a right-only row when the left side ran out. Nulls are skipped,
	 * which shifts positions: left [A, null, B] and right [X, Y] give rows (A,X) and (B,Y).
	 */
	private List<BaseRowViewModel> getRowsTwoSides( List<BaseRowViewModel> rows, List<Player> playerLeftList, List<Player> playerRightList, final String titleLeft, final String titleRight )
	{
		if ( rows == null )
		{
			rows = new ArrayList<>();
		}

		// The section is entered if either side has entries, but the header is added only if some
		// non-null player produced a row.
		if ( ( playerLeftList != null && playerLeftList.size() > 0 ) || ( playerRightList != null && playerRightList.size() > 0 ) )
		{
			List<BaseRowViewModel> newRows = new ArrayList<>();

			if ( playerLeftList != null )
			{
				for ( Player _player : playerLeftList )
				{
					if ( _player != null )
					{
						PositionLineModel _positionLineModel = new PositionLineModel( true );
						_positionLineModel.setPlayerLeft( new PlayerModel( _player ) );
						newRows.add( _positionLineModel );
					}
				}
			}

			if ( playerRightList != null )
			{
				for ( int index = 0, size = playerRightList.size(); index < size; index++ )
				{
					Player _player = playerRightList.get( index );
					if ( _player != null )
					{
						if ( newRows.size() > index )
						{
							( (PositionLineModel) newRows.get( index ) ).setPlayerRight( new PlayerModel( _player ) );
						}
						else
						{
							PositionLineModel _positionLineModel = new PositionLineModel( true );
							_positionLineModel.setPlayerRight( new PlayerModel( _player ) );
							newRows.add( _positionLineModel );
						}
					}
				}
			}

			int _startIndex = rows.size();
			if ( rows.addAll( newRows ) )
			{
				PositionLineHeaderModel _headerModel = new PositionLineHeaderModel( true );
				_headerModel.setRightTitle( titleRight );
				_headerModel.setLeftTitle( titleLeft );
				rows.add( _startIndex, _headerModel );
			}
		}

		return rows;
	}

	/**
	 * Lays out one list two per row by index parity: an even index opens a row on the left, and an
	 * odd index fills the right side and adds the row. Example: [A, B, C] gives (A,B) and (C).
	 */
	private List<BaseRowViewModel> getRowsTwoColumns( List<BaseRowViewModel> rows, List<Player> playerList, final String title )
	{

		if ( rows == null )
		{
			rows = new ArrayList<>();
		}

		int _startIndex = rows.size();

		if ( playerList != null && playerList.size() > 0 )
		{
			PositionLineModel _positionLineModel = null;
			boolean _hasPlayer = false;
			int _size = playerList.size();
			for ( int index = 0, size = _size; index < size; index++ )
			{
				Player _player = playerList.get( index );
				if ( _player != null )
				{
					if ( index % 2 == 0 )
					{
						_positionLineModel = new PositionLineModel( true );
						_positionLineModel.setPlayerLeft( new PlayerModel( _player ) );

						// A player at an even index with no partner (last in the list or followed
						// by a null) has its row added here rather than by the odd branch.
						if ( ( index + 1 ) == size || playerList.get( index + 1 ) == null )
						{
							rows.add( _positionLineModel );
						}
					}
					else
					{
						if ( _positionLineModel == null )
						{
							_positionLineModel = new PositionLineModel( true );
						}
						_positionLineModel.setPlayerRight( new PlayerModel( _player ) );
						rows.add( _positionLineModel );
					}
					_hasPlayer = true;
				}
				else if ( index % 2 == 0 )
				{
					// A null at an even index drops any pending row, so the following odd player
					// starts a right-only row: [null, B] gives a row with only B on the right.
					// Trace [A, null, C, D]: A is added alone by the lookahead, index 1 is
					// ignored, and C and D form a pair.
					_positionLineModel = null;
				}
			}

			if ( _hasPlayer )
			{
				// Only the left title is set on this header, unlike the two-sided header.
				PositionLineHeaderModel _headerModel = new PositionLineHeaderModel( true );
				_headerModel.setLeftTitle( title );
				rows.add( _startIndex, _headerModel );
			}
		}

		return rows;
	}

	/**
	 * Strings come from the application context rather than the view, so row building needs no
	 * attached view.
	 */
	private String getString( int resId )
	{
		return App.getAppContext().getString( resId );
	}

	/**
	 * Returns the player list of the first position whose type matches. It returns null when the
	 * lineup, its position list or a matching position is absent, and the row helpers treat null
	 * like an empty list.
	 */
	private List<Player> getPlayersInPosition( TeamLineup aTeamLineup, PositionType aType )
	{
		if ( aTeamLineup == null || aTeamLineup.getPositionList() == null )
		{
			return null;
		}
		for ( Position _position : aTeamLineup.getPositionList() )
		{
			if ( _position.getPosition() == aType )
			{
				return _position.getPlayerList();
			}
		}
		return null;
	}

	/**
	 * Both lifecycle hooks are no-ops; this presenter keeps no subscription references to act on.
	 */
	@Override
	public void pause()
	{

	}

	@Override
	public void resume()
	{

	}

	/**
	 * Copies the lineup's team onto every player of every position before rows are built from
	 * those players.
	 */
	private void updatePlayerTeamId( TeamLineup teamLineup )
	{
		for ( Position _position : teamLineup.getPositionList() )
		{
			for ( Player _player : _position.getPlayerList() )
			{
				_player.setTeamInfo( teamLineup.getTeam() );
			}
		}
	}

	/**
	 * Adds to the base list contract the call used together with the empty message.
	 */
	public interface ViewInterface
		extends BaseListViewInterface<BaseRowViewModel>
	{
		void setBackgroundColorTransparent();
	}
}
