/*
 * Shows a single team. It reads the team id and an optional logo URL from the launching intent,
 * builds a header and a tabbed pager, and hands the id to TeamPresenter. The presenter calls back
 * with team info to fill the header. The favourite star lives in the options menu. A tap flips the
 * star at once and disables the item; the presenter later re-enables it, or restores the stored
 * state if the update fails. The static logo field exposes the current header logo view.
 */
package es.lorroto.swissicehockey.presentation.team;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import es.lorroto.hallelujah.tabbedpager.TabFragmentBundle;
import es.lorroto.hallelujah.tabbedpager.TabbedPager;
import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.infrastructure.preference.FavoritePreferences;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.model.cms.AppSettings;
import es.lorroto.swissicehockey.domain.model.team.TeamInfo;
import es.lorroto.swissicehockey.domain.model.team.TeamOverview;
import es.lorroto.swissicehockey.presentation.infrastructure.Navigator;
import es.lorroto.swissicehockey.presentation.infrastructure.activity.BaseActivity;
import es.lorroto.swissicehockey.presentation.infrastructure.util.ScaledImage;

import java.util.List;

import rx.Subscriber;

public class TeamActivity extends BaseActivity implements TeamPresenter.ViewInterface, TabbedPager {

    public static final String EXTRA_TEAM_ID = "EXTRA_TEAM_ID";

    private TeamPresenter presenter;

    private TeamHeaderViewHolder teamHeaderViewHolder;
    private String teamId;
    private String imageUrl;

    /**
     * Shared across instances; onDestroy clears it only if it still points to this instance's
     * view.
     */
    public static View logo;

    private RequestManager glide;

    private MenuItem menuItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (baseIntent.hasExtra(EXTRA_TEAM_ID)) {
            this.teamId = getIntent().getStringExtra(EXTRA_TEAM_ID);
        }
        if (baseIntent.hasExtra("image_transfer")) {
            imageUrl = getIntent().getStringExtra("image_transfer");
        }
        // Without a team id the activity closes before inflating anything. onDestroy then sees a
        // null holder, which is why it checks for null.
        if (TextUtils.isEmpty(teamId)) {
            finish();
            return;
        }
        setStatusbarColor(getResources().getColor(R.color.statusBarHeaderActivity));
        setContentViewWithHeaderLayout();
        View headerView = inflateHeader(R.layout.header_team);
        teamHeaderViewHolder = new TeamHeaderViewHolder();
        ButterKnife.bind(teamHeaderViewHolder, headerView);
        // Opens the tab named by baseScheme when present, otherwise the first tab.
        setupViewPager().setCurrentItem(baseScheme == null ? 0 : baseScheme.getTabToOpen());

