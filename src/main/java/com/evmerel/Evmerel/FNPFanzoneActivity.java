/*
 * Shows a full-screen list of fan-zone features and opens the one the user taps. The feature list,
 * images and selectors come from the shared FNPFanzone instance, and colours and fonts come from
 * FNPAppearanceController. onCreate first reads the optional sponsor header and footer images and
 * stores their pixel heights. It then builds the adapter and adds empty placeholder rows for them,
 * which getView draws as transparent spacers. A tap either starts EvmerelActivity with a set of
 * states and a client mode, or puts a web or info fragment over the fanzone layout. An optional
 * deep-link extra replays such a tap once the list is built.
 */
package com.evmerel.Evmerel;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FNPFanzoneActivity extends Activity {
    /**
     * Intent extra key; when its boolean is true, onCreate hides the close button. A missing key
     * counts as false.
     */
    public static final String FNPFanzoneActivityIntentKeyHideCloseButton = "hideCloseButton";
    /**
     * Intent extra key for a path-like string whose last "/" segment is matched against element
     * ids at the end of onCreate.
     */
    public static final String FNPFanzoneActivityIntentKeyDeepLink = "deepLink";
    /**
     * Built in onCreate from the fanzone elements plus any header or footer placeholder rows, so
     * its positions are offset by one when a header exists.
     */
    private FNPFanzoneAdapter adapter;
    private ListView listView;

    /**
     * Header spacer height in pixels, or 0 when there is no sponsor header image. It must be set
     * before the adapter is built, because both the placeholder insert and getView test it.
     */
    private int fanzoneHeaderHeight;
    /**
     * Footer spacer height in pixels, or 0 when there is no footer image; when positive, the
     * adapter's last row is a transparent spacer of this height.
     */
    private int fanzoneFooterHeight;

    /**
     * Extras of the starting intent, or an empty Bundle when there are none, so later reads never
     * have to check for null.
     */
    Bundle intentExtras;

    /**
     * Adapter over the element JSON objects. It sizes each row so the visible features share the
     * list's height, and picks the layout from how many elements there are.
     */
    private class FNPFanzoneAdapter extends ArrayAdapter<JSONObject> {
        FNPFanzoneAdapter(Context context, ArrayList<JSONObject> elements) {
            super(context, 0, elements);
        }

        /**
         * A fresh row is inflated on every call and the recycled view is ignored, because the
         * layout (horizontal or vertical) and the row height can change between rows.
         */
        @Override
        public View getView(int position, View currentView, ViewGroup container) {
            // header support
            if (fanzoneHeaderHeight > 0 && position == 0) {
                View headerView = new View(getContext());
                headerView.setBackgroundColor(Color.TRANSPARENT);
                headerView.setMinimumHeight(fanzoneHeaderHeight);
                return headerView;
            }

            // footer support
            if (fanzoneFooterHeight > 0 && position == listView.getCount() - 1) {
                View footerView = new View(getContext());
                footerView.setBackgroundColor(Color.TRANSPARENT);
                footerView.setMinimumHeight(fanzoneFooterHeight);
                return footerView;
            }

            FNPAppearanceController appearance = FNPAppearanceController.sharedInstance();

            JSONObject element = getItem(position);

            // Counts are taken from the shared element list rather than from the adapter, so later
            // checks such as the separator rule add the header offset back by hand.
            ArrayList<JSONObject> fanzoneElements = FNPFanzone.sharedInstance().getFanzoneElements();
            int fanzoneElementsCount = fanzoneElements.size();
            int fanzoneElementsSponsorCount = 0;
            for (JSONObject fanzoneElement : fanzoneElements) {
                String sponsorName = fanzoneElement.optString("sponsor_image");
                if (!sponsorName.isEmpty()) {
                    fanzoneElementsSponsorCount++;
                }
            }

            // Rows use the horizontal layout when there are 3 or more elements, or exactly 2 when
            // at least one has a sponsor image. For example, 2 elements with no sponsor stay
            // vertical, while 2 with one sponsor go horizontal.
            boolean fanzoneIsHorizontal = fanzoneElementsCount > 2 || (fanzoneElementsCount == 2 && fanzoneElementsSponsorCount > 0);

            if (fanzoneIsHorizontal) {
                currentView = LayoutInflater.from(getContext()).inflate(R.layout.evmerel_fanzone_element_horizontal, container, false);
            } else {
                currentView = LayoutInflater.from(getContext()).inflate(R.layout.evmerel_fanzone_element_vertical, container, false);
            }

            ImageView fanzoneIconView = (ImageView) currentView.findViewById(R.id.fanzoneElementIcon);
            TextView fanzoneTitleView = (TextView) currentView.findViewById(R.id.fanzoneElementTitle);
            TextView fanzoneSubtitleView = (TextView) currentView.findViewById(R.id.fanzoneElementSubtitle);
            ImageView fanzoneSponsorIconView = (ImageView) currentView.findViewById(R.id.fanzoneElementSponsorIcon);
            ImageButton fanzoneInfoButton = (ImageButton) currentView.findViewById(R.id.fanzoneElementInfoButton);

            JSONObject appearanceConfiguration = FNPFanzone.sharedInstance().getAppearanceConfiguration();

            // With a gradient background the separator is always hidden and the inflated
            // background is kept; otherwise the row is made transparent and separators are drawn
            // in the foreground colour.
            if (appearanceConfiguration != null && appearanceConfiguration.optBoolean("fanzone_gradient", false)) {
                currentView.findViewById(R.id.fanzoneElementSeparator).setVisibility(View.GONE);
            } else {
                currentView.setBackgroundColor(Color.TRANSPARENT);
                // Every element row except the last gets a separator; the header offset shifts the
                // bound. For example, with 3 elements and a header, rows 1 and 2 show it and row 3
                // does not.
                if (position < fanzoneElementsCount - 1 + (fanzoneHeaderHeight > 0 ? 1 : 0)) {
                    View fanzoneElementSeparatorView = currentView.findViewById(R.id.fanzoneElementSeparator);
                    if (fanzoneElementSeparatorView != null) {
                        PPTintImage.tintViewBackground(fanzoneElementSeparatorView, appearance.foregroundColor);
                        fanzoneElementSeparatorView.setVisibility(View.VISIBLE);
                    }
                } else {
                    currentView.findViewById(R.id.fanzoneElementSeparator).setVisibility(View.GONE);
                }
            }
            // A missing "sponsor_image" key yields an empty name; loadFanzoneImage is expected to
            // return null for it, which hides the sponsor icon.
            String sponsorName = element.optString("sponsor_image");
            Bitmap sponsorImage = FNPFanzone.sharedInstance().loadFanzoneImage(sponsorName);

            View titleLayout = currentView.findViewById(R.id.fanzoneElementTitleLayout);

            // In the horizontal layout, a sponsor image pushes the title block 30dp down with new
            // params so the icon fits above it. Without one, the inflated params are reused and
            // aligned with the parent.
            if (fanzoneIsHorizontal) {
                if (sponsorImage != null) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = (int) (30 * getResources().getDisplayMetrics().density);
                    layoutParams.alignWithParent = false;
                    titleLayout.setLayoutParams(layoutParams);
                    fanzoneSponsorIconView.setImageBitmap(sponsorImage);
                    fanzoneSponsorIconView.setVisibility(View.VISIBLE);
                    fanzoneSponsorIconView.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
                    layoutParams.alignWithParent = true;
                    titleLayout.setLayoutParams(layoutParams);
                    fanzoneSponsorIconView.setVisibility(View.GONE);
                }
            } else if (sponsorImage != null) {
                fanzoneSponsorIconView.setImageBitmap(sponsorImage);
                fanzoneSponsorIconView.setVisibility(View.VISIBLE);
                fanzoneSponsorIconView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                fanzoneSponsorIconView.setVisibility(View.GONE);
            }

            // The list height minus the header and footer spacers, converted to dp. For example,
            // 1400px with a 200px header at density 2 gives 600dp.
            float density = getResources().getDisplayMetrics().density;
            float fanzoneHeightInDP = (float) (container.getHeight() - fanzoneHeaderHeight - fanzoneFooterHeight) / density;

            int maximumFanzoneElementsCount = 3;
            // Four rows fit on screen only when no element has a sponsor and the usable height is
            // over 450dp; otherwise at most three fit.
            if (fanzoneElementsSponsorCount > 0 || fanzoneHeightInDP <= 450) {
                maximumFanzoneElementsCount = 3;
            } else {
                maximumFanzoneElementsCount = 4;
            }

            AbsListView.LayoutParams itemLayout = (AbsListView.LayoutParams) currentView.getLayoutParams();
            // When there are more elements than fit, each row takes the height divided by
            // max+0.33, so part of the next row shows and hints that the list scrolls. For
            // example, 600dp at density 2 with 5 elements and max 4 gives 1200/4.33, about 277px
            // per row.
            if (fanzoneElementsCount > maximumFanzoneElementsCount) {
                itemLayout.height = (int) (density * fanzoneHeightInDP / (maximumFanzoneElementsCount + 0.33));
            } else if (fanzoneElementsCount > 0) {
                // When all rows fit, 20dp per sponsored element is set aside and the rest is split
                // evenly, adding 2px. For example, 500dp at density 2 with 2 elements and 1
                // sponsor gives (1000-40)/2+2 = 482px, and the sponsored row gets 522px.
                final int SEPARATOR_HEIGHT_IN_DP = 20;
                int separatorHeight = (int) (SEPARATOR_HEIGHT_IN_DP * density);
                int height = (int) ((density * fanzoneHeightInDP) - (separatorHeight * fanzoneElementsSponsorCount));
                itemLayout.height = height / fanzoneElementsCount + 2;
                if (sponsorImage != null) {
                    itemLayout.height += separatorHeight;
                }
            }

            // Title text is 32sp in the vertical layout and 28sp in the horizontal one; the
            // subtitle is 18sp in both.
            float fanzoneTitleTextSize = 32;
            if (fanzoneIsHorizontal) {
                fanzoneTitleTextSize = 28;
            }
            fanzoneTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fanzoneTitleTextSize);
            fanzoneSubtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

            fanzoneTitleView.setTextColor(appearance.highlightColor);
            fanzoneTitleView.setTypeface(appearance.boldFont);
            fanzoneSubtitleView.setTextColor(appearance.foregroundColor);
            fanzoneSubtitleView.setTypeface(appearance.regularFont);
            // A focusable button inside a list row would take touches away from the row's item
            // click, so only the button's own listener handles its taps.
            fanzoneInfoButton.setFocusable(false);
            fanzoneInfoButton.setBackgroundColor(Color.TRANSPARENT);
            fanzoneInfoButton.setImageResource(R.drawable.evmerel_fanzone_button_info);
            PPTintImage.tintImageButton(fanzoneInfoButton, appearance.foregroundColor);
            // The button's tag, set in the switch below to the element id, tells showFanzoneInfo
            // which info content to show.
            fanzoneInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showFanzoneInfo(view);
                }
            });

            ViewGroup.LayoutParams fanzoneIconViewLayoutParams = fanzoneIconView.getLayoutParams();
            
            // The icon is a square of 35% of the row height when the row has a sponsor image,
            // otherwise 45%. It is capped at 20% of the list width when horizontal and 40% when
            // vertical. For example, a 522px sponsored row gives 182px, under the 216px cap at
            // 1080px width.
            double percentage = (sponsorImage != null ? 0.35 : 0.45);
            int iconSize = (int) (itemLayout.height * percentage);
            if (fanzoneIsHorizontal) {
                if (iconSize > container.getWidth() * 0.2)
                    iconSize = (int) (container.getWidth() * 0.2);
            } else {
                if (iconSize > container.getWidth() * 0.4)
                    iconSize = (int) (container.getWidth() * 0.4);
            }
            fanzoneIconViewLayoutParams.width = iconSize;
            fanzoneIconViewLayoutParams.height = iconSize;

            fanzoneIconView.setBackgroundColor(Color.TRANSPARENT);

            // An element without an id keeps the empty string and falls to the switch's default
            // branch, leaving the inflated icon and texts unchanged.
            String fanzoneElementId = "";
            try {
                fanzoneElementId = element.getString("id");
            } catch (JSONException e) {
                // malformed error
            }

            // A title may name a string resource, in which case the localized text is used;
            // otherwise the raw text is used. A missing title becomes null, so each case below
            // falls back to its built-in string.
            String fanzoneElementTitle = null;
            try {
                fanzoneElementTitle = element.getString("title");
                int id = getResources().getIdentifier(fanzoneElementTitle, "string", getPackageName());
                if (id != 0) {
                    fanzoneElementTitle = getString(id);
                }
            } catch (Exception e) {
                // use default value
                fanzoneElementTitle = null;
            }

            String fanzoneElementSubtitle = null;
            try {
                fanzoneElementSubtitle = element.getString("subtitle");
                int id = getResources().getIdentifier(fanzoneElementSubtitle, "string", getPackageName());
                if (id != 0) {
                    fanzoneElementSubtitle = getString(id);
                }
            } catch (Exception e) {
                // use default value
                fanzoneElementSubtitle = null;
            }

            // Each known id sets the info button tag, a built-in icon tinted in the foreground
            // colour, and the title and subtitle, with the id's default strings when none are
            // given.
            switch (fanzoneElementId) {
                case "default":
                    fanzoneInfoButton.setTag("default");
                    fanzoneIconView.setImageResource(R.drawable.evmerel_fanzone_icon_lightshow);
                    PPTintImage.tintImageView(fanzoneIconView, appearance.foregroundColor);
                    if (fanzoneElementTitle == null)
                        fanzoneTitleView.setText(R.string.evmerel_fanzone_lightshow_title);
                    else
                        fanzoneTitleView.setText(fanzoneElementTitle);
                    if (fanzoneElementSubtitle == null)
                        fanzoneSubtitleView.setText(R.string.evmerel_fanzone_lightshow_subtitle);
                    else
                        fanzoneSubtitleView.setText(fanzoneElementSubtitle);
                    break;
                    
                // Online rows have no info page: the button is made invisible but still takes its
                // space. Missing texts show as empty rather than as a default string.
                case "online":
                    fanzoneInfoButton.setVisibility(View.INVISIBLE);
                    fanzoneIconView.setImageResource(R.drawable.evmerel_fanzone_icon_online);
                    PPTintImage.tintImageView(fanzoneIconView, appearance.foregroundColor);
                    if (fanzoneElementTitle == null) {
                        fanzoneTitleView.setText("");
                    } else {
                        // A second resource lookup on the already resolved text; it only changes
                        // the text if the resolved string is itself a resource name.
                        int id = getResources().getIdentifier(fanzoneElementTitle, "string", getPackageName());
                        fanzoneTitleView.setText(id > 0 ? getString(id) : fanzoneElementTitle);
                    }
                    if (fanzoneElementSubtitle == null) {
                        fanzoneSubtitleView.setText("");
                    } else {
                        int id = getResources().getIdentifier(fanzoneElementSubtitle, "string", getPackageName());
                        fanzoneSubtitleView.setText(id > 0 ? getString(id) : fanzoneElementSubtitle);
                    }
                    break;

                case "lightshow":
                    fanzoneInfoButton.setTag("lightshow");
                    fanzoneIconView.setImageResource(R.drawable.evmerel_fanzone_icon_lightshow);
                    PPTintImage.tintImageView(fanzoneIconView, appearance.foregroundColor);
                    if (fanzoneElementTitle == null)
                        fanzoneTitleView.setText(R.string.evmerel_fanzone_lightshow_title);
                    else
                        fanzoneTitleView.setText(fanzoneElementTitle);
                    if (fanzoneElementSubtitle == null)
                        fanzoneSubtitleView.setText(R.string.evmerel_fanzone_lightshow_subtitle);
                    else
                        fanzoneSubtitleView.setText(fanzoneElementSubtitle);
                    break;

                case "fanbingo":
                    fanzoneInfoButton.setTag("fanbingo");
                    fanzoneIconView.setImageResource(R.drawable.evmerel_fanzone_icon_fanbingo);
                    PPTintImage.tintImageView(fanzoneIconView, appearance.foregroundColor);
                    if (fanzoneElementTitle == null)
                        fanzoneTitleView.setText(R.string.evmerel_fanzone_fanbingo_title);
                    else
                        fanzoneTitleView.setText(fanzoneElementTitle);
                    if (fanzoneElementSubtitle == null)
                        fanzoneSubtitleView.setText(R.string.evmerel_fanzone_fanbingo_subtitle);
                    else
                        fanzoneSubtitleView.setText(fanzoneElementSubtitle);
                    break;

                case "pulse":
                    fanzoneInfoButton.setTag("pulse");
                    fanzoneIconView.setImageResource(R.drawable.evmerel_fanzone_icon_fanbingo);
                    PPTintImage.tintImageView(fanzoneIconView, appearance.foregroundColor);
                    if (fanzoneElementTitle == null)
                        fanzoneTitleView.setText(R.string.evmerel_fanzone_pulse_title);
                    else
                        fanzoneTitleView.setText(fanzoneElementTitle);
                    if (fanzoneElementSubtitle == null)
                        fanzoneSubtitleView.setText(R.string.evmerel_fanzone_pulse_subtitle);
                    else
                        fanzoneSubtitleView.setText(fanzoneElementSubtitle);
                    break;

                case "sl_fanbingo":
                    fanzoneInfoButton.setTag("sl_fanbingo");
                    fanzoneIconView.setImageResource(R.drawable.evmerel_fanzone_icon_soundless);
                    PPTintImage.tintImageView(fanzoneIconView, appearance.foregroundColor);
                    if (fanzoneElementTitle == null)
                        fanzoneTitleView.setText(R.string.evmerel_fanzone_soundlesspulse_title);
                    else
                        fanzoneTitleView.setText(fanzoneElementTitle);
                    if (fanzoneElementSubtitle == null)
                        fanzoneSubtitleView.setText(R.string.evmerel_fanzone_soundlesspulse_subtitle);
                    else
                        fanzoneSubtitleView.setText(fanzoneElementSubtitle);
                    break;

                case "raffle":
                    fanzoneInfoButton.setTag("raffle");
                    fanzoneIconView.setImageResource(R.drawable.evmerel_fanzone_icon_raffle);
                    PPTintImage.tintImageView(fanzoneIconView, appearance.foregroundColor);
                    if (fanzoneElementTitle == null)
                        fanzoneTitleView.setText(R.string.evmerel_fanzone_raffle_title);
                    else
                        fanzoneTitleView.setText(fanzoneElementTitle);
                    if (fanzoneElementSubtitle == null)
                        fanzoneSubtitleView.setText(R.string.evmerel_fanzone_raffle_subtitle);
                    else
                        fanzoneSubtitleView.setText(fanzoneElementSubtitle);
                    break;

                case "soundcheck":
                    fanzoneInfoButton.setTag("soundcheck");
                    fanzoneIconView.setImageResource(R.drawable.evmerel_fanzone_icon_soundcheck);
                    PPTintImage.tintImageView(fanzoneIconView, appearance.foregroundColor);
                    if (fanzoneElementTitle == null)
                        fanzoneTitleView.setText(R.string.evmerel_fanzone_soundcheck_title);
                    else
                        fanzoneTitleView.setText(fanzoneElementTitle);
                    if (fanzoneElementSubtitle == null)
                        fanzoneSubtitleView.setText(R.string.evmerel_fanzone_soundcheck_subtitle);
                    else
                        fanzoneSubtitleView.setText(fanzoneElementSubtitle);
                    break;

                case "bestplayer":
                    fanzoneInfoButton.setTag("bestplayer");
                    fanzoneIconView.setImageResource(R.drawable.evmerel_fanzone_icon_bestplayer);
                    PPTintImage.tintImageView(fanzoneIconView, appearance.foregroundColor);
                    if (fanzoneElementTitle == null)
                        fanzoneTitleView.setText(R.string.evmerel_fanzone_bestplayer_title);
                    else
                        fanzoneTitleView.setText(fanzoneElementTitle);
                    if (fanzoneElementSubtitle == null)
                        fanzoneSubtitleView.setText(R.string.evmerel_fanzone_bestplayer_subtitle);
                    else
                        fanzoneSubtitleView.setText(fanzoneElementSubtitle);
                    break;

                // Unknown ids get no tag, icon or texts; the icon may still be set by the custom
                // "icon" image below.
                default:
                    break;
            }

            // Runs after the switch so a custom icon image from the configuration replaces the
            // built-in one. When none loads, the switch's choice stays.
            String fanzoneElementIconName = element.optString("icon");

            Bitmap customFanzoneIcon = FNPFanzone.sharedInstance().loadFanzoneImage(fanzoneElementIconName);
            if (customFanzoneIcon != null) {
                fanzoneIconView.setImageBitmap(customFanzoneIcon);
            }

            return currentView;
        }
    }

    /**
     * Setup order matters: the header and footer heights must be known before the adapter gets its
     * placeholder rows, and the deep link can only be replayed after the adapter and click
     * listener are set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FNPFanzone fanzone = FNPFanzone.sharedInstance();

        // finish() only schedules the activity to close, so the rest of onCreate still runs with
        // the unconfigured fanzone.
        if (!fanzone.isConfigured) {
            Log.e("FNPFanzone", "Fanzone not configured. Run FNPFanzone.configure() before starting FNPFanzoneActivity.");
            finish();
        }

        // Normalised to an empty Bundle so the getBoolean and getString calls below can use their
        // defaults.
        intentExtras = getIntent().getExtras();
        intentExtras = intentExtras == null ? new Bundle() : intentExtras;

        setContentView(R.layout.evmerel_fanzone);

        FNPAppearanceController appearance = FNPAppearanceController.sharedInstance();

        ImageView fanzoneBackgroundView = (ImageView) findViewById(R.id.fanzoneBackgroundView);
        JSONObject appearanceConfiguration = fanzone.getAppearanceConfiguration();
        // A configured "fanzone_image" fills the background. Without the configuration or a
        // loadable image, the plain background colour is used.
        if (appearanceConfiguration != null) {
            String imageName = appearanceConfiguration.optString("fanzone_image");
            Bitmap backgroundImage = fanzone.loadFanzoneImage(imageName);
            if (backgroundImage != null) {
                fanzoneBackgroundView.setImageBitmap(backgroundImage);
            } else {
                fanzoneBackgroundView.setBackgroundColor(appearance.backgroundColor);
            }
        } else {
            fanzoneBackgroundView.setBackgroundColor(appearance.backgroundColor);
        }

        // The close button is tinted even when the next step hides it.
        PPTintImage.tintImageButton(((ImageButton) findViewById(R.id.closeButton)), appearance.foregroundColor);

        if (intentExtras.getBoolean(FNPFanzoneActivityIntentKeyHideCloseButton, false)) {
            findViewById(R.id.closeButton).setVisibility(View.GONE);
        }

        // The header is scaled to the full screen width while keeping the image's aspect ratio. A
        // missing configuration or image leaves fanzoneHeaderHeight at 0 and hides the header
        // view.
        if (appearanceConfiguration != null) {
            String fanzoneHeaderImageName = appearanceConfiguration.optString("fanzone_sponsor_header_image");
            Bitmap fanzoneHeaderImage = fanzone.loadFanzoneImage(fanzoneHeaderImageName);
            if (fanzoneHeaderImage != null) {
                // The height factor is height over width. For example, a 1000x200 image on a
                // 1080px-wide screen gives 0.2 × 1080 = 216px.
                float fanzoneHeaderHeightFactor = (float) fanzoneHeaderImage.getHeight() / (float) fanzoneHeaderImage.getWidth();
                int fanzoneHeaderImageCalculatedHeight = (int) (getResources().getDisplayMetrics().widthPixels * fanzoneHeaderHeightFactor);
                findViewById(R.id.fanzoneHeaderView).setVisibility(View.VISIBLE);
                findViewById(R.id.fanzoneHeaderView).getLayoutParams().height = fanzoneHeaderImageCalculatedHeight;
                ((ImageView) findViewById(R.id.fanzoneHeaderView)).setAdjustViewBounds(true);
                ((ImageView) findViewById(R.id.fanzoneHeaderView)).setImageBitmap(fanzoneHeaderImage);
                // Stored so the adapter can give its first row a transparent spacer of the same
                // height, leaving the list's content clear of the header image.
                fanzoneHeaderHeight = fanzoneHeaderImageCalculatedHeight;
            } else {
                findViewById(R.id.fanzoneHeaderView).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.fanzoneHeaderView).setVisibility(View.GONE);
        }

        // Same sizing as the header, applied to the footer image; when there is no footer,
        // fanzoneFooterHeight stays 0 and no footer placeholder is added.
        if (appearanceConfiguration != null) {
            String fanzoneFooterImageName = appearanceConfiguration.optString("fanzone_sponsor_footer_image");
            Bitmap fanzoneFooterImage = fanzone.loadFanzoneImage(fanzoneFooterImageName);
            if (fanzoneFooterImage != null) {
                float fanzoneFooterHeightFactor = (float) fanzoneFooterImage.getHeight() / (float) fanzoneFooterImage.getWidth();
                int fanzoneFooterImageCalculatedHeight = (int) (getResources().getDisplayMetrics().widthPixels * fanzoneFooterHeightFactor);
                findViewById(R.id.fanzoneFooterView).setVisibility(View.VISIBLE);
                findViewById(R.id.fanzoneFooterView).getLayoutParams().height = fanzoneFooterImageCalculatedHeight;
                ((ImageView) findViewById(R.id.fanzoneFooterView)).setAdjustViewBounds(true);
                ((ImageView) findViewById(R.id.fanzoneFooterView)).setImageBitmap(fanzoneFooterImage);
                fanzoneFooterHeight = fanzoneFooterImageCalculatedHeight;
            } else {
                findViewById(R.id.fanzoneFooterView).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.fanzoneFooterView).setVisibility(View.GONE);
        }

        // The empty JSONObjects added here are the placeholder rows that getView turns into
        // spacers. The header one goes at index 0, so element i sits at position i+1 when a header
        // exists.
        listView = (ListView) findViewById(R.id.fanzoneListView);
        adapter = new FNPFanzoneAdapter(this, fanzone.getFanzoneElements());
        if (fanzoneHeaderHeight > 0) {
            adapter.insert(new JSONObject(), 0);
        }
        if (fanzoneFooterHeight > 0) {
            adapter.add(new JSONObject());
        }
        Log.e("devuser", "devuser1 " + adapter);
        
        
        
        listView.setAdapter(adapter);
        listView.setDivider(null);

        // Taps on the header placeholder are ignored. A tap on the footer placeholder finds no id
        // and does nothing, apart from setting the sponsor image name to empty.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                if (position == 0 && fanzoneHeaderHeight > 0) { // fanzone header image
                    return;
                }
                JSONObject element = adapter.getItem(position);
                String fanzoneElementId = "";
                try {
                    // The tapped element's sponsor image name is kept on the shared appearance
                    // controller before any screen opens. optString gives an empty string, not an
                    // exception, when the key is missing.
                    String sponsorImageName = element.optString("sponsor_image");
                    FNPAppearanceController appearance = FNPAppearanceController.sharedInstance();
                    appearance.eventScreenSponsorImageName = sponsorImageName;
                } catch (Exception e) {
                    FNPAppearanceController appearance = FNPAppearanceController.sharedInstance();
                    appearance.eventScreenSponsorImageName = null;
                }

                // A missing id leaves the empty string, which reaches the default branch and opens
                // nothing.
                try {
                    fanzoneElementId = element.getString("id");
                } catch (JSONException e) {
                    // element without id, nothing to open
                }
                // Ids map to three launches of EvmerelActivity with different state sets and
                // client modes, or to web pages shown in a fragment. Each branch stops without
                // opening anything when a selector or device id it needs is null.
                switch (fanzoneElementId) {
                    default:
                        break;

                    // Opens EvmerelActivity with the lightshow, live and fanbingo states in audio
                    // mode, with the close button shown and demo mode off.
                    case "default": {
                        String eventGroupSelector = FNPFanzone.sharedInstance().getEventGroupSelector();
                        String appSelector = FNPFanzone.sharedInstance().getAppSelector();
                        if (eventGroupSelector == null || appSelector == null) break;
                        Intent intent = new Intent(FNPFanzoneActivity.this, EvmerelActivity.class);
                        intent.putExtra("appSelector", appSelector);
                        intent.putExtra("eventGroupSelector", eventGroupSelector);
                        intent.putExtra("supportedStates", EnumSet.of(FNPLiveController.EvmerelState.Lightshow, FNPLiveController.EvmerelState.Live, FNPLiveController.EvmerelState.Fanbingo));
                        intent.putExtra("clientMode", FNPEventController.EvmerelClientMode.Audio);
                        intent.putExtra("hideCloseButton", false);
                        intent.putExtra("demoMode", false);
                        startActivity(intent);
                        break;
                    }
                    case "sl_fanbingo":
                    case "pulse":
                    // These three ids open EvmerelActivity limited to the fanbingo state;
                    // "sl_fanbingo" alone uses the network client mode and the other two use
                    // audio. No demo-mode extra is passed here, unlike the other launches.
                    case "fanbingo": {
                        String eventGroupSelector = FNPFanzone.sharedInstance().getEventGroupSelector();
                        String appSelector = FNPFanzone.sharedInstance().getAppSelector();
                        if (eventGroupSelector == null || appSelector == null) break;
                        Intent intent = new Intent(FNPFanzoneActivity.this, EvmerelActivity.class);
                        intent.putExtra("appSelector", appSelector);
                        intent.putExtra("eventGroupSelector", eventGroupSelector);
                        intent.putExtra("supportedStates", EnumSet.of(FNPLiveController.EvmerelState.Fanbingo));
                        if (fanzoneElementId.contentEquals("sl_fanbingo")) {
                            intent.putExtra("clientMode", FNPEventController.EvmerelClientMode.Network);
                        } else {
                            intent.putExtra("clientMode", FNPEventController.EvmerelClientMode.Audio);
                        }
                        intent.putExtra("hideCloseButton", false);
                        startActivity(intent);
                        break;
                    }
                    case "lightshow":
                    // Lightshow and soundcheck both open EvmerelActivity with only the lightshow
                    // and live states in audio mode.
                    case "soundcheck": {
                        String eventGroupSelector = FNPFanzone.sharedInstance().getEventGroupSelector();
                        String appSelector = FNPFanzone.sharedInstance().getAppSelector();
                        if (eventGroupSelector == null || appSelector == null) break;
                        Intent intent = new Intent(FNPFanzoneActivity.this, EvmerelActivity.class);
                        intent.putExtra("appSelector", appSelector);
                        intent.putExtra("eventGroupSelector", eventGroupSelector);
                        intent.putExtra("supportedStates", EnumSet.of(FNPLiveController.EvmerelState.Lightshow, FNPLiveController.EvmerelState.Live));
                        intent.putExtra("clientMode", FNPEventController.EvmerelClientMode.Audio);
                        intent.putExtra("hideCloseButton", false);
                        intent.putExtra("demoMode", false);
                        startActivity(intent);
                        break;
                    }
                    // Builds a web page address from the language, the event group selector and
                    // the device id, then shows it in a full-screen web fragment with a menu
                    // button.
                    case "raffle": {
                        String eventGroupSelector = FNPFanzone.sharedInstance().getEventGroupSelector();
                        String clientId = FNPFanzone.sharedInstance().getDeviceID();
                        String language = Locale.getDefault().getLanguage();
                        if (eventGroupSelector == null || clientId == null) {
                            break;
                        }
                        // Only six language codes are passed through; any other device language is
                        // sent as "en". For example, a device set to Spanish loads the page with
                        // language=en.
                        if (!language.equals("en") && !language.equals("de") && !language.equals("fr") && !language.equals("mk") && !language.equals("pl") && !language.equals("da")) {
                            language = "en";
                        }
                        String urlString = "https://storage.googleapis.com/participation.evmerel.com/raffle/index.html?language=" + language + "&eventgroup_selector=" + eventGroupSelector + "&uuid=" + clientId;

                        FNPWebViewFragment webViewFragment = new FNPWebViewFragment();

                        Bundle args = new Bundle();
                        args.putString("url", urlString);
                        args.putBoolean("fullscreen", true);
                        args.putBoolean("menu_button", true);
                        webViewFragment.setArguments(args);
                        // The fragment replaces the fanzone layout and is added to the back stack,
                        // so back or the close button returns to the list instead of finishing the
                        // activity.
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.fanzoneLayout, webViewFragment, "Raffle");
                        transaction.addToBackStack("Raffle");
                        transaction.commit();

                        break;
                    }
                    case "bestplayer": {
                        String eventGroupSelector = FNPFanzone.sharedInstance().getEventGroupSelector();
                        String clientId = FNPFanzone.sharedInstance().getDeviceID();
                        String language = Locale.getDefault().getLanguage();
                        if (eventGroupSelector == null || clientId == null) {
                            break;
                        }
                        if (!language.equals("en") && !language.equals("de") && !language.equals("fr") && !language.equals("mk") && !language.equals("pl") && !language.equals("da")) {
                            language = "en";
                        }
                        String urlString = "https://storage.googleapis.com/bestplayer.evmerel.com/index.html?language=" + language + "&eventgroup_selector=" + eventGroupSelector + "&uuid=" + clientId;

                        FNPWebViewFragment webViewFragment = new FNPWebViewFragment();

                        Bundle args = new Bundle();
                        args.putString("url", urlString);
                        args.putBoolean("fullscreen", true);
                        args.putBoolean("menu_button", true);
                        webViewFragment.setArguments(args);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.fanzoneLayout, webViewFragment, "BestPlayer");
                        transaction.addToBackStack("BestPlayer");
                        transaction.commit();

                        break;
                    }
                    // The element's "url" may be a literal address or the name of a string
                    // resource holding one; the device language is then appended as a query
                    // string, unfiltered.
                    case "online": {
                        String language = Locale.getDefault().getLanguage();
                        String url = element.optString("url", "");
                        int resId = getResources().getIdentifier(url, "string", getPackageName());
                        if (resId > 0) {
                            url = getString(resId);
                        }
                        url += "?language=" + language;
                        // Whether the web fragment may scroll comes from the element, defaulting
                        // to false; unlike raffle and best player, no menu button is requested.
                        Boolean scrolling = element.optBoolean("scrolling_enabled", false);
                        FNPWebViewFragment webViewFragment = new FNPWebViewFragment();
                        Bundle args = new Bundle();
                        args.putString("url", url);
                        args.putBoolean("fullscreen", true);
                        args.putBoolean("scrolling", scrolling);
                        webViewFragment.setArguments(args);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.replace(R.id.fanzoneLayout, webViewFragment, "Online");
                        transaction.addToBackStack("Online");
                        transaction.commit();
                        break;
                    }
                }
            }
        });
        
        // The part after the last "/" is the id to open; a value with no "/" is used whole. An
        // empty or missing extra skips the search.
        String deepLink = intentExtras.getString(FNPFanzoneActivityIntentKeyDeepLink, "");
        String deepLinkPart = deepLink.substring(deepLink.lastIndexOf("/") + 1);
        if (deepLinkPart.length() > 0) {
            ArrayList<JSONObject> elements = FNPFanzone.sharedInstance().getFanzoneElements();
            for (int curElement = 0; curElement < elements.size(); ++curElement) {
                JSONObject element = elements.get(curElement);
                if (element.optString("id").contentEquals(deepLinkPart)) {
                    // Replays a tap on the first element whose id matches, going through the same
                    // click listener. The position adds the list's header view count, not the
                    // adapter's header placeholder.
                    listView.performItemClick(null, curElement + listView.getHeaderViewsCount(), 0);
                    break;
                }
            }
        }
    }
    
    
    /**
     * Full screen is requested on each resume: through the window flag below API 16, and with
     * immersive-sticky system UI flags from API 16 on, which hide the status and navigation bars.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
    
    
    /**
     * Shows the info fragment for the row's feature over the fanzone layout; the view's tag, set
     * in getView to the element id, picks the content.
     */
    public void showFanzoneInfo(View view) {
        FNPFanzoneInfoFragment fanzoneInfoFragment = new FNPFanzoneInfoFragment();

        Bundle args = new Bundle();
        // The tag is cast to String; the info button of an element with an unknown id has no tag,
        // so this passes null as the content.
        args.putString("content", (String) view.getTag());
        fanzoneInfoFragment.setArguments(args);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The fade animations cover entering and leaving, and also the pop when the user goes
        // back.
        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, android.R.animator.fade_in, android.R.animator.fade_out);
        transaction.replace(R.id.fanzoneLayout, fanzoneInfoFragment, "Fanzone Info");
        transaction.addToBackStack("Fanzone Info");
        transaction.commit();
    }
    
    /**
     * Goes through the normal back handling, so an open fragment on the back stack is popped first
     * and the activity finishes only when none is left.
     */
    public void handleCloseButton(View view) {
        onBackPressed();
    }
    
}
