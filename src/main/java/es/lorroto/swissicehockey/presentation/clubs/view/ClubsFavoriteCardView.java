/*
 * Builds a card listing teams, one inflated row each, under a fixed favourites title taken from
 * string resources. setupViews must run before setView, because setView fills the LinearLayout
 * that setupViews looks up. For each team in the model, the row gets a striped background, a
 * yellow star when the team is a favourite, a logo loaded through Glide, and tags holding a
 * FAVOURITE or VIEW ClubsLeagueTeamAction. Clicks on the star, name or logo all go to the one row
 * listener, with the clicked view and the whole card model.
 */
package es.lorroto.swissicehockey.presentation.clubs.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import es.lorroto.hallelujah.views.FontView;
import es.lorroto.hallelujah.views.IconView;
import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.model.team.Team;
import es.lorroto.swissicehockey.presentation.infrastructure.util.ScaledImage;
import es.lorroto.swissicehockey.presentation.infrastructure.views.BaseCardView;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnCardClickListener;

public class ClubsFavoriteCardView extends BaseCardView{

    protected LinearLayout leagueTeamList;

    /**
     * Read when a click happens, not when the listeners are attached, so a listener set after
     * setView still receives clicks.
     */
    private OnCardClickListener mOnRowClickListener; 
        
    @Override
    public void setOnRowClickListener(OnCardClickListener listener) {
		this.mOnRowClickListener = listener;
	}
    
    public ClubsFavoriteCardView(Context context) {
        super(context);
    }

    @Override
    protected void inflateContentViews() {
        setContentLayout(R.layout.card_content_gamecenter_favorite);
    }

    @Override
    protected void setupViews() {
        leagueTeamList = (LinearLayout) findViewById(R.id.league_teams_list);
    }

    @Override
    protected void setView() {
		// Throws ClassCastException unless the card's data is a ClubsLeagueModel; it is final so
		// the click listeners below can capture it.
		final ClubsLeagueModel data = (ClubsLeagueModel) getData();   
        setHeaderTitle(leagueTeamList.getResources().getString(R.string.VIEW_FAVORITES_TITLE));
        
        
        LayoutInflater layoutInflater = (LayoutInflater) App.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Clears the rows from an earlier bind, so calling setView again does not append a second
        // copy of the list.
        leagueTeamList.removeAllViews();  
        int i = 0;
        for (Team team : data.getLeaguesAndTeams().getTeams()) {
            // Passing the parent with attach set to false gives the row the list's layout params
            // without adding it; the row is added at the end of the loop.
            View view = layoutInflater.inflate(R.layout.card_content_league_team_row, leagueTeamList, false);
            	 
            // Index 0 takes the odd colour, so rows 0, 1 and 2 get odd, even and odd, counting
            // rows from one.
            if (i%2 == 0)
            	view.setBackgroundColor(getResources().getColor(R.color.table_row_data_odd));
            else
            	view.setBackgroundColor(getResources().getColor(R.color.table_row_data_even));
            i++;
            
            IconView teamFavourite = (IconView) view.findViewById(R.id.clubs_league_team_favorite);
            // Non-favourites keep the star as the layout defines it; each row is freshly inflated,
            // so no earlier state carries over.
            if (team.isFavorite()) {
            	teamFavourite.setIconColor(view.getResources().getColor(R.color.yellow));
            	teamFavourite.setImageResource(R.drawable.ic_toggle_star);
            }
            // Unlike the league card, this action carries no league.
            teamFavourite.setTag(new ClubsLeagueTeamAction(ClubsLeagueTeamAction.Action.FAVOURITE, team)); 
            FontView teamName = (FontView) view.findViewById(R.id.clubs_league_team_name);
            teamName.setText(team.getName());
            teamName.setTag(new ClubsLeagueTeamAction(ClubsLeagueTeamAction.Action.VIEW, team));
            ImageView teamImageView = (ImageView) view.findViewById(R.id.clubs_league_team_logo);
            Glide.with(App.getAppContext()).load(ScaledImage.fromURL(team.getLogoUrl())).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().animate(R.anim.fade_in).into(teamImageView);
            teamImageView.setTag(new ClubsLeagueTeamAction(ClubsLeagueTeamAction.Action.VIEW, team));

            // Add listeners
            teamFavourite.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
	                Logg.d("clicked", "a row");
	            	// Clicks are ignored while no listener is set.
	            	if (mOnRowClickListener != null)
	            		mOnRowClickListener.onCardClick(v, data);
				}
			});
            teamName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
	            	if (mOnRowClickListener != null)
	            		mOnRowClickListener.onCardClick(v, data);
				}
			});
            teamImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
	            	if (mOnRowClickListener != null)
	            		mOnRowClickListener.onCardClick(v, data);
				}
			});

            leagueTeamList.addView(view);
        }
    }
}
