package es.lorroto.swissicehockey.domain.model.cms;

import com.google.gson.annotations.SerializedName;

/**
 * One switchable app feature of the CMS settings. A missing "active" counts as off.
 */
public class Feature {
    @SerializedName("active")
    private Boolean active;

    public boolean isActive() {
        return active != null && active;
    }
}
