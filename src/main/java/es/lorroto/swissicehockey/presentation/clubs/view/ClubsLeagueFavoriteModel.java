/*
 * Marker subtype that makes ClubsLeagueFavoriteCardView show the league favourite star.
 */
package es.lorroto.swissicehockey.presentation.clubs.view;

public class ClubsLeagueFavoriteModel extends ClubsLeagueModel{

}
