/*
 * Shows a navigation drawer made of a header image, a header icon and one inflated row per
 * NavigationDrawerItem. Taps are reported to the host activity through NavigationDrawerCallbacks.
 * onAttach requires that activity to implement the callbacks, and onCreateView must have run
 * before setUp, updateMenu or setSelected, since they use the views it looks up. setUp stores the
 * colors before updateMenu redraws, so the rows are painted with them. Selection lives in each
 * item's flag; setSelected repaints the existing rows instead of rebuilding them.
 */
package es.lorroto.hallelujah.navigationdrawer;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import es.lorroto.hallelujah.R;
import es.lorroto.hallelujah.fonts.FontType;
import es.lorroto.hallelujah.views.FontView;
import es.lorroto.hallelujah.views.IconView;

import java.util.List;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment {

    private static final String TAG = "NavigationDrawerFragment";

    /**
     * Remember the position of the selected item.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks mCallbacks;

    private int mCurrentSelectedPosition = 0;
    
    /**
     * Highlight color for the icon and text of a selected or pressed row.
     */
    private int mHightLightColor;
    /**
     * Row background for a selected or pressed row; idle rows are transparent.
     */
    private int mBackgroundColor;
    /**
     * Icon and text color for rows that are neither selected nor pressed.
     */
    private int mMainColor;

    /**
     * The container view that holds the row views, while mMenuItems is the data list they are
     * built from.
     */
    private LinearLayout menuItems;
    private List<NavigationDrawerItem> mMenuItems;
    private ImageView mDrawerHeaderImage;
    private ImageView mDrawerHeaderIcon;
    
    public NavigationDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Indicate that this fragment would like to influence the set of
        // actions in the action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView =
                inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mDrawerHeaderImage = (ImageView) rootView.findViewById(R.id.drawer_header_image);
        mDrawerHeaderIcon = (ImageView) rootView.findViewById(R.id.drawer_header_icon);
        menuItems = (LinearLayout) rootView.findViewById(R.id.drawer_items);
        rootView.setFitsSystemWindows(true);
        return rootView;
    }


    /**
     * Takes care of the menu items and paints them in the sidenavigation layout
     */
    private synchronized void drawMenu() {

        // A null or empty list leaves the rows already drawn in place, because removeAllViews runs
        // only inside this check.
        if (mMenuItems != null && mMenuItems.size() > 0) {
            menuItems.removeAllViews();
            for (final NavigationDrawerItem item : mMenuItems) {
                // Inflated against the container without attaching it, so the row gets the
                // container's layout params and is added at the end of the loop.
                final RelativeLayout itemLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.navigation_drawer_item, menuItems, false);

                final RelativeLayout drawerItemBackground = (RelativeLayout) itemLayout.findViewById(R.id.menu_item_background);
                drawerItemBackground.setBackgroundColor(Color.TRANSPARENT);

                final IconView drawerItemIcon = (IconView) itemLayout.findViewById(R.id.menu_item_icon);
                // A remote icon is loaded with its density-scaled URL, and the local icon resource
                // is shown as the placeholder.
                if (!TextUtils.isEmpty(item.getIconUrl())) {

                    Glide.with(getActivity())
                            .load(fromURL(drawerItemIcon.getContext(), item.getIconUrl()))
                            .placeholder(item.getIcon())
                            .fitCenter()
                            .into(drawerItemIcon);
                } else {
                    drawerItemIcon.setImageResource(item.getIcon());
                }
                drawerItemIcon.setIconColor(mMainColor);


                final FontView drawerItemText = (FontView) itemLayout.findViewById(R.id.menu_item_text);
                // Tries the string resource first; if that call throws, as for an invalid resource
                // id, the plain text is used instead.
                try {
                    drawerItemText.setText(item.getTextRes());
                } catch (Exception e) {
                    drawerItemText.setText(item.getText());
                }
                drawerItemText.setFont(FontType.KevitRegular);
                drawerItemText.setTextColor(mMainColor);

                // Rows whose item is already flagged selected are painted highlighted when they
                // are built.
                if (item.isSelected()) {
                    drawerItemBackground.setBackgroundColor(mBackgroundColor);
                    drawerItemIcon.setIconColor(mHightLightColor);
                    drawerItemText.setTextColor(mHightLightColor);
                }

                // Unselected rows light up while the finger is down and revert on any other
                // action, including move, up and cancel. Returning false lets the click listener
                // still fire.
                itemLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (!item.isSelected()) {

                            if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
                                drawerItemBackground.setBackgroundColor(Color.TRANSPARENT);
                                drawerItemIcon.setIconColor(mMainColor);
                                drawerItemText.setTextColor(mMainColor);
                            } else {
                                drawerItemBackground.setBackgroundColor(mBackgroundColor);
                                drawerItemIcon.setIconColor(mHightLightColor);
                                drawerItemText.setTextColor(mHightLightColor);
                            }
                        }

                        return false;
                    }
                });
                // A click on the selected row does nothing. Other clicks only notify the host and
                // do not change any selection flag or color here; that is done by setSelected.
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!item.isSelected()) {
                            mCallbacks.onNavigationDrawerItemSelected(item);
                        }
                    }
                });
                // The row view takes the item's id, which is how setSelected finds the row for
                // each item.
                itemLayout.setId(item.getId());
                menuItems.addView(itemLayout);
            }
        }

    }

    /**
     * Sets the menu, colors and main photo
     */
    public void setUp(String headerImageUrl, int iconId, List<NavigationDrawerItem> menuItems, int mainColor, int highlightColor, int backgroundColor, int backgroundId) {

        // Needs the views from onCreateView, so calling this before the view exists throws a
        // NullPointerException.
        mDrawerHeaderIcon.setImageResource(iconId);

        //colors
        mHightLightColor = highlightColor;
        // Colors must be stored before updateMenu, because drawMenu reads them while painting each
        // row.
        mBackgroundColor = backgroundColor;
        mMainColor = mainColor;

        //These are the menu items
        updateMenu(headerImageUrl, menuItems, backgroundId);

    }

    /**
     * Sets the header image, keeps a reference to the given list and rebuilds all the rows from
     * it.
     */
    public void updateMenu(String headerImageUrl, List<NavigationDrawerItem> menuItems, int placeholderResId) {
        Log.d(TAG, "updateMenu");
        setHeaderBackground(headerImageUrl, placeholderResId);
        mMenuItems = menuItems;
        drawMenu();
    }

    /**
     * headerImageUrl is density-scaled by fromURL. placeholderResId is shown while the image loads
     * and if it fails.
     */
    public void setHeaderBackground(String headerImageUrl, int placeholderResId) {
        // Uses getActivity, so the fragment must be attached when this is called.
        Glide.with(getActivity())
                .load(fromURL(mDrawerHeaderImage.getContext(), headerImageUrl))
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .centerCrop()
                .into(mDrawerHeaderImage);
    }

    /**
     * Only the matching row gets the full highlight. Other rows have their background, icon and
     * text colors reset. Items with no row view keep their
     * selection flag unchanged.
     */
    public void setSelected(final int id) {

        // With no menu list yet, the call does nothing.
        if (mMenuItems != null) {
            for (final NavigationDrawerItem item : mMenuItems) {
                RelativeLayout drawerItemBackground;
                IconView drawerItemIcon;
                FontView drawerItemText;

                View child = null;
                // Scans every row for the item's id; if ids repeat, the last matching row is used.
                for (int i = 0; i < menuItems.getChildCount(); i++) {
                    if (menuItems.getChildAt(i).getId() == item.getId()) {
                        child = menuItems.getChildAt(i);
                    }
                }

                if (child != null) {
                    // For example, setSelected(3) flags and highlights the row whose item id is 3,
                    // and clears and resets every other row that has a view.
                    if (item.getId() == id) {
                        item.setSelected(true);
                        drawerItemBackground = (RelativeLayout) child.findViewById(R.id.menu_item_background);
                        drawerItemIcon = (IconView) child.findViewById(R.id.menu_item_icon);
                        drawerItemText = (FontView) child.findViewById(R.id.menu_item_text);
                        drawerItemBackground.setBackgroundColor(mBackgroundColor);
                        drawerItemIcon.setIconColor(mHightLightColor);
                        drawerItemText.setTextColor(mHightLightColor);
                    } else {
                        item.setSelected(false);
                        drawerItemBackground = (RelativeLayout) child.findViewById(R.id.menu_item_background);
                        drawerItemIcon = (IconView) child.findViewById(R.id.menu_item_icon);
                        drawerItemText = (FontView) child.findViewById(R.id.menu_item_text);
                        drawerItemBackground.setBackgroundColor(Color.TRANSPARENT);
                        drawerItemIcon.setIconColor(mMainColor);
                        drawerItemText.setTextColor(mMainColor);
                    }

                }
            }
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // An activity that does not implement the callbacks fails at attach time with a
            // clearer message.
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment does not keep the detached activity; a row click after this
        // would find no callbacks.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the position that onCreate reads back.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

 

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }



    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(NavigationDrawerItem item);
    }

    /**
     * Rewrites a URL path segment to a size for the screen density: at density 1.0 every
     * "/original/" becomes "/33/", at 2.0 it becomes "/50/", and above 2.0 the URL is returned
     * unchanged. A null context or an empty URL returns the input as it is.
     */
    public static String fromURL(Context context, String originalurl) {

        if (context != null && !TextUtils.isEmpty(originalurl)) {
            float density = context.getResources().getDisplayMetrics().density;

            if (density <= 1.5f) {
                return originalurl.replace("/original/", "/33/");

            } else if (density > 1.5f && density <= 2f) {
                return originalurl.replace("/original/", "/50/");

            } else
                return originalurl;
        } else {
            return originalurl;
        }

    }
}
