/*
 * Turns navigation requests into Android Intents and starts them from one Activity, which is found
 * once, when the object is built, by unwrapping the given Context. Each open method puts
 * screen-specific extras on an Intent and hands it to one of the startActivity overloads. On API
 * 21 and later those overloads attach a scene-transition bundle. Drawer taps are dispatched by
 * item id. Ids that match no known entry become in-app web views. The class also shows dialog
 * fragments, opens external URLs and the Play Store, checks for a companion app and restarts the
 * app from its launcher intent.
 */
package es.lorroto.swissicehockey.presentation.infrastructure;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import es.lorroto.hallelujah.navigationdrawer.NavigationDrawerItem;
import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.infrastructure.analytics.ExternalLink;
import es.lorroto.swissicehockey.domain.infrastructure.preference.TeamIdPreferences;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.model.cms.AppLocalizedInfo;
import es.lorroto.swissicehockey.domain.model.league.LeagueType;
import es.lorroto.swissicehockey.domain.model.league.PlayOffOrOut;
import es.lorroto.swissicehockey.domain.model.player.StatsType;
import es.lorroto.swissicehockey.presentation.clubs.ClubsActivity;
import es.lorroto.swissicehockey.presentation.cup.CupActivity;
import es.lorroto.swissicehockey.presentation.evmerel.EvmerelActivity;
import es.lorroto.swissicehockey.presentation.infrastructure.activity.ImageViewActivity;
import es.lorroto.swissicehockey.presentation.infrastructure.activity.WebViewActivity;
import es.lorroto.swissicehockey.presentation.league.LeagueDrawerActivity;
import es.lorroto.swissicehockey.presentation.match.MatchActivity;
import es.lorroto.swissicehockey.presentation.news.FeedItemModel;
import es.lorroto.swissicehockey.presentation.news.NewsDrawerActivity;
import es.lorroto.swissicehockey.presentation.news.detail.FeedDetailActivity;
import es.lorroto.swissicehockey.presentation.player.PlayerActivity;
import es.lorroto.swissicehockey.presentation.playoutoff.PlayActivity;
import es.lorroto.swissicehockey.presentation.scorerlist.ScorerActivity;
import es.lorroto.swissicehockey.presentation.settings.SettingsActivity;
import es.lorroto.swissicehockey.presentation.team.TeamActivity;
import es.lorroto.swissicehockey.test.TestActivity;

import org.parceler.Parcels;

public class Navigator {
    /**
     * Extra keys that carry the transition names of shared images. The receiving screens must read
     * them under the same strings, so renaming any of them breaks the image transitions.
     */
    public static final String IMAGE_TRANSFER = "image_transfer";
    public static final String IMAGE_TRANSFER_HOME = "image_transfer_home";
    public static final String IMAGE_TRANSFER_AWAY = "image_transfer_away";

    /**
     * Every launch and lookup below goes through this Activity. It is null when the constructor's
     * context chain holds no Activity.
     */
    private final Activity activity;

    public Navigator(final Context context) {
        this.activity = getActivity(context);
    }

