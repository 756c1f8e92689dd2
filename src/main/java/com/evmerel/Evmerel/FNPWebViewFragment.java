package com.evmerel.Evmerel;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

public class FNPWebViewFragment extends Fragment {

    //-------------------------
    // Properties
    //-------------------------

    /** Store the view of this fragment. */
    private View rootView = null;

    /** Store the url of the webpage we're opening. */
    private String url = null;

    /** Store the layout listener installed on the view. */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;

    //-------------------------
    // Setup Fragment
    //-------------------------

    /** Add an agument to indicate the URL to load. */
    public static final String WebViewArgumentURL = "url";

    /** True if the view has a menu button, or if it just has a close button. */
    public static final String WebViewArgumentMenuButton = "menu_button";

    /** True if the header should hide. */
    public static final String WebViewArgumentFullscreen = "fullscreen";

    /** True if the user can scroll the webview. */
    public static final String WebViewArgumentEnableScrolling = "scrolling";

    /** Completes the setup of the fragment. */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Create the view
        this.rootView = inflater.inflate(R.layout.evmerel_webview, container, false);

        // Get the arguments
        Bundle args = this.getArguments();
        this.url = args.getString(WebViewArgumentURL);

        // Grab the appearance controller
        FNPAppearanceController appearance = FNPAppearanceController.sharedInstance();

