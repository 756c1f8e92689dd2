package es.lorroto.swissicehockey.presentation.clubs.view;

/**
 * Carries no state. Its type alone makes the adapter show the favourite teams card
 * (ClubsFavoriteCardView) for the leaguesAndTeams it holds.
 */
public class ClubsFavoriteModel extends ClubsLeagueModel{

}
