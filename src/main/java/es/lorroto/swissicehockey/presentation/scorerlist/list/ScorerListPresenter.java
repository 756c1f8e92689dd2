/*
 * Loads one league's scorer list and turns it into adapter rows for the view. request runs the
 * GetLeagueScorerList action on an IO thread and zips the response with an ad banner for the
 * league's top-scorer placement. From the first scorer group it builds a header row plus one row
 * per player. Results and errors are delivered on the main thread, and only while a view is
 * attached. initialize must run before request or resume, because both use the league, region,
 * phase, stat type and season it stores.
 */
package es.lorroto.swissicehockey.presentation.scorerlist.list;

import android.view.View;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.domain.actions.league.GetLeagueScorerList;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.model.cms.AppLocalizedInfo;
import es.lorroto.swissicehockey.domain.model.league.LeagueTopScorer;
import es.lorroto.swissicehockey.domain.model.league.ResponseLeagueScorerList;
import es.lorroto.swissicehockey.domain.model.player.StatsType;
import es.lorroto.swissicehockey.presentation.ads.AdsRowViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.Navigator;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BaseListViewInterface;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BasePresenter;
import es.lorroto.swissicehockey.presentation.infrastructure.util.StatsUtil;
import es.lorroto.swissicehockey.presentation.scorerlist.list.view.ScorerEntryHeaderModel;
import es.lorroto.swissicehockey.presentation.scorerlist.list.view.ScorerEntryModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class ScorerListPresenter extends BasePresenter<ScorerListPresenter.ViewInterface> {
  public static final String TAG = "ScorerListPresenter";

  public ScorerListPresenter(ViewInterface view) {
    super(view);
  }

  private Integer mLeagueId;
  private int mRegionId;
  private int mPhaseId;
  private StatsType mStatsType;
  private int mSeasonId;
  
  /**
   * Stores the filter values for later reloads and starts the first load; the boxed region and
   * phase are unboxed into int fields here.
   */
  public void initialize(Integer league, Integer region, Integer phase, StatsType statsType, int seasonId) {
    mLeagueId = league;
    mRegionId = region;
    mPhaseId = phase;
    mStatsType = statsType;
    mSeasonId = seasonId;
    request();
  }

  protected void request() {
    showLoading();

    GetLeagueScorerList action = new GetLeagueScorerList();
    // The action's firstFromCache mode is asked for only when the attached view shows nothing yet;
    // with rows already on screen, execute runs without it.
    if (isViewAttached() && getView().isEmpty()) {
      action.firstFromCache();
    }

    action.execute(mLeagueId, mRegionId, mPhaseId, mStatsType, mSeasonId)
      .flatMap(new Func1<ResponseLeagueScorerList, Observable<List<BaseRowViewModel>>>() {
        @Override
        public Observable<List<BaseRowViewModel>> call(final ResponseLeagueScorerList responseLeagueStandingList) {

          // zip waits for both the scorer response and the banner before building rows, so the
          // list is not delivered until the banner source has emitted too.
          return Observable.zip(
            Observable.just(responseLeagueStandingList),
            App.getCmsUseCase().getBanner(AppLocalizedInfo.AppPlacement.getTopscorerPlacement(mLeagueId)),
            new Func2<ResponseLeagueScorerList, AppLocalizedInfo.AdBanner, List<BaseRowViewModel>>() {
              @Override
              public List<BaseRowViewModel> call(ResponseLeagueScorerList responseLeagueScorerList, AppLocalizedInfo.AdBanner banner) {
                List<BaseRowViewModel> rows = new ArrayList<BaseRowViewModel>();
                // The columns come from the first player of the first scorer group. If either list
                // is empty, no rows are built. Every row follows these columns.
                if (responseLeagueScorerList.getScorers().isEmpty() || responseLeagueScorerList.getScorers().get(0).getTopScorers().isEmpty()) {
                  return rows;
                }
                // Columns come from the stats list of the first player, and each row's stats are
                // then picked for those same columns so the values line up under the header.
                List<StatsType> columns = StatsUtil.getStatColumns(responseLeagueScorerList.getScorers().get(0).getTopScorers().get(0).getPlayerInfo().getStatsList());
                rows.add(new ScorerEntryHeaderModel(columns));
                // Only the first scorer group becomes rows; any further groups in the response are
                // ignored.
                for (LeagueTopScorer scorer : responseLeagueScorerList.getScorers().get(0).getTopScorers()) {
                  ScorerEntryModel row = new ScorerEntryModel();
                  row.setPlayerId(scorer.getPlayerInfo().getId() + "");
                  String number = scorer.getPlayerInfo().getNumber();
                  String name = scorer.getPlayerInfo().getName();
                  // A missing number or name becomes empty text; for example, number "17" with a
                  // null name gives "#17 ".
                  row.setPlayerNumberAndName("#" + ((number == null ? "" : number) + " " + (name == null ? "" : name)));

                  row.setTeamName(scorer.getTeamInfo().getName());
                  row.setTeamId(scorer.getTeamInfo().getId());

                  row.setStats(StatsUtil.getStatsForColumns(columns, scorer.getPlayerInfo().getStatsList()));
                  row.setInfoDB(scorer.getPlayerInfo().isInfoDB());
                  rows.add(row);
                }
                // rows holds the header plus the players, so the ad needs at least 10 players. At
                // index 10 it lands after the header and the first nine players; with 12 players,
                // for example, the tenth player moves to index 11.
                if (rows.size() > 10 && banner != null) {
                  AdsRowViewModel cell = new AdsRowViewModel();
                  cell.setBanner(banner);
                  rows.add(10, cell);
                }
                return rows;
              }
            }
          );

        }
      }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
      .doAfterTerminate(new Action0() {
        @Override
        public void call() {
          hideLoading();
        }
      }).subscribe(new Subscriber<List<BaseRowViewModel>>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
          // Errors are shown only to an attached view, but they are always logged.
          if (isViewAttached()) {
            getView().showError(e);
          }
          Logg.stackTrace(e);
        }

        @Override
        public void onNext(List<BaseRowViewModel> list) {
          if (isViewAttached()) {
            getView().updateList(list);
          }
        }
      });
  }

  @Override
  public void resume() {
    request();
  }

  public void onRowClick(View v, BaseRowViewModel row) {
    ScorerEntryModel scorerRow = (ScorerEntryModel) row;
    // Only rows flagged isInfoDB open player details; clicks on other rows do nothing. The cast
    // above expects a ScorerEntryModel row.
    if (scorerRow.isInfoDB()) {
      new Navigator(v.getContext()).openPlayerDetails(scorerRow.getPlayerId(), scorerRow.getTeamId(), null, null);
    }
  }

  /**
   * The no-argument initialize and pause are empty; loading starts only from initialize with
   * arguments, request or resume.
   */
  @Override
  public void initialize() {
  }

  @Override
  public void pause() {
  }

  public interface ViewInterface extends BaseListViewInterface<BaseRowViewModel> {
  }
}
