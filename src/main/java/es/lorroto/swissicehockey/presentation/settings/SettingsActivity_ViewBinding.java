/*
 * Binds SettingsActivity's view fields to views in the layout by resource id. Each lookup is
 * required and typed, so a missing view or a wrong widget type fails during binding. unbind sets
 * every bound field back to null and can run only once.
 */
package es.lorroto.swissicehockey.presentation.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.lorroto.swissicehockey.R;

/**
 * Holds the activity only between construction and unbind.
 */
public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // Searches the whole window through the decor view, so the activity's content must be inflated
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    // Each required lookup throws with the quoted field description if the id is missing or the
    // view has another type.
    target.mHeaderImage = Utils.findRequiredViewAsType(source, R.id.settings_header_image, "field 'mHeaderImage'", ImageView.class);
    target.ivHeaderLogo = Utils.findRequiredViewAsType(source, R.id.settings_header_icon, "field 'ivHeaderLogo'", ImageView.class);
    target.mHeaderVersion = Utils.findRequiredViewAsType(source, R.id.settings_header_version, "field 'mHeaderVersion'", TextView.class);
    target.mLanguageTitle = Utils.findRequiredView(source, R.id.settings_language_title, "field 'mLanguageTitle'");
    target.spnLanguage = Utils.findRequiredViewAsType(source, R.id.settings_language, "field 'spnLanguage'", Spinner.class);
    target.swPushFavoriteTeamsGoals = Utils.findRequiredViewAsType(source, R.id.settings_push_goals_favorites, "field 'swPushFavoriteTeamsGoals'", SwitchCompat.class);
    target.swPushFavoriteTeamsResults = Utils.findRequiredViewAsType(source, R.id.settings_push_results_favorites, "field 'swPushFavoriteTeamsResults'", SwitchCompat.class);
    target.swPushNLAGoals = Utils.findRequiredViewAsType(source, R.id.settings_push_goals_nla, "field 'swPushNLAGoals'", SwitchCompat.class);
    target.swPushNLBGoals = Utils.findRequiredViewAsType(source, R.id.settings_push_goals_nlb, "field 'swPushNLBGoals'", SwitchCompat.class);
    target.swPushCupGoals = Utils.findRequiredViewAsType(source, R.id.settings_push_goals_cup, "field 'swPushCupGoals'", SwitchCompat.class);
    target.swPushNews = Utils.findRequiredViewAsType(source, R.id.settings_notification_news, "field 'swPushNews'", SwitchCompat.class);
    target.swPushSocial = Utils.findRequiredViewAsType(source, R.id.settings_notification_social, "field 'swPushSocial'", SwitchCompat.class);
    target.containerNewsLanguage = Utils.findRequiredViewAsType(source, R.id.news_language_section, "field 'containerNewsLanguage'", LinearLayout.class);
    target.spnNewsLanguage = Utils.findRequiredViewAsType(source, R.id.settings_news_language, "field 'spnNewsLanguage'", Spinner.class);
    target.containerDebugServer = Utils.findRequiredViewAsType(source, R.id.settings_server_section, "field 'containerDebugServer'", LinearLayout.class);
    target.spnDebugServer = Utils.findRequiredViewAsType(source, R.id.settings_server, "field 'spnDebugServer'", Spinner.class);
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // activity.
    this.target = null;

    target.mHeaderImage = null;
    target.ivHeaderLogo = null;
    target.mHeaderVersion = null;
    target.mLanguageTitle = null;
    target.spnLanguage = null;
    target.swPushFavoriteTeamsGoals = null;
    target.swPushFavoriteTeamsResults = null;
    target.swPushNLAGoals = null;
    target.swPushNLBGoals = null;
    target.swPushCupGoals = null;
    target.swPushNews = null;
    target.swPushSocial = null;
    target.containerNewsLanguage = null;
    target.spnNewsLanguage = null;
    target.containerDebugServer = null;
    target.spnDebugServer = null;
  }
}
