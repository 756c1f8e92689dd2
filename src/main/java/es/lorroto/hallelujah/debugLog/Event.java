package es.lorroto.hallelujah.debugLog;

/**
 * Base of the entries LorrotoLogger keeps. The debug dialog renders each entry by its concrete
 * type: ServerEvent or NotificationEvent.
 */
public abstract class Event {
}
