/*
 * Builds a card for one league: the header shows the league's name, and the list holds one
 * inflated row per team in the model. setupViews must run before setView, which fills the
 * LinearLayout that setupViews looks up and clears it first so a rebind does not duplicate rows.
 * Each row gets a striped background, a yellow star for favourite teams, a Glide-loaded logo with
 * a placeholder fallback, and ClubsLeagueTeamAction tags. Star, name and logo clicks go to the
 * single row listener with a view and the whole card model.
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
import es.lorroto.swissicehockey.domain.model.team.Team;
import es.lorroto.swissicehockey.presentation.infrastructure.util.ScaledImage;
import es.lorroto.swissicehockey.presentation.infrastructure.views.BaseCardView;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnCardClickListener;

public class ClubsLeagueCardView extends BaseCardView{

    protected LinearLayout leagueTeamList;
	/**
	 * Protected so ClubsLeagueFavoriteCardView can send its league star clicks through the same
	 * listener; it is read when a click happens.
	 */
	protected OnCardClickListener mOnRowClickListener;         
    
    @Override
    public void setOnRowClickListener(OnCardClickListener listener) {
		this.mOnRowClickListener = listener;
	}
    
	public enum Action {TEAM_VIEW, TEAM_FAVURITE, LEAGUE_FAVORITE};
	
    public ClubsLeagueCardView(Context context) {
        super(context);
    }

    @Override
    protected void inflateContentViews() {
        setContentLayout(R.layout.card_content_league_teams);
    }

    @Override
    protected void setupViews() {
        leagueTeamList = (LinearLayout) findViewById(R.id.league_teams_list);
    }

    @Override
    protected void setView() {
    	final ClubsLeagueModel data = (ClubsLeagueModel) getData();    	
        // Needs the model's LeaguesAndTeams and its league info to be non-null.
        setHeaderTitle(data.getLeaguesAndTeams().getLeagueInfo().getName());
        
        
        LayoutInflater layoutInflater = (LayoutInflater) App.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        leagueTeamList.removeAllViews();  
        int i = 0;
        for (final Team team : data.getLeaguesAndTeams().getTeams()) {
            View view = layoutInflater.inflate(R.layout.card_content_league_team_row, leagueTeamList, false);
            	 
            // Row 0 takes the odd colour, so rows 0, 1 and 2 are odd, even and odd.
            if (i%2 == 0)
            	view.setBackgroundColor(getResources().getColor(R.color.table_row_data_odd));
            else
            	view.setBackgroundColor(getResources().getColor(R.color.table_row_data_even));
            i++;
            
            IconView teamFavourite = (IconView) view.findViewById(R.id.clubs_league_team_favorite);
            if (team.isFavorite()) {
            	teamFavourite.setIconColor(view.getResources().getColor(R.color.yellow));
            	teamFavourite.setImageResource(R.drawable.ic_toggle_star);
            }
            // The favourite action also carries the league info, which the VIEW actions on the
            // name and logo do not.
            ClubsLeagueTeamAction action = new ClubsLeagueTeamAction(ClubsLeagueTeamAction.Action.FAVOURITE, team);
            action.setLeague(data.getLeaguesAndTeams().getLeagueInfo());
            teamFavourite.setTag(action); 
            FontView teamName = (FontView) view.findViewById(R.id.clubs_league_team_name);
            teamName.setText(team.getName());
            teamName.setTag(new ClubsLeagueTeamAction(ClubsLeagueTeamAction.Action.VIEW, team));
            final ImageView teamImageView = (ImageView) view.findViewById(R.id.clubs_league_team_logo);
            // Glide shows team_placeholder when the model passed to load is null; the source data
            // is cached on disk and the image fades in.
            Glide.with(App.getAppContext()).load(ScaledImage.fromURL(team.getLogoUrl())).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().fallback(R.drawable.team_placeholder).animate(R.anim.fade_in).into(teamImageView);
            teamImageView.setTag(new ClubsLeagueTeamAction(ClubsLeagueTeamAction.Action.VIEW, team));

            // Add listeners
            teamFavourite.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
	            	if (mOnRowClickListener != null)
	            		mOnRowClickListener.onCardClick(v, data);
				}
			});
            teamName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
	            	// Passes the logo view rather than the clicked name, so the listener sees the
	            	// logo's tag; both tags hold a VIEW action for the same team.
	            	if (mOnRowClickListener != null)
	            		mOnRowClickListener.onCardClick(teamImageView, data);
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
