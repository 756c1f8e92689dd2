/*
 * Shows a mixed list of card models in a RecyclerView, each model class drawn by its own card
 * view. getItemViewType turns a model's class into the ordinal of a DASHBOARD_CARD_TYPES constant.
 * onCreateViewHolder turns that ordinal back into a constant and builds the matching BaseCardView,
 * wiring in the listeners held in fields at that moment. onBindViewHolder has the holder push the
 * model's header, footer and body into the view, then plays an entry animation for positions
 * beyond the furthest one bound so far. The one backing list is shared state: updateItems replaces
 * its contents, and updateItemsAddSkipDuplicates appends only entries not already present.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.presentation.ads.AdsCardView;
import es.lorroto.swissicehockey.presentation.ads.AdsCardViewModel;
import es.lorroto.swissicehockey.presentation.ads.AdsFeedCardViewModel;
import es.lorroto.swissicehockey.presentation.ads.AppAdsCardViewModel;
import es.lorroto.swissicehockey.presentation.clubs.view.ClubsFavoriteCardView;
import es.lorroto.swissicehockey.presentation.clubs.view.ClubsFavoriteModel;
import es.lorroto.swissicehockey.presentation.clubs.view.ClubsLeagueCardView;
import es.lorroto.swissicehockey.presentation.clubs.view.ClubsLeagueFavoriteCardView;
import es.lorroto.swissicehockey.presentation.clubs.view.ClubsLeagueFavoriteModel;
import es.lorroto.swissicehockey.presentation.clubs.view.ClubsLeagueModel;
import es.lorroto.swissicehockey.presentation.cup.views.CupMatchListCardModel;
import es.lorroto.swissicehockey.presentation.cup.views.CupMatchListCardView;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.EmptyCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.views.BaseCardView;
import es.lorroto.swissicehockey.presentation.infrastructure.views.EmptyCardView;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnCardClickListener;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnSocialLinkClickListener;
import es.lorroto.swissicehockey.presentation.league.playoutoff.view.LeaguePlayOutOffNavigationCardModel;
import es.lorroto.swissicehockey.presentation.league.playoutoff.view.LeaguePlayOutOffNavigationCardView;
import es.lorroto.swissicehockey.presentation.league.ranking.view.LeagueRankingCardModel;
import es.lorroto.swissicehockey.presentation.league.ranking.view.LeagueRankingCardView;
import es.lorroto.swissicehockey.presentation.league.scorer.view.ScorerCardView;
import es.lorroto.swissicehockey.presentation.league.scorer.view.ScorerModel;
import es.lorroto.swissicehockey.presentation.match.stats.view.MatchStatisticsGoalieCardView;
import es.lorroto.swissicehockey.presentation.match.stats.view.MatchStatisticsGoalieCardViewModel;
import es.lorroto.swissicehockey.presentation.match.stats.view.MatchStatisticsLocationCardView;
import es.lorroto.swissicehockey.presentation.match.stats.view.MatchStatisticsLocationCardViewModel;
import es.lorroto.swissicehockey.presentation.match.stats.view.MatchStatisticsPowerPlayCardView;
import es.lorroto.swissicehockey.presentation.match.stats.view.MatchStatisticsPowerPlayCardViewModel;
import es.lorroto.swissicehockey.presentation.match.stats.view.MatchStatisticsShotsCardView;
import es.lorroto.swissicehockey.presentation.match.stats.view.MatchStatisticsShotsCardViewModel;
import es.lorroto.swissicehockey.presentation.match.stats.view.MatchStatisticsTopScorerCardView;
import es.lorroto.swissicehockey.presentation.match.stats.view.MatchStatisticsTopScorerCardViewModel;
import es.lorroto.swissicehockey.presentation.module.gamecenter.view.FavoriteCardView;
import es.lorroto.swissicehockey.presentation.module.gamecenter.view.FavoriteModel;
import es.lorroto.swissicehockey.presentation.module.gamecenter.view.InformativeCardView;
import es.lorroto.swissicehockey.presentation.module.gamecenter.view.InformativeModel;
import es.lorroto.swissicehockey.presentation.module.gamecenter.view.LeagueMatchListCardModel;
import es.lorroto.swissicehockey.presentation.module.gamecenter.view.LeagueMatchListCardView;
import es.lorroto.swissicehockey.presentation.news.feed.view.LastNewsCardView;
import es.lorroto.swissicehockey.presentation.news.feed.view.LastNewsViewModel;
import es.lorroto.swissicehockey.presentation.news.feed.view.NewsCardViewModel;
import es.lorroto.swissicehockey.presentation.news.social.view.SocialMediaCardView;
import es.lorroto.swissicehockey.presentation.news.social.view.SocialMediaCardViewModel;
import es.lorroto.swissicehockey.presentation.player.overview.PlayerOverviewCardView;
import es.lorroto.swissicehockey.presentation.player.overview.PlayerOverviewCardViewModel;
import es.lorroto.swissicehockey.presentation.player.statistics.view.PlayerStatsCardView;
import es.lorroto.swissicehockey.presentation.player.statistics.view.PlayerStatsCardViewModel;
import es.lorroto.swissicehockey.presentation.playoutoff.view.LeaguePlayOutOffCardModel;
import es.lorroto.swissicehockey.presentation.playoutoff.view.LeaguePlayOutOffCardView;
import es.lorroto.swissicehockey.presentation.regioleague.favoriteleagues.LeagueItemCardView;
import es.lorroto.swissicehockey.presentation.regioleague.favoriteleagues.LeagueItemCardViewModel;
import es.lorroto.swissicehockey.presentation.regioleague.favoriteteams.TeamItemCardView;
import es.lorroto.swissicehockey.presentation.regioleague.favoriteteams.TeamItemCardViewModel;
import es.lorroto.swissicehockey.presentation.team.overview.view.TeamLastMatchesCardView;
import es.lorroto.swissicehockey.presentation.team.overview.view.TeamLastMatchesCardViewModel;
import es.lorroto.swissicehockey.presentation.team.overview.view.TeamNextMatchCardView;
import es.lorroto.swissicehockey.presentation.team.overview.view.TeamNextMatchCardViewModel;
import es.lorroto.swissicehockey.presentation.team.overview.view.TeamRankingCardView;
import es.lorroto.swissicehockey.presentation.team.overview.view.TeamRankingCardViewModel;
import es.lorroto.swissicehockey.presentation.videos.view.VideoCardView;
import es.lorroto.swissicehockey.presentation.videos.view.VideoCardViewModel;

import java.util.ArrayList;
import java.util.List;

import static es.lorroto.swissicehockey.presentation.infrastructure.adapter.BaseCardAdapter.DASHBOARD_CARD_TYPES.*;

/**
 * Keeps no per-position view-type state; the type of a position is recomputed from its model's
 * class on every getItemViewType call.
 */
