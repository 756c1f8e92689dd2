package com.evmerel.Evmerel;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.AsyncTask;
import android.util.Log;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the events of the current event group and runs the show on the client.
 *
 * The group's events and their show data are downloaded by updateEventCache from the event-group
 * location (the one FNPFanzone uses for fanzone.json) and kept in app storage per group:
 * <pre>
 *   events.json          {"events": [event, ...]}
 *   events/&lt;id&gt;.json    show data of the event with that id
 *   media/&lt;name&gt;        every image the show data names
 * </pre>
 * The active event is the event of the cache that has not ended and starts first. The live
 * controller of the client mode drives the state; the moment engine turns its state, timecode and
 * data indices, and the chosen sector, into the colour, image and link that FNPView shows.
 */
public class FNPEventController {

    // Event keys (events.json, and a bundled event file)
    static final String FNPEventKeyEvents = "events";
    static final String FNPEventKeyID = "id";
    static final String FNPEventKeyStartDate = "start_date";
    static final String FNPEventKeyEndDate = "end_date";
    static final String FNPEventKeyCountdown = "countdown";
    static final String FNPEventKeyMinimumAge = "minimum_age";
    static final String FNPEventKeyMinimumAgeURL = "minimum_age_url";
    static final String FNPEventKeyMultisectorMapping = "multisector_mapping";
    static final String FNPEventKeyMultisectorSupportURL = "multisector_support_url";
    static final String FNPEventKeyVideoRecording = "video_recording";
    static final String FNPEventKeyVideoRecordingStartTimecode = "video_recording_start_timecode";
    static final String FNPEventKeyVideoRecordingEndTimecode = "video_recording_end_timecode";
    static final String FNPEventKeySegmentTitle = "segment_title";
    static final String FNPEventKeySegmentHashtag = "segment_hashtag";
    static final String FNPEventKeyAlternateFrequencyBand = "alternate_frequency_band";
    static final String FNPEventKeyNetworkFanbingoTokenURLs = "network_fanbingo_token_urls";

    // Show data keys (events/<id>.json, and a bundled event file)
    static final String FNPShowKeyLightshows = "lightshows";
    static final String FNPShowKeyMoments = "moments";
    static final String FNPShowKeySectors = "sectors";
    static final String FNPShowKeyLive = "live";
    static final String FNPShowKeyFanbingo = "fanbingo";
    static final String FNPShowKeyToken = "token";
    static final String FNPShowKeyRequestDelay = "request_delay";
    static final String FNPShowKeyPhases = "phases";
    static final String FNPShowKeyWinner = "winner";
    static final String FNPShowKeyLoser = "loser";

    // Moment keys
    static final String FNPMomentKeyTime = "time";
    static final String FNPMomentKeyColor = "color";
    static final String FNPMomentKeyImage = "image";
    static final String FNPMomentKeyLink = "link";
    static final String FNPMomentKeyType = "type";
    static final String FNPMomentKeyIndex1 = "index1";
    static final String FNPMomentKeyIndex2 = "index2";
    static final String FNPMomentKeySector = "sector";

    private static final String FNPEventCacheDirectory = "FNPEventCache";
    private static final String FNPEventCacheEventsFile = "events.json";
    private static final String FNPEventCacheShowDirectory = "events";
    private static final String FNPEventCacheMediaDirectory = "media";
    private static final String FNPTicketCachePreferences = "com.evmerel.Evmerel.tickets";

    /**
     * Event ids and image names become file names and URL path segments.
     */
    private static final Pattern FNPEventFileNamePattern = Pattern.compile("[A-Za-z0-9_.\\-]+");

    private static final int SERVER_TIMEOUT = 5000;

    /**
     * Colour of a moment that gives none, and of the time before a show's first moment.
     */
    static final int FNPMomentDefaultColor = Color.BLACK;

    private static FNPEventController sharedInstance = null;

    public enum EvmerelClientMode {
        Audio,
        Network
    }

    public enum CacheUpdateErrorCode {
        /** The event data and all media were downloaded. */
        DownloadsFinishedSuccessfully,
        /** The event list or the show data could not be downloaded; the cache is unchanged. */
        DataDownloadFailed,
        /** The event data was updated, but some media files could not be downloaded. */
        MediaDownloadFailed
    }

    public enum EvmerelMomentChange {
        Color,
        Image,
        Link
    }

    /**
     * Receives the outcome of updateEventCache on the main thread.
     */
    public interface CacheUpdateHandler {
        void handle(CacheUpdateErrorCode errorCode);
    }

    /**
     * Needed before updateEventCache, clearCacheForCurrentEventGroup and any use of the cache.
     */
    public Context context;

    /**
     * When true, fanbingo tickets are kept across sessions.
     */
    public boolean enableTicketCache = false;

    /**
     * The chosen multisector entry: its name ("" for none) and sector value (-1 for none).
     */
    public String multisectorKey = "";
    public int multisectorValue = -1;

    FNPLiveController liveController;

    private String eventGroupID;
    private String appIdentifier;
    private HashMap<String, String> userInformation;
    private EnumSet<FNPLiveController.EvmerelState> supportedStates = EnumSet.noneOf(FNPLiveController.EvmerelState.class);
    private EvmerelClientMode clientMode;
    private int lightshowSector = -1;

