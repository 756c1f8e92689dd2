/*
 * Holds one pager page: the fragment class the adapter instantiates, its tab title and the
 * optional arguments given to the new fragment.
 */
package es.lorroto.hallelujah.tabbedpager;

import android.os.Bundle;

public class TabFragmentBundle {
    private Class fragmentClass;
    private String title;
    private Bundle arguments;

    public TabFragmentBundle(Class fragmentClass, String title) {
        // With no arguments the adapter leaves the created fragment's arguments unset.
        this(fragmentClass, title, null);
    }

    public TabFragmentBundle(Class fragmentClass, String title, Bundle arguments) {
        setFragmentClass(fragmentClass);
        setTitle(title);
        setArguments(arguments);
    }

    public Class getFragmentClass() {
        return fragmentClass;
    }

    public void setFragmentClass(Class fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // Titles are stored upper-cased, so getTitle never returns the caller's casing; a null
        // title throws NullPointerException here.
        this.title = title.toUpperCase();
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }
}
