/*
 * Keeps one match's details current on screen while its screen is visible. resume starts a handler
 * timer that runs every minute and requests the match details at once. Each response, and each
 * notification while visible, goes through updateMatchDetails. That method merges events held in
 * MatchContentCenter for this match id, sorts events with the newest id first, works out the
 * current period playtime and pushes the Match to the view. The first merge subscribes to live
 * events for the match, and pause stops the timer and unsubscribes. initialize(String) must run
 * first, since the request and the merge both use the stored match id.
 */
package es.lorroto.swissicehockey.presentation.match;

import android.os.Handler;

import es.lorroto.swissicehockey.domain.actions.match.GetMatchDetails;
import es.lorroto.swissicehockey.domain.actions.subscription.SubscribeToMatchLiveEvents;
import es.lorroto.swissicehockey.domain.actions.subscription.UnsubscribeToMatchLiveEvents;
import es.lorroto.swissicehockey.domain.infrastructure.notifications.model.Notification;
import es.lorroto.swissicehockey.domain.infrastructure.notifications.model.NotificationDataMatch;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.exception.RequestNotCachedException;
import es.lorroto.swissicehockey.domain.model.match.Match;
import es.lorroto.swissicehockey.domain.model.match.MatchEvent;
import es.lorroto.swissicehockey.domain.model.match.MatchStatusType;
import es.lorroto.swissicehockey.domain.model.match.ResponseMatchDetails;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BasePresenter;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BaseViewInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Presenter for the MatchDetails View.
 */
public class MatchPresenter extends BasePresenter<MatchPresenter.MatchDetailsViewInterface> {

    /*
     * **********************
     * Instance variables
     * **********************
     */
    public static final String TAG = "MatchPresenter";
    private String mMatchId;
    private Match mMatchInfo;
    private List<MatchEvent> mMatchEvents;
    /**
     * Guards the live-event subscription so it is sent once per visible period.
     * unsubscribeFromMatchUpdates clears it.
     */
    private boolean requestedUpdated = false;
    private Handler handler;
    private Runnable runnable;
    /**
     * Highest event id already used for the period clock. It starts at 0, so the first event with
     * a positive id counts as new.
     */
    private int mLastEventId;

    private boolean activityVisible;

    /*
     * **********************
     * Constructor methods
     * **********************
     */
    public MatchPresenter(MatchDetailsViewInterface view) {
        super(view);
    }

    /*
     * **********************
     * Life Cycle
     * **********************
     */
    @Override
    public void initialize() {
        // Empty
    }

    public void initialize(String matchId) {
        // The id must be stored before resume, because resume calls requestMatch, which sends
        // mMatchId.
        mMatchId = matchId;
        resume();
    }

