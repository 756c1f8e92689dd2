/*
 * Loads a cup's schedule through GetCupSchedule and turns it into one card per competition phase.
 * A request runs on the IO scheduler and shows loading while it is active. Each response goes
 * through adaptData and then to the view if it is still attached. adaptData also records which
 * card counts as current, and the view reads that through getCurrentDatePosition, so the value
 * only means something after a response has been adapted.
 */
package es.lorroto.swissicehockey.presentation.cup;

import es.lorroto.swissicehockey.domain.actions.cup.GetCupSchedule;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.exception.RequestNotCachedException;
import es.lorroto.swissicehockey.domain.model.cup.CompetitionPhases;
import es.lorroto.swissicehockey.domain.model.cup.Phase;
import es.lorroto.swissicehockey.domain.model.cup.ResponseCupSchedule;
import es.lorroto.swissicehockey.presentation.cup.views.CupMatchListCardModel;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BaseListViewInterface;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class CupPresenter
        extends BasePresenter<CupPresenter.ViewInterface> {

	private int currentPhasePosition;

	public interface ViewInterface
	        extends BaseListViewInterface<BaseCardViewModel> {
	}

	public CupPresenter(ViewInterface mView) {
		super(mView);
	}

	public void initialize(Integer cup) {
		request(cup);
	}

	private void request(final Integer cup) {

		final GetCupSchedule action = new GetCupSchedule();

		// The action is told to start from its cache only when the view is attached and still has
		// nothing to show.
		if(isViewAttached() && getView().isEmpty() ) {
			action.firstFromCache();
		}

		action
				.execute(cup)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe(new Action0() {
					@Override
					public void call() {
						showLoading();
					}
				})
				.doAfterTerminate(new Action0() {
					@Override
					public void call() {
						hideLoading();
					}
				}).subscribe(new Subscriber<ResponseCupSchedule>() {
			@Override
			public void onCompleted() {
				//don't do anything
			}

			@Override
			public void onNext(ResponseCupSchedule r) {
				updateList(adaptData(r));
			}

			@Override
			public void onError(Throwable e) {
				showError(e);
				// Every error reaches the view. A missing cache entry is logged only as a warning,
				// not as a stack trace.
				if (e instanceof RequestNotCachedException) {
					Logg.w(CupPresenter.class, "Request not cached, making live request");
				} else {
					Logg.stackTrace(e);
				}
			}
		});
	}

	private void updateList(List<BaseCardViewModel> dates) {
		if (isViewAttached()) {
			getView().updateList(dates);
		}
	}

	protected List<BaseCardViewModel> adaptData(ResponseCupSchedule response) {
		List<BaseCardViewModel> dates = new ArrayList<>();

		long now = System.currentTimeMillis();
		currentPhasePosition = -1;
		int pos = 0;

		for (CompetitionPhases competitionPhases : response.getCompetitionPhasesSchedule()) {
			for (Phase phase : competitionPhases.getPhaseList()) {
				CupMatchListCardModel card = new CupMatchListCardModel(phase);

				dates.add(card);

				// A phase counts as running between its first and last match start, and a later
				// running phase overrides any earlier pick. An upcoming phase is taken only if
				// nothing was chosen yet. Example: for phases that ended, start tomorrow and start
				// next week, the position is 1.
				if (card.getStartTimestamp() < now && card.getEndTimestamp() > now) {
					currentPhasePosition = pos;
				} else if (currentPhasePosition == -1 && card.getStartTimestamp() > now) {
					currentPhasePosition = pos;
				}
				pos++;
			}
		}

		// If every phase is in the past, the last card is current. An empty response leaves -1,
		// because size - 1 is -1.
		if (currentPhasePosition == -1) {
			currentPhasePosition = dates.size() - 1;
		}

		return dates;
	}

	public int getCurrentDatePosition() {
		return currentPhasePosition;
	}

	@Override
	public void initialize() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void pause() {

	}
}
