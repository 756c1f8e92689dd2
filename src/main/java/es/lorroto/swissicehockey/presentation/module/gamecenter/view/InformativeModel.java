/*
 * Plain holder for an informative card's title, body and footer text, plus an Action tag.
 * InformativeCardView reads the three texts but not the action.
 */
package es.lorroto.swissicehockey.presentation.module.gamecenter.view;

import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;

public class InformativeModel extends BaseCardViewModel {

  private String infoText;
  private String titleText;
  private String footerText;

  private Action action;

  public String getInfoText() {
    return infoText;
  }

  public void setInfoText(String infoText) {
    this.infoText = infoText;
  }

  public String getTitleText() {
    return titleText;
  }

  public void setTitleText(String titleText) {
    this.titleText = titleText;
  }

  public String getFooterText() {
    return footerText;
  }

  public void setFooterText(String footerText) {
    this.footerText = footerText;
  }

  public Action getAction() {
    return action;
  }

  public void setAction(Action action) {
    this.action = action;
  }

  /**
   * The values setAction accepts besides null.
   */
  public enum Action {
    CLUBS, CLUBS_REGIO, NOTHING
  }
}
