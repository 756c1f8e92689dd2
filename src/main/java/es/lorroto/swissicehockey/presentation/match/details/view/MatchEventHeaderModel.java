/*
 * Period header row model that only holds a title, stored and returned as given.
 */
package es.lorroto.swissicehockey.presentation.match.details.view;

public class MatchEventHeaderModel extends MatchEventBaseModel {
    String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
