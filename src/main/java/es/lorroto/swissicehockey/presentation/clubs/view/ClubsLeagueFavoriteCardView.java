/*
 * Extends the league card with a header that holds a favourite star for the league itself. After
 * the parent builds the team rows, the star is styled and wired only when the model is a
 * ClubsLeagueFavoriteModel. For a plain ClubsLeagueModel, the star stays untagged and has no click
 * listener.
 */
package es.lorroto.swissicehockey.presentation.clubs.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import es.lorroto.hallelujah.views.IconView;
import es.lorroto.swissicehockey.R;

public class ClubsLeagueFavoriteCardView extends ClubsLeagueCardView{

	private IconView mLeagueFavourite;

	public ClubsLeagueFavoriteCardView(Context context) {
		super(context);
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		setHeaderLayout(R.layout.card_clubs_header_favorite);

        // setHeaderLayout swapped the header, so the title and subtitle fields are looked up again
        // inside the new one.
        mHeaderTvTitle = (TextView)mHeaderViewGroup.findViewById(R.id.card_header_title);
        mHeaderTvSubtitle = (TextView)mHeaderViewGroup.findViewById(R.id.card_header_subtitle);
	    
	    mLeagueFavourite = (IconView) mHeaderViewGroup.findViewById(R.id.clubs_league_team_favorite);
	}

	@Override
	protected void setView() {
		super.setView();
				
		final ClubsLeagueModel data = (ClubsLeagueModel) getData();   
		if (data instanceof ClubsLeagueFavoriteModel) {
			
            // Both branches set the colour and the icon, so a rebind after the league's favourite
            // flag changes updates the star either way.
            if (data.getLeaguesAndTeams().getLeagueInfo().isFavorite()) {
            	mLeagueFavourite.setIconColor(this.getResources().getColor(R.color.yellow));
            	mLeagueFavourite.setImageResource(R.drawable.ic_toggle_star);
            }
            else {
            	mLeagueFavourite.setIconColor(this.getResources().getColor(R.color.grey));
            	mLeagueFavourite.setImageResource(R.drawable.ic_toggle_star_outline);
            }
            ClubsLeagueTeamAction action = new ClubsLeagueTeamAction(ClubsLeagueTeamAction.Action.FAVOURITE, data.getLeaguesAndTeams().getLeagueInfo());
            mLeagueFavourite.setTag(action); 
            mLeagueFavourite.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
	            	if (mOnRowClickListener != null)
	            		mOnRowClickListener.onCardClick(v, data);
				}
			});
		}
	}
}
