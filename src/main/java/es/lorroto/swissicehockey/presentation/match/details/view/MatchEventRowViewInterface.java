/*
 * Contract for event rows: setData takes any base model, and getData returns the model that was
 * stored.
 */
package es.lorroto.swissicehockey.presentation.match.details.view;

public interface MatchEventRowViewInterface
{
	MatchEventBaseModel getData();

	void setData(MatchEventBaseModel baseData);
}
