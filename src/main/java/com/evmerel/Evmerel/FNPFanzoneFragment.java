/*
 * Builds the fanzone screen: a list of feature tiles shown over a background image or color, with
 * optional sponsor header and footer images above and below it. onCreateView reads the shared
 * fanzone and appearance singletons and sizes the header and footer from their image aspect
 * ratios. It then pads the list with empty placeholder items so the first and last real tiles are
 * not hidden behind those images. The inner adapter turns each configuration object into a tile,
 * choosing its layout, height, icon and texts from the element count, sponsor images and available
 * height. Tapping a tile switches on its "id": some ids push a web-view fragment onto the back
 * stack, others launch EvmerelActivity with selectors and supported states, and a deep-link
 * argument can fire the same dispatch as soon as the screen is created.
 */
package com.evmerel.Evmerel;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Depends on FNPFanzone.sharedInstance() having been configured and holding its element list and
 * appearance configuration before the view is created.
 */
public class FNPFanzoneFragment extends Fragment {

    /**
     * Root of the inflated layout; every view lookup in onCreateView goes through it.
     */
    private View rootView = null;
    /**
     * Adapter over the fanzone elements plus any placeholder items added for header and footer;
     * the click listener reads items back from it by list position.
     */
    private FNPFanzoneAdapter adapter;

    /**
     * Pixel heights of the sponsor header and footer images, left at 0 when no image is shown. A
     * value above 0 means a placeholder item sits at that end of the list, and the click handler
     * and getView test these fields to recognise those spacer rows.
     */
    private int fanzoneHeaderHeight, fanzoneFooterHeight;

    /**
     * Kept as a field because getView compares positions against its row count to find the footer
     * spacer.
     */
    private ListView listView;

    /**
     * Argument keys read from getArguments(): a boolean that hides the close button when true, and
     * a route whose last path segment names an element to open at once.
     */
    public static final String FNPFanzoneActivityIntentKeyHideCloseButton = "hideCloseButton";
    public static final String FNPFanzoneActivityIntentKeyDeepLink = "deepLink";

