/*
 * Shows a downloaded pass image on screen, colored by the shared appearance controller, and lets
 * the user copy it into a public Pictures/Wallet folder. onCreateView reads a local file path from
 * the arguments, decodes it into the image view and wires the close and save buttons. The save
 * button calls saveImage(false) directly or first requests storage permission, in which case
 * onRequestPermissionsResult calls saveImage(true). After a successful copy the media scanner
 * indexes the file, and its callback either shows a toast and pops at once, or relabels and
 * disables the button and pops two seconds later.
 */
package com.evmerel.Evmerel;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Despite its name, the url field holds a local file path, since it is handed straight to
 * BitmapFactory.decodeFile and FileInputStream.
 */
public class FNPWalletPreviewFragment extends Fragment {

    //-------------------------
    // Properties
    //-------------------------

    /** Store the view of this fragment. */
    private View rootView = null;

    /** Store the filename of the pass that we're opening. */
    private String url = null;

    //-------------------------
    // Setup Fragment
    //-------------------------

    /** Add an agument to indicate the URL to load. */
    public static final String WalletPreviewArgumentImageURL = "url";

    /** Completes the setup of the fragment. */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Create the view
        this.rootView = inflater.inflate(R.layout.evmerel_wallet_preview, container, false);

        // Get the arguments
        Bundle args = this.getArguments();
        // getArguments() returns null when no Bundle was set, so creating this fragment without
        // arguments throws here.
        this.url = args.getString(WalletPreviewArgumentImageURL);

        // Setup the views appearance
        FNPAppearanceController appearance = FNPAppearanceController.sharedInstance();
        this.rootView.findViewById(R.id.walletPreviewLayout).setBackgroundColor(appearance.backgroundColor);
        ((Button)this.rootView.findViewById(R.id.walletPreviewSaveButton)).setTextColor(appearance.foregroundColor);
        PPTintImage.tintViewBackground(this.rootView.findViewById(R.id.walletPreviewSaveButton),
                appearance.buttonColor);

        // Load the image
        ImageView imageView = (ImageView)this.rootView.findViewById(R.id.walletPreviewImageView);
        // decodeFile returns null for a missing or undecodable file; the image view then just
        // takes the background color instead of showing an image.
        Bitmap bitmap = BitmapFactory.decodeFile(this.url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setBackgroundColor(appearance.backgroundColor);
        }

        // Hook up the close button
        View closeButton = this.rootView.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = getFragmentManager();
                manager.popBackStack();
            }
        });

        // Enable the save button
        this.rootView.findViewById(R.id.walletPreviewSaveButton).setEnabled(true);
        // From API 23 on, storage writes need a runtime permission; when it is not yet granted the
        // save is deferred to onRequestPermissionsResult, otherwise it runs now with showAlert
        // false.
        this.rootView.findViewById(R.id.walletPreviewSaveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request permissions
                int currentapiVersion = Build.VERSION.SDK_INT;

                // Run the task
                if (currentapiVersion >= Build.VERSION_CODES.M){
                    if (getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED){
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    }else{
                        saveImage(false);
                    }
                }else{
                    saveImage(false);
                }
            }
        });

        // Return the view
        return this.rootView;
    }

    /** Callback for if permission was granted or denied. */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Only one permission is requested, so only the first result is checked; the request code
        // is not checked.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result means the request was cancelled
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.saveImage(true);
        }
    }

    //-------------------------
    // Save Image
    //-------------------------

    /** Called to try and save the image. */
    void saveImage(final Boolean showAlert) {
        // Create a location to store the image
        String savedFile = null;
        // Any failure while copying, such as an unreadable source or unwritable storage, is
        // swallowed here, leaving savedFile null so no scan or feedback follows.
        try {
            // Create a filename
            String fileName = this.url.substring(this.url.lastIndexOf("/") + 1);

            // Open an output stream
            File dir = new File(Environment.getExternalStoragePublicDirectory
                    (Environment.DIRECTORY_PICTURES), "Wallet");
            // The mkdirs result is ignored; if the folder cannot be made, the FileOutputStream
            // below throws into the catch.
            dir.mkdirs();
            File imageFile = new File(dir, fileName);
            FileOutputStream f = new FileOutputStream(imageFile);
            // The nested finally blocks close the input before the output, and close the output
            // even when the input cannot be opened.
            try {
                // Open an input stream
                FileInputStream in = new FileInputStream(this.url);
                try {
                    // Copy the data from the input file to the output file
                    byte[] buffer = new byte[1024];
                    int count;
                    while((count = in.read(buffer)) != -1) {
                        f.write(buffer, 0, count);
                    }
                } finally {
                    // Close the files
                    in.close();
                }
            } finally {
                f.close();
            }

            // Reached only after both streams closed without an exception, so a non-null savedFile
            // means the copy finished.
            savedFile = imageFile.getPath();
        } catch (Exception ignored) {}

        // If the image saved
        if (savedFile != null) {
            // Scanning registers the file with the media store; the completion callback may arrive
            // off the main thread, hence runOnUiThread below.
            MediaScannerConnection.scanFile(FNPWalletPreviewFragment.this.getActivity(),
                    new String[]{savedFile}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Activity activity = getActivity();
                            // The fragment may have been detached before the scan finished, in
                            // which case there is no activity to post to.
                            if (activity == null) return;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The user may have closed the preview meanwhile
                                    if (!FNPWalletPreviewFragment.this.isAdded()) return;
                                    // showAlert is true only on the permission-request path, where
                                    // the preview closes immediately after the toast.
                                    if (showAlert) {
                                        Toast.makeText(FNPWalletPreviewFragment.this.getActivity(),
                                                FNPWalletPreviewFragment.this.getString(R.string.evmerel_wallet_preview_completed_button),
                                                Toast.LENGTH_SHORT).show();
                                        FNPWalletPreviewFragment.this.getFragmentManager().popBackStack();
                                    } else {
                                        // Change button text
                                        ((Button)rootView.findViewById(R.id.walletPreviewSaveButton)).setText(R.string.evmerel_wallet_preview_completed_button);
                                        rootView.findViewById(R.id.walletPreviewSaveButton).setEnabled(false);

                                        // Pop out of view in 2 seconds
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!FNPWalletPreviewFragment.this.isAdded()) return;
                                                FNPWalletPreviewFragment.this.getFragmentManager().popBackStack();
                                            }
                                        }, 2000);
                                    }
                                }
                            });
                        }
                    });
        }
    }
}
