/*
 * Turns a match's event list and its Match into row models for the details list. Events are
 * grouped under period headers on the io scheduler, and then on the main thread a status row
 * chosen by the match state is put in front and the list is sent to the attached view. The last
 * list is cached in mMatchEventsList, and resume re-sends it. initialize does nothing; updateList
 * is the only place that fills the cache.
 */
package es.lorroto.swissicehockey.presentation.match.details;

import android.text.TextUtils;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.model.match.Match;
import es.lorroto.swissicehockey.domain.model.match.MatchEvent;
import es.lorroto.swissicehockey.domain.model.match.MatchStatusType;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BaseListViewInterface;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BasePresenter;
import es.lorroto.swissicehockey.presentation.infrastructure.util.DateTimeUtil;
import es.lorroto.swissicehockey.presentation.infrastructure.views.MatchViewUtils;
import es.lorroto.swissicehockey.presentation.match.details.view.MatchEventBaseModel;
import es.lorroto.swissicehockey.presentation.match.details.view.MatchEventHeaderModel;
import es.lorroto.swissicehockey.presentation.match.details.view.MatchEventRowModel;
import es.lorroto.swissicehockey.presentation.match.details.view.MatchEventStatusModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class MatchDetailsPresenter extends BasePresenter<MatchDetailsPresenter.ViewInterface> {

    public static final String TAG = "MatchDetailsPresenter";

    /**
     * Null until the first update succeeds. It holds the status row when one was added.
     */
    private List<MatchEventBaseModel> mMatchEventsList;

    public MatchDetailsPresenter(MatchDetailsPresenter.ViewInterface view) {
        super(view);
    }

    /**
     * match must be non-null; its period names are read on the io thread. A failure goes to
     * showError, and hideLoading runs after either success or failure.
     */
    public void updateList(final List<MatchEvent> matchEventList, Match match) {
        final Match currentMatch = match;
        Observable.fromCallable(new Callable<List<MatchEventBaseModel>>() {
            @Override
            public List<MatchEventBaseModel> call() throws Exception {
                // The blocking adaptation runs off the main thread, and results come back on the
                // main thread, where the view is touched.
                return adaptMatchEventEntryList(matchEventList, currentMatch.getNamesPerPeriod());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideLoading();
                    }
                }).subscribe(new Subscriber<List<MatchEventBaseModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showError(e);
            }

            @Override
            public void onNext(List<MatchEventBaseModel> adaptedList) {
                mMatchEventsList = adaptedList;
                // There are three cases: a pre-game match that is not live gets a row with the
                // league, start date and time, plus the event date and team ids; a live match gets
                // "LIVE - league"; any other state gets a row only for the statuses listed below.
                // startBlinkingIfLive is called with a null view, and its result chooses the case;
                // the else-if calls it again.
                if (currentMatch.getStatusCode() == MatchStatusType.PreGame
                        && !MatchViewUtils.startBlinkingIfLive(currentMatch, null)) {
                    MatchEventStatusModel matchEventStatusModel = new MatchEventStatusModel();

                    StringBuilder title = new StringBuilder();
                    title.append(currentMatch.getLeagueInfo().getName());
                    title.append(" - ");
                    title.append(getString(R.string.MATCH_DETAILS_MATCH_STARTS));
                    title.append(" ");
                    title.append(DateTimeUtil.getFormattedDate(currentMatch.getStartDate()));
                    title.append(" - ");
                    title.append(DateTimeUtil.getFormattedTime(currentMatch.getStartDate()));
                    matchEventStatusModel.setTitle(title.toString());
                    matchEventStatusModel.setEventDate(currentMatch.getStartDate());
                    matchEventStatusModel.setHomeTeam(currentMatch.getHomeTeam().getId());
                    matchEventStatusModel.setAwayTeam(currentMatch.getAwayTeam().getId());

                    // Index 0 puts the status row ahead of the first period header. The adapted
                    // list is a new ArrayList, so it can grow.
                    mMatchEventsList.add(0, matchEventStatusModel);
                    if (isViewAttached()) {
                        getView().updateList(mMatchEventsList);
                    }
                } else if (MatchViewUtils.startBlinkingIfLive(currentMatch, null)) {
                    MatchEventStatusModel matchEventStatusModel = new MatchEventStatusModel();
                    matchEventStatusModel.setLive(true);

                    StringBuilder title = new StringBuilder();

                    title.append("LIVE - ");

                    title.append(currentMatch.getLeagueInfo().getName());

                    matchEventStatusModel.setTitle(title.toString());

                    mMatchEventsList.add(0, matchEventStatusModel);
                    if (isViewAttached()) {
                        getView().updateList(mMatchEventsList);
                    }
                } else {
                    String reason = null;

                    // End and GameFinished share the finished text. Other codes leave reason null,
                    // so the events are shown with no status row.
                    switch (currentMatch.getStatusCode()) {
                        case End:
                        case GameFinished:
                            reason = getString(R.string.MATCH_STATUS_FINISHED);
                            break;
                        case GameCancelled:
                            reason = getString(R.string.MATCH_STATUS_CANCELLED);
                            break;
                        case GameShifted:
                            reason = getString(R.string.MATCH_STATUS_SHIFTED);
                            break;
                        case ForfaitHome:
                            reason = getString(R.string.MATCH_STATUS_FORFAIT_HOME);
                            break;
                        case ForfaitGuestTeam:
                            reason = getString(R.string.MATCH_STATUS_FORFAIT_AWAY);
                            break;
                    }
                    if (!TextUtils.isEmpty(reason)) {
                        MatchEventStatusModel matchEventStatusModel = new MatchEventStatusModel();

                        StringBuilder title = new StringBuilder();
                        title.append(currentMatch.getLeagueInfo().getName());
                        title.append(" - ");
                        title.append(reason);
                        title.append(" - ");
                        title.append(DateTimeUtil.getFormattedDate(currentMatch.getStartDate()));
                        matchEventStatusModel.setTitle(title.toString());

                        if (mMatchEventsList == null) {
                            mMatchEventsList = new ArrayList<>();
                        }
                        mMatchEventsList.add(0, matchEventStatusModel);
                    }

                    // The view is updated even when no status row was added.
                    if (isViewAttached()) {
                        getView().updateList(mMatchEventsList);
                    }
                }
            }
        });
    }

    @Override
    public void initialize() {}

    @Override
    public void resume() {
        // An empty or missing cache is not re-sent, so the view keeps what it has.
        if (mMatchEventsList != null && mMatchEventsList.size() > 0 && isViewAttached()) {
            getView().updateList(mMatchEventsList);
        }
    }

    @Override
    public void pause() {
        Logg.d(TAG, "pause");
    }

    /**
     * Walks the events in the order given and adds a header whenever the period differs from the
     * previous event's. period starts at 0, so the first event of period 1 gets a header. For
     * example, periods 1,1,2 give [H1, row, row, H2, row], and 1,2,1 gives three headers. An event
     * with period 0 at the start gets none.
     */
    private List<MatchEventBaseModel> adaptMatchEventEntryList(List<MatchEvent> list, List<String> periodNames) {
        List<MatchEventBaseModel> returnedList = new ArrayList<>();
        int period = 0;
        for (MatchEvent matchEvent : list) {
            if (period != matchEvent.getPeriod()) {
                period = matchEvent.getPeriod();
                MatchEventHeaderModel header = new MatchEventHeaderModel();
                String headerString;
                try {
                    // The title is taken from the names at index period-1. Any exception (a null
                    // list, an index out of range, or -1 for period 0) falls back to the period
                    // text plus the number for periods up to 3, and to the overtime text above
                    // that; for example, period 4 with three names gives overtime.
                    headerString = periodNames.get(period - 1);
                } catch (Exception exception) {
                    headerString = (period <= 3) ? getString(R.string.MATCH_DETAILS_STATISTICS_PERIOD) + " " + period : getString(R.string.GAME_VIEW_OVERTIME);
                }
                header.setTitle(headerString);

                returnedList.add(header);
            }

            // Each event gives exactly one row, with its fields copied over.
            MatchEventRowModel row = new MatchEventRowModel();
            row.setDetail(matchEvent.getDetail());
            row.setEventId(matchEvent.getEventId());
            row.setEventType(matchEvent.getEventType());
            row.setPeriod(matchEvent.getPeriod());
            row.setPlaytime(matchEvent.getPlaytime());
            row.setSide(matchEvent.getSide());
            row.setText(matchEvent.getText());
            row.setTimestamp(matchEvent.getTimestamp());

            returnedList.add(row);
        }

        return returnedList;
    }

    private String getString(int resId) {
        // Strings come from the application context, so the presenter needs no Context from the
        // view.
        return App.getAppContext().getString(resId);
    }

    public interface ViewInterface extends BaseListViewInterface<MatchEventBaseModel> {

    }
}
