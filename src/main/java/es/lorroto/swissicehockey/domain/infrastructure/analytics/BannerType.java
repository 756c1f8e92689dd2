/*
 * Two kinds of banner event: a click or an impression.
 */
package es.lorroto.swissicehockey.domain.infrastructure.analytics;

public enum BannerType {
    CLICK, IMPRESSION
}