public class BaseCardAdapter extends RecyclerView.Adapter<BaseCardAdapter.BaseCardViewHolder> {

    /**
     * Log tag used when updateItemsAddSkipDuplicates reports an entry it skips.
     */
    public static final String TAG = "BaseCardAdapter";

    /**
     * Held by reference: the list given to the constructor is the very object the update methods
     * clear and append to, so it must be modifiable and the caller sees those changes. Its index
     * is the adapter position.
     */
    private List<BaseCardViewModel> cardViewModelList;

    /**
     * Read only in onCreateViewHolder and handed to each new card view then; a listener set after
     * holders exist never reaches them, so it must be set before the adapter starts creating
     * views.
     */
    private OnCardClickListener onCardClickListener;

    /**
     * Given only to player overview cards, at creation time, so it has the same timing rule as the
     * click listener.
     */
    private OnSocialLinkClickListener onSocialLinkClickListener;

    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     * It only grows and is never reset, not even by updateItems.
     */
    private int lastPosition = -1;


    public BaseCardAdapter() {
        // Starts from an empty modifiable list so the update methods can clear and add to it.
        this(new ArrayList<>());
    }

    public BaseCardAdapter(List<BaseCardViewModel> cardViewModelList) {
        this.cardViewModelList = cardViewModelList;
    }