        // A null presenter takes the initialize path, which stores the id and triggers the first
        // load. The else branch only reloads.
        if(presenter == null){
            getPresenter().initialize(teamId);
            Logg.d("TABS", "onViewCreated presenter init " + teamId);
        } else {
            getPresenter().resume();
            Logg.d("TABS", "onViewCreated presenter resume " + teamId);
        }
        // A logo URL passed with the intent is shown at once. updateTeamDetails then skips its own
        // logo load, so this image is not replaced.
        if (imageUrl != null) {
            Glide.with(App.getAppContext()).load(ScaledImage.fromURL(imageUrl))
                 .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                 .error(R.drawable.team_placeholder)
                 .into(teamHeaderViewHolder.mTeamLogo);
        }
        logo = teamHeaderViewHolder.mTeamLogo;
    }

    @Override
    public void onDestroy() {
        // Compared by identity so that destroying an older instance does not clear a newer
        // instance's logo.
        if (teamHeaderViewHolder != null && logo == teamHeaderViewHolder.mTeamLogo) {
            logo = null;
        }
        super.onDestroy();
    }

    @Override
    public void onAppSettingsUpdated(AppSettings settings) {

    }

    private TeamPresenter getPresenter() {
        if (presenter == null) {
            presenter = new TeamPresenter(this);
        }
        return presenter;
    }

    @Override
    public List<TabFragmentBundle> getTabFragmentList() {
        // The tab set comes from app config for this team id.
        return App.getConfig().getTeamTabList(teamId);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(String description) {

    }

    /**
     * Fields filled by ButterKnife.bind in onCreate.
     */
    class TeamHeaderViewHolder {

        @BindView(R.id.team_mood_image)
        ImageView mMood;

        @BindView(R.id.team_logo)
        ImageView mTeamLogo;

        @BindView(R.id.team_name)
        FontView mTeamName;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean hideFavoriteMenu = false;
        try {
            // Numeric ids above 800000 get no favourite menu. A non-numeric id keeps it, because
            // the parse error leaves the flag false. Examples: "800001" hides it, "12" and "abc"
            // show it.
            Long teamIdLong = Long.parseLong(teamId);
            if (teamIdLong > 800000L) {
                hideFavoriteMenu = true;
            }
        } catch (NumberFormatException e) {

        }
        if (!hideFavoriteMenu) {
            this.getMenuInflater().inflate(R.menu.team_activity, menu);
            menuItem = menu.findItem(R.id.team_set_favourite);
            // A stored favourite gets the filled star; otherwise the menu resource's icon stays.
            if (FavoritePreferences.getTeam(teamId)) {
                menuItem.setIcon(R.drawable.ic_toggle_star);
            }
            menuItem.getIcon().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.primaryForeGround), PorterDuff.Mode.SRC_IN));
            // When the foreground colour is dark, the action view gets the primary colour at alpha
            // 200 of 255 as its background.
            if (menuItem.getActionView()!=null && isColorDark(getResources().getColor(R.color.primaryForeGround))) {
                int overlayColor = (getResources().getColor(R.color.primary));
                int myColor = Color.argb(200, Color.red(overlayColor), Color.green(overlayColor), Color.blue(overlayColor));
                Drawable background;
                // getDrawable with a theme argument and setBackground are used only on API levels
                // that have them.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    background = (getResources().getDrawable(R.drawable.toolbar_button_with_padding, null));
                } else {
                    background = (getResources().getDrawable(R.drawable.toolbar_button_with_padding));
                }
                background.setColorFilter(myColor, PorterDuff.Mode.SRC);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    menuItem.getActionView().setBackground(background);
                } else {
                    menuItem.getActionView().setBackgroundDrawable(background);
                }
            }

        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.team_set_favourite) {
            // Disabled until the presenter calls setFavoriteEnable. The icon flips from the stored
            // value before switchFavorite changes it.
            menuItem.setEnabled(false);
            setFavorite(!FavoritePreferences.getTeam(teamId));
            getPresenter().switchFavorite(teamId);
            // setFavorite replaced the icon drawable, so the tint is applied again to the new one.
            item.getIcon().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.primaryForeGround), PorterDuff.Mode.SRC_IN));
        }
        return super.onOptionsItemSelected(item);
    }

    public void updatePlayerDetails() {
        // Re-runs the overview request through the presenter.
        getPresenter().resume();
    }

    public TeamOverview getTeamOverview() {
        // Returns null until the first overview has arrived.
        return getPresenter().getTeamOverview();
    }

    @Override
    public void updateTeamDetails(final TeamInfo teamInfo) {
        teamHeaderViewHolder.mTeamName.setText(teamInfo.getTeamName());
        // Names longer than 20 characters drop to 22sp; a 21-character name shrinks, a
        // 20-character one does not.
        if (teamInfo.getTeamName().length()>20) {
            teamHeaderViewHolder.mTeamName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        }

        // Set color filters
        if (isColorDark(getResources().getColor(R.color.primaryForeGround))) {
            setToolbarButtonBackground();
        }
        int moodOverlay = getResources().getColor(R.color.grey_darker);
        final PorterDuffColorFilter moodOverlayFilter = new PorterDuffColorFilter(moodOverlay, PorterDuff.Mode.OVERLAY);
        teamHeaderViewHolder.mMood.setColorFilter(moodOverlayFilter);

        // Set here before setMoodImage, because loadMoodImage uses glide.
        if (glide == null)
            glide = Glide.with(App.getAppContext());

        // Load Images
        setMoodImage(teamInfo.getTeamMoodImageUrl());
        if (imageUrl == null) {
            glide.load(ScaledImage.fromURL(teamInfo.getLogoUrl())).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.team_placeholder).animate(R.anim.fade_in).into(teamHeaderViewHolder.mTeamLogo);
        }
        // The viewer opens the logo URL from teamInfo, not the one passed with the intent.
        teamHeaderViewHolder.mTeamLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Navigator navigator = new Navigator(TeamActivity.this);
                String imageUrl = teamInfo.getLogoUrl();
                navigator.openImageViewActivity(imageUrl);
            }
        });

        // Sent after every header update.
        sendBroadcast(new Intent("playerUpdated"));
    }

    @Override
    public void setFavoriteEnable() {
        this.menuItem.setEnabled(true);
    }

    /**
     * A null or false value shows the outline star.
     */
    @Override
    public void setFavorite(Boolean isFav) {
        if (isFav != null && isFav) {
            this.menuItem.setIcon(R.drawable.ic_toggle_star);
        } else {
            this.menuItem.setIcon(R.drawable.ic_toggle_star_outline);
        }
    }

    private void setMoodImage(String url) {
        // With no URL from the team info, getMoodImage supplies one and each emitted URL is
        // loaded. Its errors are ignored, leaving the mood image unchanged.
        if (TextUtils.isEmpty(url)) {
            getMoodImage().subscribe(new Subscriber<String>() {

                @Override
                public void onCompleted() { /*Nothing to do here*/ }

                @Override
                public void onError(Throwable e) { /*swallow silently*/ }

                @Override
                public void onNext(String moodUrl) {
                    loadMoodImage(moodUrl);
                }

            });
        } else {
            loadMoodImage(url);
        }
    }

    private void loadMoodImage(String url) {
        // A failed load shows header_placeholder.
        glide.load(ScaledImage.fromURL(url))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .animate(R.anim.fade_in)
                .error(R.drawable.header_placeholder)
                .into(teamHeaderViewHolder.mMood);
    }
}
