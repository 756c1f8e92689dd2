/*
 * Empty common supertype that the row views' setData accepts and casts down to their own models.
 */
package es.lorroto.swissicehockey.presentation.match.details.view;

public class MatchEventBaseModel {
}
