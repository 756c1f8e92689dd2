/*
 * Models one drawer entry as mutable fields, with a Builder for the common ones and an ordering by
 * an optional custom index. Sorting items with compareTo puts indexed items first, lowest index
 * first, and puts unindexed items after them.
 */
package es.lorroto.hallelujah.navigationdrawer;

/**
 * One entry of the navigation drawer. The id doubles as the row's view id. Items sort by their
 * custom index, ascending, with items without an index last.
 */
public class NavigationDrawerItem implements Comparable<NavigationDrawerItem> {
    private int id;
    private int icon;
    private String iconUrl;
    private int textRes;
    private String text;
    private String title;
    private boolean selected;
    /**
     * Boxed so that null can mean no position; compareTo treats null as larger than any number.
     */
    private Integer customIndex;

    public NavigationDrawerItem() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getTextRes() {
        return textRes;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Integer getCustomIndex() {
        return customIndex;
    }

    public void setCustomIndex(Integer customIndex) {
        this.customIndex = customIndex;
    }

    @Override
    public int compareTo(NavigationDrawerItem other) {
        // Two unindexed items compare as equal, so a stable sort such as Collections.sort leaves
        // them in their input order.
        if (customIndex == null) {
            return other.customIndex == null ? 0 : 1;
        }
        // A null other.customIndex sorts after this item, whatever its index.
        if (other.customIndex == null) {
            return -1;
        }
        // Example: indexes 2, null and 0 sort to 0, 2, null.
        return customIndex.compareTo(other.customIndex);
    }

    /**
     * Builds on one item created up front; create() returns that same instance, so setters called
     * on the builder afterwards still change the returned item.
     */
    public static class Builder {
        private final NavigationDrawerItem item = new NavigationDrawerItem();

        public Builder() {
        }

        public Builder setId(int id) {
            item.setId(id);
            return this;
        }

        public Builder setIcon(int icon) {
            item.setIcon(icon);
            return this;
        }

        public Builder setText(String text) {
            item.setText(text);
            return this;
        }

        public Builder setTitle(String title) {
            item.setTitle(title);
            return this;
        }

        public NavigationDrawerItem create() {
            return item;
        }
    }
}
