package es.lorroto.swissicehockey.domain.model.cms;

import com.google.gson.annotations.SerializedName;

/**
 * One navigation drawer entry of the CMS settings. An unknown type is read as null.
 */
public class NavPoint {
    @SerializedName("type")
    private NavPointType type;
    /**
     * Visible text of a WEBVIEW entry.
     */
    @SerializedName("title")
    private String title;
    /**
     * Page a WEBVIEW entry opens.
     */
    @SerializedName("sourceUrl")
    private String sourceUrl;
    @SerializedName("iconUrl")
    private String iconUrl;
    /**
     * Position in the menu; null leaves the entry just before the last one.
     */
    @SerializedName("index")
    private Integer index;

    public NavPointType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Integer getIndex() {
        return index;
    }
}
