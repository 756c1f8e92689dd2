package es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel;

/**
 * Base data model class for all the Card views.
 */
public abstract class  BaseCardViewModel {
    /**
     * Protected so that BaseCardViewModel$$PackageHelper in this package can read and write the
     * fields directly.
     */
    protected String title;
    protected String subtitle;
    protected String footer;

    /**
     * Gets the main title which goes at the top of each card.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the main title which goes at the top of each card.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Gets the footer text of the card.
     */
    public String getFooter() {
        return footer;
    }

    /**
     *  Sets the footer text of the card.
     */
    public void setFooter(String footer) {
        this.footer = footer;
    }

    /**
     *  Gets the main content of the card.
     */
    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }


    /**
     * Equal when title, subtitle and footer all match, with null matching only null. The concrete
     * subclass is not compared, so two card types with the same texts are equal.
     */
    @Override
    public boolean equals(Object object)
    {
        boolean sameSame = false;

        if (object != null && object instanceof BaseCardViewModel)
        {
            BaseCardViewModel obj = (BaseCardViewModel) object;
            if (this.title != null ? !this.title.equals(obj.getTitle()) : obj.getTitle() != null) return false;
            if (this.subtitle != null ? !this.subtitle.equals(obj.getSubtitle()) : obj.getSubtitle() != null) return false;
            if (this.footer != null ? !this.footer.equals(obj.getFooter()) : obj.getFooter() != null) return false;

            sameSame = true;
        }

        return sameSame;
    }
}