        // Install a layout listener
        this.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                // Update layout
                FNPWebViewFragment.this.updateLayout();
            }
        };
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);

        // Install a touch listener
        ((WebView)this.rootView.findViewById(R.id.webView)).setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                lastTouchY = Math.round(motionEvent.getY());
                return false;
            }
        });

        // Update fullscreen
        if (this.getArguments().getBoolean(WebViewArgumentFullscreen)) {
            this.rootView.findViewById(R.id.webViewLayout).setPadding(0, 0, 0, 0);
        }

        // Hide the connection error for now
        this.rootView.findViewById(R.id.connection_failure).setVisibility(View.INVISIBLE);

        // Get the menu options
        if (this.getArguments().getBoolean(WebViewArgumentMenuButton)) {
            this.rootView.findViewById(R.id.webViewCloseButton).setVisibility(View.INVISIBLE);
            this.rootView.findViewById(R.id.webViewMenuButton).setVisibility(View.VISIBLE);

            // Tint
            PPTintImage.tintImageButton((ImageButton)this.rootView.findViewById(R.id.webViewMenuButton),
                    appearance.foregroundColor);

            // Hook up menu
            this.rootView.findViewById(R.id.webViewMenuButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentManager manager = getFragmentManager();
                    manager.popBackStack();
                }
            });
        } else {
            this.rootView.findViewById(R.id.webViewCloseButton).setVisibility(View.VISIBLE);
            this.rootView.findViewById(R.id.webViewMenuButton).setVisibility(View.INVISIBLE);

            // Tint
            PPTintImage.tintImageButton((ImageButton) this.rootView.findViewById(R.id.webViewCloseButton),
                    appearance.foregroundColor);

            // Hook up button
            this.rootView.findViewById(R.id.webViewCloseButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentManager manager = getFragmentManager();
                    manager.popBackStack();
                }
            });
        }

        // Load the URL
        this.loadURL();

        // Return the view
        return this.rootView;
    }

    /** Removes the layout listener when the view goes away. */
    @Override
    public void onDestroyView() {
        if (this.rootView != null && this.layoutListener != null) {
            this.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this.layoutListener);
            this.layoutListener = null;
        }
        super.onDestroyView();
    }

    //-------------------------
    // Layout Hacks
    //-------------------------

    /** This stores the last touch point that they had, so we can potentially scroll the webpage. */
    private int lastTouchY = 0;

    /** This stores whether we are in mid-layout update. */
    boolean updateTriggered = false;

    /** Called to update the layout of the views. */
    private void updateLayout() {
        // Stop infinite layouting
        if (this.updateTriggered) {
            this.updateTriggered = false;
            return;
        }

        // Grab the webview layout
        WebView webView = (WebView)this.rootView.findViewById(R.id.webView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)webView.getLayoutParams();

        // Get the sizes
        int contentHeight = this.rootView.getHeight();
        Rect r = new Rect();
        this.rootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = r.bottom - r.top;

        // If the keyboard is shown, move the layout up
        if (screenHeight < contentHeight) {
            // Figure out how much extra to move by
            if (this.lastTouchY + 100 > screenHeight) {
                int move = this.lastTouchY - screenHeight + 200;

                //noinspection SuspiciousNameCombination
                layoutParams.setMargins(0, -move, 0, move);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }


        // Layout
        webView.setLayoutParams(layoutParams);
        this.updateTriggered = true;
        webView.requestLayout();
    }

    //-------------------------
    // Load URL
    //-------------------------

    /** Loads a URL into the webview. */
    private void loadURL() {
        // Load the URL
        WebView webView = (WebView)this.rootView.findViewById(R.id.webView);

        // Set settings
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // File pages get no universal access, so their scripts reach neither other files nor other
        // origins
        if (Build.VERSION.SDK_INT > 15) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        // Tell the webview to delegate to us
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // For non-web links, try to do something with it
                if (!url.startsWith("http") && !url.startsWith("file")) {
                    // For non-web URIs, try to open the app
                    Uri uri = Uri.parse(url);
                    PackageManager manager = getActivity().getPackageManager();
                    Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
                    if (intent.resolveActivity(manager) != null) {
                        getActivity().startActivity(intent);
                        return true;
                    }

                    // See if we can parse the URL
                    else if (url.startsWith("intent:")) {
                        try {
                            // Try and get the app link
                            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                intent.setSelector(null);
                            }

                            // If we can resolve it, try and open it via the native intent
                            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                getActivity().startActivity(intent);
                                return true;
                            }
                        } catch (URISyntaxException e) {
                            return false;
                        }
                    }
                }

                // Let the webview handle the link
                return false;
            }
        });

        // Hook up web chrome client
        webView.setWebChromeClient(new WebChromeClient() {
            /* Hide progress hint when it's at 100% */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress > 95) {
                    rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                }
            }

            /* Hook up new tabs / windows to open outside the app */
            @Override
            public boolean onCreateWindow(WebView view,
                                          boolean dialog,
                                          boolean userGesture,
                                          Message resultMsg) {
                // Clear the background of the webview
                view.setBackgroundColor(Color.argb(0, 0, 0, 0));

                // The hit test result holds the clicked link, so open it in an external app
                WebView.HitTestResult result = view.getHitTestResult();
                String data = result.getExtra();
                Context context = view.getContext();
                if (result.getType() != 0) {
                    try {
                        Uri uri = Uri.parse(data);
                        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (Exception ignored) { }
                }

                // Return
                return false;
            }
        });

        // Load the URL based on its scheme
        if (this.url.startsWith("http")) {
            // For web links, check if we really have an internet connection
            ConnectionCheckerTask checker = new ConnectionCheckerTask();
            checker.webView = webView;
            checker.execute(url);
        } else if (this.url.startsWith("file")) {
            webView.loadUrl(this.url);
        } else if (this.url.startsWith("intent")) {
            // Load intent links as plain http
            String finalURL = this.url.replace("intent://", "http://");
            webView.loadUrl(finalURL);
        }
    }

    public void showConnectionError() {
        this.rootView.findViewById(R.id.webView).setVisibility(View.INVISIBLE);
        this.rootView.findViewById(R.id.connection_failure).setVisibility(View.VISIBLE);
        this.rootView.findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.webView).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.connection_failure).setVisibility(View.INVISIBLE);
                loadURL();
            }
        });
    }

    /** This class helps us to check that the URL can actually load. */
    private class ConnectionCheckerTask extends AsyncTask<String, Void, String> {
        WebView webView;
        @Override
        protected String doInBackground(String... params) {
            // Open the URL and see if it loads
            String urlStr = params[0];
            URLConnection conn = null;
            try {
                URL url = new URL(urlStr);
                conn = url.openConnection();
                conn.setConnectTimeout(5000);
                conn.connect();
            } catch (Exception e) {
                return null;
            } finally {
                if (conn instanceof HttpURLConnection) {
                    ((HttpURLConnection) conn).disconnect();
                }
            }
            return urlStr;
        }

        @Override
        protected void onPostExecute(String url) {
            if (url != null) {
                this.webView.loadUrl(url);
            } else {
                showConnectionError();
            }
        }
    }
}
