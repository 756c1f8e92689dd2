/*
 * Process-wide singleton, created on first get, that keeps logged events in insertion order.
 */
package es.lorroto.hallelujah.debugLog;

import java.util.ArrayList;
import java.util.List;

public class LorrotoLogger {

    private static LorrotoLogger INSTANCE;

    private List<Event> events;

    public static LorrotoLogger get(){
        if (INSTANCE == null) INSTANCE = new LorrotoLogger();
        return INSTANCE;
    }

    /**
     * Returns null before the first add, and otherwise the live list itself.
     */
    public List<Event> getEvents() {
        return events;
    }

    public void add(Event o) {
        if (events == null) events = new ArrayList<>();
        events.add(o);
    }

    /**
     * The list index rules hold: location must be from 0 to the current size.
     */
    public void addToLocation(int location, Event o) {
        if (events == null) events = new ArrayList<>();
        events.add(location, o);
    }
}
