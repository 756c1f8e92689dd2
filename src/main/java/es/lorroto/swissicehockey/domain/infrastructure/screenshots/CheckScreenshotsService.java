/*
 * Background intent service that answers a request by broadcasting deep-link URLs and language
 * codes for the app. onHandleIntent builds a JSON array of four URLs, each prefixed with the
 * urlScheme string resource: game center, a player, a match and a team. The player and match ids
 * are picked per scheme by getScreenshotPlayer and getScreenshotMatch. The package name, the
 * language codes and the serialized array then go out together in one broadcast.
 */
package es.lorroto.swissicehockey.domain.infrastructure.screenshots;

import android.app.IntentService;
import android.content.Intent;

import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.infrastructure.preference.LanguagePreferences;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;

import java.util.List;

import org.json.JSONArray;

public class CheckScreenshotsService extends IntentService {
    public static final int SHOT_DELAY = 3000;

    /**
     * The system creates services through a public no-argument constructor, so this one is needed;
     * it hands a null name on to IntentService.
     */
    public CheckScreenshotsService() {
        super(null);
    }

    public CheckScreenshotsService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logg.e("Received", "Intent received thank you! Languages are: ");
        List<String> avaliableLanguajes = LanguagePreferences.getAvaliableCodes();
        // Copies the language codes into an array because the extra below is put as a String
        // array.
        String[] languages = avaliableLanguajes.toArray(new String[avaliableLanguajes.size()]);
        JSONArray screenshots = new JSONArray();
        screenshots.put(getString(R.string.urlScheme) + "://gamecenter");
        screenshots.put(getString(R.string.urlScheme) + "://player/" + getScreenshotPlayer());
        screenshots.put(getString(R.string.urlScheme) + "://match/" + getScreenshotMatch());
        String teamId = getString(R.string.team_id);
        // A team_id resource of "0" is replaced by a fixed team id, so the team URL always carries
        // an id other than "0".
        if (teamId.equals("0"))
            teamId = "102128";
        screenshots.put(getString(R.string.urlScheme) + "://team/" + teamId);

        Intent response = new Intent();
        // The intent names only an action, so it reaches whatever receivers are registered for
        // that action.
        response.setAction("es.lorroto.screenshooter.RESPONSE_RECEIVER");
        response.putExtra("packageName", getApplicationContext().getPackageName());
        response.putExtra("languages", languages);
        response.putExtra("screenShots", screenshots.toString());
        sendBroadcast(response);
    }

    /**
     * Chooses a fixed match id by the urlScheme resource; any scheme not listed, zug included,
     * gets the default id.
     */
    public String getScreenshotMatch() {
        switch (getString(R.string.urlScheme)) {
            case "langenthal":
                return "20166115000002";
            case "winterthur":
                return "20166115000018";
            case "thurgau":
                return "20166115000042";
            case "bern":
                return "20166105000049";
            case "biel":
                return "20166105000047";
            case "lugano":
                return "20166105000015";
            case "kloten":
                return "20166105000018";
            case "fribourg":
                return "20166105000048";
            default:
                return "20166105000022";
        }
    }

    /**
     * Chooses a fixed player id by the urlScheme resource; unlike getScreenshotMatch it also has a
     * case for zug, and unknown schemes get the default id.
     */
    public String getScreenshotPlayer() {
        switch (getString(R.string.urlScheme)) {
            case "langenthal":
                return "124660";
            case "winterthur":
                return "140309";
            case "thurgau":
                return "137742";
            case "bern":
                return "103736";
            case "biel":
                return "143734";
            case "lugano":
                return "321410";
            case "kloten":
                return "108552";
            case "fribourg":
                return "121606";
            case "zug":
                return "312473";
            default:
                return "112068";
        }
    }
}
