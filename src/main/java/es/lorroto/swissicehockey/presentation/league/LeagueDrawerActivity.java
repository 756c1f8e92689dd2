/*
 * Hosts one league's tabbed pages inside the navigation drawer screen. On a fresh start the league
 * id and optional title come from the launching intent, and after recreation they come from the
 * saved bundle. Without an id the activity finishes before any tabs are built. The pager's tabs
 * come from the app config for that id, and the first tab shown comes from baseScheme when one is
 * present.
 */
package es.lorroto.swissicehockey.presentation.league;

import android.os.Bundle;
import android.text.TextUtils;

import es.lorroto.hallelujah.tabbedpager.TabFragmentBundle;
import es.lorroto.hallelujah.tabbedpager.TabbedPager;
import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.model.league.LeagueType;
import es.lorroto.swissicehockey.presentation.infrastructure.activity.BaseNavigationDrawerActivity;

import java.util.List;

public class LeagueDrawerActivity extends BaseNavigationDrawerActivity implements TabbedPager {

    public static final String EXTRA_LEAGUE_ID = "EXTRA_LEAGUE_ID";
    public static final String EXTRA_LEAGUE_NAME = "EXTRA_LEAGUE_NAME";
    private Integer mLeagueId;
    private String mLeagueTitle;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewDrawerWithImage();

        if (savedInstanceState == null) {
            // A missing extra leaves mLeagueId null, which makes the check below finish the
            // activity. The -1 default applies only when the key exists but getIntExtra can't read
            // it as an int.
            if (baseIntent.hasExtra(EXTRA_LEAGUE_ID)) {
                mLeagueId = getIntent().getIntExtra(EXTRA_LEAGUE_ID, -1);
            }
            if (baseIntent.hasExtra(EXTRA_LEAGUE_NAME)) {
                mLeagueTitle = baseIntent.getStringExtra(EXTRA_LEAGUE_NAME);
            }
        } else {
            if (mLeagueId == null) {
                mLeagueId = savedInstanceState.getInt(EXTRA_LEAGUE_ID);
            }
            mLeagueTitle = savedInstanceState.getString(EXTRA_LEAGUE_NAME);
        }

        if (mLeagueId == null) {
            finish();
            return;
        }

        // An empty or missing title leaves the activity's default title in place.
        if (!TextUtils.isEmpty(mLeagueTitle)) {
            setTitle(mLeagueTitle);
        }
        // With no baseScheme the first tab, index 0, opens.
        setupViewPager().setCurrentItem(baseScheme == null ? 0 : baseScheme.getTabToOpen());
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(EXTRA_LEAGUE_ID, mLeagueId);
        // The title is stored only when non-empty, so after a restore getString yields null and
        // setTitle is skipped.
        if (!TextUtils.isEmpty(mLeagueTitle)) {
            outState.putString(EXTRA_LEAGUE_NAME, mLeagueTitle);
        }
        super.onSaveInstanceState(outState);
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mLeagueId = savedInstanceState.getInt(EXTRA_LEAGUE_ID);
        mLeagueTitle = savedInstanceState.getString(EXTRA_LEAGUE_NAME, null);
    }

    /**
     * The NLA and NLB ids map to their own drawer entries, and any other league id gives -1.
     */
    @Override protected int getActivityId() {
        if (mLeagueId == LeagueType.NLA.getId()) {
            return R.id.drawer_nla;
        } else if (mLeagueId == LeagueType.NLB.getId()) {
            return R.id.drawer_nlb;
        }
        return -1;
    }

    @Override public List<TabFragmentBundle> getTabFragmentList() {
        return App.getConfig().getLeagueTabList(mLeagueId);
    }
}
