/*
 * Supplies pager pages from a list of TabFragmentBundle entries, creating each fragment by
 * reflection. instantiateItem records every fragment by position so that getItem returns the same
 * instance later, and destroyItem does nothing, so pages stay alive. The first created fragment is
 * passed once to FirstItemCreatedListener. addFragment and removeFragment change the list shared
 * with the caller and then call notifyDataSetChanged.
 */
package es.lorroto.hallelujah.tabbedpager;

import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Custom FragmentPagerAdapter
 * 
 */
public class TabViewFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * The caller's own list object; with a null list the count is 0, but addFragment,
     * removeFragment and hasFragment throw NullPointerException.
     */
    private final List<TabFragmentBundle> mBaseTabFragmentClassList;

    // Sparse array to keep track of registered fragments in memorys
    private SparseArray<Fragment> mRegisteredFragments;

    private FirstItemCreatedListener mOnFirstItemCreatedListener;
    /**
     * Stays true until a fragment is created while a listener is set, so a fragment created before
     * setOnFirstItemCreatedListener is not reported and the next one is.
     */
    private boolean mNotifyCreation;

    public TabViewFragmentPagerAdapter(FragmentManager fm, List<TabFragmentBundle> baseTabListPager) {
        super(fm);
        this.mBaseTabFragmentClassList = baseTabListPager;
        mRegisteredFragments = new SparseArray<Fragment>();
        mNotifyCreation = true;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = mRegisteredFragments.get(position);
        if (fragment != null){
            return fragment;
        }else if (mBaseTabFragmentClassList != null && position >= 0 && mBaseTabFragmentClassList.size() > position) {
            TabFragmentBundle tabFragment = mBaseTabFragmentClassList.get(position);
            Class fragmentClass = tabFragment.getFragmentClass();
            try {
                // Needs an accessible no-argument constructor; when creation fails the exception
                // is printed and null is returned.
                fragment = (Fragment) fragmentClass.newInstance();
                if(tabFragment.getArguments()!=null) {
                    fragment.setArguments(tabFragment.getArguments());
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            Log.d("TABS", "CREATED : "+mBaseTabFragmentClassList.get(position).getClass().getSimpleName()+" "+ mBaseTabFragmentClassList.get(position).getTitle());
            if(fragment!=null) {


                // The fragment keeps its instance across configuration changes.
                fragment.setRetainInstance(true);

                if (mNotifyCreation && mOnFirstItemCreatedListener != null) {
                    // only the first created item is reported
                    mNotifyCreation = false;
                    mOnFirstItemCreatedListener.onFirstItemCreated(fragment);
                }
            }
            return fragment;
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may reuse a fragment already in the FragmentManager without calling
        // getItem, so the result is stored here to keep getItem returning that same instance.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mRegisteredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // fragments are kept alive, nothing is destroyed
    }

    @Override
    public int getCount() {
        return mBaseTabFragmentClassList == null ? 0 : mBaseTabFragmentClassList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mBaseTabFragmentClassList != null && position >= 0 && mBaseTabFragmentClassList.size() > position
                ? mBaseTabFragmentClassList.get(position).getTitle()
                : "";
    }

    public void setOnFirstItemCreatedListener(FirstItemCreatedListener listener) {
        mOnFirstItemCreatedListener = listener;
    }

    public interface FirstItemCreatedListener {
        void onFirstItemCreated(Object item);
    }

    public void addFragment(TabFragmentBundle fragment){
        addFragment(-1, fragment);
    }

    public void addFragment(int position, TabFragmentBundle fragment){

        // -1 appends; any other value inserts at that index and shifts later entries up by one.
        if(position==-1){
            mBaseTabFragmentClassList.add(fragment);
        }else {
            mBaseTabFragmentClassList.add(position,fragment);
        }
        notifyDataSetChanged();
    }

    /**
     * Matches titles case-insensitively and removes only the first match, returning at once so the
     * loop never continues over a changed list; with titles "A" and "B", removeFragment("b")
     * returns 1, and with no match it returns null.
     */
    public Integer removeFragment(String title) {
        int position = 0;
        for (TabFragmentBundle frag: mBaseTabFragmentClassList) {
            if (frag.getTitle().toUpperCase().equals(title.toUpperCase())) {
                mRegisteredFragments.remove(position);
                mBaseTabFragmentClassList.remove(position);
                notifyDataSetChanged();
                return position;
            }
            position ++;
        }
        return null;
    }

    public boolean hasFragment(Class fragment) {
        for (TabFragmentBundle frag: mBaseTabFragmentClassList) {
            // Compares class references by identity, so only the exact class matches, not a
            // subclass.
            if (frag.getFragmentClass() == fragment) {
                return true;
            }
        }
        return false;
    }
}
