/*
 * Loads a league's schedule through GetLeagueSchedule on the io scheduler and turns each day's
 * MatchesTable into rows: a header followed by one row per match. Banner rows are requested at
 * most once per build, just before the first day dated after today. The finished list is delivered
 * on the main thread to the attached view's updateList. initialize(Integer) sets mLeagueId, and
 * resume reuses it for later requests. adsAdded is reset at the start of each updateList and read
 * by makeDayScheduleTable as each day is mapped in order.
 */
package es.lorroto.swissicehockey.presentation.league.schedule;

import android.view.View;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.domain.actions.league.GetLeagueSchedule;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.exception.RequestNotCachedException;
import es.lorroto.swissicehockey.domain.model.cms.AppLocalizedInfo;
import es.lorroto.swissicehockey.domain.model.league.ResponseLeagueSchedule;
import es.lorroto.swissicehockey.domain.model.match.Match;
import es.lorroto.swissicehockey.domain.model.match.MatchesTable;
import es.lorroto.swissicehockey.presentation.ads.AdsRowViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BaseListViewInterface;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BasePresenter;
import es.lorroto.swissicehockey.presentation.infrastructure.util.DateTimeUtil;
import es.lorroto.swissicehockey.presentation.infrastructure.views.matchschedule.MatchScheduleRowModel;
import es.lorroto.swissicehockey.presentation.league.schedule.view.ScheduleRowHeaderModel;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LeagueSchedulePresenter extends BasePresenter<LeagueSchedulePresenter.ViewInterface> {

    public  static final String TAG = "LeagueSchedulePresenter";
    private Integer mLeagueId;
    /**
     * The last built row list, kept even when no view was attached to receive it.
     */
    private List<BaseRowViewModel> mScheduleMatchesList;

    /**
     * Limits each build to a single banner request.
     */
    private boolean adsAdded;

    public LeagueSchedulePresenter(ViewInterface view) {
        super(view);
    }

    @Override
    public void initialize() {

    }

    public void initialize(Integer id) {
        mLeagueId = id;
        request(mLeagueId);
    }

    protected void request(Integer id) {

        // Every request shows loading first; hideLoading runs once the request terminates, whether
        // it succeeded or failed.
        showLoading();

        GetLeagueSchedule action = new GetLeagueSchedule();

        // Only an attached view that currently has no rows asks the action to answer from cache
        // first.
        if (isViewAttached() && getView().isEmpty()) {
            action.firstFromCache();
        }

        action.execute(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideLoading();
                    }
                })
                .subscribe(new Subscriber<ResponseLeagueSchedule>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every error reaches the view. A RequestNotCachedException is logged only
                        // as a warning, and any other error is logged with its stack trace.
                        showError(e);
                        if (e instanceof RequestNotCachedException) {
                            Logg.w(TAG, "Request not cached, making live request");
                        } else {
                            Logg.stackTrace(e);
                        }
                    }

                    @Override
                    public void onNext(ResponseLeagueSchedule response) {
                        // Row building runs as a second asynchronous chain in updateList, not
                        // inside this subscriber.
                        updateList(response.getMatchesTablelist());
                    }
                });
    }

    /**
     * Maps one day to its rows, optionally preceded by a banner row.
     */
    private Func1<MatchesTable, Observable<? extends BaseRowViewModel>> makeDayScheduleTable() {
        return new Func1<MatchesTable, Observable<? extends BaseRowViewModel>>() {
            @Override
            public Observable<? extends BaseRowViewModel> call(MatchesTable matchesTable) {

                Observable<BaseRowViewModel> adsObservable = null;
                if (!adsAdded) {
                    final long today = DateTimeUtil.getToday().getTimeInMillis();

                    // A day with a null date never triggers the banner; the date must lie after
                    // the instant from DateTimeUtil.getToday.
                    if (matchesTable.getDate() != null && matchesTable.getDate().getTime() > today) {

                        // The banner placement depends on the league id, and each emitted banner
                        // is wrapped as an ad row.
                        adsObservable = App.getCmsUseCase()
                                .getBanner(AppLocalizedInfo.AppPlacement.getSchedulePlacement(mLeagueId))
                                .map(new Func1<AppLocalizedInfo.AdBanner, BaseRowViewModel>() {
                                    @Override
                                    public BaseRowViewModel call(AppLocalizedInfo.AdBanner adBanner) {
                                        return new AdsRowViewModel(adBanner);
                                    }
                                });

                        // Set as soon as the banner observable is built, so every later day in
                        // this build skips the banner check.
                        adsAdded = true;
                    }
                }

                // concat keeps the header before the matches in list order, so a day with three
                // matches yields four rows, or five when the banner is added.
                Observable<BaseRowViewModel> scheduleObservable = Observable.concat(
                        Observable.just(matchesTable).map( new Func1<MatchesTable, BaseRowViewModel>() {
                    @Override
                    public BaseRowViewModel call(MatchesTable matchesTable) {
                        return new ScheduleRowHeaderModel(matchesTable);
                    }
                }), Observable.from(matchesTable.getMatchList()).map( new Func1<Match, BaseRowViewModel>() {
                    @Override
                    public BaseRowViewModel call(Match match) {
                        return new MatchScheduleRowModel(match, false);
                    }
                }));

                if (adsObservable != null) {
                    // Banner rows come before that day's header.
                    return adsObservable.concatWith(scheduleObservable);
                } else {
                    return scheduleObservable;
                }
            }
        };
    }

    protected void updateList(List<MatchesTable> dayMatches) {
        // Reset so this build may place its own banner.
        adsAdded = false;
        // concatMap maps days one at a time in order, which keeps adsAdded checks sequential;
        // toList delivers all rows as one list.
        Observable.from(dayMatches)
                .concatMap(makeDayScheduleTable())
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideLoading();
                    }
                })
                .subscribe(new Subscriber<List<BaseRowViewModel>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logg.e("ADVERTISEMENT", "adsAdded: " + adsAdded);
                        showError(e);
                    }

                    @Override
                    public void onNext(List<BaseRowViewModel> rows) {
                        Logg.d("ADVERTISEMENT", "adsAdded: " + adsAdded);
                        // Stored before the attach check, so the rows are kept even when the view
                        // has gone.
                        mScheduleMatchesList = rows;
                        if (isViewAttached()) {
                            getView().updateList(mScheduleMatchesList);
                        }
                    }
                });

    }

    @Override
    public void resume() {
        // Re-requests the league last passed to initialize(Integer); mLeagueId is still null if
        // that never ran.
        request(mLeagueId);
    }

    @Override
    public void pause() {
    }

    /**
     * Every row click is forwarded unfiltered, and only while a view is attached.
     */
    public void onRowClick(View view, BaseRowViewModel model) {
        if (isViewAttached()) {
            getView().showMatchDetails(view, model);
        }
    }

    /**
     * The list view contract plus navigation to a match's details.
     */
    public interface ViewInterface extends BaseListViewInterface<BaseRowViewModel> {
        void showMatchDetails(View view, BaseRowViewModel viewModel);
    }
}
