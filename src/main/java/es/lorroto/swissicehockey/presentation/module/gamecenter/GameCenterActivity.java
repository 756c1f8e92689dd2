/*
 * Starts the game center screen by filling the drawer layout with a GameCenterFragment, which owns
 * the list, and adds the dashboard options menu. On create it can also run an update check and, on
 * Android 13 and later, ask for notification permission.
 */
package es.lorroto.swissicehockey.presentation.module.gamecenter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;

import es.lorroto.hallelujah.apkserver.Updater;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.infrastructure.activity.BaseNavigationDrawerActivity;

public class GameCenterActivity extends BaseNavigationDrawerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getName returns the class's current fully qualified name, so moving or renaming the
        // class makes this comparison fail and onCreate throw.
        if (!GameCenterActivity.class.getName().equals("es.lorroto.swissicehockey.presentation.module.gamecenter.GameCenterActivity")) {
            throw new AssertionError("Starting Activity must be: 'es.lorroto.swissicehockey.presentation.module.gamecenter.GameCenterActivity' to prevent dashboard removal of app icon on old versions");
        }
        setContentViewDrawerNoImage();
        setContentFragment(new GameCenterFragment(), GameCenterFragment.TAG);

        // The update check runs only when the apk_server string resource is exactly "yes".
        if (getString(R.string.apk_server).equals("yes")) {
            Updater.check(this, "es.lorroto.swissicehockey.scltigers");
        }

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip the
        // request; 9009 is the request code handed back to the permission result callback.
        if (Build.VERSION.SDK_INT >= 33){
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 9009);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getActivityId() {
        return R.id.drawer_game_center;
    }
}