    /**
     * Walks the chain of getBaseContext calls until it meets an Activity. A themed or other
     * wrapper around an Activity resolves to that Activity. An Application context ends the loop
     * and yields null.
     */
    private Activity getActivity(Context context){
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    public void startActivity(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Builds transition options from the current Activity with no shared elements. So on
            // API 21 and later every launch through this overload gets the window transition, even
            // when the caller passed no options.
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity);
            this.activity.startActivity(intent, options.toBundle());
        } else {
            this.activity.startActivity(intent);
        }
    }

    public void startActivity(Intent intent, ActivityOptionsCompat options) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A null options argument is allowed and falls back to a plain start with no bundle.
            // openTeamDetails relies on this when it is called with null from the drawer.
            if (options!=null)
                this.activity.startActivity(intent, options.toBundle());
            else
                this.activity.startActivity(intent);
        } else {
            this.activity.startActivity(intent);
        }
    }

    /**
     * Skips the options bundle entirely on every API level.
     */
    public void startActivityWithoutAnimation(Intent intent) {
        this.activity.startActivity(intent);
    }

    public void startActivityFromDrawerItem(NavigationDrawerItem item) {
        // Known resource ids open fixed screens. Any other id falls to the default branch and is
        // treated as an extra link shown inside the app.
        switch(item.getId()) {
            case R.id.drawer_nla:
                openLeagueActivity(LeagueType.NLA.getId());
                break;
            case R.id.drawer_nlb:
                openLeagueActivity(LeagueType.NLB.getId());
                break;
            case R.id.drawer_club:
                // Looks up the stored team id through TeamIdPreferences, keyed by the team_id
                // string resource. It then opens that team with no image name and null options, so
                // the plain start path is taken.
                String myTeamId = TeamIdPreferences.get(activity.getResources().getString(R.string.team_id));
                openTeamDetails(myTeamId, null, null);
                break;
            case R.id.drawer_cup:
                openCupActivity();
                break;
            case R.id.drawer_clubs:
                openClubsActivity();
                break;
            case R.id.drawer_game_center:
                openMainActivityFromMenu();
                break;
            case R.id.drawer_news:
                openNewsActivity();
                break;
            case R.id.drawer_settings:
                openSettingsActivity();
                break;

            // The entry does nothing unless the "evmerelValid" preference is true. A missing
            // preference counts as false, so the tap is silently ignored.
            case R.id.drawer_evmerel:
                // Check whether we've the permission to use Evmerel!!
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
                if (prefs.getBoolean("evmerelValid", false))
                    openEvmerel();
                break;

            default:
                AppLocalizedInfo.AppPlacement appPlacement = AppLocalizedInfo.AppPlacement.additionalNavPoint1;
                // Ids -2 and -1 select the second and third extra placement. Every other unknown
                // id keeps the first.
                switch (item.getId()){
                    case -2:
                        appPlacement = AppLocalizedInfo.AppPlacement.additionalNavPoint2;
                        break;
                    case -1:
                        appPlacement = AppLocalizedInfo.AppPlacement.additionalNavPoint3;
                        break;
                }
                // The item's text is used as the page title and its getTitle value as the URL.
                // NavigationDrawerItemAdapter below reads the URL the same way.
                openUrlInsideApp(item.getText(), item.getTitle(),item.getId());
        }
    }

    /**
     * Builds the intent from the Activity passed in, not from the field, and returns it without
     * starting it.
     */
    public Intent getTestPushIntent(Activity activity) {
        final Intent intent = new Intent(activity, TestActivity.class);
        return intent;
    }


    private void openCupActivity() {
        final Intent intent = new Intent(this.activity, CupActivity.class);
        // The title is passed as a string resource id, not as text, so the receiving screen has to
        // resolve it.
        intent.putExtra("EXTRA_TITLE", R.string.VIEW_CUP_TITLE);
        startActivity(intent);
    }

    private void openSettingsActivity() {
        final Intent intent = new Intent(this.activity, SettingsActivity.class);
        intent.putExtra("EXTRA_TITLE", R.string.VIEW_SETTINGS_TITLE);
        startActivity(intent);
    }

    private void openEvmerel() {
        startActivity(new Intent(activity, EvmerelActivity.class));
    }

    private void openNewsActivity() {
        final Intent intent = new Intent(this.activity, NewsDrawerActivity.class);
        intent.putExtra("EXTRA_TITLE", R.string.VIEW_NEWS_TITLE);
        startActivity(intent);
    }

    public void openImageViewActivity(String url) {
        final Intent intent = new Intent(this.activity, ImageViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    public void openLeagueActivity(Integer leagueId) {
        openLeagueActivity(leagueId, null);
    }

    /**
     * A null leagueId returns before any Intent is built. A blank or null leagueName simply leaves
     * EXTRA_LEAGUE_NAME out.
     */
    public void openLeagueActivity(Integer leagueId, String leagueName) {

        // Do nothing if no leagueId got
        if (leagueId==null) return;

        final Intent intent = new Intent(this.activity, LeagueDrawerActivity.class);
        // The title stays 0 for leagues other than NLA and NLB. For example, the NLB id selects
        // LEAGUE_DETAILS_NLB_TITLE, while any third id sends 0 as EXTRA_TITLE.
        int titleRes=0;
        if (leagueId==LeagueType.NLA.getId())
            titleRes=R.string.LEAGUE_DETAILS_NLA_TITLE;
        else if (leagueId==LeagueType.NLB.getId())
            titleRes=R.string.LEAGUE_DETAILS_NLB_TITLE;
        intent.putExtra("EXTRA_TITLE", titleRes);
        intent.putExtra("EXTRA_LEAGUE_ID", leagueId);
        if (!TextUtils.isEmpty(leagueName))
            intent.putExtra("EXTRA_LEAGUE_NAME", leagueName);
        startActivity(intent);
    }

    public Intent getMainActivityIntent(int tabToOpen) {
        // The target class is whatever App's config names as the starting activity, so the
        // game-center entry follows that setting.
        final Intent intent = new Intent(this.activity, App.getConfig().getStartingActivity());
        intent.putExtra("EXTRA_LEAGUE_ID", R.string.VIEW_GAME_CENTER_TITLE);
        return intent;
    }

    public void openMainActivityFromMenu() {
        startActivity(getMainActivityIntent(1));
    }

    public void openClubsActivity() {
        final Intent intent = new Intent(this.activity, ClubsActivity.class);
        intent.putExtra("EXTRA_TITLE", R.string.VIEW_CLUB_TITLE);
        startActivity(intent);
    }

    public void openClubsActivityRegioTab() {
        final Intent intent = new Intent(this.activity, ClubsActivity.class);
        intent.putExtra("EXTRA_TITLE", R.string.VIEW_CLUB_TITLE);
        intent.putExtra("EXTRA_OPEN_REGIO", true);
        startActivity(intent);
    }

    public void restartApplication() {
        PackageManager packageManager = this.activity.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(this.activity.getPackageName());
        // CLEAR_TASK together with NEW_TASK removes the current task and starts the launcher
        // activity at the root of a new one. The result behaves like a fresh app start.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void openMatchDetails(String matchId, ActivityOptionsCompat options, String imageHomeName, String imageAwayName) {
        final Intent intent = new Intent(this.activity, MatchActivity.class);
        intent.putExtra("EXTRA_MATCH_ID", matchId);
        intent.putExtra(IMAGE_TRANSFER_HOME, imageHomeName);
        intent.putExtra(IMAGE_TRANSFER_AWAY, imageAwayName);
        // With non-null options on API 21 and later, the caller's shared-element options are used.
        // Otherwise the default overload runs, which on API 21 and later still adds the plain
        // scene transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (options!=null)
                startActivity(intent, options);
            else
                startActivity(intent);
        } else {
            startActivity(intent);
        }
    }

    public void openTeamDetails(final String teamId, @Nullable final String imageName, ActivityOptionsCompat options) {
        final Intent intent = new Intent(this.activity, TeamActivity.class);
        intent.putExtra("EXTRA_TEAM_ID", teamId);
        intent.putExtra(IMAGE_TRANSFER, imageName);
        startActivity(intent, options);
    }

    /**
     * The caller's options are used only when imageName is non-empty, because a shared image needs
     * a transition name. Without one the default overload is used.
     */
    public void openPlayerDetails(String playerId, int teamId, @Nullable String imageName, ActivityOptionsCompat options) {
        final Intent intent = new Intent(this.activity, PlayerActivity.class);
        intent.putExtra("EXTRA_PLAYER_ID", playerId);
        intent.putExtra("EXTRA_TEAM_ID", teamId);
        if (!TextUtils.isEmpty(imageName)){
            intent.putExtra(IMAGE_TRANSFER, imageName);
            startActivity(intent, options);
        } else
            startActivity(intent);
    }

    public void openFeedDetailActivity(FeedItemModel feedItemModel) {
        final Intent intent = new Intent(this.activity, FeedDetailActivity.class);
        final Bundle extras = new Bundle();
        // Parceler wraps the model into a Parcelable, so the detail screen must unwrap it with
        // Parcels under the same FEED_ITEM key.
        final Parcelable detailedModel = Parcels.wrap(feedItemModel);
        extras.putParcelable("FEED_ITEM", detailedModel);
        intent.putExtras(extras);
        startActivity(intent);
    }

    public void openScorerList(Parcelable stats, StatsType type, Integer leagueId, ActivityOptionsCompat options) {
        final Intent intent = new Intent(this.activity, ScorerActivity.class);
        intent.putExtra("EXTRA_SCORER_TYPE", type);
        intent.putExtra("EXTRA_STATS_LEAGUE", leagueId);
        intent.putExtra("EXTRA_STATS_PARCELABLE", stats);
        startActivity(intent, options);
    }

    public void openPlayOutOff(String title, String url, Integer leagueId, PlayOffOrOut playOffOrOut, ActivityOptionsCompat options) {
        final Intent intent = new Intent(this.activity, PlayActivity.class);
        Bundle extras = new Bundle();
        extras.putString("EXTRA_TITLE", title);
        extras.putString("EXTRA_URL", url);
        // The enum is sent as its ordinal. The receiver has to map the number back by position, so
        // reordering PlayOffOrOut constants changes what older values mean. playOffOrOut must be
        // non-null.
        extras.putInt("EXTRA_OUT_OR_OFF", playOffOrOut.ordinal());
        // putInt unboxes leagueId, so a null Integer throws NullPointerException here.
        extras.putInt("EXTRA_LEAGUE_ID", leagueId);
        intent.putExtras(extras);
        startActivity(intent, options);
    }

    /**
     * Returns null when the Activity is not a FragmentActivity or when the class cannot be
     * instantiated. Instantiation needs an accessible no-argument constructor.
     */
    public DialogFragment showDialog(Class<? extends DialogFragment> clazz, String tag) {
        if (!(this.activity instanceof FragmentActivity))
            return null;
        FragmentActivity fragmentActivity = (FragmentActivity)this.activity;
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        DialogFragment dialog = null;
        try {
            dialog = clazz.newInstance();
        } catch (InstantiationException e) {
            Logg.stackTrace(e);
        } catch (IllegalAccessException e) {
            Logg.stackTrace(e);
        }
        // Only a successfully created dialog is shown. The tag lets callers find it later in the
        // support fragment manager.
        if (dialog!=null)
            dialog.show(fragmentManager, tag);
        return dialog;
    }

    /**
     * Presents a drawer item as an ExternalLink. It pairs the item's title, which serves as the
     * URL, with the placement chosen by the caller.
     */
    public static class NavigationDrawerItemAdapter extends ExternalLink {
        private final NavigationDrawerItem item;
        private final AppLocalizedInfo.AppPlacement placement;


        public NavigationDrawerItemAdapter(NavigationDrawerItem item, AppLocalizedInfo.AppPlacement placement) {
            this.item=item;
            this.placement=placement;
        }

        @Override
        public String getUrl() {
            return item.getTitle();
        }

        @Override
        public AppLocalizedInfo.AppPlacement getAppPlacement() {
            return placement;
        }
    }

    public boolean openApp(String appPackageName) {
        // Check if we have the given App installed in our device!!
        PackageManager packageManager = App.getAppContext().getPackageManager();
        try {
            if (packageManager.getLaunchIntentForPackage(appPackageName) != null) {
                // Once the package is found, the same fixed deep link is opened whatever package
                // name was passed. It is started directly on the Activity, without the transition
                // bundle.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sihf://regioleague"));
                this.activity.startActivity(intent);
                return true;
            }
        }
        catch (Exception e){
            return false;
        }
        return false;
    }

    public void openStore(String appPackageName){
        try {
            // The market scheme needs a store app on the device. Without one,
            // ActivityNotFoundException is caught and the store's web page is opened instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public void openUrlOutsideApp(String url) {
        if (TextUtils.isEmpty(url)) return;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try{
            startActivity(intent);
        }
        catch (Exception e){
            Toast.makeText(this.activity.getApplicationContext(), String.format("Unable to load %s", url),Toast.LENGTH_LONG).show();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void openUrlInsideApp(String title, String url, int id) {
        // Uses the same empty check and scheme normalization as openUrlOutsideApp. The web screen
        // receives the title, the normalized URL and the drawer id under the "_id_" key.
        if (TextUtils.isEmpty(url)) return;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        final Intent intent=new Intent (this.activity, WebViewActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        intent.putExtra("_id_",id);
        startActivity(intent);
    }

}
