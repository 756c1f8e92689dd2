package es.lorroto.hallelujah.apkserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import es.lorroto.swissicehockey.AppRun;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.module.gamecenter.GameCenterActivity;
import replacement.ReplacementServer;

/**
 * The self-updater against the replacement apk server (stubs/data/apkserver: apps.json and the nightly builds that
 * make-apks.sh made). The installed app gets the signer of the "release" key (release.cer), which the real build
 * would carry; Robolectric installs it unsigned.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp", shadows = UpdaterTest.ArchiveCertificates.class)
public class UpdaterTest {

    private static final String APKS = "stubs/data/apkserver/";

    private ReplacementServer server;
    private GameCenterActivity activity;

    @Before
    public void startGameCenterInstalledWithTheReleaseSigner() throws IOException {
        server = AppRun.server();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo("es.lorroto.swissicehockey").signatures =
                new Signature[]{new Signature(Files.readAllBytes(Paths.get(APKS + "release.cer")))};
        activity = AppRun.start(GameCenterActivity.class, AppRun.launcherIntent(GameCenterActivity.class));
        assertTrue(AppRun.runUntil(() -> AppRun.texts(activity).contains("EHC Bergtal - NLA"), 20000));
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the start's own request for the notification permission
        }
    }

    @Test
    public void aNewerNightlyBuildIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        // The shipped build (apk_server "no") never asks the apk server on its own.
        assertEquals("no", activity.getString(R.string.apk_server));
        assertFalse(server.requests.toString(), server.requests.stream().anyMatch(r -> r.startsWith("apkserver.example")));

        Updater.check(activity, "es.lorroto.swissicehockey.scltigers");   // as GameCenterActivity does with "yes"
        assertTrue(AppRun.runUntil(activity::isFinishing, 30000));

        Intent installer = shadowOf(activity).getNextStartedActivity();
        File download = new File(activity.getExternalFilesDir("apk"), "Hockey.apk");
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.fromFile(download), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue((installer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertArrayEquals(Files.readAllBytes(Paths.get(APKS + "nightly/Hockey-119.apk")), Files.readAllBytes(download.toPath()));
        assertTrue(server.requests.contains("apkserver.example POST /check"));
        assertTrue(server.requests.contains("apkserver.example GET /nightly/Hockey-119.apk"));
    }

    @Test
    public void noAppAndErrorAnswersStopTheUpdate() {
        for (String pkg : new String[]{"es.lorroto.swissicehockey.unknown", "es.lorroto.swissicehockey.failing"}) {
            runUpdater(pkg);
            assertFalse(pkg, server.requests.stream().anyMatch(r -> r.startsWith("apkserver.example GET")));
            assertNull(pkg, shadowOf(activity).getNextStartedActivity());
            assertFalse(pkg, activity.isFinishing());
        }
    }

    @Test
    public void theInstalledVersionCodeIsNotDownloadedAgain() throws Exception {
        assertEquals(118, activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode);
        runUpdater("es.lorroto.swissicehockey.current");                 // the server offers versionCode 118
        assertFalse(server.requests.stream().anyMatch(r -> r.startsWith("apkserver.example GET")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aBuildOfAnotherPackageIsDeletedAndNotInstalled() {
        assertDownloadedAndRejected("es.lorroto.swissicehockey.renamed", "/nightly/Hockey-119-renamed.apk");
    }

    @Test
    public void aBuildOfAnotherSignerIsDeletedAndNotInstalled() {
        // A test of its own: the host's asset cache would give a second archive at the same path the first one's manifest.
        assertDownloadedAndRejected("es.lorroto.swissicehockey.resigned", "/nightly/Hockey-119-resigned.apk");
    }

    private void assertDownloadedAndRejected(String pkg, String build) {
        runUpdater(pkg);
        assertTrue(server.requests.contains("apkserver.example GET " + build));
        assertFalse(new File(activity.getExternalFilesDir("apk"), "Hockey.apk").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    /** Runs the updater for the package and waits until its progress dialog closes. */
    private void runUpdater(String pkg) {
        Updater.check(activity, pkg);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog);
        assertTrue(pkg, AppRun.runUntil(() -> !dialog.isShowing(), 30000));
        assertTrue(server.requests.contains("apkserver.example POST /check"));
    }

    /**
     * The platform collects an archive's signers through native code that the JVM lacks (the framework's APK
     * Signature Scheme readers map the file with Android's own DirectByteBuffer), so under Robolectric
     * getPackageArchiveInfo(GET_SIGNATURES) always fails. This keeps the real framework parse of the downloaded
     * archive (package name, versionCode) and reads its signers with the JDK's JAR verifier from the archive's JAR
     * signature, which make-apks.sh signs with the same key as its v2 signature. An unsigned or tampered archive
     * gives null, as on a device.
     */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class ArchiveCertificates extends ShadowApplicationPackageManager {
        @Implementation
        @Override
        protected PackageInfo getPackageArchiveInfo(String path, int flags) {
            PackageInfo info = super.getPackageArchiveInfo(path, flags & ~PackageManager.GET_SIGNATURES);
            if (info == null || (flags & PackageManager.GET_SIGNATURES) == 0) {
                return info;
            }
            info.signatures = jarSigners(path);
            return info.signatures == null ? null : info;
        }

        private static Signature[] jarSigners(String path) {
            try (JarFile jar = new JarFile(path, true)) {
                JarEntry manifest = jar.getJarEntry("AndroidManifest.xml");
                try (InputStream in = jar.getInputStream(manifest)) {
                    in.readAllBytes();   // the signers are known once the entry is read and verified
                }
                Certificate[] certificates = manifest.getCertificates();
                if (certificates == null) {
                    return null;
                }
                Signature[] signatures = new Signature[certificates.length];
                for (int i = 0; i < certificates.length; i++) {
                    signatures[i] = new Signature(certificates[i].getEncoded());
                }
                return signatures;
            } catch (IOException | SecurityException | CertificateEncodingException e) {
                return null;
            }
        }
    }
}