    private PropertyChangeSupport changes = new PropertyChangeSupport(this);
    private FNPLiveController.EvmerelState state = FNPLiveController.EvmerelState.Undefined;

    // Loaded event
    private boolean eventLoaded = false;
    private boolean localEvent = false;
    private JSONObject activeEvent;
    /**
     * EventDataLoaded, or EventDataMissing / EventDataInvalid when the active event's show data is
     * absent or unreadable.
     */
    private FNPLiveController.EvmerelState showDataState = FNPLiveController.EvmerelState.EventDataMissing;
    private ArrayList<FNPLightshow> lightshows = new ArrayList<>();
    private ArrayList<FNPMoment> liveMoments = new ArrayList<>();
    private ArrayList<FNPFanbingo> fanbingos = new ArrayList<>();

    // Current moment
    private boolean momentValid = false;
    private int momentColor = FNPMomentDefaultColor;
    private String momentImageName = null;
    private String momentLink = null;
    private HashMap<String, Object> momentImages = new HashMap<>();

    // Fanbingo tickets by token
    private HashMap<String, JSONObject> tickets = new HashMap<>();
    private HashSet<String> ticketRequests = new HashSet<>();
    private Random random = new Random();

    public static FNPEventController sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new FNPEventController();
        }
        return sharedInstance;
    }

    private FNPEventController() {
    }

    /**
     * Drops the singleton and stops relaying the live controller's state; the next
     * sharedInstance() creates a fresh controller that loads the cache again.
     */
    public void purge() {
        if (liveController != null) {
            liveController.removePropertyChangeListener(liveStateRelay);
        }
        sharedInstance = null;
    }

    //-------------------------
    // Configuration
    //-------------------------

    /**
     * Selects the event group whose cache is used; null clears the selection.
     */
    public void setEventGroupID(String eventGroupID) {
        boolean changed = (eventGroupID == null) ? this.eventGroupID != null : !eventGroupID.equals(this.eventGroupID);
        this.eventGroupID = eventGroupID;
        if (changed) {
            unloadEvent();
        }
    }

    public void setAppIdentifier(String appIdentifier) {
        this.appIdentifier = appIdentifier;
    }

    public String getAppIdentifier() {
        return appIdentifier;
    }

    /**
     * Keys username, coordinates, sector, row and seat; "" when unknown.
     */
    public void setUserInformation(HashMap<String, String> userInformation) {
        this.userInformation = userInformation;
    }

    /**
     * Only the supported states show moments and request fanbingo tickets.
     */
    public void setSupportedStates(EnumSet<FNPLiveController.EvmerelState> supportedStates) {
        this.supportedStates = (supportedStates == null) ? EnumSet.noneOf(FNPLiveController.EvmerelState.class) : EnumSet.copyOf(supportedStates);
    }

    /**
     * Audio listens through FNPAudioLiveController, Network polls through
     * FNPNetworkLiveController. The chosen controller's "state" changes are relayed to this
     * controller's listeners.
     */
    public void setClientMode(EvmerelClientMode clientMode) {
        this.clientMode = clientMode;
        FNPLiveController controller = (clientMode == EvmerelClientMode.Network) ? FNPNetworkLiveController.sharedInstance() : FNPAudioLiveController.sharedInstance();
        if (controller != liveController) {
            if (liveController != null) {
                liveController.removePropertyChangeListener(liveStateRelay);
            }
            liveController = controller;
            liveController.addPropertyChangeListener(liveStateRelay);
        }
    }

    public EvmerelClientMode getClientMode() {
        return clientMode;
    }

    /**
     * The live controller of the client mode, or null while no event is loaded.
     */
    public FNPLiveController getLiveController() {
        return (activeEvent() != null) ? liveController : null;
    }

    public void setLightshowSector(int sector) {
        this.lightshowSector = sector;
    }

    /**
     * The sector whose lightshow variant is shown; -1 for none.
     */
    public int getLightshowSector() {
        return lightshowSector;
    }

    public String getDeviceID() {
        SharedPreferences prefs = context.getSharedPreferences(EvmerelActivity.EvmerelSharedPreferences, Context.MODE_PRIVATE);
        // The same stored ID as FNPFanzone.getDeviceID: created once, then kept.
        String uuid = prefs.getString(EvmerelActivity.EvmerelSharedPreferencesKeyUUID, "");
        if (uuid.isEmpty()) {
            uuid = java.util.UUID.randomUUID().toString();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(EvmerelActivity.EvmerelSharedPreferencesKeyUUID, uuid);
            editor.apply();
        }
        return uuid;
    }

    /**
     * The birthday the user entered at the age check, in milliseconds; 0 when none was entered.
     */
    public long getUserBirthday() {
        if (context == null) return 0;
        SharedPreferences prefs = context.getSharedPreferences(EvmerelActivity.EvmerelSharedPreferences, Context.MODE_PRIVATE);
        return prefs.getLong(EvmerelActivity.EvmerelSharedPreferencesKeyUserBirthday, 0);
    }

    //-------------------------
    // State listeners
    //-------------------------

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changes.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changes.removePropertyChangeListener(listener);
    }

    /**
     * Relays the live controller's states (delivered on the main thread). A show state that is
     * supported but has no usable data for its data index becomes EventDataMissing or
     * EventDataInvalid.
     */
    private final PropertyChangeListener liveStateRelay = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            if (!"state".equals(event.getPropertyName())) return;
            FNPLiveController.EvmerelState newState = (FNPLiveController.EvmerelState) event.getNewValue();
            FNPLiveController.EvmerelState oldState = state;
            state = checkedState(newState);
            changes.firePropertyChange("state", oldState, state);
        }
    };

    private FNPLiveController.EvmerelState checkedState(FNPLiveController.EvmerelState newState) {
        switch (newState) {
            case Lightshow:
            case Live:
            case Fanbingo:
                if (!supportedStates.contains(newState) || activeEvent() == null) return newState;
                if (showDataState != FNPLiveController.EvmerelState.EventDataLoaded) return showDataState;
                if (!containsDataForState(newState)) return FNPLiveController.EvmerelState.EventDataMissing;
                return newState;
            default:
                return newState;
        }
    }

    private boolean containsDataForState(FNPLiveController.EvmerelState liveState) {
        switch (liveState) {
            case Lightshow: {
                int index = liveController.getLightshowDataIndex();
                return index >= 0 && index < lightshows.size();
            }
            case Fanbingo: {
                int index = liveController.getFanbingoDataIndex();
                return index >= 0 && index < fanbingos.size();
            }
            case Live:
                return !liveMoments.isEmpty();
            default:
                return false;
        }
    }

    //-------------------------
    // Active event
    //-------------------------

    /**
     * Loads the cache of the selected group on first use.
     */
    private JSONObject activeEvent() {
        if (!eventLoaded && context != null && eventGroupID != null) {
            loadEventCache();
        }
        return activeEvent;
    }

    public String getActiveEventID() {
        JSONObject event = activeEvent();
        if (event == null) return null;
        String id = event.optString(FNPEventKeyID, "");
        return id.isEmpty() ? null : id;
    }

    public boolean activeEventUsesAlternateFrequencyBand() {
        JSONObject event = activeEvent();
        return event != null && event.optBoolean(FNPEventKeyAlternateFrequencyBand, false);
    }

    /**
     * Unix seconds; 0 without an event.
     */
    public long getActiveEventStartDate() {
        JSONObject event = activeEvent();
        return (event == null) ? 0 : event.optLong(FNPEventKeyStartDate, 0);
    }

    /**
     * Seconds before the start from which the show screen replaces the countdown.
     */
    public long getActiveEventCountdown() {
        JSONObject event = activeEvent();
        return (event == null) ? 0 : event.optLong(FNPEventKeyCountdown, 0);
    }

    /**
     * Years; 0 for no age check.
     */
    public int getActiveEventMinimumAge() {
        JSONObject event = activeEvent();
        return (event == null) ? 0 : event.optInt(FNPEventKeyMinimumAge, 0);
    }

    public String getActiveEventMinimumAgeURL() {
        return optionalString(activeEvent(), FNPEventKeyMinimumAgeURL);
    }

    public boolean activeEventContainsMultisectorMapping() {
        JSONObject mapping = getActiveEventMultisectorMapping();
        return mapping != null && mapping.length() > 0;
    }

    /**
     * Sector names mapped to the sector values of the lightshow.
     */
    public JSONObject getActiveEventMultisectorMapping() {
        JSONObject event = activeEvent();
        return (event == null) ? null : event.optJSONObject(FNPEventKeyMultisectorMapping);
    }

    /**
     * A new list of the sector names in alphabetical order on every call.
     */
    public ArrayList<String> getActiveEventMultisectorSortedMappingKeys() {
        ArrayList<String> keys = new ArrayList<>();
        JSONObject mapping = getActiveEventMultisectorMapping();
        if (mapping != null) {
            Iterator<String> iterator = mapping.keys();
            while (iterator.hasNext()) {
                keys.add(iterator.next());
            }
        }
        Collections.sort(keys);
        return keys;
    }

    public String getActiveEventMultisectorSupportURL() {
        return optionalString(activeEvent(), FNPEventKeyMultisectorSupportURL);
    }

    public boolean activeEventSupportsVideoRecording() {
        JSONObject event = activeEvent();
        return event != null && event.optBoolean(FNPEventKeyVideoRecording, false);
    }

    /**
     * Seconds on the show timecode.
     */
    public float getActiveEventVideoRecordingStartTimecode() {
        JSONObject event = activeEvent();
        return (event == null) ? 0 : (float) event.optDouble(FNPEventKeyVideoRecordingStartTimecode, 0);
    }

    public float getActiveEventVideoRecordingEndTimecode() {
        JSONObject event = activeEvent();
        return (event == null) ? 0 : (float) event.optDouble(FNPEventKeyVideoRecordingEndTimecode, 0);
    }

    public String getActiveEventSegmentTitle() {
        JSONObject event = activeEvent();
        return (event == null) ? "" : event.optString(FNPEventKeySegmentTitle, "");
    }

    public String getActiveEventSegmentHashtag() {
        JSONObject event = activeEvent();
        return (event == null) ? "" : event.optString(FNPEventKeySegmentHashtag, "");
    }

    /**
     * URLs of the soundless fanbingo token files, in order; null when the event has none.
     */
    public String[] getActiveEventNetworkFanbingoTokenURLs() {
        JSONObject event = activeEvent();
        if (event == null) return null;
        JSONArray urls = event.optJSONArray(FNPEventKeyNetworkFanbingoTokenURLs);
        if (urls == null) return null;
        String[] result = new String[urls.length()];
        for (int i = 0; i < urls.length(); i++) {
            result[i] = urls.optString(i, "");
        }
        return result;
    }

    private static String optionalString(JSONObject object, String key) {
        if (object == null || object.isNull(key)) return null;
        String value = object.optString(key, "");
        return value.isEmpty() ? null : value;
    }

    //-------------------------
    // Bundled event
    //-------------------------

    /**
     * Loads one event from a raw resource instead of the cache: a JSON object with the event keys
     * and the show data keys together. Its images are drawable resource names. An event without a
     * start date starts now.
     */
    public boolean createLightshowEventWithDataFromFile(int resourceID) {
        if (context == null) return false;
        try {
            InputStream in = context.getResources().openRawResource(resourceID);
            JSONObject event = new JSONObject(new String(readStream(in), "UTF-8"));
            in.close();
            if (!event.has(FNPEventKeyStartDate)) {
                event.put(FNPEventKeyStartDate, System.currentTimeMillis() / 1000L);
            }
            unloadEvent();
            setShowData(event);
            if (showDataState != FNPLiveController.EvmerelState.EventDataLoaded) return false;
            activeEvent = event;
            localEvent = true;
            eventLoaded = true;
            return true;
        } catch (Resources.NotFoundException | IOException | JSONException e) {
            Log.e("FNPEventController", "Error loading event file. " + e.getMessage());
            return false;
        }
    }

    //-------------------------
    // Event cache
    //-------------------------

    /**
     * Downloads the group's event list, the show data of every listed event and the media they
     * name into the cache, then reloads the active event. The handler runs on the main thread.
     */
    public void updateEventCache(CacheUpdateHandler handler) {
        UpdateEventCacheTask task = new UpdateEventCacheTask();
        task.handler = handler;
        task.eventGroupID = eventGroupID;
        task.cacheDirectory = (context == null || eventGroupID == null) ? null : cacheDirectory();
        task.baseURL = (context == null || eventGroupID == null) ? null : eventGroupURL();
        task.execute();
    }

    public void clearCacheForCurrentEventGroup() {
        if (context == null || eventGroupID == null) return;
        deleteRecursively(cacheDirectory());
        // The cache is gone, so the next start downloads it again.
        SharedPreferences prefs = context.getSharedPreferences(EvmerelActivity.EvmerelSharedPreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(EvmerelActivity.EvmerelSharedPreferencesKeyLastEventCacheUpdate);
        editor.apply();
        unloadEvent();
    }

    public void clearAllTicketsFromCache() {
        tickets.clear();
        ticketRequests.clear();
        if (context == null) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(FNPTicketCachePreferences, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
    }

    /**
     * The event-group location of fanzone.json, or the debug server when debugServerPath is set.
     */
    private String eventGroupURL() {
        SharedPreferences prefs = context.getSharedPreferences(EvmerelActivity.EvmerelSharedPreferences, Context.MODE_PRIVATE);
        String debugServer = prefs.getString(EvmerelActivity.EvmerelSharedPreferencesKeyDebugServerPath, null);
        if (debugServer != null) {
            return "http://debug-server.example/" + debugServer + "/";
        }
        return "https://storage.googleapis.com/static-config.example/appmanager/v1/event-group/" + eventGroupID + "/";
    }

    private File cacheDirectory() {
        // Characters that cannot appear in a file name are replaced, one directory per group.
        String directoryName = eventGroupID.replaceAll("[^A-Za-z0-9_.\\-]", "_");
        return new File(new File(context.getFilesDir(), FNPEventCacheDirectory), directoryName);
    }

    private void unloadEvent() {
        eventLoaded = false;
        localEvent = false;
        activeEvent = null;
        showDataState = FNPLiveController.EvmerelState.EventDataMissing;
        lightshows = new ArrayList<>();
        liveMoments = new ArrayList<>();
        fanbingos = new ArrayList<>();
        resetMoment();
    }

    /**
     * Reads the group's cache and chooses the active event: of the events whose end date is still
     * ahead (or not given), the one with the earliest start date.
     */
    private void loadEventCache() {
        unloadEvent();
        eventLoaded = true;

        File directory = cacheDirectory();
        JSONArray events;
        try {
            events = new JSONObject(readFile(new File(directory, FNPEventCacheEventsFile))).getJSONArray(FNPEventKeyEvents);
        } catch (IOException | JSONException e) {
            return;
        }

        long now = System.currentTimeMillis() / 1000L;
        JSONObject selectedEvent = null;
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.optJSONObject(i);
            if (event == null || !isValidFileName(event.optString(FNPEventKeyID, ""))) continue;
            long endDate = event.optLong(FNPEventKeyEndDate, 0);
            if (endDate > 0 && endDate <= now) continue;
            if (selectedEvent == null || event.optLong(FNPEventKeyStartDate, 0) < selectedEvent.optLong(FNPEventKeyStartDate, 0)) {
                selectedEvent = event;
            }
        }
        activeEvent = selectedEvent;
        if (activeEvent == null) return;

        File showFile = new File(new File(directory, FNPEventCacheShowDirectory), activeEvent.optString(FNPEventKeyID) + ".json");
        if (!showFile.exists()) return;
        try {
            setShowData(new JSONObject(readFile(showFile)));
        } catch (IOException | JSONException e) {
            showDataState = FNPLiveController.EvmerelState.EventDataInvalid;
        }
    }

    /**
     * Parses the show data; any value of the wrong type marks it invalid.
     */
    private void setShowData(JSONObject data) {
        ArrayList<FNPLightshow> newLightshows = new ArrayList<>();
        ArrayList<FNPMoment> newLiveMoments = new ArrayList<>();
        ArrayList<FNPFanbingo> newFanbingos = new ArrayList<>();
        try {
            JSONArray lightshowArray = data.optJSONArray(FNPShowKeyLightshows);
            for (int i = 0; lightshowArray != null && i < lightshowArray.length(); i++) {
                JSONObject lightshowObject = lightshowArray.getJSONObject(i);
                FNPLightshow lightshow = new FNPLightshow();
                lightshow.moments = parseTimeline(lightshowObject.optJSONArray(FNPShowKeyMoments));
                JSONObject sectors = lightshowObject.optJSONObject(FNPShowKeySectors);
                if (sectors != null) {
                    Iterator<String> keys = sectors.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        lightshow.sectors.put(Integer.parseInt(key), parseTimeline(sectors.getJSONArray(key)));
                    }
                }
                newLightshows.add(lightshow);
            }

            JSONArray liveArray = data.optJSONArray(FNPShowKeyLive);
            for (int i = 0; liveArray != null && i < liveArray.length(); i++) {
                newLiveMoments.add(parseMoment(liveArray.getJSONObject(i)));
            }

            JSONArray fanbingoArray = data.optJSONArray(FNPShowKeyFanbingo);
            for (int i = 0; fanbingoArray != null && i < fanbingoArray.length(); i++) {
                JSONObject fanbingoObject = fanbingoArray.getJSONObject(i);
                FNPFanbingo fanbingo = new FNPFanbingo();
                fanbingo.token = fanbingoObject.optString(FNPShowKeyToken, "");
                fanbingo.requestDelay = (float) fanbingoObject.optDouble(FNPShowKeyRequestDelay, 0);
                JSONObject phases = fanbingoObject.optJSONObject(FNPShowKeyPhases);
                if (phases != null) {
                    Iterator<String> keys = phases.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        fanbingo.phases.put(Integer.parseInt(key), parseMoment(phases.getJSONObject(key)));
                    }
                }
                JSONObject winner = fanbingoObject.optJSONObject(FNPShowKeyWinner);
                fanbingo.winner = (winner == null) ? null : parseMoment(winner);
                JSONObject loser = fanbingoObject.optJSONObject(FNPShowKeyLoser);
                fanbingo.loser = (loser == null) ? null : parseMoment(loser);
                newFanbingos.add(fanbingo);
            }
        } catch (JSONException | IllegalArgumentException e) {
            Log.e("FNPEventController", "Error parsing show data. " + e.getMessage());
            showDataState = FNPLiveController.EvmerelState.EventDataInvalid;
            return;
        }
        lightshows = newLightshows;
        liveMoments = newLiveMoments;
        fanbingos = newFanbingos;
        showDataState = FNPLiveController.EvmerelState.EventDataLoaded;
    }

    private static FNPMoment[] parseTimeline(JSONArray array) throws JSONException {
        if (array == null) return new FNPMoment[0];
        FNPMoment[] timeline = new FNPMoment[array.length()];
        for (int i = 0; i < array.length(); i++) {
            timeline[i] = parseMoment(array.getJSONObject(i));
        }
        // Sorted by time for the lookup in momentAt.
        java.util.Arrays.sort(timeline, new java.util.Comparator<FNPMoment>() {
            @Override
            public int compare(FNPMoment a, FNPMoment b) {
                return Float.compare(a.time, b.time);
            }
        });
        return timeline;
    }

    private static FNPMoment parseMoment(JSONObject object) throws JSONException {
        FNPMoment moment = new FNPMoment();
        moment.time = (float) object.optDouble(FNPMomentKeyTime, 0);
        String color = object.optString(FNPMomentKeyColor, "");
        // parseColor throws IllegalArgumentException for an unknown colour.
        moment.color = color.isEmpty() ? FNPMomentDefaultColor : Color.parseColor(color);
        String image = object.optString(FNPMomentKeyImage, "");
        if (!image.isEmpty() && !isValidFileName(image)) {
            throw new JSONException("Invalid image name " + image);
        }
        moment.image = image.isEmpty() ? null : image;
        String link = object.optString(FNPMomentKeyLink, "");
        moment.link = link.isEmpty() ? null : link;
        moment.type = object.optInt(FNPMomentKeyType, 0);
        moment.index1 = object.optInt(FNPMomentKeyIndex1, -1);
        moment.index2 = object.optInt(FNPMomentKeyIndex2, -1);
        moment.sector = object.optInt(FNPMomentKeySector, -1);
        return moment;
    }

    private static boolean isValidFileName(String name) {
        return FNPEventFileNamePattern.matcher(name).matches() && !name.equals(".") && !name.equals("..");
    }

    //-------------------------
    // Moments
    //-------------------------

    /**
     * Computes the current moment and returns what changed since the last call (everything after
     * resetMoment); empty when nothing changed.
     */
    public EnumSet<EvmerelMomentChange> updateMoment() {
        EnumSet<EvmerelMomentChange> changed = EnumSet.noneOf(EvmerelMomentChange.class);
        FNPMoment moment = currentMoment();

        int color = (moment == null) ? FNPMomentDefaultColor : moment.color;
        String image = (moment == null) ? null : moment.image;
        String link = (moment == null) ? null : moment.link;

        if (!momentValid || color != momentColor) changed.add(EvmerelMomentChange.Color);
        if (!momentValid || !equalStrings(image, momentImageName)) changed.add(EvmerelMomentChange.Image);
        if (!momentValid || !equalStrings(link, momentLink)) changed.add(EvmerelMomentChange.Link);

        momentValid = true;
        momentColor = color;
        momentImageName = image;
        momentLink = link;
        return changed;
    }

    public void resetMoment() {
        momentValid = false;
        momentColor = FNPMomentDefaultColor;
        momentImageName = null;
        momentLink = null;
        momentImages.clear();
    }

    public int getMomentColor() {
        return momentColor;
    }

    /**
     * A Bitmap, a Movie for a GIF, or null.
     */
    public Object getMomentImage() {
        if (momentImageName == null) return null;
        if (!momentImages.containsKey(momentImageName)) {
            momentImages.put(momentImageName, loadImage(momentImageName));
        }
        return momentImages.get(momentImageName);
    }

    public String getMomentLink() {
        return momentLink;
    }

    private FNPMoment currentMoment() {
        if (liveController == null || activeEvent() == null) return null;
        if (showDataState != FNPLiveController.EvmerelState.EventDataLoaded) return null;

        FNPLiveController.EvmerelState liveState = liveController.getState();
        if (!supportedStates.contains(liveState)) return null;

        switch (liveState) {
            case Lightshow:
                return lightshowMoment();
            case Live:
                return liveMoment();
            case Fanbingo:
                return fanbingoMoment();
            default:
                return null;
        }
    }

    /**
     * The sector's timeline when the lightshow has one, otherwise the general one; the moment in
     * effect is the last one whose time has been reached.
     */
    private FNPMoment lightshowMoment() {
        int index = liveController.getLightshowDataIndex();
        if (index < 0 || index >= lightshows.size()) return null;
        FNPLightshow lightshow = lightshows.get(index);
        FNPMoment[] timeline = lightshow.sectors.get(lightshowSector);
        if (timeline == null) timeline = lightshow.moments;
        return momentAt(timeline, liveController.getTimecode());
    }

    private static FNPMoment momentAt(FNPMoment[] timeline, float timecode) {
        int low = 0;
        int high = timeline.length - 1;
        FNPMoment result = null;
        while (low <= high) {
            int middle = (low + high) >>> 1;
            if (timeline[middle].time <= timecode) {
                result = timeline[middle];
                low = middle + 1;
            } else {
                high = middle - 1;
            }
        }
        return result;
    }

    /**
     * The first live entry of the live type whose indices match (-1 matches any), preferring an
     * entry for the chosen sector over one for every sector.
     */
    private FNPMoment liveMoment() {
        int type = liveController.getLiveType();
        int index1 = liveController.getLiveIndex1();
        int index2 = liveController.getLiveIndex2();
        FNPMoment generalMoment = null;
        for (FNPMoment moment : liveMoments) {
            if (moment.type != type) continue;
            if (moment.index1 != -1 && moment.index1 != index1) continue;
            if (moment.index2 != -1 && moment.index2 != index2) continue;
            if (moment.sector == -1) {
                if (generalMoment == null) generalMoment = moment;
            } else if (moment.sector == lightshowSector) {
                return moment;
            }
        }
        return generalMoment;
    }

    /**
     * While a game runs (phase other than 0) a ticket is requested once per token. In the picking
     * phase a ticket shows the winner or loser moment, the winner linking to its winner_url;
     * otherwise the moment of the phase is shown.
     */
    private FNPMoment fanbingoMoment() {
        int index = liveController.getFanbingoDataIndex();
        if (index < 0 || index >= fanbingos.size()) return null;
        FNPFanbingo fanbingo = fanbingos.get(index);
        int phase = liveController.getFanbingoPhase();

        if (phase != 0) requestTicket(fanbingo);

        JSONObject ticket = tickets.get(fanbingo.token);
        if (phase == 4 && ticket != null) {
            boolean isWinner = ticket.optBoolean(FNPFanbingoController.FNPFanbingoTicketDataKeyIsWinner, false);
            FNPMoment moment = isWinner ? fanbingo.winner : fanbingo.loser;
            String winnerURL = ticket.optString(FNPFanbingoController.FNPFanbingoTicketDataKeyWinnerURL, "");
            if (isWinner && !winnerURL.isEmpty()) {
                FNPMoment winnerMoment = new FNPMoment();
                if (moment != null) {
                    winnerMoment.color = moment.color;
                    winnerMoment.image = moment.image;
                }
                winnerMoment.link = winnerURL;
                return winnerMoment;
            }
            if (moment != null) return moment;
        }
        return fanbingo.phases.get(phase);
    }

    private void requestTicket(final FNPFanbingo fanbingo) {
        final String token = fanbingo.token;
        if (token.isEmpty() || tickets.containsKey(token) || ticketRequests.contains(token)) return;

        if (enableTicketCache && context != null) {
            String cachedTicket = context.getSharedPreferences(FNPTicketCachePreferences, Context.MODE_PRIVATE).getString(token, null);
            if (cachedTicket != null) {
                try {
                    tickets.put(token, new JSONObject(cachedTicket));
                    return;
                } catch (JSONException e) {
                    Log.e("FNPEventController", "Invalid cached ticket.");
                }
            }
        }

        // The request waits a random part of the game's request delay, so that the devices in the
        // venue do not all ask at once. A failed request (after the ticket controller's retries)
        // is not repeated for this token.
        ticketRequests.add(token);
        float delay = random.nextFloat() * fanbingo.requestDelay;
        FNPFanbingoController.sharedInstance().requestTicket(token, delay, new FNPFanbingoController.TicketRequestHandler() {
            @Override
            public void handle(JSONObject response) {
                if (response == null) return;
                tickets.put(token, response);
                if (enableTicketCache && context != null) {
                    SharedPreferences.Editor editor = context.getSharedPreferences(FNPTicketCachePreferences, Context.MODE_PRIVATE).edit();
                    editor.putString(token, response.toString());
                    editor.apply();
                }
            }
        });
    }

    /**
     * A cached media file for a downloaded event, a drawable resource for a bundled one. GIFs are
     * decoded as Movie.
     */
    private Object loadImage(String name) {
        if (context == null) return null;
        if (localEvent) {
            int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            return (id == 0) ? null : BitmapFactory.decodeResource(context.getResources(), id);
        }
        if (eventGroupID == null) return null;
        File file = new File(new File(cacheDirectory(), FNPEventCacheMediaDirectory), name);
        if (!file.exists()) return null;
        if (name.toLowerCase(java.util.Locale.ROOT).endsWith(".gif")) {
            return Movie.decodeFile(file.getPath());
        }
        return BitmapFactory.decodeFile(file.getPath());
    }

    private static boolean equalStrings(String a, String b) {
        return (a == null) ? b == null : a.equals(b);
    }

    //-------------------------
    // Files and downloads
    //-------------------------

    private static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String readFile(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            return new String(readStream(in), "UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Writes through a temporary file, so a reader sees the old or the new content.
     */
    private static void writeFile(File file, byte[] content) throws IOException {
        File directory = file.getParentFile();
        if (directory != null && !directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Could not create " + directory);
        }
        File temporaryFile = new File(file.getPath() + ".tmp");
        FileOutputStream out = new FileOutputStream(temporaryFile);
        try {
            out.write(content);
        } finally {
            out.close();
        }
        if (!temporaryFile.renameTo(file)) {
            throw new IOException("Could not write " + file);
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        //noinspection ResultOfMethodCallIgnored
        file.delete();
    }

    /**
     * The body of a GET answered below 400, or null.
     */
    private static byte[] download(String address) throws IOException {
        URL url = new URL(address);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(SERVER_TIMEOUT);
        connection.setReadTimeout(SERVER_TIMEOUT);
        connection.setUseCaches(false);
        try {
            if (connection.getResponseCode() >= 400) {
                Log.e("FNPEventController", "Download failed (" + connection.getResponseCode() + "): " + address);
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return readStream(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private class UpdateEventCacheTask extends AsyncTask<Void, Void, CacheUpdateErrorCode> {

        CacheUpdateHandler handler;
        String eventGroupID;
        File cacheDirectory;
        String baseURL;

        @Override
        protected CacheUpdateErrorCode doInBackground(Void... nothings) {
            if (cacheDirectory == null) {
                Log.e("FNPEventController", "Event cache update needs a context and an event group.");
                return CacheUpdateErrorCode.DataDownloadFailed;
            }

            // Event list and show data: all of it, or the cache stays as it was.
            byte[] eventsContent;
            HashMap<String, byte[]> showContents = new HashMap<>();
            HashSet<String> imageNames = new HashSet<>();
            try {
                eventsContent = download(baseURL + FNPEventCacheEventsFile);
                if (eventsContent == null) return CacheUpdateErrorCode.DataDownloadFailed;
                JSONArray events = new JSONObject(new String(eventsContent, "UTF-8")).getJSONArray(FNPEventKeyEvents);
                for (int i = 0; i < events.length(); i++) {
                    String id = events.getJSONObject(i).getString(FNPEventKeyID);
                    if (!isValidFileName(id)) throw new JSONException("Invalid event id " + id);
                    byte[] showContent = download(baseURL + FNPEventCacheShowDirectory + "/" + id + ".json");
                    if (showContent == null) return CacheUpdateErrorCode.DataDownloadFailed;
                    collectImageNames(new JSONObject(new String(showContent, "UTF-8")), imageNames);
                    showContents.put(id, showContent);
                }
            } catch (IOException | JSONException e) {
                Log.e("FNPEventController", "Event data download failed. " + e.getMessage());
                return CacheUpdateErrorCode.DataDownloadFailed;
            }

            try {
                for (String id : showContents.keySet()) {
                    writeFile(new File(new File(cacheDirectory, FNPEventCacheShowDirectory), id + ".json"), showContents.get(id));
                }
                // Written last, so the list never names show data that is not there yet.
                writeFile(new File(cacheDirectory, FNPEventCacheEventsFile), eventsContent);
            } catch (IOException e) {
                Log.e("FNPEventController", "Could not write event cache. " + e.getMessage());
                return CacheUpdateErrorCode.DataDownloadFailed;
            }

            // Media: a file of a given name is downloaded once.
            boolean mediaFailed = false;
            File mediaDirectory = new File(cacheDirectory, FNPEventCacheMediaDirectory);
            for (String name : imageNames) {
                File mediaFile = new File(mediaDirectory, name);
                if (mediaFile.exists()) continue;
                try {
                    byte[] content = download(baseURL + FNPEventCacheMediaDirectory + "/" + name);
                    if (content == null) {
                        mediaFailed = true;
                        continue;
                    }
                    writeFile(mediaFile, content);
                } catch (IOException e) {
                    Log.e("FNPEventController", "Media download failed: " + name);
                    mediaFailed = true;
                }
            }

            return mediaFailed ? CacheUpdateErrorCode.MediaDownloadFailed : CacheUpdateErrorCode.DownloadsFinishedSuccessfully;
        }

        @Override
        protected void onPostExecute(CacheUpdateErrorCode errorCode) {
            // The new data is in place before the handler asks for the active event.
            if (errorCode != CacheUpdateErrorCode.DataDownloadFailed && eventGroupID.equals(FNPEventController.this.eventGroupID) && !localEvent) {
                loadEventCache();
            }
            if (handler != null) {
                handler.handle(errorCode);
            }
        }
    }

    private static void collectImageNames(JSONObject data, HashSet<String> names) throws JSONException {
        JSONArray lightshowArray = data.optJSONArray(FNPShowKeyLightshows);
        for (int i = 0; lightshowArray != null && i < lightshowArray.length(); i++) {
            JSONObject lightshow = lightshowArray.getJSONObject(i);
            collectImageNames(lightshow.optJSONArray(FNPShowKeyMoments), names);
            JSONObject sectors = lightshow.optJSONObject(FNPShowKeySectors);
            if (sectors != null) {
                Iterator<String> keys = sectors.keys();
                while (keys.hasNext()) {
                    collectImageNames(sectors.getJSONArray(keys.next()), names);
                }
            }
        }
        collectImageNames(data.optJSONArray(FNPShowKeyLive), names);
        JSONArray fanbingoArray = data.optJSONArray(FNPShowKeyFanbingo);
        for (int i = 0; fanbingoArray != null && i < fanbingoArray.length(); i++) {
            JSONObject fanbingo = fanbingoArray.getJSONObject(i);
            JSONObject phases = fanbingo.optJSONObject(FNPShowKeyPhases);
            if (phases != null) {
                Iterator<String> keys = phases.keys();
                while (keys.hasNext()) {
                    collectImageName(phases.getJSONObject(keys.next()), names);
                }
            }
            collectImageName(fanbingo.optJSONObject(FNPShowKeyWinner), names);
            collectImageName(fanbingo.optJSONObject(FNPShowKeyLoser), names);
        }
    }

    private static void collectImageNames(JSONArray moments, HashSet<String> names) throws JSONException {
        for (int i = 0; moments != null && i < moments.length(); i++) {
            collectImageName(moments.getJSONObject(i), names);
        }
    }

    private static void collectImageName(JSONObject moment, HashSet<String> names) throws JSONException {
        if (moment == null) return;
        String image = moment.optString(FNPMomentKeyImage, "");
        if (image.isEmpty()) return;
        if (!isValidFileName(image)) throw new JSONException("Invalid image name " + image);
        names.add(image);
    }

    //-------------------------
    // Show data
    //-------------------------

    private static class FNPMoment {
        float time;
        int color = FNPMomentDefaultColor;
        String image;
        String link;
        int type;
        int index1 = -1;
        int index2 = -1;
        int sector = -1;
    }

    private static class FNPLightshow {
        FNPMoment[] moments = new FNPMoment[0];
        HashMap<Integer, FNPMoment[]> sectors = new HashMap<>();
    }

    private static class FNPFanbingo {
        String token = "";
        float requestDelay;
        HashMap<Integer, FNPMoment> phases = new HashMap<>();
        FNPMoment winner;
        FNPMoment loser;
    }
}
