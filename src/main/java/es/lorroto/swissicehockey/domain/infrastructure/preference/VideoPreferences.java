/*
 * Declares no members and adds nothing beyond the inherited static preference helpers.
 */
package es.lorroto.swissicehockey.domain.infrastructure.preference;

@SuppressWarnings({
    "unused"
})
public class VideoPreferences extends BasePreferences {
}
