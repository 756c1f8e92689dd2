/*
 * Describes the separate official app for the user by emitting an AppInfo that holds whether it is
 * installed and the value of getOfficialAppUri, stored as its package name. When the running app
 * is itself the official one, the observable errors instead of emitting.
 */
package es.lorroto.swissicehockey.domain.actions.settings;

import es.lorroto.swissicehockey.domain.infrastructure.util.AndroidPackageManager;
import es.lorroto.swissicehockey.domain.model.AppInfo;

import java.util.concurrent.Callable;

import rx.Observable;

public class GetOfficialApp {

    public Observable<AppInfo> execute() {
        return Observable.fromCallable(new Callable<AppInfo>() {
            @Override
            public AppInfo call()
                    throws Exception {
                final AndroidPackageManager pkg = new AndroidPackageManager();
                if (pkg.imOfficialSIHFApp()) {
                    // Subscribers get this through onError, and no AppInfo is built.
                    throw new Exception(
                            "the current app is official es.lorroto.swissicehockey.scltigers");
                } else {
                    AppInfo appInfo = new AppInfo();
                    appInfo.setInstalled(pkg.isOfficialAppInstalled());
                    appInfo.setPackageName(pkg.getOfficialAppUri());
                    return appInfo;
                }
            }
        });
    }
}