    /**
     * Builds and wires the whole screen in one pass. Header and footer heights must be known
     * before the adapter is filled, because the placeholder items and the row sizing in getView
     * both depend on them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        this.rootView = inflater.inflate(R.layout.evmerel_fanzone, container, false);

        // Initialize all required data.
        FNPFanzone fanzone = FNPFanzone.sharedInstance();

        // popBackStack in the fragment manager is asynchronous, so after logging, the method goes
        // on building the view with the singleton as it is.
        if(fanzone.isConfigured == false){
            Log.e("FNPFanzone", "Fanzone not configured. Run FNPFanzone.configure() before starting FNPFanzoneActivity.");

            // Pops the most recent entry of the fragment manager's back stack.
            getFragmentManager().popBackStack();
        }

        // Null when the fragment was created without arguments; the close-button and deep-link
        // steps both test for that.
        Bundle fanzoneActivityIntentExtras = this.getArguments();

        FNPAppearanceController appearance = FNPAppearanceController.sharedInstance();

        // Load fanzone background image and apply it to background view.
        ImageView backgroundView = (ImageView) this.rootView.findViewById(R.id.fanzoneBackgroundView);

        // A null configuration means no background, header or footer images: the background falls
        // back to the appearance color and both sponsor views are hidden.
        JSONObject appearanceConfiguration = fanzone.getAppearanceConfiguration();

        if (appearanceConfiguration != null) {
            // optString gives "" for a missing key, and the plain background color is used
            // whenever no bitmap comes back.
            Bitmap fanzoneBackgroundImage = fanzone.loadFanzoneImage(appearanceConfiguration.optString("fanzone_image"));

            if (fanzoneBackgroundImage != null)
                backgroundView.setImageBitmap(fanzoneBackgroundImage);
            else
                backgroundView.setBackgroundColor(appearance.backgroundColor);
        } else {
            backgroundView.setBackgroundColor(appearance.backgroundColor);
        }

        // Prepare close button.
        ImageButton closeButton = (ImageButton) this.rootView.findViewById(R.id.closeButton);
        // Tinted with the foreground color so the button contrasts with the background image or
        // color.
        PPTintImage.tintImageButton(closeButton, appearance.foregroundColor);

        // Visibility is set in both branches, so the layout file never decides it; with no
        // arguments or no key the button is shown.
        if(fanzoneActivityIntentExtras != null && fanzoneActivityIntentExtras.getBoolean(FNPFanzoneActivityIntentKeyHideCloseButton, false) == true){
            closeButton.setVisibility(View.GONE);
        }
        else{
            closeButton.setVisibility(View.VISIBLE);
        }

        // Add close button behavior.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the latest back-stack entry of the fragment manager.
                getFragmentManager().popBackStack();
            }
        });

        // Header
        if(appearanceConfiguration != null ) {
            Bitmap headerImage = fanzone.loadFanzoneImage(appearanceConfiguration.optString("fanzone_sponsor_header_image"));

            if (headerImage != null) {
                // Height follows the image aspect ratio at full screen width so the header keeps
                // its proportions. Example: a 1200x400 image gives ratio 0.333; on a 1080 px wide
                // screen headerHeight is 360 px.
                float imageRatio = (float) headerImage.getHeight() / (float) headerImage.getWidth();
                int headerHeight = (int) (((float) this.getResources().getDisplayMetrics().widthPixels) * imageRatio);

                this.rootView.findViewById(R.id.fanzoneHeaderView).setVisibility(View.VISIBLE);
                this.rootView.findViewById(R.id.fanzoneHeaderView).getLayoutParams().height = headerHeight;

                ((ImageView) this.rootView.findViewById(R.id.fanzoneHeaderView)).setAdjustViewBounds(true);
                ((ImageView) this.rootView.findViewById(R.id.fanzoneHeaderView)).setImageBitmap(headerImage);

                // Stored for the header spacer row and for subtracting from the space left for
                // tiles in getView.
                this.fanzoneHeaderHeight = headerHeight;
            } else {
                this.rootView.findViewById(R.id.fanzoneHeaderView).setVisibility(View.GONE);
            }
        }
        else {
            this.rootView.findViewById(R.id.fanzoneHeaderView).setVisibility(View.GONE);
        }

        // Footer
        if(appearanceConfiguration != null ) {
            Bitmap footerImage = fanzone.loadFanzoneImage(appearanceConfiguration.optString("fanzone_sponsor_footer_image"));

            if (footerImage != null) {
                float imageRatio = (float) footerImage.getHeight() / (float) footerImage.getWidth();
                // Same aspect-ratio sizing as the header, using the footer image.
                int footerHeight = (int) (((float) this.getResources().getDisplayMetrics().widthPixels) * imageRatio);

                this.rootView.findViewById(R.id.fanzoneFooterView).setVisibility(View.VISIBLE);
                this.rootView.findViewById(R.id.fanzoneFooterView).getLayoutParams().height = footerHeight;

                ((ImageView) this.rootView.findViewById(R.id.fanzoneFooterView)).setAdjustViewBounds(true);
                ((ImageView) this.rootView.findViewById(R.id.fanzoneFooterView)).setImageBitmap(footerImage);

                // Stored for the footer spacer row and subtracted from the tile area in getView.
                this.fanzoneFooterHeight = footerHeight;
            } else {
                this.rootView.findViewById(R.id.fanzoneFooterView).setVisibility(View.GONE);
            }
        }
        else {
            this.rootView.findViewById(R.id.fanzoneFooterView).setVisibility(View.GONE);
        }

        // Render Fanzone view.
        this.listView = (ListView) this.rootView.findViewById(R.id.fanzoneListView);

        // Create the adapter with the configured fanzone elements.
        this.adapter = new FNPFanzoneAdapter(this.getActivity(), fanzone.getFanzoneElements());

        // Empty placeholder items make room for the header and footer images.
        if(this.fanzoneHeaderHeight > 0){
            // Header spacer: an empty JSONObject at index 0 shifts every real element down one
            // position, which getView and the click handler both allow for through
            // fanzoneHeaderHeight.
            this.adapter.insert(new JSONObject(), 0);
        }

        if(this.fanzoneFooterHeight > 0){
            // Footer spacer at the end; getView recognises it as the last list row while
            // fanzoneFooterHeight is above 0.
            this.adapter.add(new JSONObject());
        }

        // The Fanzone is a list with custom items.
        this.listView.setAdapter(this.adapter);

        // Removes the list's own dividers; separators between tiles are drawn by the tile layout
        // in getView.
        this.listView.setDivider(null);

        // Handles real taps and the simulated tap from the deep link below, switching on the
        // element's "id".
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header view. Don't do anything.
                if(position == 0 && fanzoneHeaderHeight > 0){
                    // The header spacer has no "id"; returning here also leaves the stored sponsor
                    // image name as it was. The footer spacer needs no check: its empty object
                    // makes getString("id") throw, and the catch at the end swallows that.
                    return;
                }

                // position includes the header spacer, so with a header the first configured
                // element is at position 1.
                JSONObject fanzoneElement = adapter.getItem(position);

                try{
                    // Stored in the shared appearance controller for the event screen opened next;
                    // elements without a sponsor image store "".
                    String sponsorImageName = fanzoneElement.optString("sponsor_image");
                    FNPAppearanceController.sharedInstance().eventScreenSponsorImageName = sponsorImageName;
                }
                catch(Exception e){
                    FNPAppearanceController.sharedInstance().eventScreenSponsorImageName = null;
                }

                try {
                    String eventGroupSelector, appSelector;

                    // getString throws JSONException when "id" is missing, and the empty catch
                    // makes such a tap do nothing. Ids not listed below fall through the switch
                    // with no action.
                    switch (fanzoneElement.getString("id")) {
                        // FNPWebViewFragment
                        case "online":
                            String language = Locale.getDefault().getLanguage();
                            String url = fanzoneElement.optString("url", "");
                            // The "url" value is first tried as the name of a string resource, so
                            // a per-language URL can be supplied; getIdentifier returns 0 when no
                            // such resource exists, and the raw value is then used.
                            int resID = getResources().getIdentifier(url, "string", getActivity().getPackageName());

                            if(resID > 0){
                                url = getString(resID);
                            }

                            // The device language code is appended as a query parameter; for
                            // example, with language "de" the URL gains "?language=de".
                            url = url + "?language=" + language;

                            // Optional flag, false when absent, passed to the web view as
                            // "scrolling".
                            Boolean scrollingEnabled = fanzoneElement.optBoolean("scrolling_enabled", false);

                            Fragment onlineFragment = new FNPWebViewFragment();
                            Bundle args = new Bundle();
                            args.putString("url", url);
                            args.putBoolean("fullscreen", true);
                            args .putBoolean("scrolling", scrollingEnabled);
                            onlineFragment.setArguments(args);

                            FragmentTransaction onlineTransaction = getFragmentManager().beginTransaction();
                            // Replaces the container inside this fragment's layout, not the whole
                            // activity content as the raffle and best-player pages do. It is
                            // pushed on the back stack as "Online" so back returns to the fanzone.
                            onlineTransaction.replace(R.id.fanzoneLayout, onlineFragment, "Online"); // Replace that frame by 'fragment'
                            onlineTransaction.addToBackStack("Online");
                            onlineTransaction.commit();

                            break;

                        // FNPEvmerelActivity
                        case "lightshow":
                            eventGroupSelector = FNPFanzone.sharedInstance().getEventGroupSelector();
                            appSelector = FNPFanzone.sharedInstance().getAppSelector();

                            // Both selectors are needed to open an event screen; if either is null
                            // the tap is ignored without feedback.
                            if (eventGroupSelector == null || appSelector == null) return;

                            Intent lightshowActivityIntent = new Intent(FNPFanzoneFragment.this.getActivity(), EvmerelActivity.class);
                            lightshowActivityIntent.putExtra("appSelector", appSelector);
                            lightshowActivityIntent.putExtra("eventGroupSelector", eventGroupSelector);
                            // This entry allows the lightshow and live states in audio client
                            // mode.
                            lightshowActivityIntent.putExtra("supportedStates", EnumSet.of(FNPLiveController.EvmerelState.Lightshow, FNPLiveController.EvmerelState.Live));
                            lightshowActivityIntent.putExtra("clientMode", FNPEventController.EvmerelClientMode.Audio);
                            lightshowActivityIntent.putExtra("hideCloseButton", false);
                            lightshowActivityIntent.putExtra("demoMode", false);

                            FNPFanzoneFragment.this.startActivity(lightshowActivityIntent);

                            break;

                        case "default":
                            eventGroupSelector = FNPFanzone.sharedInstance().getEventGroupSelector();
                            appSelector = FNPFanzone.sharedInstance().getAppSelector();

                            if (eventGroupSelector == null || appSelector == null) return;

                            Intent defaultActivityIntent = new Intent(FNPFanzoneFragment.this.getActivity(), EvmerelActivity.class);
                            defaultActivityIntent.putExtra("appSelector", appSelector);
                            defaultActivityIntent.putExtra("eventGroupSelector", eventGroupSelector);
                            // "default" allows the Fanbingo state as well as lightshow and live.
                            defaultActivityIntent.putExtra("supportedStates", EnumSet.of(FNPLiveController.EvmerelState.Lightshow, FNPLiveController.EvmerelState.Live, FNPLiveController.EvmerelState.Fanbingo));
                            defaultActivityIntent.putExtra("clientMode", FNPEventController.EvmerelClientMode.Audio);
                            defaultActivityIntent.putExtra("hideCloseButton", false);
                            defaultActivityIntent.putExtra("demoMode", false);

                            FNPFanzoneFragment.this.startActivity(defaultActivityIntent);

                            break;


                        // Both ids open the same single-state Fanbingo screen in audio mode;
                        // unlike the lightshow and default entries, no demoMode extra is passed.
                        case "fanbingo":
                        case "pulse":

                            eventGroupSelector = FNPFanzone.sharedInstance().getEventGroupSelector();
                            appSelector = FNPFanzone.sharedInstance().getAppSelector();

                            if (eventGroupSelector == null || appSelector == null) return;

                            Intent pulseActivityIntent = new Intent(FNPFanzoneFragment.this.getActivity(), EvmerelActivity.class);
                            pulseActivityIntent.putExtra("appSelector", appSelector);
                            pulseActivityIntent.putExtra("eventGroupSelector", eventGroupSelector);
                            pulseActivityIntent.putExtra("supportedStates", EnumSet.of(FNPLiveController.EvmerelState.Fanbingo));
                            pulseActivityIntent.putExtra("clientMode", FNPEventController.EvmerelClientMode.Audio);
                            pulseActivityIntent.putExtra("hideCloseButton", false);

                            FNPFanzoneFragment.this.startActivity(pulseActivityIntent);

                            break;

                        case "sl_fanbingo":

                            eventGroupSelector = FNPFanzone.sharedInstance().getEventGroupSelector();
                            appSelector = FNPFanzone.sharedInstance().getAppSelector();

                            if (eventGroupSelector == null || appSelector == null) return;

                            Intent soundlessPulseActivityIntent = new Intent(FNPFanzoneFragment.this.getActivity(), EvmerelActivity.class);
                            soundlessPulseActivityIntent.putExtra("appSelector", appSelector);
                            soundlessPulseActivityIntent.putExtra("eventGroupSelector", eventGroupSelector);
                            soundlessPulseActivityIntent.putExtra("supportedStates", EnumSet.of(FNPLiveController.EvmerelState.Fanbingo));
                            // Same as the fanbingo entry but with the network client mode instead
                            // of audio.
                            soundlessPulseActivityIntent.putExtra("clientMode", FNPEventController.EvmerelClientMode.Network);
                            soundlessPulseActivityIntent.putExtra("hideCloseButton", false);

                            FNPFanzoneFragment.this.startActivity(soundlessPulseActivityIntent);

                            break;

                        case "raffle":

                            // Get event group selector.
                            eventGroupSelector = FNPFanzone.sharedInstance().getEventGroupSelector();

                            // Get uuid
                            String uuid = FNPFanzone.sharedInstance().getDeviceID();

                            // Get the current language.
                            language = Locale.getDefault().getLanguage();

                            // Check if all required data is available.
                            if (eventGroupSelector == null || uuid == null) return;

                            // The raffle page needs the device ID instead of the app selector.
                            // Language codes other than en, de, fr, mk, pl and da fall back to en,
                            // so for example "es" sends "en".
                            String raffleURL = "https://storage.googleapis.com/participation.evmerel.com/raffle/index.html?language=";

                            // Check if the language format is supported by the raffle.
                            if(!language.equals("en") && !language.equals("de") && !language.equals("fr") && !language.equals("mk") && !language.equals("pl") && !language.equals("da"))
                                language = "en";

                            // Assemble URL.
                            raffleURL = raffleURL + language + "&eventgroup_selector=" + eventGroupSelector + "&uuid=" + uuid;

                            // Open raffle view.
                            Fragment raffleWebviewFragment = new FNPWebViewFragment();

                            // Add arguments (the URL) to Bundle
                            Bundle raffleArguments = new Bundle();
                            // "menu_button" is passed for the raffle and best-player pages, while
                            // the online page passes "scrolling" instead.
                            raffleArguments.putString("url", raffleURL );
                            raffleArguments.putBoolean("fullscreen", true);
                            raffleArguments.putBoolean("menu_button", true);
                            raffleWebviewFragment.setArguments(raffleArguments);

                            // Assemble transition information.
                            FragmentTransaction rafflefragmentTransaction = getFragmentManager().beginTransaction();

                            // Replaces android.R.id.content, so the page covers the whole activity
                            // rather than only the fanzone container; back returns through the
                            // "Raffle" back-stack entry.
                            rafflefragmentTransaction.replace(android.R.id.content, raffleWebviewFragment, "Raffle"); // Replace that frame by 'fragment'
                            rafflefragmentTransaction.addToBackStack("Raffle");

                            // Commit transition.
                            rafflefragmentTransaction.commit();

                            break;

                        case "soundcheck":

                            eventGroupSelector = FNPFanzone.sharedInstance().getEventGroupSelector();
                            appSelector = FNPFanzone.sharedInstance().getAppSelector();

                            // Soundcheck launches with the same extras as the lightshow entry.
                            if (eventGroupSelector == null || appSelector == null) return;

                            Intent soundcheckActivityIntent = new Intent(FNPFanzoneFragment.this.getActivity(), EvmerelActivity.class);
                            soundcheckActivityIntent.putExtra("appSelector", appSelector);
                            soundcheckActivityIntent.putExtra("eventGroupSelector", eventGroupSelector);
                            soundcheckActivityIntent.putExtra("supportedStates", EnumSet.of(FNPLiveController.EvmerelState.Lightshow, FNPLiveController.EvmerelState.Live));
                            soundcheckActivityIntent.putExtra("clientMode", FNPEventController.EvmerelClientMode.Audio);
                            soundcheckActivityIntent.putExtra("hideCloseButton", false);
                            soundcheckActivityIntent.putExtra("demoMode", false);

                            FNPFanzoneFragment.this.startActivity(soundcheckActivityIntent);

                            break;

                        case "bestplayer":

                            // Get event group selector.
                            eventGroupSelector = FNPFanzone.sharedInstance().getEventGroupSelector();

                            // Get uuid
                            uuid = FNPFanzone.sharedInstance().getDeviceID();

                            // Get the current language.
                            language = Locale.getDefault().getLanguage();

                            // Check if all required data is available.
                            if (eventGroupSelector == null || uuid == null) return;

                            // Built the same way as the raffle entry: same language fallback, same
                            // query parameters and same full-content replacement, with its own
                            // page and back-stack tag.
                            String bestplayerURL = "https://storage.googleapis.com/bestplayer.evmerel.com/index.html?language=";

                            // Check if the language format is supported by the best player page.
                            if(!language.equals("en") && !language.equals("de") && !language.equals("fr") && !language.equals("mk") && !language.equals("pl") && !language.equals("da"))
                                language = "en";

                            // Assemble URL.
                            bestplayerURL = bestplayerURL + language + "&eventgroup_selector=" + eventGroupSelector + "&uuid=" + uuid;

                            // Open best player view.
                            Fragment bestplayerWebviewFragment = new FNPWebViewFragment();

                            // Add arguments (the URL) to Bundle
                            Bundle bestplayerArguments = new Bundle();
                            bestplayerArguments.putString("url", bestplayerURL );
                            bestplayerArguments.putBoolean("fullscreen", true);
                            bestplayerArguments.putBoolean("menu_button", true);
                            bestplayerWebviewFragment.setArguments(bestplayerArguments);

                            // Assemble transition information.
                            FragmentTransaction bestplayertransaction = getFragmentManager().beginTransaction();

                            bestplayertransaction.replace(android.R.id.content, bestplayerWebviewFragment, "Best Player"); // Replace that frame by 'fragment'
                            bestplayertransaction.addToBackStack("Best Player");

                            // Commit transition.
                            bestplayertransaction.commit();

                            break;

                    }
                }
                catch(JSONException e){

                }
            }
        });

        // Runs after the adapter and listener are in place, because it fires the listener through
        // performItemClick.
        if(fanzoneActivityIntentExtras != null) {

            // Check if we should go directly to one of the elements.
            String route = fanzoneActivityIntentExtras.getString(FNPFanzoneActivityIntentKeyDeepLink, "");
            // Only the last path segment counts: "a/b/raffle" gives "raffle". A route without "/"
            // is used whole, since lastIndexOf returns -1 and substring(0) keeps everything. The
            // default "" gives an empty key, which skips the search.
            String clickRouteKey = route.substring(route.lastIndexOf("/") + 1);

            if (clickRouteKey.length() > 0) {
                ArrayList<JSONObject> fanzoneElements = FNPFanzone.sharedInstance().getFanzoneElements();

                // Scans the singleton's element list in order; the first element whose "id"
                // matches is clicked and the search stops.
                for (int x = 0; x < fanzoneElements.size(); x++) {
                    JSONObject fanzoneElement = fanzoneElements.get(x);

                    // The position passed is the element's index in that list plus the ListView's
                    // header view count, with a null view and id 0.
                    if (fanzoneElement.optString("id").contentEquals(clickRouteKey)) {
                        // Trigger click event on the corresponding element.
                        listView.performItemClick(null, x + listView.getHeaderViewsCount(), 0);
                        break;
                    }
                }
            }
        }

        // The fully wired view is returned for the fragment to display.
        return this.rootView;
    }

    /**
     * Renders both the spacer rows and the feature tiles. Its layout choices read fragment fields
     * and the shared singletons, so it only works inside this fragment.
     */
    private class FNPFanzoneAdapter extends ArrayAdapter<JSONObject> {