    public void setOnCardClickListener(OnCardClickListener onCardClickListener) {
        this.onCardClickListener = onCardClickListener;
    }

    public void setOnSocialLinkClickListener(OnSocialLinkClickListener onSocialLinkClickListener) {
        this.onSocialLinkClickListener = onSocialLinkClickListener;
    }

    @Override
    public BaseCardViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        BaseCardView view = null;
        // getItemViewType returns -1 for a model of no listed class; such a type gets null here
        // instead of a holder.
        if(itemType <0){
          return null;
        }
        // The type is an ordinal from getItemViewType, so it indexes values() directly; a value of
        // 30 or more would throw ArrayIndexOutOfBoundsException. Every constant has a case below,
        // and a new constant needs one too, or view stays null when the holder is built.
        DASHBOARD_CARD_TYPES value = DASHBOARD_CARD_TYPES.values()[itemType];
        switch (value) {
            case FAVORITE:
                view = new FavoriteCardView(parent.getContext());
                view.setOnRowClickListener(onCardClickListener);
                break;
            case LEAGUE_MATCHES:
                view = new LeagueMatchListCardView(parent.getContext());
                view.setOnRowClickListener(onCardClickListener);
                break;
            case LEAGUE_RANKING:
                view = new LeagueRankingCardView(parent.getContext());
                view.setOnRowClickListener(onCardClickListener);
                break;
            case SOCIAL:
                view = new SocialMediaCardView(parent.getContext());
                view.setOnRowClickListener(onCardClickListener);
                break;
            case VIDEO:
                view = new VideoCardView(parent.getContext());
                view.setOnRowClickListener(onCardClickListener);
                break;
            // Location, power play, shots and player stats cards are not given the row click
            // listener.
            case MATCH_STATS_LOCATION:
                view = new MatchStatisticsLocationCardView(parent.getContext());
                break;
            case MATCH_STATS_POWER_PLAY:
                view = new MatchStatisticsPowerPlayCardView(parent.getContext());
                break;
            case MATCH_STATS_TOP_SCORERS:
                view = new MatchStatisticsTopScorerCardView(parent.getContext());
                view.setOnRowClickListener(onCardClickListener);
                break;
            case MATCH_STATS_GOALKEEPERS:
                view = new MatchStatisticsGoalieCardView(parent.getContext());
                view.setOnRowClickListener(onCardClickListener);
                break;
            case MATCH_STATS_SHOTS:
                view = new MatchStatisticsShotsCardView(parent.getContext());
                break;
            // The only card that also receives the social link listener.
            case PLAYER_OVERVIEW:
                view = new PlayerOverviewCardView(parent.getContext());
                view.setOnRowClickListener(onCardClickListener);
                view.setOnSocialLinkClickListener(onSocialLinkClickListener);
                break;
            case PLAYER_STATS:
                view = new PlayerStatsCardView(parent.getContext());
                break;
            case TEAM_NEXT_MATCH:
                view = new TeamNextMatchCardView(parent.getContext());
                view.setOnRowClickListener(onCardClickListener);
                break;
            case TEAM_LAST_MATCHES:
                view = new TeamLastMatchesCardView(parent.getContext());
                view.setOnRowClickListener(onCardClickListener);
                break;
            case TEAM_RANKING:
                view = new TeamRankingCardView(parent.getContext());
                view.setOnRowClickListener(onCardClickListener);
                break;
            case CLUBS_FAVOURITES:
                view = new ClubsFavoriteCardView(parent.getContext());
                view.setOnRowClickListener(onCardClickListener);
                break;
            case CLUBS_LEAGUES:
                view = new ClubsLeagueCardView(parent.getContext());
                view.setOnRowClickListener(onCardClickListener);
                break;
            case CLUBS_LEAGUES_FAVORITE:
                view = new ClubsLeagueFavoriteCardView(parent.getContext());
                view.setOnRowClickListener(onCardClickListener);
                break;
            case INFORMATIVE:
                view = new InformativeCardView(parent.getContext());
                view.setOnRowClickListener(onCardClickListener);
                break;
            case LEAGUE_SCORER:
                view = new ScorerCardView(parent.getContext());
                view.setOnRowClickListener(onCardClickListener);
                break;
            case AD_BANNER:
                view = new AdsCardView(parent.getContext());
                view.setOnRowClickListener(onCardClickListener);
                break;
            // Same view class as AD_BANNER, built with the extra true argument that AD_BANNER
            // omits.
            case APP_AD_BANNER:
                view = new AdsCardView(parent.getContext(), true);
                view.setOnRowClickListener(onCardClickListener);
                break;
            case EMPTY_MESSAGE:
                view = new EmptyCardView(parent.getContext());
                view.setOnRowClickListener(onCardClickListener);
                break;
            case LEAGUE:
                view = new LeagueItemCardView(parent.getContext());
                view.setOnRowClickListener(onCardClickListener);
                break;
            case TEAM:
                view = new TeamItemCardView(parent.getContext());
                view.setOnRowClickListener(onCardClickListener);
                break;
            case CUP:
                view = new CupMatchListCardView(parent.getContext());
                view.setOnRowClickListener(onCardClickListener);
                break;
            case PLAY_OUT_OFF:
                view = new LeaguePlayOutOffCardView(parent.getContext());
                view.setOnRowClickListener(onCardClickListener);
                break;
            case PLAY_OUT_OFF_NAV:
                view = new LeaguePlayOutOffNavigationCardView(parent.getContext());
                view.setOnRowClickListener(onCardClickListener);
                break;
            // Both news types share one view class, so its setData receives NewsCardViewModel and
            // LastNewsViewModel items alike.
            case LAST_NEWS:
            case NEWS:
                view = new LastNewsCardView(parent.getContext());
                view.setOnRowClickListener(onCardClickListener);
                break;
        }
        return new BaseCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseCardViewHolder holder, int position) {
        // Title, subtitle, footer and body are all set on every bind because a recycled holder
        // still shows the previous item's values.
        holder.setData(cardViewModelList.get(position));
        // Runs after the data is set, so the card moves in already filled.
        setAnimation(holder.view, position);
    }

    @Override
    public void onViewAttachedToWindow(BaseCardViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Forwards the attach event so each card view can react to becoming visible; recycling is
        // forwarded the same way below.
        holder.view.onViewAttachedToWindow();
    }

    @Override
    public void onViewRecycled(BaseCardViewHolder holder) {
        super.onViewRecycled(holder);
        // Lets the card view release or reset what it holds before the holder is reused for
        // another position.
        holder.view.onViewRecycled();
    }

    @Override
    public int getItemCount() {
        return cardViewModelList.size();
    }

    /**
     * Replaces all items in place and redraws every row. The list object stays the same and
     * lastPosition is kept, so rows up to the earlier furthest position are not animated again
     * after the swap.
     */
    public void updateItems(List<? extends BaseCardViewModel> list) {
        cardViewModelList.clear();
        cardViewModelList.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * Synchronized, so two calls on this adapter do not interleave their scans and appends; the
     * other methods are not synchronized and do not take this lock.
     */
    public synchronized void updateItemsAddSkipDuplicates(List<? extends BaseCardViewModel> list) {
        // A null or empty list changes nothing and notifies nothing.
        if(list==null||list.size()==0) {
            return;
        }
        // Each incoming entry must be non-null, since its equals is called.
        for(BaseCardViewModel entry : list)
        {
            BaseCardViewModel foundEntry = null;
            // Linear search, so a call costs about incoming count times existing count
            // comparisons; a match is decided by the model's equals, and null slots in the adapter
            // list are passed over.
            for (BaseCardViewModel allEntry : this.cardViewModelList) {
               if(allEntry!=null && entry.equals(allEntry)){
                   Logg.d(TAG, "FOUND: "+entry.getTitle());
                   foundEntry=allEntry;
                   break;
               }
            }
            // Each new entry is appended and announced on its own, so rows are inserted one at a
            // time. Because it joins the list at once, a later equal entry in the same input is
            // skipped. Example: existing [A, B], input [B, C, C]: B is found and logged, C is
            // added at index 2 with notifyItemInserted(2), and the second C matches it, giving [A,
            // B, C].
            if(foundEntry==null){
                cardViewModelList.add(entry);
                notifyItemInserted(cardViewModelList.size()-1);
            }
        }
    }

    public BaseCardViewModel getItem(int position) {
        // No bounds check; a position outside 0 to getItemCount() - 1 throws
        // IndexOutOfBoundsException from the list.
        return cardViewModelList.get(position);
    }

    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // Fades from half opacity and slides up by one card height. Example: a 200-pixel card
            // starts 200 pixels lower at alpha 0.5 and, after 300 ms, ends at 0 offset and alpha
            // 1.0. If the view has not been measured yet its height is 0, and only the fade shows.
            Animator[] anims = {
                    ObjectAnimator.ofFloat(viewToAnimate, "alpha", 0.5f, 1.0f),
                    ObjectAnimator.ofFloat(viewToAnimate, "translationY", viewToAnimate.getMeasuredHeight(), 0f)
            };

            for (Animator animator : anims) {
                animator.setDuration(300)
                        .start();
                animator.setInterpolator(new DecelerateInterpolator());
            }
            // Recording the position means scrolling back over rows already bound plays nothing:
            // after binding 0 to 5, rebinding 3 is not animated, while 6 is.
            lastPosition = position;
        }
    }

    /**
     * Inner class, so each holder keeps a reference to its adapter.
     */
    public class BaseCardViewHolder extends RecyclerView.ViewHolder {

        /**
         * The same object as itemView, cast once so callers get the card methods.
         */
        public BaseCardView view;

        public BaseCardViewHolder(View itemView) {
            super(itemView);
            // Throws ClassCastException if itemView is not a BaseCardView; onCreateViewHolder only
            // passes such views.
            view = (BaseCardView) itemView;
        }

        /**
         * Sets the header title, subtitle and footer from the model's getters, then hands the
         * whole model to the card for its body.
         */
        public void setData(BaseCardViewModel viewModel) {
            view.setHeaderTitle(viewModel.getTitle());
            view.setHeaderSubtitle(viewModel.getSubtitle());
            view.setFooterText(viewModel.getFooter());
            view.setData(viewModel);
        }
    }

    /**
     * Only each constant's ordinal is used, as the RecyclerView view type, in getItemViewType and
     * onCreateViewHolder. Reordering shifts the numbers on both sides together; removing one, or
     * adding one without a matching case in onCreateViewHolder, breaks the mapping.
     */
    public enum DASHBOARD_CARD_TYPES {
        FAVORITE,
        LEAGUE_MATCHES,
        LEAGUE_RANKING,
        NEWS,
        SOCIAL,
        VIDEO,
        MATCH_STATS_LOCATION,
        MATCH_STATS_POWER_PLAY,
        MATCH_STATS_TOP_SCORERS,
        MATCH_STATS_GOALKEEPERS,
        MATCH_STATS_SHOTS,
        PLAYER_OVERVIEW,
        PLAYER_STATS,
        TEAM_NEXT_MATCH,
        TEAM_LAST_MATCHES,
        TEAM_RANKING,
        CLUBS_LEAGUES,
        CLUBS_LEAGUES_FAVORITE,
        CLUBS_FAVOURITES,
        INFORMATIVE,
        LEAGUE_SCORER,
        AD_BANNER,
        APP_AD_BANNER,
        EMPTY_MESSAGE,
        LEAGUE,
        TEAM,
        CUP,
        PLAY_OUT_OFF,
        PLAY_OUT_OFF_NAV,
        LAST_NEWS
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order and the first instanceof that matches wins, so if one model class
        // extends another listed class, the subclass must be tested first.
        BaseCardViewModel listItem = cardViewModelList.get(position);
        if (listItem instanceof FavoriteModel) {
            return FAVORITE.ordinal();
        } else if (listItem instanceof LeagueMatchListCardModel) {
            return LEAGUE_MATCHES.ordinal();
        } else if (listItem instanceof LeagueRankingCardModel) {
            return LEAGUE_RANKING.ordinal();
        } else if (listItem instanceof NewsCardViewModel) {
            return NEWS.ordinal();
        } else if (listItem instanceof SocialMediaCardViewModel) {
            return SOCIAL.ordinal();
        } else if (listItem instanceof VideoCardViewModel) {
            return VIDEO.ordinal();
        }else if (listItem instanceof AdsFeedCardViewModel) {
            // AdsFeedCardViewModel and AdsCardViewModel both map to AD_BANNER and so to the same
            // view; only AppAdsCardViewModel gets APP_AD_BANNER.
            return AD_BANNER.ordinal();
        }else if (listItem instanceof AdsCardViewModel) {
            return AD_BANNER.ordinal();
        }else if (listItem instanceof AppAdsCardViewModel) {
            return APP_AD_BANNER.ordinal();
        }
        else if (listItem instanceof MatchStatisticsLocationCardViewModel) {
            return MATCH_STATS_LOCATION.ordinal();
        } else if (listItem instanceof MatchStatisticsPowerPlayCardViewModel) {
            return MATCH_STATS_POWER_PLAY.ordinal();
        } else if (listItem instanceof MatchStatisticsTopScorerCardViewModel) {
            return MATCH_STATS_TOP_SCORERS.ordinal();
        } else if (listItem instanceof MatchStatisticsShotsCardViewModel) {
            return MATCH_STATS_SHOTS.ordinal();
        } else if (listItem instanceof MatchStatisticsGoalieCardViewModel) {
            return MATCH_STATS_GOALKEEPERS.ordinal();
        } else if (listItem instanceof PlayerOverviewCardViewModel) {
            return PLAYER_OVERVIEW.ordinal();
        } else if (listItem instanceof PlayerStatsCardViewModel) {
            return PLAYER_STATS.ordinal();
        } else if (listItem instanceof TeamNextMatchCardViewModel) {
            return TEAM_NEXT_MATCH.ordinal();
        } else if (listItem instanceof TeamLastMatchesCardViewModel) {
            return TEAM_LAST_MATCHES.ordinal();
        } else if (listItem instanceof TeamRankingCardViewModel) {
            return TEAM_RANKING.ordinal();
        } else if (listItem instanceof ClubsFavoriteModel) {
            return CLUBS_FAVOURITES.ordinal();
        } else if (listItem instanceof ClubsLeagueFavoriteModel) {
            return CLUBS_LEAGUES_FAVORITE.ordinal();
        }else if (listItem instanceof ClubsLeagueModel) {
            return CLUBS_LEAGUES.ordinal();
        } else if (listItem instanceof InformativeModel) {
            return INFORMATIVE.ordinal();
        } else if (listItem instanceof ScorerModel) {
            return LEAGUE_SCORER.ordinal();
        } else if (listItem instanceof EmptyCardViewModel) {
            return EMPTY_MESSAGE.ordinal();
        } else if (listItem instanceof LeagueItemCardViewModel) {
            return LEAGUE.ordinal();
        } else if (listItem instanceof TeamItemCardViewModel) {
            return TEAM.ordinal();
        } else if (listItem instanceof CupMatchListCardModel) {
            return CUP.ordinal();
        }else if (listItem instanceof LeaguePlayOutOffCardModel) {
            return PLAY_OUT_OFF.ordinal();
        }else if (listItem instanceof LeaguePlayOutOffNavigationCardModel ) {
            return PLAY_OUT_OFF_NAV.ordinal();
        }else if (listItem instanceof LastNewsViewModel ) {
            return LAST_NEWS.ordinal();
        }

        // No class matched: -1, which onCreateViewHolder answers with null.
        return -1;
    }

}
