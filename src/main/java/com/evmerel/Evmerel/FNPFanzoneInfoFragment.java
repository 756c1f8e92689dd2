/*
 * Builds a full-screen info page from a bundled JSON asset. onCreateView reads the section key
 * passed in the arguments; setupListView loads the asset through loadConfigurationFromBundle,
 * picks out that section and hands its element array to the inner adapter, which renders one row
 * per entry. Every text and icon value in the JSON is a resource name that is resolved against the
 * app's own resources when shown. Header and footer views are added before the adapter is set. The
 * background comes from the shared fanzone appearance configuration, and the close button pops the
 * fragment back stack.
 */
package com.evmerel.Evmerel;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FNPFanzoneInfoFragment extends Fragment {

    /**
     * Name of the asset read by loadConfigurationFromBundle; the keys below are looked up inside
     * the section chosen by the content argument, and each value is a resource name, not display
     * text.
     */
    static final String FNPFanzoneInfoContentFilename                   = "FNPFanzoneInfo.json";
    static final String FNPFanzoneInfoContentKeyHeaderTitle             = "header_title";
    static final String FNPFanzoneInfoContentKeyHeaderSubtitle          = "header_subtitle";
    static final String FNPFanzoneInfoContentKeyFooterDescription       = "footer_description";
    static final String FNPFanzoneInfoContentKeyElements                = "elements";
    static final String FNPFanzoneInfoContentKeyElementIcon             = "icon";
    static final String FNPFanzoneInfoContentKeyElementSubtitle         = "subtitle";
    static final String FNPFanzoneInfoContentKeyElementDescription      = "description";
    
    /**
     * Argument key holding the name of the top-level JSON section to show; the caller must supply
     * it, since onCreateView reads it before building anything and setupListView uses it to select
     * the section.
     */
    public static final String      FanzoneInfoArgumentContent     = "content";
    
    private String content;
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before setupListView runs, because that method selects the JSON section by
        // this value.
        content = getArguments().getString(FanzoneInfoArgumentContent);
        
        View rootView = inflater.inflate(R.layout.evmerel_fanzone_info, container, false);
        
        // configure list view
        final ListView fanzoneInfoListView = (ListView)rootView.findViewById(R.id.fanzoneInfoListView);
        // If the asset or section cannot be read, setupListView returns early and the list stays
        // without adapter, header or footer, while the rest of the screen is still built.
        setupListView(fanzoneInfoListView);
        
        ImageView fanzoneInfoBackgroundView = (ImageView)rootView.findViewById(R.id.fanzoneInfoBackgroundView);
        
        FNPFanzone fanzone = FNPFanzone.sharedInstance();
        JSONObject config = fanzone.getAppearanceConfiguration();
        // The image named by the configuration's fanzone_image entry is preferred; when there is
        // no configuration or the image cannot be loaded, the shared background colour fills the
        // view instead.
        if (config != null) {
            Bitmap img = fanzone.loadFanzoneImage(config.optString("fanzone_image"));

            if (img != null) {
                fanzoneInfoBackgroundView.setImageBitmap(img);
            }
            else {
                fanzoneInfoBackgroundView.setBackgroundColor(FNPAppearanceController.sharedInstance().backgroundColor);
            }
        }
        else {
            fanzoneInfoBackgroundView.setBackgroundColor(FNPAppearanceController.sharedInstance().backgroundColor);
        }
        
        View closeButton = rootView.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View state) {
                // Popping the back stack removes this page and restores the previous screen, so
                // the fragment is expected to have been added to the back stack.
                getFragmentManager().popBackStack();
            }
        });
        
        return rootView;
    }
    
    /**
     * Turns the selected section into the list: elements become adapter items, header_title and
     * header_subtitle an optional header, and footer_description an optional footer.
     */
    private void setupListView(ListView fanzoneInfoListView) {
        
        ArrayList<JSONObject> contentList;
        JSONObject contentSection;
        
        FNPAppearanceController appearance = FNPAppearanceController.sharedInstance();
        
        try {
            JSONObject configuration = loadConfigurationFromBundle();
            if (configuration == null) {
                Log.e("FNPFanzoneInfoFragment", "Error parsing Info Description File");
                return;
            }
            
            // Throws when the section named by content is absent or not an object; the catch below
            // then logs and leaves the list empty.
            contentSection = configuration.getJSONObject(content);
            
            JSONArray elementArray = contentSection.getJSONArray(FNPFanzoneInfoContentKeyElements);
            // Copies the JSON array into a list for ArrayAdapter; the array order becomes the row
            // order.
            contentList = new ArrayList<>(elementArray.length());
            for (int i = 0; i < elementArray.length(); i++) {
                contentList.add(elementArray.getJSONObject(i));
            }
        } catch (JSONException e) {
            Log.e("FNPFanzoneInfoFragment", "Error parsing Info Description File");
            return;
        }
        
        // Rows are drawn with no divider, so consecutive element layouts touch without a
        // separating line.
        fanzoneInfoListView.setDivider(null);
        fanzoneInfoListView.setDividerHeight(0);
        
        // getIdentifier returns 0 when no string resource has the given name, so a positive id
        // means the JSON named a real string; the subtitle is only considered when the title
        // resolves.
        int headerTitle = getResources().getIdentifier(contentSection.optString(FNPFanzoneInfoContentKeyHeaderTitle), "string", getActivity().getPackageName());
        int headerSubtitle = getResources().getIdentifier(contentSection.optString(FNPFanzoneInfoContentKeyHeaderSubtitle), "string", getActivity().getPackageName());
        if (headerTitle > 0) {
            View header = getActivity().getLayoutInflater().inflate(R.layout.evmerel_fanzone_info_element_header, fanzoneInfoListView, false);
            ((TextView)header.findViewById(R.id.fanzoneInfoHeaderTitle)).setTextColor(appearance.foregroundColor);
            ((TextView)header.findViewById(R.id.fanzoneInfoHeaderTitle)).setTypeface(appearance.boldFont);
            ((TextView)header.findViewById(R.id.fanzoneInfoHeaderTitle)).setText(headerTitle);
            
            // The subtitle is hidden with GONE rather than INVISIBLE, so it takes no space when
            // the section has no subtitle.
            if (headerSubtitle > 0) {
                header.findViewById(R.id.fanzoneInfoHeaderSubtitle).setVisibility(View.VISIBLE);
                ((TextView)header.findViewById(R.id.fanzoneInfoHeaderSubtitle)).setTextColor(appearance.foregroundColor);
                ((TextView)header.findViewById(R.id.fanzoneInfoHeaderSubtitle)).setTypeface(appearance.regularFont);
                ((TextView)header.findViewById(R.id.fanzoneInfoHeaderSubtitle)).setText(headerSubtitle);
            }
            else {
                header.findViewById(R.id.fanzoneInfoHeaderSubtitle).setVisibility(View.GONE);
            }
            
            fanzoneInfoListView.addHeaderView(header);
        }
        
        // The footer follows the same rule as the header: it is added only when footer_description
        // names an existing string resource.
        int footerDescription = getResources().getIdentifier(contentSection.optString(FNPFanzoneInfoContentKeyFooterDescription), "string", getActivity().getPackageName());
        if (footerDescription > 0) {
            View footer = getActivity().getLayoutInflater().inflate(R.layout.evmerel_fanzone_info_element_footer, fanzoneInfoListView, false);
            
            ((TextView)footer.findViewById(R.id.fanzoneInfoFooterDescription)).setText(footerDescription);
            ((TextView)footer.findViewById(R.id.fanzoneInfoFooterDescription)).setTypeface(appearance.regularFont);
            
            fanzoneInfoListView.addFooterView(footer);
        }
        
        // Header and footer views are added before the adapter is set, an order that older
        // ListView versions require for them to appear.
        FNPFanzoneInfoAdapter adapter = new FNPFanzoneInfoAdapter(getActivity(), contentList);
        fanzoneInfoListView.setAdapter(adapter);
    }
    
    /**
     * Reads the whole asset line by line into one string and parses it; dropped line breaks do not
     * matter because in JSON they are only whitespace between tokens. Any failure while opening,
     * reading or parsing is caught and reported as null.
     */
    private JSONObject loadConfigurationFromBundle() {
        try {
            InputStream in = getActivity().getResources().getAssets().open(FNPFanzoneInfoContentFilename);
            InputStreamReader reader = new InputStreamReader(in);
            BufferedReader bufferedReader = new BufferedReader(reader);
            
            StringBuilder sb = new StringBuilder();
            
            String readLine;
            while ((readLine = bufferedReader.readLine()) != null) {
                sb.append(readLine);
            }
            
            bufferedReader.close();
            reader.close();
            in.close();
            
            return new JSONObject(sb.toString());
            
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Renders one element per row; it keeps its own reference to the list so getView can index it
     * directly by position.
     */
    private class FNPFanzoneInfoAdapter extends ArrayAdapter<JSONObject> {
        
        ArrayList<JSONObject> elements;
        
        FNPFanzoneInfoAdapter(Context context, ArrayList<JSONObject> elements) {
            super(context, 0, elements);
            this.elements = elements;
        }
        
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A new row is inflated only when the ListView offers no recycled view to reuse.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.evmerel_fanzone_info_element, parent, false);
            }
            
            JSONObject element = elements.get(position);
            
            FNPAppearanceController appearance = FNPAppearanceController.sharedInstance();
            
            ImageView icon = (ImageView)view.findViewById(R.id.fanzoneInfoIcon);
            String contentKeyIcon = element.optString(FNPFanzoneInfoContentKeyElementIcon);
            // The icon value is resolved as a drawable name; when it resolves, the shared
            // background colour is also set behind the icon.
            int resId = getActivity().getResources().getIdentifier(contentKeyIcon, "drawable", getActivity().getPackageName());
            if (resId > 0) {
                icon.setImageResource(resId);
                icon.setBackgroundColor(appearance.backgroundColor);
            }
            
            TextView subtitle = (TextView)view.findViewById(R.id.fanzoneInfoSubtitle);
            String contentKeySubtitle = element.optString(FNPFanzoneInfoContentKeyElementSubtitle);
            // Subtitle and description are resolved as string resource names in the same way, and
            // their typefaces are applied whether or not text was found.
            resId = getActivity().getResources().getIdentifier(contentKeySubtitle, "string", getActivity().getPackageName());
            if (resId > 0) {
                subtitle.setText(resId);
            }
            subtitle.setTypeface(appearance.boldFont);
            
            TextView description = (TextView)view.findViewById(R.id.fanzoneInfoDescription);
            String contentKeyDescription = element.optString(FNPFanzoneInfoContentKeyElementDescription);
            resId = getActivity().getResources().getIdentifier(contentKeyDescription, "string", getActivity().getPackageName());
            if (resId > 0) {
                description.setText(resId);
            }
            description.setTypeface(appearance.regularFont);
            
            // With a single element, the row is stretched to at least the list's current height so
            // that one entry fills the screen; a list 900 px tall gives the row a minimum height
            // of 900 px.
            if (elements.size() == 1) {
                view.setMinimumHeight(parent.getHeight());
            }
            
            return view;
        }
    }
}
