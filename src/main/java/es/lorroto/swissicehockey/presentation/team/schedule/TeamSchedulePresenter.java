/*
 * Loads a team's matches and turns them into list rows for the schedule view. initialize stores
 * the team id and calls request, which runs GetTeamMatches on an IO thread. Each response goes to
 * updateList, which builds the rows on a new thread, marks where upcoming matches begin and hands
 * the result to the attached view on the main thread. The built rows and the scroll index are
 * kept, so resume can redraw without a new request.
 */
package es.lorroto.swissicehockey.presentation.team.schedule;

import es.lorroto.swissicehockey.domain.actions.team.GetTeamMatches;
import es.lorroto.swissicehockey.domain.model.match.Match;
import es.lorroto.swissicehockey.domain.model.team.ResponseTeamGamePlan;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BaseListViewInterface;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BasePresenter;
import es.lorroto.swissicehockey.presentation.infrastructure.views.matchschedule.MatchScheduleRowModel;
import es.lorroto.swissicehockey.presentation.team.schedule.view.TeamScheduleRowHeaderModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class TeamSchedulePresenter extends BasePresenter<TeamSchedulePresenter.ViewInterface> {
	public static final String TAG = "TeamSchedulePresenter";

	private String mTeamId;
	/**
	 * Rows from the last successful build; resume reuses them when the list is non-empty.
	 */
	private List<BaseRowViewModel> mScheduleMatchesList;
	/**
	 * Index of the row just before the upcoming-matches header, or -1 when the first match is
	 * already upcoming. It keeps its previous value, initially 0, when no match is upcoming.
	 */
	private int mLastMatchPosition;

	public TeamSchedulePresenter(ViewInterface view) {
		super(view);
	}

	public void initialize(String id) {
		mTeamId = id;
		request(id);
	}

	private void request(String id) {
		showLoading();
		GetTeamMatches service = new GetTeamMatches();
		// firstFromCache is called only while the view is attached and shows no rows.
		if(isViewAttached() && getView().isEmpty())
			service.firstFromCache();

		service.execute(id)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<ResponseTeamGamePlan>() {
					@Override public void onCompleted() {}
					@Override public void onError(Throwable e) {
						// Loading is hidden here when the fetch fails; on success, updateList
						// hides it.
						hideLoading();
						showError(e);
					}
					@Override public void onNext(ResponseTeamGamePlan response) { updateList(response.getMatches()); }
				});
	}

	private void updateList(List<Match> matches) {
		Observable.fromCallable(new Callable<List<BaseRowViewModel>>() {
			@Override public List<BaseRowViewModel> call() throws Exception {
				List<BaseRowViewModel> list = new ArrayList<>();
				if(matches != null && matches.size() > 0) {
					boolean headerAdded = false;
					for(Match match : matches) {
						// Header goes before the first upcoming match
						if(match.getStartDate().getTime() > System.currentTimeMillis() && !headerAdded) {
							// Set before the header is added, so it points at the preceding row.
							// With two past matches followed by future ones, the list size is 2
							// here, the value becomes 1 and the header lands at index 2. Matches
							// are taken in the order given.
							mLastMatchPosition = list.size() - 1;
							list.add(new TeamScheduleRowHeaderModel());
							headerAdded = true;
						}
						list.add(new MatchScheduleRowModel(match, true));
					}
				}
				return list;
			}
		}).subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.doAfterTerminate(new Action0() {
					// Runs after both success and error, so loading is hidden either way.
					@Override public void call() { hideLoading(); }
				})
				.subscribe(new Subscriber<List<BaseRowViewModel>>() {
					@Override public void onCompleted() {}
					@Override public void onError(Throwable e) {showError(e);}
					@Override public void onNext(List<BaseRowViewModel> model) {
						// Cached even when no view is attached, so a later resume can show it.
						mScheduleMatchesList = model;
						if (isViewAttached())
							getView().updateList(mScheduleMatchesList);
					}
				});
	}

	public int getLastMatchPosition() {
		return mLastMatchPosition;
	}

	@Override public void resume() {
		// A missing or empty cache falls back to a new request with the id stored by initialize.
		if(mScheduleMatchesList != null && mScheduleMatchesList.size() > 0) {
			if (isViewAttached())
				getView().updateList(mScheduleMatchesList);
		}
		else request(mTeamId);
	}

	/**
	 * No-op; loading starts through initialize(String) instead.
	 */
	@Override public void initialize() {}
	@Override public void pause() {}

	public interface ViewInterface extends BaseListViewInterface<BaseRowViewModel> {}
}