    /*
     * **********************
     * Data binding methods
     * **********************
     */
    /**
     * Instantiates the match request
     */
    private void requestMatch() {
        showLoading();

        GetMatchDetails matchRequest = new GetMatchDetails();

        // Before any match data exists, the request asks for the cached copy first. A missing
        // cache entry ends in RequestNotCachedException, which onError logs as a warning rather
        // than a stack trace.
        if (mMatchInfo == null) {
            matchRequest.firstFromCache();
        }

        Observable ob = matchRequest.execute(mMatchId);

        ob.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideLoading();
                    }
                }).subscribe(new Subscriber<ResponseMatchDetails>() {
            @Override
            public void onCompleted() {
                // Do nothing
            }

            @Override
            public void onError(final Throwable e) {
                showError(e);

                if (e instanceof RequestNotCachedException) {
                    Logg.w(MatchPresenter.class, "Request not cached, making live request");
                } else {
                    Logg.stackTrace(e);
                }
            }

            @Override
            public void onNext(ResponseMatchDetails responseMatchDetailsList) {
                updateMatchDetails(responseMatchDetailsList);
            }
        });
    }

    private void subscribeToMatchUpdates() {
        // updateMatchDetails calls this on every update, so this flag keeps it to one
        // subscription.
        if (requestedUpdated)
            return;
        requestedUpdated = true;

        new SubscribeToMatchLiveEvents().execute(mMatchInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logg.stackTrace(e);
                    }

                    @Override
                    public void onNext(String s) {
                        Logg.d(TAG, "subcribed to live match events " + s);
                    }
                });
    }

    private void unsubscribeFromMatchUpdates() {
        // The flag is cleared before the request goes out, so the next update after a resume
        // subscribes again.
        requestedUpdated = false;

        new UnsubscribeToMatchLiveEvents().execute(mMatchInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logg.stackTrace(e);
                    }

                    @Override
                    public void onNext(String s) {
                        Logg.d(TAG, "unsubscribed from live match events " + s);
                    }
                });
    }

    public void updateMatchFromNotification(Notification notification) {
        Logg.i("updateMatchFromNotif", "activity visible? " + activityVisible);
        // While visible, the notification is not read. The merge runs again from
        // MatchContentCenter and the stored match, without a network request.
        if (activityVisible) {
            updateMatchDetails();
        } else {
            List<MatchEvent> matchEvents = ((NotificationDataMatch) notification.getNotificationData()).getMatchEventList();
            for (MatchEvent event : matchEvents) {
                if (event.getEventType() == MatchEvent.MatchEventType.Goal) {
                    break;
                }
            }
        }
    }

    /*
     * **********************
     * Match Details methods
     * **********************
     */

    /**
     * Updates the match details
     *
     * @param responseMatchDetails Match details object
     */
    private void updateMatchDetails(ResponseMatchDetails responseMatchDetails) {
        // The stored events are replaced with the server's list. Events merged earlier survive
        // only if MatchContentCenter still holds them.
        mMatchInfo = responseMatchDetails.getMatchInfo();
        mMatchEvents = responseMatchDetails.getMatchEventList();
        updateMatchDetails();
    }

    private void updateMatchDetails() {
        // Defaults stop a null response part from breaking the merge, and an empty Match is still
        // pushed to the view.
        if (mMatchInfo == null)
            mMatchInfo = new Match();
        if (mMatchEvents == null)
            mMatchEvents = new ArrayList<>();

        subscribeToMatchUpdates();
        MatchContentCenter.Content content = MatchContentCenter.getMatch(mMatchId);
        if (content != null && content.getEvents() != null) {
            // Each content event is flagged with add(true) and cleared if its id is already
            // stored. Flagged events are inserted at their position in the content list. For
            // example, stored ids [5, 3] and content ids [7, 5] give [7, 5, 3].
            boolean updatedMatchEvents = false;
            int i = 0;
            for (MatchEvent event : content.getEvents()) {
                event.add(true);
                for (MatchEvent mEvent : mMatchEvents) {
                    if (event.getEventId() == mEvent.getEventId()) {
                        event.add(false);
                        break;
                    }
                }
                if (event.add()) {
                    mMatchEvents.add(i, event);
                    updatedMatchEvents = true;
                }
                i++;
            }
            // Events whose ids were already stored are dropped from MatchContentCenter. Those just
            // inserted stay there, so later merges match them by id and do not add them twice.
            List<MatchEvent> clean = new ArrayList<>(content.getEvents());
            for (MatchEvent event : content.getEvents()) {
                if (!event.add()) {
                    clean.remove(event);
                }
            }
            content.setEvents(clean);
            // Score, goals per period, playtime and status are copied from the content match only
            // when at least one event was inserted.
            if (updatedMatchEvents) {
                mMatchInfo.setGoalsPerPeriod(content.getMatch().getGoalsPerPeriod());
                mMatchInfo.setHomeScore(content.getMatch().getHomeScore());
                mMatchInfo.setAwayScore(content.getMatch().getAwayScore());
                mMatchInfo.setCurrentPeriodPlaytime(content.getMatch().getCurrentPeriodPlaytime());
                mMatchInfo.setStatusCode(content.getMatch().getStatusCode());
            }
        }

        // The merge above has already changed the stored state even when no view is attached. Only
        // sorting and the view update are skipped.
        if (!isViewAttached()) {
            return;
        }
        Collections.sort(mMatchEvents, idComparator);
        if (mMatchEvents.size() > 0) {
            updateCurrentPeriodPlaytime(mMatchEvents.get(0), mMatchInfo);
        }

        getView().updateMatchDetails(mMatchInfo);
    }

    /**
     * Sorts by descending event id, so ids 3, 7, 5 become 7, 5, 3 and index 0 holds the highest
     * id.
     */
    private Comparator<MatchEvent> idComparator = new Comparator<MatchEvent>() {
        @Override
        public int compare(MatchEvent lhs, MatchEvent rhs) {
            return Integer.valueOf(rhs.getEventId()).compareTo(lhs.getEventId());
        }
    };

    @Override
    public void pause() {
        Logg.d(TAG, "pause");
        stopTimer();
        activityVisible = false;
        unsubscribeFromMatchUpdates();
    }

    @Override
    public void resume() {
        // A Handler made without a Looper uses the calling thread's Looper, so this must run on a
        // thread that has one, such as the main thread.
        // A timer left by an earlier resume (refresh, new intent) is stopped first: pause removes only the latest.
        stopTimer();
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // Request the match once it starts in less than a minute
                if (getMatchInfo() != null && ((new Date().getTime() + 1000 * 60) > getMatchInfo().getStartDate().getTime())) {
                    requestMatch();
                }

                Logg.d(TAG, "match requested from timer");
                // The runnable posts itself again every 60 seconds until stopTimer removes it.
                handler.postDelayed(this, 60000L);
            }
        };
        activityVisible = true;
        // Posting runs the first check on the handler's next loop pass. The direct requestMatch
        // below still runs either way.
        handler.post(runnable);
        requestMatch();
        Logg.d(TAG, "match requested from resume");
    }

    public void destroy() {
        Logg.d(TAG, "destroy");
    }
    // *******************
    // TIMER METHODS
    // *******************

    private void startTimer() {
        handler.postDelayed(runnable, 180000L);
    }

    private void stopTimer() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * The view must show the whole Match and also accept a period clock value in seconds.
     */
    public interface MatchDetailsViewInterface extends BaseViewInterface {
        // Notify the MVP View about change in data
        public void updateMatchDetails(Match matchInfo);

        void updateCurrentPeriodPlayTime(int currentPeriodPlayTime);
    }

    /**
     * This is null until the first response or merge fills it.
     */
    public List<MatchEvent> getMatchEvents() {
        return mMatchEvents;
    }

    public Match getMatchInfo() {
        return mMatchInfo;
    }

    /**
     * Acts only when the event with the highest id is newer than mLastEventId. The playtime must
     * be "minutes:seconds" with integer parts, counted from the game start. A later period
     * subtracts 20 minutes for each earlier period: "27:15" in SecondPeriodRuns gives (27 - 20) *
     * 60 + 15 = 435.
     */
    private void updateCurrentPeriodPlaytime(MatchEvent lastEvent, Match match) {
        if (lastEvent.getEventId() > mLastEventId) {
            if (lastEvent.getEventType() == MatchEvent.MatchEventType.Goal
                    || lastEvent.getEventType() == MatchEvent.MatchEventType.Foul
                    || lastEvent.getEventType() == MatchEvent.MatchEventType.GoalieChange) {
                String split[] = lastEvent.getPlaytime().split(":");
                int periodPlaytime = 0;
                int minutes = Integer.valueOf(split[0]);
                int seconds = Integer.valueOf(split[1]);
                switch (match.getStatusCode()) {
                    case FirstPeriodRuns:
                        periodPlaytime = minutes * 60 + seconds;
                        break;
                    case SecondPeriodRuns:
                        periodPlaytime = (minutes - 20) * 60 + seconds;
                        break;
                    case ThirdPeriodRuns:
                        periodPlaytime = (minutes - 40) * 60 + seconds;
                        break;
                    default:
                        break;
                }
                // Any status other than the three running periods sends 0.
                getView().updateCurrentPeriodPlayTime(periodPlaytime);
            }
            // The id is recorded for every event type, so a newer event of another type still
            // advances the marker without a view update.
            mLastEventId = lastEvent.getEventId();
        }
    }

    /**
     * This uses the same playtime rule as the overload above, but for any event type, with the
     * status passed in rather than read from a Match.
     */
    private void updateCurrentPeriodPlaytime(int lastEventId, String playtime, MatchStatusType matchStatusCode) {
        if (lastEventId > mLastEventId) {
            String split[] = playtime.split(":");
            int periodPlaytime = 0;
            int minutes = Integer.valueOf(split[0]);
            int seconds = Integer.valueOf(split[1]);
            switch (matchStatusCode) {
                case FirstPeriodRuns:
                    periodPlaytime = minutes * 60 + seconds;
                    break;
                case SecondPeriodRuns:
                    periodPlaytime = (minutes - 20) * 60 + seconds;
                    break;
                case ThirdPeriodRuns:
                    periodPlaytime = (minutes - 40) * 60 + seconds;
                    break;
                default:
                    break;
            }
            mLastEventId = lastEventId;
            getView().updateCurrentPeriodPlayTime(periodPlaytime);
        }
    }
}
