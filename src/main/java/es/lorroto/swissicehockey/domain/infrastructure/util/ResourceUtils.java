/*
 * Reads the club_id string resource through the context returned by App.getAppContext().
 */
package es.lorroto.swissicehockey.domain.infrastructure.util;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;

public class ResourceUtils {

    public static String getAppClubId(){
        return App.getAppContext().getString(R.string.club_id);
    }

}
