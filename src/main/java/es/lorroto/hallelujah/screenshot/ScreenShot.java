/*
 * Captures the activity's root view into a bitmap, optionally overlays a scaled status bar image,
 * crops the result to the content view's height and writes it as a JPEG. take drives the whole
 * flow, and it calls scaledStatusBar only on API 21 and above when the platform exposes a status
 * bar height. The written file is named from the caller's name, and the callback string is carried
 * unchanged into the broadcast.
 */
package es.lorroto.hallelujah.screenshot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;

import es.lorroto.hallelujah.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Captures the activity window to a JPEG under the external storage "lorroto" folder, broadcasts
 * "es.lorroto.ScreenShotTaken" with the callback extra, then finishes the activity. Any
 * Throwable is only printed, so on failure nothing is broadcast and the activity stays open.
 */
public class ScreenShot {
    public static void take(Activity currentActivity, String name, String callback) {
        try {
            File mediaFolder = new File(Environment.getExternalStorageDirectory()+"/lorroto");
            Log.e("dir",mediaFolder.getAbsolutePath());
            boolean exists = true;



            // mkdir creates only the last folder, not missing parents; if it fails the method
            // returns quietly, with no broadcast and the activity left open.
            if (!mediaFolder.exists()) {
                exists = mediaFolder.mkdir();
                if (!exists){
                    Log.e("couldn't create dir","what the f**k?");
                    return;
                }
            }

            Window window = currentActivity.getWindow();

            View view = window.getDecorView().getRootView();
            // The drawing cache must be enabled before getDrawingCache is read; it is switched off
            // again once the crop is done.
            view.setDrawingCacheEnabled(true);

            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());

            // Stays 0 below API 21 or when the platform has no status_bar_height dimension, and
            // then no overlay is drawn.
            int statusBarHeight = 0;
            Bitmap statusBarDrawing =null;
            if (Build.VERSION.SDK_INT >= 21)
            {
                int resourceID= currentActivity.getResources().getIdentifier("status_bar_height","dimen", "android");
                if (resourceID > 0) {
                    statusBarHeight= currentActivity.getResources().getDimensionPixelSize(resourceID);
                    // The overlay is fitted to the captured width and the status bar height, so it
                    // covers the status bar strip at the top.
                    statusBarDrawing = scaledStatusBar(currentActivity, bitmap.getWidth(), statusBarHeight);
                }
            }


            int heightPhone = window.findViewById(Window.ID_ANDROID_CONTENT).getHeight();


            Bitmap croppedBitmap = null;
            // The else branch runs only while statusBarHeight is still 0, because a found height
            // always produces an overlay or throws, so both branches crop from the top and keep
            // heightPhone rows.
            if(statusBarDrawing!=null) {
                Canvas combineCanvas = new Canvas(bitmap);
                combineCanvas.drawBitmap(statusBarDrawing, 0, 0, null);
                croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), heightPhone, null, true);
            } else {
                croppedBitmap = Bitmap.createBitmap(bitmap,
                        0, statusBarHeight,
                        bitmap.getWidth(), heightPhone - statusBarHeight, null, true);
            }




            view.setDrawingCacheEnabled(false);

            // The same name writes over the earlier file at the same path.
            String mediaName = "/lorroto/"+name+ ".jpg";
            String imageUrl = Environment.getExternalStorageDirectory().toString()
                    + mediaName;


            // The finally block closes the stream even when compress or flush throws; the
            // exception still reaches the outer catch, so nothing is broadcast.
            FileOutputStream out = new FileOutputStream(new File(imageUrl));
            try {
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }

            croppedBitmap.recycle();

            Intent intent = new Intent();
            // Lets receivers in packages that are in the stopped state receive this broadcast.
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.setAction("es.lorroto.ScreenShotTaken");
            intent.putExtra("callback", callback);
            //Broadcast the Intent.
            currentActivity.sendBroadcast(intent);

            // Runs only after the file is written and the broadcast is sent.
            currentActivity.finish();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Fits the overlay drawable to the target box while keeping its aspect ratio; for a wide box,
     * for example 1080 by 63, targetRatio is above 1, so the height stays 63 and the width becomes
     * 63 times the image's own ratio, and for a box at or below ratio 1 the width is kept instead.
     */
    private static Bitmap scaledStatusBar(Activity activity, int width, int height) {
        Bitmap icon = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.overlay_statusbar);

        float originalRatio = (float)icon.getWidth() / icon.getHeight();
        float targetRatio = (float)width / height;

        int calculatedWidth = width;
        int calculatedHeight = height;


        if (targetRatio > 1) {
            calculatedWidth = (int)(calculatedHeight*originalRatio);
        } else {
            calculatedHeight = (int)(calculatedWidth/originalRatio);
        }

        return Bitmap.createScaledBitmap(icon, calculatedWidth, calculatedHeight, true);
    }
}
