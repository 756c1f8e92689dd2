/*
 * Checks a server for a newer build of the running app, then downloads it, verifies it and hands
 * it to the system installer. The server is sent the package name and returns either a plain
 * status word or JSON holding versionCode and downloadLink. A download happens only when the
 * remote versionCode is higher than the installed one. The APK is written to the app's external
 * files directory, and it is accepted only if its package name and signer set match the installed
 * app. The background work and the UI callbacks share the dialog, the file and the success flag.
 */
package es.lorroto.hallelujah.apkserver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Updater {

    /**
     * AsyncTask.execute must be called from the UI thread, so check is expected to run there.
     */
    public static void check(final Activity activity, final String packageName) {

        AsyncTask<Void, Integer, String> task = new AsyncTask<Void, Integer, String>() {
            // The dialog is created in onPreExecute on the UI thread, and the file and flag are
            // set in the background and read in onPostExecute.
            ProgressDialog pd;
            File toInstall;
            boolean ok;

            @Override
            protected void onPreExecute() {
                pd = new ProgressDialog(activity);
                pd.setTitle("Checking for updates");
                pd.setMessage("Checking ...");
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pd.setProgress(0);
                pd.show();
            }

            @Override
            protected String doInBackground(Void... voids) {
                // The flag turns true only after the downloaded package passes verification.
                ok = false;
                try {

                    OkHttpClient client = new OkHttpClient();
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                            "{\"package\":\"" + packageName + "\"}");
                    Request request = new Request.Builder()
                            .url("http://apkserver.example/check")
                            .post(body)
                            .build();
                    Response response = client.newCall(request).execute();
                    String jsonInfo = response.body().string();

                    // These status replies are plain text, not JSON, so they are returned before
                    // parsing; onPostExecute only logs them.
                    if (jsonInfo.equals("ERROR")) {
                        return jsonInfo;
                    }
                    if (jsonInfo.equals("NO_APP")) {
                        return jsonInfo;
                    }

                    JSONObject json = new JSONObject(jsonInfo);
                    int currentVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                    Log.d("Updater.check", jsonInfo);
                    Log.d("Updater.check", "local version: " + currentVersion);
                    // optInt yields 0 for a missing or non-numeric versionCode, so no download
                    // starts unless the local versionCode is negative.
                    if (json.optInt("versionCode") > currentVersion) {
                        // nueva version
                        Log.d("Updater.check", "downloading");

                        // Publishing zero before any bytes arrive switches the dialog to its
                        // downloading title and message.
                        publishProgress(0);

                        OkHttpClient downloadClient = new OkHttpClient();
                        downloadClient.setConnectTimeout(60, TimeUnit.SECONDS);

                        Request downloadRequest = new Request.Builder()
                                .url(json.optString("downloadLink"))
                                .build();
                        Response downloadResponse = downloadClient.newCall(downloadRequest).execute();

                        // A non-success status closes the body and throws, and the outer catch
                        // then makes the task return null.
                        if (!downloadResponse.isSuccessful()) {
                            downloadResponse.body().close();
                            throw new IOException("Unexpected code " + downloadResponse);
                        }

                        int nameId = activity.getApplicationInfo().labelRes;
                        // The file name comes from the app's label resource.
                        String localAppFileName = activity.getString(nameId);

                        toInstall = new File(activity.getExternalFilesDir("apk"), localAppFileName+".apk");
                        Log.d("Updater.check", "local file: "+ toInstall.getAbsolutePath());
                        OutputStream sink = new BufferedOutputStream(new FileOutputStream(toInstall));
                        long downloaded = 0;
                        long fileSize = downloadResponse.body().contentLength();
                        // Progress is counted in thousands of bytes. For example, a 5,000,000-byte
                        // body gives a maximum of 5000, and 2,500,000 bytes read reports 2500. An
                        // unknown length (-1) gives a maximum of 0.
                        pd.setMax((int) fileSize / 1000);
                        byte[] buffer = new byte[1024];
                        int bufferLength = 0;
                        try {
                            while ((bufferLength = downloadResponse.body().byteStream().read(buffer)) != -1) {
                                sink.write(buffer, 0, bufferLength);
                                downloaded += bufferLength;
                                publishProgress((int) downloaded / 1000);
                            }
                            sink.close();
                        } catch (IOException e) {
                            try {
                                sink.close();
                            } catch (IOException ignored) {
                            }
                            toInstall.delete();
                            throw e;
                        }

                        PackageManager pm = activity.getPackageManager();
                        PackageInfo archiveInfo = pm.getPackageArchiveInfo(toInstall.getAbsolutePath(), PackageManager.GET_SIGNATURES);
                        PackageInfo installedInfo = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
                        // The download is rejected if it cannot be parsed as a package, names
                        // another package, or has a different signer set; the file is deleted
                        // first.
                        if (archiveInfo == null
                                || !activity.getPackageName().equals(archiveInfo.packageName)
                                || !sameSigners(archiveInfo.signatures, installedInfo.signatures)) {
                            toInstall.delete();
                            throw new IOException("Downloaded package does not match the installed application");
                        }
                        ok = true;
                        return jsonInfo;
                    }
                    // A remote version that is not newer leaves the flag false, so nothing is
                    // installed.
                    return jsonInfo;
                } catch (IOException | JSONException | PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                // Any exception while updating the dialog is ignored.
                try {
                    pd.setTitle("New NIGHTLY build found");
                    pd.setMessage("Downloading ...");
                    pd.setProgress(values[0]);
                } catch (Exception e) {
                }
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null) {
                    Log.d("Updater.check", s);
                }
                // The installer is opened with the file URI in a new task, and the current
                // activity is finished.
                if (ok) {

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setDataAndType(Uri.fromFile(toInstall), "application/vnd.android.package-archive");
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(i);
                    activity.finish();
                }
                // Errors while dismissing the dialog are ignored.
                try {
                    pd.dismiss();
                } catch (Exception e) {

                }
            }
        };
        task.execute();
    }

    /**
     * Compares the signers as sets, so order and duplicates do not matter: {A,B} vs {B,A} is true,
     * {A} vs {A,B} is false. A null or empty array on either side is false.
     */
    private static boolean sameSigners(Signature[] a, Signature[] b) {
        if (a == null || b == null || a.length == 0 || b.length == 0) {
            return false;
        }
        return new HashSet<>(Arrays.asList(a)).equals(new HashSet<>(Arrays.asList(b)));
    }

}
