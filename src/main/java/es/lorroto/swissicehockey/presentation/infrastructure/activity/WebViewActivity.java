package es.lorroto.swissicehockey.presentation.infrastructure.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * Shows the "url" extra inside the app, under the "title" extra. The "_id_" extra is the drawer
 * entry that opened it, so that entry is shown as selected.
 */
public class WebViewActivity extends BaseNavigationDrawerActivity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_PAGE_TITLE = "title";
    public static final String EXTRA_ID = "_id_";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewDrawerNoImage();

        String title = getIntent().getStringExtra(EXTRA_PAGE_TITLE);
        if (title != null) {
            setTitle(title);
        }

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links followed inside the page stay in this view instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        mContainer.removeAllViews();
        mContainer.setVisibility(View.VISIBLE);
        mContainer.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected int getActivityId() {
        // Drawer web entries have negative ids; 0 matches no entry.
        return getIntent().getIntExtra(EXTRA_ID, 0);
    }
}
