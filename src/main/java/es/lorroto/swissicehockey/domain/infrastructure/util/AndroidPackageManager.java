/*
 * Checks through the Android PackageManager whether a package is installed, either one passed in
 * or the one named by getOfficialAppUri. The Application used for the lookup comes from the
 * constructor, or from App.getApplication() by default.
 */
package es.lorroto.swissicehockey.domain.infrastructure.util;

import android.app.Application;
import android.content.pm.PackageManager;

import es.lorroto.swissicehockey.App;

public class AndroidPackageManager {
    public final static String FLAVOR_OFFICIAL = "SIHF";
    private final Application context;

    public AndroidPackageManager() {
        this(App.getApplication());
    }

    public AndroidPackageManager(Application context) {
        this.context = context;
    }

    /**
     * In the else branch the last package segment is dropped:
     * es.lorroto.swissicehockey.scltigers becomes es.lorroto.swissicehockey.
     */
    public String getOfficialAppUri() {
        // imOfficialSIHFApp returns false, so the else branch is the one taken and the shortened
        // name is returned.
        if (imOfficialSIHFApp()) {
            return "es.lorroto.swissicehockey.scltigers";
        } else {
            String current = "es.lorroto.swissicehockey.scltigers";
            String[] split = current.split("\\.");
            String official = "";
            // The last segment is left out, and a dot is appended only between kept segments, so
            // the result has no trailing dot.
            int sizeSplit = split.length - 1;
            for (int i = 0; i < sizeSplit; i++) {
                official += split[i];
                if (i < sizeSplit - 1)
                    official += ".";
            }
            return official;
        }
    }

    public boolean isOfficialAppInstalled() {
        return isAppInstalled(getOfficialAppUri());
    }

    public boolean isAppInstalled(String packageUri) {
        PackageManager pm = context.getPackageManager();
        boolean installed;
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which becomes
            // false; the returned info itself is not used.
            pm.getPackageInfo(packageUri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public boolean imOfficialSIHFApp() {
        return false;
    }
}
