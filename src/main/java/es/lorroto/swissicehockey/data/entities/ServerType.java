/*
 * Backend targets with display labels.
 */
package es.lorroto.swissicehockey.data.entities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum ServerType {
    LIVE, INTEGRATION;

    @Override
    public String toString() {
        switch (this) {
            case LIVE:
                return "LIVE (Production)";
            default:
            // default sits with INTEGRATION, so any case other than LIVE yields the debug label.
            case INTEGRATION:
                return "DEBUG (Integration)";
        }
    }

    public static List<ServerType> getList() {
        ServerType[] types = values();
        // A new ArrayList in declaration order, [LIVE, INTEGRATION], that callers may change
        // freely.
        List<ServerType> list = new ArrayList<>(Arrays.asList(types));
        return list;
    }
}
