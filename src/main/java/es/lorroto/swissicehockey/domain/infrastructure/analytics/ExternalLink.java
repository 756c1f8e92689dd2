/*
 * Base for a banner link: subclasses must give its URL and placement, while image and target URL
 * default to null.
 */
package es.lorroto.swissicehockey.domain.infrastructure.analytics;

import es.lorroto.swissicehockey.domain.model.cms.AppLocalizedInfo;

public abstract class ExternalLink {

    public String getImageUrl() {
        return null;
    }

    public abstract String getUrl();

    public abstract AppLocalizedInfo.AppPlacement getAppPlacement();

    public String getTargetUrl() {
        return null;
    }

}