        FNPFanzoneAdapter(Context context, ArrayList<JSONObject> objects) {
            // Resource id 0 is never inflated by the base class, because getView is fully
            // overridden.
            super(context, 0, objects);
        }

        /**
         * Inflates a fresh row on every call without reusing convertView, so layout params and
         * visibility set for one row never carry over to another.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Header
            if(fanzoneHeaderHeight > 0 && position == 0){
                // Transparent spacer with the header image's height, so the first real tile starts
                // below the header image.
                View headerSpacer = new View(this.getContext());
                headerSpacer.setBackgroundColor(Color.TRANSPARENT);
                headerSpacer.setMinimumHeight(fanzoneHeaderHeight);

                return  headerSpacer;
            }

            // Footer
            if(fanzoneFooterHeight > 0 && position == listView.getCount() - 1){
                // Footer spacer, detected as the last row of the list while a footer image is
                // shown.
                View footerSpacer = new View(this.getContext());
                footerSpacer.setBackgroundColor(Color.TRANSPARENT);
                footerSpacer.setMinimumHeight(fanzoneFooterHeight);

                return footerSpacer;
            }

            // Supplies the colors and fonts used for separators, texts and icons.
            FNPAppearanceController appearance = FNPAppearanceController.sharedInstance();

            JSONObject fanzoneElement = this.getItem(position);

            // Get number of configured fanzone elements.
            ArrayList<JSONObject> allFanzoneElements = FNPFanzone.sharedInstance().getFanzoneElements();

            // The count comes from the singleton's element list, not from the adapter, so spacer
            // items are not counted.
            int fanzoneElementsCount = allFanzoneElements.size();

            int numberOfSponsors = 0;

            for(JSONObject element : allFanzoneElements){
                // Any non-empty "sponsor_image" value counts as a sponsor, whether or not the
                // image later loads.
                if(element.optString("sponsor_image").isEmpty() == false)
                    numberOfSponsors += 1;
            }

            // If there are two elements and at least on of them has a sponsor or there are more than 2 elements we need to display a horizontal layout.
            boolean horizontalLayout = ((fanzoneElementsCount == 2 && numberOfSponsors > 0 /*in case a sponsor is set*/ ) || fanzoneElementsCount > 2);

            View view;

            // Examples: one element gives vertical; two without sponsors give vertical; two with
            // one sponsor give horizontal; three or more always give horizontal.
            if(horizontalLayout){
                view = LayoutInflater.from(this.getContext()).inflate(R.layout.evmerel_fanzone_element_horizontal, parent, false);
            }
            else{
                view = LayoutInflater.from(this.getContext()).inflate(R.layout.evmerel_fanzone_element_vertical, parent, false);
            }

            // Setup view elements.
            ImageView image = (ImageView) view.findViewById(R.id.fanzoneElementIcon);
            TextView title = (TextView) view.findViewById(R.id.fanzoneElementTitle);
            TextView subtitle = (TextView) view.findViewById(R.id.fanzoneElementSubtitle);
            ImageView sponsorImageView = (ImageView) view.findViewById(R.id.fanzoneElementSponsorIcon);

            // Info button.
            ImageButton infoButton = (ImageButton) view.findViewById(R.id.fanzoneElementInfoButton);

            JSONObject appearanceConfiguration = FNPFanzone.sharedInstance().getAppearanceConfiguration();
            // With "fanzone_gradient" set, the row keeps its layout background and shows no
            // separator; otherwise the background is cleared and a tinted separator is drawn.
            if(appearanceConfiguration != null && appearanceConfiguration.optBoolean("fanzone_gradient")){
                view.findViewById(R.id.fanzoneElementSeparator).setVisibility(View.GONE);
            }
            else{
                // Hide element background.
                view.setBackgroundColor(Color.TRANSPARENT);

                // Add colored separator for all but the last element.
                if (position < (fanzoneElementsCount - 1 + (fanzoneHeaderHeight > 0 ? 1 : 0))) {
                    // The bound allows for the header spacer shifting positions. Example with 3
                    // elements and a header: elements sit at 1 to 3 and the bound is 3, so rows 1
                    // and 2 get separators and row 3 does not. Without a header the bound is 2, so
                    // rows 0 and 1 get them.
                    View separator = view.findViewById(R.id.fanzoneElementSeparator);

                    // Only this branch checks the separator for null.
                    if(separator != null) {
                        PPTintImage.tintViewBackground(separator, appearance.foregroundColor);
                        separator.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    view.findViewById(R.id.fanzoneElementSeparator).setVisibility(View.GONE);
                }
            }

            // Get the associated sponsor image.
            String sponsorImageFileName = fanzoneElement.optString("sponsor_image");
            // Loaded once and reused for the sponsor view, the extra row height and the smaller
            // icon; an element without a sponsor passes "".
            Bitmap sponsorImage = FNPFanzone.sharedInstance().loadFanzoneImage(sponsorImageFileName);

            View titleContainerView = view.findViewById(R.id.fanzoneElementTitleLayout);

            // Apply a different title layout in case of a horizontal layout.
            if(horizontalLayout){
                if(sponsorImage != null){
                    // New LayoutParams carry none of the layout file's relative rules; the title
                    // block gets a 30 dp top margin (90 px at density 3) so it sits below the
                    // sponsor image.
                    RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    relativeParams.topMargin = (int) (30 * FNPFanzoneFragment.this.getResources().getDisplayMetrics().density);
                    relativeParams.alignWithParent = false;
                    titleContainerView.setLayoutParams(relativeParams);

                    sponsorImageView.setImageBitmap(sponsorImage);
                    sponsorImageView.setVisibility(View.VISIBLE);
                    sponsorImageView.setBackgroundColor(Color.TRANSPARENT);
                }
                else{
                    // Make dimension relative to parent view.
                    RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) titleContainerView.getLayoutParams();
                    // Without a sponsor image the existing params are kept and only
                    // alignWithParent is switched on.
                    relativeParams.alignWithParent = true;
                    titleContainerView.setLayoutParams(relativeParams);

                    sponsorImageView.setVisibility(View.GONE);
                }
            }
            else{
                if(sponsorImage != null){
                    sponsorImageView.setImageBitmap(sponsorImage);
                    sponsorImageView.setVisibility(View.VISIBLE);
                    sponsorImageView.setBackgroundColor(Color.TRANSPARENT);
                }
                else{
                    sponsorImageView.setVisibility(View.GONE);
                }
            }

            // Apply height to the individual item.
            float screenDensity = FNPFanzoneFragment.this.getResources().getDisplayMetrics().density;

            // Space for tiles in dp: the parent height minus the header and footer pixel heights,
            // divided by density. Example: 1920 px parent, 360 px header, no footer, density 3
            // gives 520 dp.
            float fanzoneHeight = (float) (parent.getHeight() - fanzoneHeaderHeight - fanzoneFooterHeight) / screenDensity;

            int divisor;

            // Three rows fit per screen when any sponsor exists or the area is at most 450 dp
            // tall, otherwise four; 520 dp without sponsors gives 4.
            if(numberOfSponsors > 0 || fanzoneHeight <= 450){
                divisor = 3;
            }
            else {
                divisor = 4;
            }

            AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();

            // There are more elements than 'divisor'. The first 'divisor' elements are visible without scrolling.
            if(fanzoneElementsCount > divisor) {
                // With more elements than fit, each row gets the area divided by divisor + 0.33,
                // so part of the next row shows and hints at scrolling. Example: 520 dp times 3 is
                // 1560 px, divided by 4.33 gives about 360 px.
                params.height = (int) (fanzoneHeight * screenDensity / (divisor + (0.33)));
            }
            // There are 'divisor' or less elements. No actual need to scroll.
            else {
                // With zero elements the row keeps the height from its inflated layout.
                if(fanzoneElementsCount > 0) {
                    int sponsorHeight = (int) (20 * screenDensity);

                    // Each sponsor reserves 20 dp, taken out of the shared space and added back
                    // only to rows that show a sponsor image. Example: 1560 px, 3 elements, 1
                    // sponsor, density 3: sponsorHeight 60, componentHeight 1500, base 500 + 2 =
                    // 502, and the sponsor row gets 562.
                    int componentHeight = (int) (fanzoneHeight * screenDensity - numberOfSponsors * sponsorHeight);

                    int baseComponentHeight = componentHeight / fanzoneElementsCount + 2;

                    if(sponsorImage != null){
                        baseComponentHeight += sponsorHeight;
                    }

                    params.height = baseComponentHeight;
                }
            }

            // Apply size and color to text fields
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, horizontalLayout ? 28 : 32);
            // Sizes are in sp; titles are 28 in horizontal rows and 32 in vertical ones, subtitles
            // always 18.
            subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

            title.setTextColor(appearance.highlightColor);
            title.setTypeface(appearance.boldFont);
            subtitle.setTextColor(appearance.foregroundColor);
            subtitle.setTypeface(appearance.regularFont);

            // Set up info button.
            infoButton.setFocusable(false);

            // The button is made non-focusable just above because a focusable child in a ListView
            // row stops the row itself from getting item clicks.
            infoButton.setBackgroundColor(Color.TRANSPARENT);

            infoButton.setImageResource(R.drawable.evmerel_fanzone_button_info);
            PPTintImage.tintImageButton(infoButton, appearance.foregroundColor);

            // The tag set in the switch below, such as "raffle", is what showFanzoneInfo passes on
            // as content; online rows hide the button and get no tag.
            infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFanzoneInfo(v);
                }
            });

            // Adjust icon size.
            ViewGroup.LayoutParams iconParams = image.getLayoutParams();

            // The icon side is 45% of the row height, or 35% with a sponsor image, capped at 20%
            // of the list width in horizontal rows and 40% in vertical ones. Example: a 562 px
            // sponsor row gives 196 px; a 1080 px wide list caps horizontal icons at 216, so 196
            // stays.
            int newSize = (int) (params.height * (sponsorImage != null ? /* reduce size if a sponsor logo is set.*/ 0.35 : 0.45));

            if(horizontalLayout){
                if(newSize > 0.2 * parent.getWidth())
                    newSize = (int) (0.2 * parent.getWidth());
            }
            else {
                if(newSize > 0.4 * parent.getWidth())
                    newSize = (int) (0.4 * parent.getWidth());
            }

            iconParams.width = newSize;
            iconParams.height = newSize;

            // Make the icon background transparent.
            image.setBackgroundColor(Color.TRANSPARENT);

            String lTitle = null, lText = null;

            // Get title and subtitle from the json object.
            try {
                // The "title" value is first tried as a string resource name so configurations can
                // point to localized texts. A missing key throws and leaves lTitle null, which
                // picks the built-in default below.
                lTitle = (String) fanzoneElement.getString("title");

                // Try to get a localized version of the text.
                int resourceID = getResources().getIdentifier(lTitle, "string", FNPFanzoneFragment.this.getActivity().getPackageName());

                if(resourceID != 0){
                    lTitle = getString(resourceID);
                }
            }
            catch(Exception e){
                lTitle = null;
            }

            try {
                // The subtitle is resolved the same way and falls back to null when missing.
                lText = (String) fanzoneElement.getString("subtitle");

                // Try to get a localized version of the text.
                int resourceID = getResources().getIdentifier(lText, "string", FNPFanzoneFragment.this.getActivity().getPackageName());

                if(resourceID != 0){
                    lText = getString(resourceID);
                }
            }
            catch(Exception e){
                lText = null;
            }

            // Set icon and texts depending on the element type, with built-in defaults for missing texts.
            try{

                // Try fanzone default features.
                switch (fanzoneElement.getString("id")) {
                    // Each known id sets the info tag, a built-in icon tinted with the foreground
                    // color, and the configured title and subtitle, using built-in strings where
                    // those are null. "default" and "lightshow" show the same content.
                    case "default":
                        infoButton.setTag("default");
                        image.setImageResource(R.drawable.evmerel_fanzone_icon_lightshow);
                        PPTintImage.tintImageView(image, appearance.foregroundColor);

                        if(lTitle == null)
                            title.setText(R.string.evmerel_fanzone_lightshow_title);
                        else
                            title.setText(lTitle);

                        if(lText == null)
                            subtitle.setText(R.string.evmerel_fanzone_lightshow_subtitle);
                        else
                            subtitle.setText(lText);

                        break;

                    case "lightshow":
                        infoButton.setTag("lightshow");
                        image.setImageResource(R.drawable.evmerel_fanzone_icon_lightshow);
                        PPTintImage.tintImageView(image, appearance.foregroundColor);

                        if(lTitle == null)
                            title.setText(R.string.evmerel_fanzone_lightshow_title);
                        else
                            title.setText(lTitle);

                        if(lText == null)
                            subtitle.setText(R.string.evmerel_fanzone_lightshow_subtitle);
                        else
                            subtitle.setText(lText);

                        break;

                    case "fanbingo":
                        infoButton.setTag("fanbingo");
                        image.setImageResource(R.drawable.evmerel_fanzone_icon_fanbingo);
                        PPTintImage.tintImageView(image, appearance.foregroundColor);

                        if(lTitle == null)
                            title.setText(R.string.evmerel_fanzone_fanbingo_title);
                        else
                            title.setText(lTitle);

                        if(lText == null)
                            subtitle.setText(R.string.evmerel_fanzone_fanbingo_subtitle);
                        else
                            subtitle.setText(lText);

                        break;

                    // "pulse" shares the fanbingo icon but has its own default texts.
                    case "pulse":
                        infoButton.setTag("pulse");
                        image.setImageResource(R.drawable.evmerel_fanzone_icon_fanbingo);
                        PPTintImage.tintImageView(image, appearance.foregroundColor);

                        if(lTitle == null)
                            title.setText(R.string.evmerel_fanzone_pulse_title);
                        else
                            title.setText(lTitle);

                        if(lText == null)
                            subtitle.setText(R.string.evmerel_fanzone_pulse_subtitle);
                        else
                            subtitle.setText(lText);

                        break;

                    // Soundless Fanbingo has its own icon and texts, matching the network-mode
                    // launch in the click handler.
                    case "sl_fanbingo":
                        infoButton.setTag("sl_fanbingo");
                        image.setImageResource(R.drawable.evmerel_fanzone_icon_soundless);
                        PPTintImage.tintImageView(image, appearance.foregroundColor);

                        if(lTitle == null)
                            title.setText(R.string.evmerel_fanzone_soundlesspulse_title);
                        else
                            title.setText(lTitle);

                        if(lText == null)
                            subtitle.setText(R.string.evmerel_fanzone_soundlesspulse_subtitle);
                        else
                            subtitle.setText(lText);

                        break;

                    case "raffle":
                        infoButton.setTag("raffle");
                        image.setImageResource(R.drawable.evmerel_fanzone_icon_raffle);
                        PPTintImage.tintImageView(image, appearance.foregroundColor);

                        if(lTitle == null)
                            title.setText(R.string.evmerel_fanzone_raffle_title);
                        else
                            title.setText(lTitle);

                        if(lText == null)
                            subtitle.setText(R.string.evmerel_fanzone_raffle_subtitle);
                        else
                            subtitle.setText(lText);

                        break;

                    case "soundcheck":
                        infoButton.setTag("soundcheck");
                        image.setImageResource(R.drawable.evmerel_fanzone_icon_soundcheck);
                        PPTintImage.tintImageView(image, appearance.foregroundColor);

                        if(lTitle == null)
                            title.setText(R.string.evmerel_fanzone_soundcheck_title);
                        else
                            title.setText(lTitle);

                        if(lText == null)
                            subtitle.setText(R.string.evmerel_fanzone_soundcheck_subtitle);
                        else
                            subtitle.setText(lText);

                        break;

                    case "bestplayer":
                        infoButton.setTag("bestplayer");
                        image.setImageResource(R.drawable.evmerel_fanzone_icon_bestplayer);
                        PPTintImage.tintImageView(image, appearance.foregroundColor);

                        if(lTitle == null)
                            title.setText(R.string.evmerel_fanzone_bestplayer_title);
                        else
                            title.setText(lTitle);

                        if(lText == null)
                            subtitle.setText(R.string.evmerel_fanzone_bestplayer_subtitle);
                        else
                            subtitle.setText(lText);

                        break;

                    case "online":
                        // Online rows have no info text; INVISIBLE keeps the button's space so the
                        // row lines up with the others.
                        infoButton.setVisibility(View.INVISIBLE);

                        image.setImageResource(R.drawable.evmerel_fanzone_icon_online);
                        PPTintImage.tintImageView(image, appearance.foregroundColor);

                        // Set texts

                        if(lTitle == null) {
                            title.setText("");
                        }
                        else {
                            // The title, already resolved once above, is looked up again as a
                            // resource name; a missing title or subtitle becomes empty text
                            // instead of a built-in default.
                            int resourceID = getResources().getIdentifier(lTitle, "string", FNPFanzoneFragment.this.getActivity().getPackageName());

                            if(resourceID >0){
                                title.setText(getString(resourceID));
                            }
                            else {
                                title.setText(lTitle);
                            }
                        }

                        if(lText == null) {
                            subtitle.setText("");
                        }
                        else {
                            int resourceID = getResources().getIdentifier(lText, "string", FNPFanzoneFragment.this.getActivity().getPackageName());

                            if(resourceID >0){
                                subtitle.setText(getString(resourceID));
                            }
                            else {
                                subtitle.setText(lText);
                            }
                        }

                        break;

                    // Unknown ids keep the layout's default icon and texts and get no info tag.
                    default:
                        break;
                }
            }
            catch(JSONException e){

            }

            // A custom "icon" image, when it loads, replaces the built-in icon for any id,
            // including unknown ones.
            String imageURL = fanzoneElement.optString("icon");

            Bitmap imageTmp = FNPFanzone.sharedInstance().loadFanzoneImage(imageURL);

            if(imageTmp != null) {
                image.setImageBitmap(imageTmp);
            }

            return view;
        }
    }

    /**
     * Opens the info page for a tile over the whole activity content with fade animations; the
     * tapped view's tag becomes the "content" argument.
     */
    public void showFanzoneInfo(View v){
        Fragment infoFragment = new FNPFanzoneInfoFragment();

        Bundle infoArguments = new Bundle();

        // There is a tag associated with the info button.
        String infoText = (String) v.getTag();

        // The tag is the String set in getView, or null for a view that has none.
        infoArguments.putString("content", infoText );
        infoFragment.setArguments(infoArguments);

        FragmentTransaction infofragmentTransaction = getFragmentManager().beginTransaction();

        // The four animations cover entering, exiting, pop-entering and pop-exiting, so closing
        // the info page fades too.
        infofragmentTransaction.setCustomAnimations(android.R.animator.fade_in,
                android.R.animator.fade_out,
                android.R.animator.fade_in,
                android.R.animator.fade_out);

        infofragmentTransaction.replace(android.R.id.content, infoFragment, "Fanzone Info"); // Replace that frame by 'fragment'
        // Pushed on the back stack as "Fanzone Info" so back returns to the fanzone.
        infofragmentTransaction.addToBackStack("Fanzone Info");

        // Commit transition.
        infofragmentTransaction.commit();
    }
}
