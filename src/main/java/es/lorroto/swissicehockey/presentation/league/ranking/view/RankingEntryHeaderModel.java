package es.lorroto.swissicehockey.presentation.league.ranking.view;

import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowHeaderViewModel;

/**
 * Header row above a block of ranking entries, carrying the section title.
 */
public class RankingEntryHeaderModel extends BaseRowHeaderViewModel {

    private String title;

    public RankingEntryHeaderModel(String title) {
        super();
        setTitle(title);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
