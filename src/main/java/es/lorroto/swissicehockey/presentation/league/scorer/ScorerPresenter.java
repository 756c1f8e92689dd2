/*
 * Loads a league's scorers and turns them into card view models for the view. requestLeagueScorer
 * runs GetLeagueScorer on the io scheduler and passes each response to updateList. updateList zips
 * the response with the CMS banner for the league's top scorer placement, builds one ScorerModel
 * card per scorer, inserts an ad card at index 1, and delivers the list on the main thread.
 * initialize(Integer) must run before resume or a card click, since both use the stored league id.
 */
package es.lorroto.swissicehockey.presentation.league.scorer;

import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.domain.actions.league.GetLeagueScorer;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.exception.RequestNotCachedException;
import es.lorroto.swissicehockey.domain.model.cms.AppLocalizedInfo;
import es.lorroto.swissicehockey.domain.model.league.ResponseLeagueScorer;
import es.lorroto.swissicehockey.domain.model.league.SeasonStats;
import es.lorroto.swissicehockey.domain.model.player.StatsType;
import es.lorroto.swissicehockey.presentation.ads.AdsCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BaseListViewInterface;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BasePresenter;
import es.lorroto.swissicehockey.presentation.league.scorer.view.ScorerModel;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class ScorerPresenter extends BasePresenter<ScorerPresenter.ViewInterface>
{
    public static final String TAG = "ScorerPresenter";

    /**
     * Null until initialize(Integer) runs; resume, the banner placement, the scorer cards and card
     * clicks all read it.
     */
    private Integer mLeagueId;

    public ScorerPresenter(ViewInterface view)
    {
        super(view);
    }

    public void initialize(Integer leagueId)
    {
        mLeagueId = leagueId;
        requestLeagueScorer(leagueId);
    }

    private void requestLeagueScorer(Integer leagueId)
    {
        showLoading();
        GetLeagueScorer action = new GetLeagueScorer();
        // firstFromCache is set only while the view is attached and shows no items; a view that
        // already has items gets the plain request.
        if (isViewAttached() && getView().isEmpty())
        {
            action.firstFromCache();
        }
        // The id is turned into a string by concatenation, so a null id is sent as "null"; work
        // runs on io and results arrive on the main thread.
        action.execute("" + leagueId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseLeagueScorer>()
        {
            @Override
            public void onCompleted()
            {
            }

            @Override
            public void onError(Throwable e)
            {
                // Both branches hide loading and show the error; a RequestNotCachedException is
                // only logged as a warning, and any other error logs its stack trace.
                hideLoading();
                showError(e);
                if (e instanceof RequestNotCachedException)
                {
                    Logg.w(TAG, "Request not cached, making live request");
                }
                else
                {
                    Logg.stackTrace(e);
                }
            }

            @Override
            public void onNext(ResponseLeagueScorer responseLeagueScorer)
            {
                // Every emitted response starts its own merge with the banner, and loading is
                // hidden when that merge ends.
                updateList(responseLeagueScorer);
            }
        });
    }

    private void updateList(ResponseLeagueScorer scorer)
    {
        // A fresh sequence number is taken before the merge starts and is captured by the
        // subscriber below.
        final int sequence = startUpdate();
        // zip pairs the single response with the first banner emitted; if the banner stream
        // completes without a value no list is produced, and if it fails onError shows the error.
        Observable.zip(Observable.just(scorer),
                App.getCmsUseCase().getBanner(AppLocalizedInfo.AppPlacement.getTopscorerPlacement(mLeagueId)),
                    new Func2<ResponseLeagueScorer, AppLocalizedInfo.AdBanner, List<BaseCardViewModel>>()
                {
                    @Override
                    public List<BaseCardViewModel> call(final ResponseLeagueScorer s, AppLocalizedInfo.AdBanner adBanner)
                    {
                        List<BaseCardViewModel> list = new ArrayList<>();
                        for (SeasonStats stats : s.getScorers())
                        {
                            list.add(new ScorerModel(stats, mLeagueId));
                        }
                        // With 10 scorers and a banner that has an image URL the result is scorer
                        // 1, the ad, then scorers 2 to 10 (11 items). The size check keeps add(1,
                        // …) from throwing on an empty list, and with one scorer index 1 simply
                        // appends.
                        if (adBanner != null && !TextUtils.isEmpty(adBanner.getImageUrl()) && list.size() > 0)
                        {
                            AdsCardViewModel adsCardModel = new AdsCardViewModel();
                            adsCardModel.setBanner(adBanner);
                            list.add(1, adsCardModel);
                        }
                        return list;
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideLoading();
                    }
                })
                .subscribe(new Subscriber<List<BaseCardViewModel>>()
                {
                    @Override
                    public void onCompleted()
                    {
                    }
                    @Override
                    public void onError(Throwable e)
                    {
                        showError(e);
                    }
                    @Override
                    public void onNext(List<BaseCardViewModel> list)
                    {
                        // The view may detach before the merged list is ready. A list that
                        // finishes after a newer one has started is dropped.
                        if (isViewAttached() && isLatestUpdate(sequence))
                        {
                            getView().updateList(list);
                        }
                    }
                });
    }

    @Override
    public void resume()
    {
        // Repeats the request with the stored league id, which is null if initialize(Integer)
        // never ran.
        requestLeagueScorer(mLeagueId);
    }

    @Override
    public void pause()
    {
        Logg.d(TAG, "pause");
    }

    public void onCardClick(View view, Object data)
    {
        if (isViewAttached())
        {
            // data must be a ScorerModel and the clicked view's tag a StatsType, or the casts
            // throw; the tag picks which stats list opens.
            ScorerModel scorer = (ScorerModel) data;
            StatsType type = (StatsType)view.getTag();
            Parcelable parcelable = Parcels.wrap(scorer);
            getView().getNavigator().openScorerList(parcelable, type, mLeagueId, null);
        }
    }

    /**
     * The no-argument form does nothing; loading starts only through initialize(Integer).
     */
    @Override
    public void initialize()
    {
    }

    public interface ViewInterface extends BaseListViewInterface<BaseCardViewModel>
    {
    }
}
