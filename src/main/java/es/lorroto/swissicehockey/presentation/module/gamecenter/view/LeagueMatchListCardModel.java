/*
 * Card model for a list of matches, with a title, an optional subtitle and an optional header
 * gravity. The constructors convert domain Match objects into MatchModels. When the source list is
 * null or empty, no title is set and matchList stays null, which LeagueMatchListCardView treats as
 * nothing to draw.
 */
package es.lorroto.swissicehockey.presentation.module.gamecenter.view;

import es.lorroto.swissicehockey.domain.model.cup.Phase;
import es.lorroto.swissicehockey.domain.model.league.League;
import es.lorroto.swissicehockey.domain.model.match.Match;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class LeagueMatchListCardModel
        extends BaseCardViewModel {

    private List<MatchModel> matchList;
    /**
     * -1 means no gravity was chosen; the view applies gravity only when the value differs from
     * -1.
     */
    private int gravity = -1;

    public LeagueMatchListCardModel() {
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * phase must be non-null. Its name becomes the title only when it has matches.
     */
    public LeagueMatchListCardModel(Phase phase) {
        if (phase.getMatchList() != null && phase.getMatchList().size() > 0) {
            setTitle(phase.getName());
            matchList = new ArrayList<>();
            for (Match match : phase.getMatchList()) {
                matchList.add(new MatchModel(match));
            }
        }
    }

    /**
     * league is dereferenced only for a non-empty list, so a null league is tolerated when there
     * are no matches.
     */
    public LeagueMatchListCardModel(League league, List<Match> matchList) {

        if (matchList != null && matchList.size() > 0) {
            setTitle(league.getName());
            // The subtitle comes from the first match's start date alone, whatever the dates of
            // the later matches.
            setSubtitle(DateTimeUtil.getFormattedDateWithDayName(matchList.get(0).getStartDate()));


            // Builds a new list of new MatchModels, so later changes to the argument list do not
            // reach this model.
            this.matchList = new ArrayList<>();
            for (Match match : matchList) {
                this.matchList.add(new MatchModel(match));
            }
        }
    }

    public List<MatchModel> getMatchList() {
        return matchList;
    }

    public void setMatchList(List<MatchModel> matchList) {
        this.matchList = matchList;
    }


}
