/*
 * Holds the data behind the scorer screen. generateInfo copies the title and the season, region
 * and phase ids from the model's season stats. It builds one tab from the first stats entry of
 * each top scorer and then asks the view to refresh its header. Every getter returns null until
 * generateInfo has run.
 */
package es.lorroto.swissicehockey.presentation.scorerlist;

import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.model.player.Player;
import es.lorroto.swissicehockey.domain.model.player.Stats;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BasePresenter;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BaseViewInterface;
import es.lorroto.swissicehockey.presentation.league.scorer.view.ScorerModel;

import java.util.ArrayList;
import java.util.List;

public class ScorerPresenter extends BasePresenter<ScorerPresenter.ViewInterface> {

    public static final String TAG = ScorerPresenter.class.getSimpleName();

    private String mTitle;
    private List<Stats> mTabs;
    private Integer mLeagueId, mSeasonId, mRegionId, mPhaseId;

    public ScorerPresenter(ScorerPresenter.ViewInterface viewInterface) {
        super(viewInterface);
    }

    public void initialize() {
    }

    public void resume() {
    }

    public void pause() {
        Logg.d(TAG, "pause");
    }

    public void generateInfo(ScorerModel scorerModel, Integer leagueId) {

        mLeagueId = leagueId;
        // Requires the season stats and its season, region and phase info to be non-null, since
        // each is dereferenced directly.
        mTitle = scorerModel.getSeasonStats().getSeasonInfo().getName();

        mSeasonId = scorerModel.getSeasonStats().getSeasonInfo().getSeasonId();
        mRegionId = scorerModel.getSeasonStats().getRegionInfo().getRegionId();
        mPhaseId = scorerModel.getSeasonStats().getPhaseInfo().getPhaseId();

        mTabs = new ArrayList<>();
        // Players with a null or empty stats list add no tab, and duplicates are kept. Example:
        // three top scorers where the second has no stats give two tabs, from the first and third
        // players.
        for (int c = 0; c < scorerModel.getSeasonStats().getTopScorers().size(); c++) {
            Player p = scorerModel.getSeasonStats().getTopScorers().get(c).getPlayerInfo();
            if (p.getStatsList() != null && p.getStatsList().size() > 0) {
                mTabs.add(p.getStatsList().get(0));
            }
        }

        // Uses the view directly, so generateInfo assumes the view is still attached.
        getView().updateHeader();
    }

    public String getTitle() {
        return mTitle;
    }

    public Integer getLeagueId() {
        return mLeagueId;
    }

    public Integer getSeasonId() {
        return mSeasonId;
    }

    public Integer getRegionId() {
        return mRegionId;
    }

    public Integer getPhaseId() {
        return mPhaseId;
    }

    public List<Stats> getTabs() {
        return mTabs;
    }

    /**
     * updateHeader is the view's cue that the title and ids are ready to display.
     */
    public interface ViewInterface extends BaseViewInterface {

        void updateHeader();
    }
}
