package es.lorroto.swissicehockey.presentation.infrastructure.presenter;

import java.util.List;

/**
 * All variations of lists that use not only a loading indicator but also want to supply an additional message view should
 * implement this interface in their contract between presentation and view.
 *
 */
public interface BaseListViewInterface<T> extends BaseViewInterface {

    /**
     * Shows a empty message loaded from the given string resource.
     *
     * @param messageId id of the string resource
     */
    void showEmptyMessage(int messageId);

    /**
     * Shows the given message text directly.
     *
     * @param text the message text
     */
    void showEmptyMessage(String text);

    /**
     * Updates the List with new content.
     *
     * @param items the new items
     */
    void updateList(List<T> items);
    /**
     * Returns true when the list holds no items. In BaseListFragment this is the adapter's item
     * count being zero.
     */
    boolean isEmpty();
}
