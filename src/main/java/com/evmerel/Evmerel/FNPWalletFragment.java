package com.evmerel.Evmerel;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
  * The fragment that pops up while a wallet pass is downloaded.
  */
public class FNPWalletFragment extends Fragment {

    //-------------------------
    // Properties
    //-------------------------

    /** Store the view of this fragment. */
    private View rootView = null;

    /** Store the URL of the pass that we're opening. */
    private String url = null;

    /** Set when an app that can open pass files is known. */
    ResolveInfo resolveInfo;

    //-------------------------
    // Setup Fragment
    //-------------------------

    /** Add an agument to indicate the URL to load. */
    public static final String WalletArgumentURL = "url";

    /** Completes the setup of the fragment. */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Create the view
        this.rootView = inflater.inflate(R.layout.evmerel_waiting, container, false);

        // Get the arguments
        Bundle args = this.getArguments();
        this.url = args.getString(WalletArgumentURL);

        // Setup the views appearance
        this.updateAppearance();

        // Setup the button to close the popup
        View closeButton = this.rootView.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = getFragmentManager();
                manager.popBackStack();
            }
        });

        // Download the image file at the URL and read it!
        this.downloadPass();

        // Return the view
        return rootView;
    }

    /** Updates the appearance of the view. */
    private void updateAppearance() {
        // Grab the appearance instance
        FNPAppearanceController appearance = FNPAppearanceController.sharedInstance();

        // Update title and message
        ((TextView)this.rootView.findViewById(R.id.waitingTitle)).setText(R.string.evmerel_wallet_screen_title);
        ((TextView)this.rootView.findViewById(R.id.waitingMessage)).setText(R.string.evmerel_wallet_screen_message);
        ((ImageView)this.rootView.findViewById(R.id.waitingImage)).setImageResource(R.drawable.evmerel_icon_cloud_prize);

        // Update image colors
        PPTintImage.tintImageView((ImageView) this.rootView.findViewById(R.id.waitingImage), appearance.foregroundColor);

        // Update background color
        this.rootView.findViewById(R.id.waitingLayout).setBackgroundColor(appearance.backgroundColor);

        // Update text color
        ((TextView)this.rootView.findViewById(R.id.waitingTitle)).setTextColor(appearance.foregroundColor);
        ((TextView)this.rootView.findViewById(R.id.waitingMessage)).setTextColor(appearance.foregroundColor);

        // Tint with the foreground color
        ((ProgressBar)this.rootView.findViewById(R.id.waitingSpinner))
                .getIndeterminateDrawable()
                .setColorFilter(appearance.foregroundColor, PorterDuff.Mode.MULTIPLY);
    }

    //-------------------------
    // Download the Pass
    //-------------------------

    /** Downloads the pass. */
    private void downloadPass() {
        // If we don't know what else to open, open a preview window
        if (this.resolveInfo == null) {
            this.url = this.url.substring(0, this.url.lastIndexOf(".")) + ".png";
        }

        // Trigger the download task
        new DownloadPassTask().execute(this.url);
    }

    //-------------------------
    // Download Task
    //-------------------------

    /** This class asynchronously downloads the pass file and opens it. */
    private class DownloadPassTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String fileName = "";
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            BufferedOutputStream bufferedOutputStream = null;

            try {
                // Create a stream to the file
                URL mUrl = new URL(strings[0]);
                fileName = strings[0].substring(strings[0].lastIndexOf("/") + 1);
                connection = (HttpURLConnection)mUrl.openConnection();
                connection.setConnectTimeout(5000);
                connection.setUseCaches(false);
                if (connection.getResponseCode() >= 400) {
                    return null;
                }

                // Create the streams
                inputStream = connection.getInputStream();
                FileOutputStream outputStream = getActivity().openFileOutput(fileName, Context.MODE_PRIVATE);
                bufferedOutputStream = new BufferedOutputStream(outputStream, 1024);
                byte data[] = new byte[1024];
                int count;

                // Read all the data
                while ((count = inputStream.read(data)) != -1) {
                    bufferedOutputStream.write(data, 0, count);
                }

                // Close streams
                inputStream.close();
                bufferedOutputStream.flush();
                bufferedOutputStream.close();
                connection.disconnect();

                // Open the pass
                return getActivity().getFilesDir() + "/" + fileName;
            } catch (MalformedURLException exception) {
                // Log errors
                Log.e("FNPWalletFragment", "Found invalid URL for file.");
            } catch (IOException exception) {
                // Connection error
                Log.e("FNPWalletFragment", "Could not open connection to download file.");
            } catch (Exception exception) {
                // Unexpected error
                Log.e("FNPWalletFragment", "Unexpected error while downloading file.", exception);
            } finally {
                // Release the streams and connection
                try {
                    if (inputStream != null) inputStream.close();
                } catch (IOException ignored) {}
                try {
                    if (bufferedOutputStream != null) bufferedOutputStream.close();
                } catch (IOException ignored) {}
                if (connection != null) connection.disconnect();
            }

            // Return the file URL, or null if there was an error
            return null;
        }

        @Override
        protected void onPostExecute(String path) {
            // The fragment is no longer attached
            if (!FNPWalletFragment.this.isAdded()) {
                return;
            }

            // An error occurred
            if (path == null) {
                Log.i("FNPWalletFragment", "Failed to download file.");
            }

            else {
                // Without a known pass app, show the image preview
                if (FNPWalletFragment.this.resolveInfo == null) {
                    FNPWalletFragment.this.openPassPreview(Uri.parse(path));
                } else {
                    FNPWalletFragment.this.openPassFile(FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", new File(path)));
                }
            }
        }
    }

    /**
     * Opens a link to display the pass to the user.
     * @param link The resource to open.
     */
    private void openPassFile(Uri link) {
        // Create the intent to open the file
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(link, "application/vnd.apple.pkpass");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Run the intent
        this.startActivity(intent);
    }

    /**
     * Opens a preview fragment to the image.
     * @param link The url for the Pass.
     */
    private void openPassPreview(Uri link) {
        // Create the new fragment
        Fragment preview = new FNPWalletPreviewFragment();
        Bundle arguments = new Bundle();
        arguments.putString(FNPWalletPreviewFragment.WalletPreviewArgumentImageURL, link.toString());
        preview.setArguments(arguments);

        // Push the new fragment
        FragmentManager fragmentManager = getFragmentManager();

        // First, pop off the wait fragment
        fragmentManager.popBackStack();

        // Now, create the fragment
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(android.R.animator.fade_in,
                android.R.animator.fade_out,
                android.R.animator.fade_in,
                android.R.animator.fade_out);
        transaction.replace(R.id.eventLayout, preview, "Wallet Preview");
        transaction.addToBackStack("Wallet Preview");
        transaction.commit();
    }
}
