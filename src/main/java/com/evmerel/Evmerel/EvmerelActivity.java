/*
 * Runs a full-screen event client that takes the user from startup checks to a live event screen,
 * then reacts to state changes pushed by the shared event and live controllers.
 * setupEventController is the central step and is called many times. Each pass checks, in order,
 * cache freshness, microphone access, event availability, countdown, age, sector, leftover video
 * and the video question. It shows the first screen still needed, and that screen's action changes
 * some state and calls it again. Progress is held in the Intent extras, the activity's fields and
 * the app's shared preferences; onPause tears the session down and onResume starts it again.
 */
package com.evmerel.Evmerel;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PropertyChangeListener so that the event controller, and in Network mode the network
 * live controller, can push "state" and "startDate" changes into propertyChange.
 */
public class EvmerelActivity extends Activity implements PropertyChangeListener {

    /**
     * Keys of the Intent extras this activity reads. onCreate requires appSelector.
     * setupEventController requires a non-empty supportedStates set and either eventFileID or
     * eventGroupSelector. The rest are optional and fall back to empty strings, false, Audio or
     * null, as each read below shows.
     */
    public final static String EvmerelActivityIntentKeyAppSelector = "appSelector";
    public final static String EvmerelActivityIntentKeyEventGroupSelector = "eventGroupSelector";
    public final static String EvmerelActivityIntentKeyEventFileID = "eventFileID";
    public final static String EvmerelActivityIntentKeyEnableBLESyncing = "useBLESycning";
    public final static String EvmerelActivityIntentKeyClientMode = "clientMode";
    public final static String EvmerelActivityIntentKeyUsername = "username";
    public final static String EvmerelActivityIntentKeyCoordinates = "coordinates";
    public final static String EvmerelActivityIntentKeySector = "sector";
    public final static String EvmerelActivityIntentKeyRow = "row";
    public final static String EvmerelActivityIntentKeySeat = "seat";
    public final static String EvmerelActivityIntentKeySupportedStates = "supportedStates";
    public final static String EvmerelActivityIntentKeyHideCloseButton = "hideCloseButton";
    public final static String EvmerelActivityIntentKeyClearCacheOnStartup = "clearCache";
    public final static String EvmerelActivityIntentKeyRefreshCacheOnStartup = "refreshCache";
    public final static String EvmerelActivityIntentKeyEnableTicketCache = "enableTicketCache";
    public final static String EvmerelActivityIntentKeyDemoMode = "demoMode";

    /**
     * Name of the preferences file kept across sessions, followed by its keys. The cache timestamp
     * and the user age are read on setup passes, lastSelectedSector restores the picker position,
     * and videoTempURL marks a recording that still has to be moved or deleted.
     */
    public final static String EvmerelSharedPreferences = "com.evmerel.Evmerel";
    final static String EvmerelSharedPreferencesKeyUUID = "uuid";
    final static String EvmerelSharedPreferencesKeyRequestedRecordingPermission = "hasRequestedRecordingPermission";
    final static String EvmerelSharedPreferencesKeyLastEventCacheUpdate = "lastEventCacheUpdate";
    final static String EvmerelSharedPreferencesKeyDebugServerPath = "debugServerPath";
    final static String EvmerelSharedPreferencesKeyUserAge = "userAge";
    final static String EvmerelSharedPreferencesKeyUserBirthday = "userBirthday";
    final static String EvmerelSharedPreferencesKeyLastSelectedSector = "lastSelectedSector";
    final static String EvmerelSharedPreferencesKeyVideoTempURL = "videoTempURL";
    final static String EvmerelSharedPreferencesKeyVideoOptOut = "videoOptOut";
    final static String EvmerelSharedPreferencesKeyDisableTracking = "disableTracking";

    /**
     * Shared controller, set in onResume and setupEventController and nulled in onPause.
     * Asynchronous handlers and Runnables test it for null so they stop working once the activity
     * has paused.
     */
    private FNPEventController eventController;
    private FNPAnalyticsController analyticsController;
    private FNPAppearanceController appearance;
    private FNPCameraController cameraController;

    protected Bundle intentExtras;

    /**
     * Screen last built by showScreen. A request for the same screen is ignored, so repeated state
     * events don't rebuild the layout or restart a running countdown.
     */
    private EvmerelScreen currentScreen;
    @SuppressWarnings("FieldCanBeLocal")
    private FNPEventController.EvmerelClientMode clientMode;
    private EnumSet<FNPLiveController.EvmerelState> supportedStates;
    /**
     * Keeps startListening from registering the activity twice in one session, and tells onPause
     * whether stopListening has to run.
     */
    private boolean isListening;
    /**
     * True while a cache download started here is running. A setup pass entered during that time
     * returns before it starts a second download.
     */
    private boolean updateInProgress;
    /**
     * Path of the current recording in the app's files directory. It is chosen when recording
     * starts and written to preferences by stopVideoRecording.
     */
    private String videoRecordingFilePath;

    /**
     * Set while a countdown Runnable is scheduled on countdownTimer. resetScreens checks it, so
     * removeCallbacks is only called while the handler exists.
     */
    private boolean countdownTimerEnabled;
    private Handler countdownTimer;

    /**
     * Set once the video question has been answered, whether recording was enabled or skipped,
     * which makes shouldAskAboutVideoRecording false on later passes. A non-null cameraController
     * is what then turns recording on.
     */
    private Boolean skipVideoRecording = false;
    /**
     * Set as soon as a recording is scheduled, before the camera starts, so further Lightshow
     * state events don't schedule another. It is cleared when the recording stops or fails to
     * start.
     */
    private Boolean videoRecordingIsActive = false;

    /**
     * Set by demoAllScreens. Screens then show a fixed "Demo Mode" title, and the countdown
     * screens start no timer.
     */
    private boolean demoMode = false;
    private Handler demoScreenHandler;

    // Number of empty rows added above and below the multisector picker entries
    private final int PickerViewPaddingElementCount = 2;
    /**
     * Request codes passed to requestPermissions and dispatched in onRequestPermissionsResult: 1
     * restarts the activity, 2 reruns setup, 3 follows the camera grant and 4 follows the storage
     * grant.
     */
    private final int PermissionRequestCodeRestartClean = 1;
    private final int PermissionRequestCodeSetupEventController = 2;
    private final int PermissionRequestCodeRequestWriteAccess = 3;
    private final int PermissionRequestCodeSkipVideoRecording = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        intentExtras = intent.getExtras();
        String appSelector = intentExtras.getString(EvmerelActivityIntentKeyAppSelector);
        if (appSelector == null || appSelector.length() == 0) {
            Log.e("EvmerelActivity", "'appSelector' must be set in the Intent when starting EvmerelActivity.");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetched again on every resume because onPause purges the event controller and nulls
        // these fields.
        eventController = FNPEventController.sharedInstance();
        analyticsController = new FNPAnalyticsController(getApplicationContext());
        appearance = FNPAppearanceController.sharedInstance();

        // Below API 16 only the window fullscreen flag is available. Newer versions hide both the
        // status bar and the navigation bar in immersive mode with a stable layout.
        if (android.os.Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // The screen stays on for the whole session; onPause clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The requested group's cache is cleared through a temporary group ID, which is then reset
        // to null. setupEventController sets the group again on its own pass.
        if (intentExtras.getBoolean(EvmerelActivityIntentKeyClearCacheOnStartup, false)) {
            eventController.context = getApplicationContext();
            eventController.setEventGroupID(intentExtras.getString(EvmerelActivityIntentKeyEventGroupSelector));
            eventController.clearCacheForCurrentEventGroup();
            eventController.setEventGroupID(null);
        }

        // Demo mode skips all setup and cycles through every screen on timers. Otherwise the
        // waiting screen stays up while setup and any cache download run.
        if (intentExtras.getBoolean(EvmerelActivityIntentKeyDemoMode, false)) {
            demoAllScreens();
        } else {
            showScreen(EvmerelScreen.EventUpdateInfo);
            setupEventController();
        }
    }

    @Override
    protected void onPause() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // An active recording is stopped first, which saves its temp path so the next session
        // offers to transfer or delete it. Audio output is unmuted because starting the recording
        // muted it.
        if (cameraController != null && cameraController.isRecording()) {
            stopVideoRecording();
            FNPAudioLiveController.sharedInstance().unmute();
            videoRecordingIsActive = false;
        }
        if (demoScreenHandler != null) demoScreenHandler.removeCallbacksAndMessages(null);
        if (isListening) stopListening();
        // Listening has already stopped at this point. Now the current moment and all sector state
        // are reset, so a new session asks for or looks up the sector again.
        eventController.resetMoment();
        eventController.multisectorKey = "";
        eventController.multisectorValue = -1;
        eventController.setLightshowSector(-1);

        // Nulling eventController after the purge makes pending cache handlers, countdown ticks
        // and property events return early instead of touching a torn-down session.
        analyticsController = null;
        eventController.purge();
        eventController = null;

        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Called again after nearly every user action, permission grant, cache callback and countdown
     * end. Each pass works out the needed screen from stored state, so the order of checks below
     * defines the onboarding sequence. Steps already satisfied pass straight through: fresh cache,
     * granted microphone, stored age, chosen sector, answered video question. The first unmet step
     * shows its screen and returns.
     */
    private void setupEventController() {
        eventController = FNPEventController.sharedInstance();
        // Recreated when missing because onPause nulls it.
        if (analyticsController == null) analyticsController = new FNPAnalyticsController(getApplicationContext());
        eventController.context = getApplicationContext();
        eventController.setAppIdentifier(intentExtras.getString(EvmerelActivityIntentKeyAppSelector));

        // Each absent user detail is passed as an empty string, so the map always holds all five
        // keys.
        HashMap<String, String> userInformation = new HashMap<>(5);
        userInformation.put("username", intentExtras.getString(EvmerelActivityIntentKeyUsername, ""));
        userInformation.put("coordinates", intentExtras.getString(EvmerelActivityIntentKeyCoordinates, ""));
        userInformation.put("sector", intentExtras.getString(EvmerelActivityIntentKeySector, ""));
        userInformation.put("row", intentExtras.getString(EvmerelActivityIntentKeyRow, ""));
        userInformation.put("seat", intentExtras.getString(EvmerelActivityIntentKeySeat, ""));
        eventController.setUserInformation(userInformation);

        // The extra must be an EnumSet of EvmerelState. A missing or empty set finishes the
        // activity.
        EnumSet<FNPLiveController.EvmerelState> states = (EnumSet<FNPLiveController.EvmerelState>) intentExtras.getSerializable(EvmerelActivityIntentKeySupportedStates);
        supportedStates = states;
        if (supportedStates == null || supportedStates.isEmpty()) {
            Log.e("EvmerelActivity", "At least one of Lightshow, Fanbingo, Live Mode needs to be enabled.");
            finish();
            return;
        }
        eventController.setSupportedStates(supportedStates);

        // A non-zero eventFileID loads a light show from a local resource instead of an event
        // group. This skips the cache, countdown, age, sector and video steps. Client mode is
        // always Audio here, so only the microphone check remains before listening.
        int eventFileID = intentExtras.getInt(EvmerelActivityIntentKeyEventFileID, 0);
        if (eventFileID != 0) {
            boolean success = eventController.createLightshowEventWithDataFromFile(eventFileID);
            if (!success) {
                Log.e("EvmerelActivity", "Error loading Ligthshow from local file.");
                finish();
            }
            eventController.setClientMode(FNPEventController.EvmerelClientMode.Audio);
            if (needsRecordingPermission() && !hasRecordingPermission()) {
                showScreen(EvmerelScreen.RecordingPermission);
            } else {
                showScreen(EvmerelScreen.Event);
                startListening();
            }
            return;
        }

        // Without a file ID an event group is required; its cached data drives every later step.
        String eventGroupSelector = intentExtras.getString(EvmerelActivityIntentKeyEventGroupSelector, null);
        if (eventGroupSelector == null) {
            Log.e("EvmerelActivity", "'eventFileID' or 'eventGroupSelector' must be set in the Intent when starting EvmerelActivity.");
            finish();
            return;
        }

        // Returns while a download started by updateCache or refreshCache is still running; its
        // completion handler calls this method again.
        if (updateInProgress) return;

        eventController.setEventGroupID(eventGroupSelector);
        // A stale cache is downloaded first. Only a cache that is still fresh may be refreshed on
        // request, and both paths come back here from their handlers. The normal sequence runs
        // only when neither applies.
        if (needsCacheUpdate()) {
            Log.i("EvmerelActivity", "Updating Event Cache.");
            updateCache();
        } else if (intentExtras.getBoolean(EvmerelActivityIntentKeyRefreshCacheOnStartup, false)) {
            Log.i("EvmerelActivity", "Refreshing Event Cache.");
            refreshCache();
        } else {
            // Client mode comes from the Intent and defaults to Audio. Network mode skips the
            // microphone step and shows the soundless waiting screen instead of the event screen.
            clientMode = (FNPEventController.EvmerelClientMode) intentExtras.getSerializable(EvmerelActivityIntentKeyClientMode);
            if (clientMode == null) clientMode = FNPEventController.EvmerelClientMode.Audio;
            eventController.setClientMode(clientMode);

            if (needsRecordingPermission() && !hasRecordingPermission()) {
                showScreen(EvmerelScreen.RecordingPermission);
                return;
            }

            // With the ticket cache disabled, cached tickets are removed on every pass that gets
            // this far.
            eventController.enableTicketCache = intentExtras.getBoolean(EvmerelActivityIntentKeyEnableTicketCache, false);
            if (!eventController.enableTicketCache) eventController.clearAllTicketsFromCache();

            // With no active event in the cache, the failure screen appears, and its button
            // downloads again. Otherwise the audio live controller's frequency band is set from
            // the active event before listening can start.
            if (eventController.getActiveEventID() == null) {
                showScreen(EvmerelScreen.EventFailure);
                return;
            } else {
                if (FNPEventController.sharedInstance().activeEventUsesAlternateFrequencyBand())
                    FNPAudioLiveController.sharedInstance().band = FNPAudioLiveController.FNPFrequencyBand.Low;
                else
                    FNPAudioLiveController.sharedInstance().band = FNPAudioLiveController.FNPFrequencyBand.Default;
            }

            // Seconds until the event starts, compared with the event's countdown window. For
            // example, a start 3600 s away with a 600 s window shows the countdown screen. Its
            // timer calls setup again once 600 s or less remain.
            long countdown = eventController.getActiveEventStartDate() - (System.currentTimeMillis()/1000L);
            if (countdown > eventController.getActiveEventCountdown()) {
                showScreen(EvmerelScreen.EventCountdown);
            } else {
                // The age gate applies only when the event sets a minimum age. The stored age
                // defaults to 0, so a user who has never verified sees the age screen;
                // submitAgeSelection stores the age and reruns setup.
                if (eventController.getActiveEventMinimumAge() > 0) {
                    SharedPreferences pref = getApplicationContext().getSharedPreferences(EvmerelSharedPreferences, 0);
                    if (pref.getInt(EvmerelSharedPreferencesKeyUserAge, 0) < eventController.getActiveEventMinimumAge()) {
                        showScreen(EvmerelScreen.AgeVerification);
                        return;
                    }
                }

                // Tracked on each pass that gets this far. A pass that then stops at the sector,
                // leftover video or video question step and is entered again tracks SessionStarted
                // once more.
                analyticsController.trackEvent(FNPAnalyticsController.EvmerelAnalyticsEvent.SessionStarted, null);

                // For events with a sector mapping, the sector extra is looked up as a key in the
                // mapping, and a missing key's JSONException is ignored. If the sector is still -1
                // afterwards the picker appears; submitMultisectorSelection then sets the sector
                // and reruns setup.
                if (eventController.activeEventContainsMultisectorMapping()) {
                    String sector = intentExtras.getString(EvmerelActivityIntentKeySector, null);
                    if (sector != null) {
                        try {
                            eventController.setLightshowSector(eventController.getActiveEventMultisectorMapping().getInt(sector));
                        } catch (JSONException ignored) {
                        }
                    }
                    if (eventController.getLightshowSector() == -1) {
                        showScreen(EvmerelScreen.MultisectorSelect);
                        return;
                    }
                }

                // A saved videoTempURL means a recording from an earlier session was never
                // transferred or deleted. The prompt's buttons handle the file and rerun setup.
                SharedPreferences pref = getApplicationContext().getSharedPreferences(EvmerelSharedPreferences, 0);
                String videoTempURL = pref.getString(EvmerelSharedPreferencesKeyVideoTempURL, null);
                if (videoTempURL != null) {
                    showVideoOrphanHandlingPrompt();
                    return;
                }

                // The video question is asked at most until it has been answered in this activity
                // instance. After that, listening starts and the client mode picks the screen.
                if (shouldAskAboutVideoRecording()) {
                    showScreen(EvmerelScreen.VideoRecording);
                } else {
                    if (clientMode == FNPEventController.EvmerelClientMode.Network)
                        showScreen(EvmerelScreen.SoundlessUpdateInfo);
                    else
                        showScreen(EvmerelScreen.Event);
                    startListening();
                }
            }
        }
    }

    /**
     * Network mode gets its signal over the network and needs no microphone. Every other mode
     * needs it, and so does an unset clientMode, since null is not Network.
     */
    private boolean needsRecordingPermission() {
        return clientMode != FNPEventController.EvmerelClientMode.Network;
    }

    /**
     * From API 23 the runtime permission is checked. Below that, permissions are granted at
     * install time, so the stored flag only records that the microphone screen has been
     * acknowledged once.
     */
    private boolean hasRecordingPermission() {
        if (android.os.Build.VERSION.SDK_INT > 22) {
            return getApplicationContext().checkSelfPermission(android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        } else {
            SharedPreferences pref = getApplicationContext().getSharedPreferences(EvmerelSharedPreferences, 0);
            return pref.getBoolean(EvmerelSharedPreferencesKeyRequestedRecordingPermission, false);
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so this check and hasWritePermission
     * return true there.
     */
    boolean hasCameraPermission() {
        return android.os.Build.VERSION.SDK_INT <= 22 ||
                getApplicationContext().checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    boolean hasWritePermission() {
        return android.os.Build.VERSION.SDK_INT <= 22 ||
                (getApplicationContext().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * The cache is stale when it was never stamped (0) or when the last stamp, in seconds since
     * the epoch, is more than 7200 s (two hours) old. For example, a stamp 7201 s ago returns true
     * and one exactly 7200 s ago returns false.
     */
    private boolean needsCacheUpdate() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(EvmerelSharedPreferences, 0);
        long lastUpdate = pref.getLong(EvmerelSharedPreferencesKeyLastEventCacheUpdate, 0);
        if (lastUpdate == 0) {
            return true;
        }
        double updateInterval = (System.currentTimeMillis()/1000L) - lastUpdate;
        return updateInterval > 7200;
    }

    private void updateCache() {
        // Set before the download starts so a setup pass entered meanwhile returns early; each
        // branch of a handler that runs to its switch clears it again.
        updateInProgress = true;

        FNPEventController.CacheUpdateHandler updateCompletionHandler = new FNPEventController.CacheUpdateHandler() {
            @Override
            public void handle(FNPEventController.CacheUpdateErrorCode errorCode) {
                // The handler may fire after onPause has nulled eventController; it then does
                // nothing.
                if (eventController == null) return;

                SharedPreferences pref = getApplicationContext().getSharedPreferences(EvmerelSharedPreferences, 0);
                SharedPreferences.Editor prefEditor = pref.edit();

                switch (errorCode) {
                    // A successful download stamps the current time, so the setup pass that
                    // follows sees a fresh cache and gets past the update check.
                    case DownloadsFinishedSuccessfully:
                        prefEditor.putLong(EvmerelSharedPreferencesKeyLastEventCacheUpdate, System.currentTimeMillis()/1000L);
                        prefEditor.apply();
                        updateInProgress = false;
                        if (eventController.getActiveEventID() != null) {
                            setupEventController();
                        } else {
                           showScreen(EvmerelScreen.EventFailure);
                        }
                        break;
                    // The flag is cleared and the update failure screen offers a retry.
                    case DataDownloadFailed:
                        // lastEventCacheUpdate is not set here
                        updateInProgress = false;
                        showScreen(EvmerelScreen.UpdateFailure);
                        break;
                    // Any other result code is still stamped as an update, so setup isn't held up
                    // by repeated downloads. The stale check that follows reads the value just
                    // applied, since apply updates the in-memory preferences at once.
                    default:
                        prefEditor.putLong(EvmerelSharedPreferencesKeyLastEventCacheUpdate, System.currentTimeMillis()/1000L);
                        prefEditor.apply();

                        if (needsCacheUpdate()) {
                            updateInProgress = false;
                            showScreen(EvmerelScreen.UpdateFailure);
                        } else {
                            updateInProgress = false;
                            setupEventController();
                        }
                        break;
                }
            }
        };

        eventController.updateEventCache(updateCompletionHandler);
    }

    @SuppressWarnings("SameParameterValue")
    private void refreshCache() {
        // A refresh runs only when the cache is fresh, and its outcome never blocks setup. Success
        // restamps the time, failure keeps the old cache, and either way setup reruns.
        updateInProgress = true;

        FNPEventController.CacheUpdateHandler updateCompletionHandler = new FNPEventController.CacheUpdateHandler() {
            @Override
            public void handle(FNPEventController.CacheUpdateErrorCode errorCode) {
                if (eventController == null) return;

                SharedPreferences pref = getApplicationContext().getSharedPreferences(EvmerelSharedPreferences, 0);
                SharedPreferences.Editor prefEditor = pref.edit();

                if (errorCode == FNPEventController.CacheUpdateErrorCode.DownloadsFinishedSuccessfully) {
                    prefEditor.putLong(EvmerelSharedPreferencesKeyLastEventCacheUpdate, System.currentTimeMillis()/1000L);
                    prefEditor.apply();
                    Log.i("EvmerelActivity", "Cache refresh succeeded.");
                } else {
                    Log.i("EvmerelActivity", "Cache refresh failed.");
                }

                updateInProgress = false;
                // Clearing the flag in the stored extras keeps the next setup pass from refreshing
                // again, which would otherwise start a new download on every pass.
                intentExtras.putBoolean(EvmerelActivityIntentKeyRefreshCacheOnStartup, false);
                setupEventController();
            }
        };

        eventController.updateEventCache(updateCompletionHandler);
    }

    @SuppressWarnings("unused")
    public void clearEventCache() {
        FNPEventController.sharedInstance().context = getApplicationContext();
        FNPEventController.sharedInstance().clearCacheForCurrentEventGroup();
    }

    /**
     * Does nothing if the activity is already listening. It registers for state changes on the
     * event controller and, in Network mode, for startDate changes on the network live controller.
     * Then it starts the live controller the event controller returns.
     */
    private void startListening() {
        if (isListening) return;
        eventController.addPropertyChangeListener(this);
        if (clientMode == FNPEventController.EvmerelClientMode.Network) FNPNetworkLiveController.sharedInstance().addPropertyChangeListener(this);
        eventController.getLiveController().startListening();
        isListening = true;
    }

    /**
     * Mirrors startListening by unregistering from the same controllers; onPause calls it only
     * while isListening is set.
     */
    private void stopListening() {
        eventController.removePropertyChangeListener(this);
        if (clientMode == FNPEventController.EvmerelClientMode.Network) FNPNetworkLiveController.sharedInstance().removePropertyChangeListener(this);
        eventController.getLiveController().stopListening();
        isListening = false;
    }

    /**
     * The question is asked only if the event supports recording, it hasn't been answered in this
     * activity, the user hasn't opted out in preferences, and Lightshow or Live is among the
     * supported states.
     */
    private Boolean shouldAskAboutVideoRecording() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(EvmerelActivity.EvmerelSharedPreferences, 0);
        Boolean optedOut = pref.getBoolean(EvmerelSharedPreferencesKeyVideoOptOut, false);

        return eventController.activeEventSupportsVideoRecording() &&
               !skipVideoRecording &&
               !optedOut &&
               (supportedStates.contains(FNPLiveController.EvmerelState.Lightshow) || supportedStates.contains(FNPLiveController.EvmerelState.Live));
    }

    @SuppressWarnings("UnusedParameters")
    void enableVideoRecording(View view) {
        // Camera and storage are requested one at a time, and each request ends this call. The
        // results continue in onRequestPermissionsResult under PermissionRequestCodeRequestWriteAccess
        // and PermissionRequestCodeSkipVideoRecording.
        if (android.os.Build.VERSION.SDK_INT > 22 && !hasCameraPermission()) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, PermissionRequestCodeRequestWriteAccess);
            return;
        }

        if (android.os.Build.VERSION.SDK_INT > 22 && !hasWritePermission()) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionRequestCodeSkipVideoRecording);
            return;
        }

        // Marks the question as answered and creates the camera controller. Its presence is what
        // later makes the Lightshow state schedule a recording.
        skipVideoRecording = true;
        cameraController = FNPCameraController.sharedInstance();
        setupEventController();
    }

    @SuppressWarnings("UnusedParameters")
    void skipVideoRecording(View view) {
        // Marks the question as answered without creating a camera controller, so Lightshow events
        // record nothing.
        skipVideoRecording = true;
        setupEventController();
    }

    @SuppressWarnings("ConstantConditions")
    void stopVideoRecording() {
        cameraController.stopRecording();
        cameraController.release();
        cameraController.purge();

        SharedPreferences pref = getSharedPreferences(EvmerelSharedPreferences, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putString(EvmerelSharedPreferencesKeyVideoTempURL, videoRecordingFilePath);
        prefEditor.apply();
    }

    void showVideoOrphanHandlingPrompt() {
        // Transfer copies the leftover file to the public camera folder and then deletes the temp
        // files; Delete only deletes them. Both buttons rerun setup.
        AlertDialog.Builder alert = new AlertDialog.Builder(this, 5);
        alert.setTitle(getString(R.string.evmerel_video_orphan_handling_alert_title));
        alert.setMessage(getString(R.string.evmerel_video_orphan_handling_alert_message));

        alert.setPositiveButton(getString(R.string.evmerel_video_handling_alert_transfer_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Without storage access on API 23 and above, this tap only requests the
                // permission, with code 0; neither the transfer nor setup runs from it.
                if (Build.VERSION.SDK_INT > 22 && !hasWritePermission()) {
                    requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                } else {
                    transferVideo();
                    setupEventController();
                }
            }
        });

        alert.setNegativeButton(getString(R.string.evmerel_video_handling_alert_delete_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                deleteTempVideo();
                setupEventController();
            }
        });

        alert.create().show();
    }

    void transferVideo() {
        // The copy is posted to a Handler on the calling thread's looper, so it runs after the
        // current callback returns, still on that thread.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences pref = getSharedPreferences(EvmerelSharedPreferences, 0);
                String videoTempURL = pref.getString(EvmerelSharedPreferencesKeyVideoTempURL, null);
                String finalPath;

                try {
                    //noinspection SpellCheckingInspection
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_hhmmss");
                    String finalName = "Lightshow_" + dateFormat.format(new Date()) + ".mp4";
                    java.io.File finalDir = new java.io.File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
                    //noinspection ResultOfMethodCallIgnored
                    finalDir.mkdirs();
                    java.io.File finalFile = new java.io.File(finalDir, finalName);

                    FileOutputStream out = new FileOutputStream(finalFile);
                    try {
                        FileInputStream in = new FileInputStream(videoTempURL);
                        try {
                            // Copies in 1024-byte chunks until read returns -1. The nested finally
                            // blocks close both streams even when a read or write throws.
                            byte[] buffer = new byte[1024];
                            int read;

                            while ((read = in.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                            }
                        } finally {
                            in.close();
                        }
                    } finally {
                        out.close();
                    }
                    finalPath = finalFile.getPath();
                    // The temp files are deleted only after a complete copy. On any exception they
                    // stay, a failure toast shows, and the saved path remains for a later prompt.
                    deleteTempVideo();
                } catch (Exception e) {
                    Toast.makeText(EvmerelActivity.this, EvmerelActivity.this.getString(R.string.evmerel_video_transfer_alert_failed_message), Toast.LENGTH_LONG).show();
                    finalPath = null;
                }

                if (finalPath != null) {
                    // Scanning the new file registers it with the media store so it appears in the
                    // gallery. The completion toast is posted to the UI thread from the scan
                    // callback.
                    MediaScannerConnection.scanFile(EvmerelActivity.this.getApplicationContext(), new String[]{finalPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            EvmerelActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast toast = Toast.makeText(EvmerelActivity.this, EvmerelActivity.this.getString(R.string.evmerel_video_transfer_alert_complete_message), Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Removes every .mp4 file in the app's files directory, not only the saved path, and then
     * removes the saved path from preferences. When no such file exists it returns before touching
     * the preference, so videoTempURL stays set.
     */
    void deleteTempVideo() {
        FilenameFilter filter = new FilenameFilter() {
            @SuppressWarnings("NullableProblems")
            public boolean accept(File dir, String name) {
                return name.endsWith(".mp4");
            }
        };

        File[] videoFiles = getFilesDir().listFiles(filter);
        if (videoFiles == null || videoFiles.length == 0) return;

        for (File videoFile: videoFiles) {
            deleteFile(videoFile.getName());
        }

        SharedPreferences pref = getSharedPreferences(EvmerelSharedPreferences, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.remove(EvmerelSharedPreferencesKeyVideoTempURL);
        prefEditor.apply();
    }

    /**
     * Cancels the countdown Runnable of the screen being replaced. When the countdown ends on its
     * own, the Runnable clears the flag itself.
     */
    private void resetScreens() {
        if (countdownTimerEnabled) countdownTimer.removeCallbacks(updateEventCountdown);
    }

    /**
     * Builds each screen from a layout, fills in its texts and images, and applies the shared
     * appearance colors and fonts. Click listeners set here read eventController and other state
     * when they are clicked, not when the screen is built.
     */
    private void showScreen(EvmerelScreen screen) {
        // Requesting the current screen again does nothing, so state events that repeat a screen
        // keep its views and any countdown timer as they are.
        if (currentScreen == screen) return;

        resetScreens();

        switch (screen) {
            case EventUpdateInfo:
                setContentView(R.layout.evmerel_waiting);
                ((TextView) findViewById(R.id.waitingTitle)).setText(R.string.evmerel_event_update_screen_title);
                ((TextView) findViewById(R.id.waitingMessage)).setText(R.string.evmerel_event_update_screen_message);
                ((ImageView) findViewById(R.id.waitingImage)).setImageResource(R.drawable.evmerel_icon_cloud_download);
                PPTintImage.tintImageView((ImageView) findViewById(R.id.waitingImage), appearance.foregroundColor);
                findViewById(R.id.waitingLayout).setBackgroundColor(appearance.backgroundColor);
                ((TextView) findViewById(R.id.waitingTitle)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.waitingTitle)).setTypeface(appearance.boldFont);
                ((TextView) findViewById(R.id.waitingMessage)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.waitingMessage)).setTypeface(appearance.regularFont);
                ((ProgressBar) findViewById(R.id.waitingSpinner)).getIndeterminateDrawable().setColorFilter(appearance.foregroundColor, PorterDuff.Mode.MULTIPLY);
                break;
            // Uses the same waiting layout as EventUpdateInfo with different texts. In Network
            // mode it stays up until a startDate change moves on to the countdown or event screen.
            case SoundlessUpdateInfo:
                setContentView(R.layout.evmerel_waiting);
                ((TextView) findViewById(R.id.waitingTitle)).setText(R.string.evmerel_soundless_update_screen_title);
                ((TextView) findViewById(R.id.waitingMessage)).setText(R.string.evmerel_soundless_update_screen_message);
                ((ImageView) findViewById(R.id.waitingImage)).setImageResource(R.drawable.evmerel_icon_cloud_download);
                PPTintImage.tintImageView((ImageView) findViewById(R.id.waitingImage), appearance.foregroundColor);
                findViewById(R.id.waitingLayout).setBackgroundColor(appearance.backgroundColor);
                ((TextView) findViewById(R.id.waitingTitle)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.waitingTitle)).setTypeface(appearance.boldFont);
                ((TextView) findViewById(R.id.waitingMessage)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.waitingMessage)).setTypeface(appearance.regularFont);
                ((ProgressBar) findViewById(R.id.waitingSpinner)).getIndeterminateDrawable().setColorFilter(appearance.foregroundColor, PorterDuff.Mode.MULTIPLY);
                break;
            case Event:
            {
                // The title comes from the active segment, or is the fixed demo text. The message
                // depends on whether the client mode is Network or audio-based.
                setContentView(R.layout.evmerel_event);
                ((TextView) findViewById(R.id.eventTitle)).setText(demoMode ? "Demo Mode" : eventController.getActiveEventSegmentTitle());
                ((TextView) findViewById(R.id.eventHashtag)).setText(eventController.getActiveEventSegmentHashtag());
                if (clientMode == FNPEventController.EvmerelClientMode.Network)
                    ((TextView) findViewById(R.id.eventMessage)).setText(R.string.evmerel_event_network_screen_message);
                else
                    ((TextView) findViewById(R.id.eventMessage)).setText(R.string.evmerel_event_audio_screen_message);
                ((TextView) findViewById(R.id.fnpWalletButtonTitle)).setText(R.string.evmerel_event_wallet_button_title);

                // A sponsor image is loaded by name through the fanzone store and shown only if
                // loading returns a bitmap; in every other case the view is hidden.
                if (appearance.eventScreenSponsorImageName != null) {
                    FNPFanzone fanzone = FNPFanzone.sharedInstance();
                    Bitmap image = fanzone.loadFanzoneImage(appearance.eventScreenSponsorImageName);
                    if (image != null) {
                        ((ImageView) findViewById(R.id.eventSponsorImage)).setImageBitmap(image);
                        ((ImageView) findViewById(R.id.eventSponsorImage)).setVisibility(View.VISIBLE);
                    } else {
                        ((ImageView) findViewById(R.id.eventSponsorImage)).setVisibility(View.GONE);
                    }
                } else {
                    ((ImageView) findViewById(R.id.eventSponsorImage)).setVisibility(View.GONE);
                }

                findViewById(R.id.eventLayout).setBackgroundColor(appearance.backgroundColor);
                ((TextView) findViewById(R.id.eventTitle)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.eventTitle)).setTypeface(appearance.boldFont);
                ((TextView) findViewById(R.id.eventMessage)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.eventMessage)).setTypeface(appearance.regularFont);
                ((TextView) findViewById(R.id.eventHashtag)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.eventHashtag)).setTypeface(appearance.regularFont);
                PPTintImage.tintImageView((ImageView) findViewById(R.id.eventIcon), appearance.foregroundColor);
                PPTintImage.tintViewBackground(findViewById(R.id.fnpWalletButton), appearance.buttonColor);
                ((TextView) findViewById(R.id.fnpWalletButtonTitle)).setTextColor(appearance.foregroundColor);

                if (appearance.eventScreenImageId != 0) {
                    ((ImageView) findViewById(R.id.eventScreenImage)).setImageResource(appearance.eventScreenImageId);
                    findViewById(R.id.eventScreenImage).setVisibility(View.VISIBLE);
                    findViewById(R.id.copyright).setVisibility(View.GONE);
                }

                FNPView evmerelView = (FNPView) findViewById(R.id.eventEvmerelView);
                evmerelView.setVisibility(View.VISIBLE);
                evmerelView.setBackgroundColor(appearance.backgroundColor);

                // One listener serves both the image and the wallet button, and it reads the
                // current moment's link when clicked. It fills in placeholders and then dispatches
                // on the part before "://". "ext" opens https plus the rest in an outside app, a
                // scheme containing "http" opens as it is, "int" opens in the web fragment and
                // "pass" in the wallet fragment. Any other scheme is ignored.
                View.OnClickListener linkOpener = new View.OnClickListener() {
                    public void onClick(View v) {
                        String eventLink = eventController.getMomentLink();
                        if (eventLink == null) return;
                        if (eventLink.length() == 0) return;

                        String uuid = eventController.getDeviceID();
                        String language = Locale.getDefault().getLanguage();

                        // Every "<uuid>" in the link becomes the device ID and every "<language>"
                        // the device locale's language code, before the scheme is split off.
                        eventLink = eventLink.replaceAll("<uuid>", uuid);
                        eventLink = eventLink.replaceAll("<language>", language);

                        String[] linkComponents = eventLink.split("://");
                        String linkScheme = linkComponents[0];

                        if (linkScheme.equals("ext")) {
                            Uri uri = Uri.parse("https://" + linkComponents[1]);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else if (linkScheme.contains("http")) {
                            Uri uri = Uri.parse(linkComponents[0] + "://" + linkComponents[1]);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else if (linkScheme.equals("int")) {
                            EvmerelActivity.this.openEventLink("https://" + linkComponents[1]);
                        } else if (linkScheme.equals("pass")) {
                            EvmerelActivity.this.openWalletLink("https://" + linkComponents[1]);
                        }
                    }
                };

                evmerelView.imageView.setOnClickListener(linkOpener);
                findViewById(R.id.fnpWalletButton).setOnClickListener(linkOpener);
                break;
            }
            case UpdateFailure:
                setContentView(R.layout.evmerel_interaction);
                ((TextView) findViewById(R.id.interactionTitle)).setText(R.string.evmerel_event_update_failure_screen_title);
                ((TextView) findViewById(R.id.interactionMessage)).setText(R.string.evmerel_event_update_failure_screen_message);
                ((TextView) findViewById(R.id.interactionRequest)).setText(R.string.evmerel_event_update_failure_screen_request);
                ((ImageView) findViewById(R.id.interactionImage)).setImageResource(R.drawable.evmerel_icon_cloud_error);
                PPTintImage.tintImageView((ImageView) findViewById(R.id.interactionImage), appearance.foregroundColor);
                ((ImageButton) findViewById(R.id.interactionButton)).setImageResource(R.drawable.evmerel_button_refresh);
                PPTintImage.tintImageButton((ImageButton) findViewById(R.id.interactionButton), appearance.buttonColor);
                findViewById(R.id.interactionLayout).setBackgroundColor(appearance.backgroundColor);
                ((TextView) findViewById(R.id.interactionTitle)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.interactionTitle)).setTypeface(appearance.boldFont);
                ((TextView) findViewById(R.id.interactionMessage)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.interactionMessage)).setTypeface(appearance.regularFont);
                ((TextView) findViewById(R.id.interactionRequest)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.interactionRequest)).setTypeface(appearance.regularFont);

                // Retry shows the waiting screen first, which changes currentScreen, so a second
                // failure rebuilds this screen instead of being ignored. Only a successful
                // download stamps the time and reruns setup.
                findViewById(R.id.interactionButton).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        showScreen(EvmerelScreen.EventUpdateInfo);
                        updateInProgress = true;
                        eventController.updateEventCache(new FNPEventController.CacheUpdateHandler() {
                            @Override
                            public void handle(FNPEventController.CacheUpdateErrorCode errorCode) {
                                updateInProgress = false;
                                if (errorCode == FNPEventController.CacheUpdateErrorCode.DownloadsFinishedSuccessfully) {
                                    SharedPreferences pref = getApplicationContext().getSharedPreferences(EvmerelSharedPreferences, 0);
                                    SharedPreferences.Editor prefEditor = pref.edit();
                                    prefEditor.putLong(EvmerelSharedPreferencesKeyLastEventCacheUpdate, System.currentTimeMillis()/1000L);
                                    prefEditor.apply();
                                    setupEventController();
                                } else {
                                    showScreen(EvmerelScreen.UpdateFailure);
                                }
                            }
                        });
                    }
                });
                break;
            case EventFailure:
                setContentView(R.layout.evmerel_interaction);
                ((TextView) findViewById(R.id.interactionTitle)).setText(R.string.evmerel_event_failure_screen_title);
                ((TextView) findViewById(R.id.interactionMessage)).setText(R.string.evmerel_event_failure_screen_message);
                ((TextView) findViewById(R.id.interactionRequest)).setText(R.string.evmerel_event_failure_screen_request);
                ((ImageView) findViewById(R.id.interactionImage)).setImageResource(R.drawable.evmerel_icon_calendar_error);
                PPTintImage.tintImageView((ImageView) findViewById(R.id.interactionImage), appearance.foregroundColor);
                ((ImageButton) findViewById(R.id.interactionButton)).setImageResource(R.drawable.evmerel_button_refresh);
                PPTintImage.tintImageButton((ImageButton) findViewById(R.id.interactionButton), appearance.buttonColor);
                findViewById(R.id.interactionLayout).setBackgroundColor(appearance.backgroundColor);
                ((TextView) findViewById(R.id.interactionTitle)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.interactionTitle)).setTypeface(appearance.boldFont);
                ((TextView) findViewById(R.id.interactionMessage)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.interactionMessage)).setTypeface(appearance.regularFont);
                ((TextView) findViewById(R.id.interactionRequest)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.interactionRequest)).setTypeface(appearance.regularFont);

                // Same retry as on the update failure screen. A successful download leads to a
                // fresh stamp and a setup pass that checks again for an active event.
                findViewById(R.id.interactionButton).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        showScreen(EvmerelScreen.EventUpdateInfo);
                        updateInProgress = true;
                        eventController.updateEventCache(new FNPEventController.CacheUpdateHandler() {
                            @Override
                            public void handle(FNPEventController.CacheUpdateErrorCode errorCode) {
                                updateInProgress = false;
                                if (errorCode == FNPEventController.CacheUpdateErrorCode.DownloadsFinishedSuccessfully) {
                                    SharedPreferences pref = getApplicationContext().getSharedPreferences(EvmerelSharedPreferences, 0);
                                    SharedPreferences.Editor prefEditor = pref.edit();
                                    prefEditor.putLong(EvmerelSharedPreferencesKeyLastEventCacheUpdate, System.currentTimeMillis()/1000L);
                                    prefEditor.apply();
                                    setupEventController();
                                } else {
                                    showScreen(EvmerelScreen.UpdateFailure);
                                }
                            }
                        });
                    }
                });
                break;
            case RecordingPermission:
                setContentView(R.layout.evmerel_interaction);
                ((TextView) findViewById(R.id.interactionTitle)).setText(R.string.evmerel_microphone_screen_title);
                ((TextView) findViewById(R.id.interactionMessage)).setText(R.string.evmerel_microphone_screen_message);
                ((TextView) findViewById(R.id.interactionRequest)).setText(R.string.evmerel_microphone_screen_request);
                ((ImageView) findViewById(R.id.interactionImage)).setImageResource(R.drawable.evmerel_icon_mic);
                PPTintImage.tintImageView((ImageView) findViewById(R.id.interactionImage), appearance.foregroundColor);
                ((ImageButton) findViewById(R.id.interactionButton)).setImageResource(R.drawable.evmerel_button_mic);
                PPTintImage.tintImageButton((ImageButton) findViewById(R.id.interactionButton), appearance.buttonColor);
                findViewById(R.id.interactionLayout).setBackgroundColor(appearance.backgroundColor);
                ((TextView) findViewById(R.id.interactionTitle)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.interactionTitle)).setTypeface(appearance.boldFont);
                ((TextView) findViewById(R.id.interactionMessage)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.interactionMessage)).setTypeface(appearance.regularFont);
                ((TextView) findViewById(R.id.interactionRequest)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.interactionRequest)).setTypeface(appearance.regularFont);

                findViewById(R.id.interactionButton).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The result for PermissionRequestCodeRestartClean restarts the activity.
                        // Below API 23 the grant is only recorded and the flow goes on directly.
                        if (android.os.Build.VERSION.SDK_INT > 22) {
                            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, PermissionRequestCodeRestartClean);
                        } else {
                            SharedPreferences pref = EvmerelActivity.this.getApplicationContext().getSharedPreferences(EvmerelSharedPreferences, 0);
                            SharedPreferences.Editor prefEditor = pref.edit();
                            prefEditor.putBoolean(EvmerelSharedPreferencesKeyRequestedRecordingPermission, true);
                            prefEditor.apply();
                            setupEventController();
                        }
                    }
                });
                break;
            case LocationPermission:
                setContentView(R.layout.evmerel_interaction);
                ((TextView) findViewById(R.id.interactionTitle)).setText(R.string.evmerel_location_screen_title);
                ((TextView) findViewById(R.id.interactionMessage)).setText(R.string.evmerel_location_screen_message);
                ((TextView) findViewById(R.id.interactionRequest)).setText(R.string.evmerel_location_screen_request);
                ((ImageView) findViewById(R.id.interactionImage)).setImageResource(R.drawable.evmerel_icon_stadium);
                PPTintImage.tintImageView((ImageView) findViewById(R.id.interactionImage), appearance.foregroundColor);
                ((ImageButton) findViewById(R.id.interactionButton)).setImageResource(R.drawable.evmerel_button_location);
                PPTintImage.tintImageButton((ImageButton) findViewById(R.id.interactionButton), appearance.buttonColor);
                findViewById(R.id.interactionLayout).setBackgroundColor(appearance.backgroundColor);
                ((TextView) findViewById(R.id.interactionTitle)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.interactionTitle)).setTypeface(appearance.boldFont);
                ((TextView) findViewById(R.id.interactionMessage)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.interactionMessage)).setTypeface(appearance.regularFont);
                ((TextView) findViewById(R.id.interactionRequest)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.interactionRequest)).setTypeface(appearance.regularFont);

                findViewById(R.id.interactionButton).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // In this class only demo mode shows this screen. Its button only requests
                        // fine location, and on older API levels it does nothing.
                        if (android.os.Build.VERSION.SDK_INT > 22) requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);

                    }
                });
                break;
            case MultisectorSelect:
            {
                setContentView(R.layout.evmerel_multisector);
                ListView pickerView = (ListView) findViewById(R.id.multisectorPickerView);

                // Picker rows are the sorted mapping keys padded with blank rows at each end. With
                // two blanks, keys A, B, C become blank, blank, A, B, C, blank, blank. Every key,
                // the first and last included, can then scroll into the middle of five visible
                // rows.
                ArrayList<String> sectors = eventController.getActiveEventMultisectorSortedMappingKeys();
                for (int i = 0; i < PickerViewPaddingElementCount; i++) {
                    sectors.add(0, "");
                    sectors.add("");
                }

                pickerView.setAdapter(new FNPMultisectorAdapter(this, sectors));
                pickerView.setDividerHeight(0);
                pickerView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    // Remembers whether the user scrolled, so the snap runs only when the idle
                    // state follows a touch scroll or a fling.
                    boolean scrolling = false;
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        switch(scrollState) {
                            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                                scrolling = true;
                                break;

                            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                                // Snap to the nearest row once scrolling stops
                                if (scrolling) {
                                    // The top row is partly hidden when its top is negative. If at
                                    // least half of it is off screen the list snaps to the next
                                    // row, otherwise back to this one. For a 100 px row with top
                                    // -60 and bottom 40, 60 ≥ 40, so the next row is aligned at
                                    // the top.
                                    View firstChild = view.getChildAt(0);
                                    if (Math.abs(firstChild.getTop()) >= Math.abs(firstChild.getBottom())) {
                                        ((ListView) view).setSelectionFromTop(view.getFirstVisiblePosition() + 1, 0);
                                    } else {
                                        ((ListView) view).setSelectionFromTop(view.getFirstVisiblePosition(), 0);
                                    }
                                }
                                scrolling = false;
                                break;
                        }
                    }

                    @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
                });

                // The saved value is the padded index of the middle row, so subtracting the
                // padding gives the first visible row that puts that sector back in the middle.
                // For example, a saved 4 selects first row 2, and the middle row is 4 again.
                SharedPreferences pref = getApplicationContext().getSharedPreferences(EvmerelSharedPreferences, 0);
                int lastSelectedSector = pref.getInt(EvmerelSharedPreferencesKeyLastSelectedSector, 0);
                pickerView.setSelection(lastSelectedSector - PickerViewPaddingElementCount);

                findViewById(R.id.multisectorLayout).setBackgroundColor(appearance.backgroundColor);
                ((TextView) findViewById(R.id.multisectorMessage)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.multisectorMessage)).setTypeface(appearance.regularFont);
                ((TextView) findViewById(R.id.multisectorSupportMessage)).setTextColor(appearance.highlightColor);
                ((TextView) findViewById(R.id.multisectorSupportMessage)).setTypeface(appearance.regularFont);
                ((Button) findViewById(R.id.multisectorSubmitButton)).setTextColor(appearance.backgroundColor);
                ((Button) findViewById(R.id.multisectorSubmitButton)).setTypeface(appearance.regularFont);
                ((Button) findViewById(R.id.multisectorSubmitButton)).setBackgroundColor(appearance.buttonColor);
                PPTintImage.tintImageView((ImageView) findViewById(R.id.multisectorSupportIcon), appearance.highlightColor);

                findViewById(R.id.multisectorPickerView).setBackgroundColor(appearance.backgroundColor);
                // The top and bottom overlays are multiplied with the integer sum of the
                // background color and 0x333333; the center overlay takes the foreground color.
                int partialTransparentFilter = appearance.backgroundColor + 0x333333;
                findViewById(R.id.multisectorPickerOverlayTop).getBackground().setColorFilter(partialTransparentFilter, PorterDuff.Mode.MULTIPLY);
                findViewById(R.id.multisectorPickerOverlayBottom).getBackground().setColorFilter(partialTransparentFilter, PorterDuff.Mode.MULTIPLY);
                findViewById(R.id.multisectorPickerOverlayCenter).getBackground().setColorFilter(appearance.foregroundColor, PorterDuff.Mode.MULTIPLY);
                break;
            }
            case AgeVerification:
            {
                setContentView(R.layout.evmerel_age_verification);
                String message = getString(R.string.evmerel_age_verification_screen_message);
                // Every "XX" in the message text is replaced with the event's minimum age.
                message = message.replaceAll("XX", String.valueOf(eventController.getActiveEventMinimumAge()));
                ((TextView) findViewById(R.id.ageVerificationMessage)).setText(message);
                findViewById(R.id.ageVerificationLayout).setBackgroundColor(appearance.backgroundColor);
                ((TextView) findViewById(R.id.ageVerificationMessage)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.ageVerificationMessage)).setTypeface(appearance.regularFont);
                ((TextView) findViewById(R.id.ageVerificationTermsButton)).setTextColor(appearance.highlightColor);
                ((TextView) findViewById(R.id.ageVerificationTermsButton)).setTypeface(appearance.regularFont);
                ((Button) findViewById(R.id.ageVerificationSubmitButton)).setTextColor(appearance.backgroundColor);
                ((Button) findViewById(R.id.ageVerificationSubmitButton)).setTypeface(appearance.regularFont);
                ((Button) findViewById(R.id.ageVerificationSubmitButton)).setBackgroundColor(appearance.buttonColor);
                break;
            }
            case VideoRecording:
            {
                setContentView(R.layout.evmerel_record_video);
                ((TextView) findViewById(R.id.interactionTitle)).setText(R.string.evmerel_video_screen_title);
                ((TextView) findViewById(R.id.interactionMessage)).setText(R.string.evmerel_video_screen_message);
                ((TextView) findViewById(R.id.interactionRequest)).setText(R.string.evmerel_video_screen_request);
                ((Button) findViewById(R.id.recordVideoYesButton)).setText(R.string.evmerel_video_screen_yes_button);
                ((Button) findViewById(R.id.recordVideoNoButton)).setText(R.string.evmerel_video_screen_no_button);
                ((ImageView) findViewById(R.id.interactionImage)).setImageResource(R.drawable.evmerel_icon_camera);

                PPTintImage.tintImageView((ImageView) findViewById(R.id.interactionImage), appearance.foregroundColor);
                findViewById(R.id.interactionLayout).setBackgroundColor(appearance.backgroundColor);
                ((TextView) findViewById(R.id.interactionTitle)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.interactionTitle)).setTypeface(appearance.boldFont);
                ((TextView) findViewById(R.id.interactionMessage)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.interactionMessage)).setTypeface(appearance.regularFont);
                ((TextView) findViewById(R.id.interactionRequest)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.interactionRequest)).setTypeface(appearance.regularFont);
                ((Button) findViewById(R.id.recordVideoYesButton)).setTextColor(appearance.backgroundColor);
                ((Button) findViewById(R.id.recordVideoYesButton)).setTypeface(appearance.regularFont);
                ((Button) findViewById(R.id.recordVideoYesButton)).setBackgroundColor(appearance.buttonColor);
                ((Button) findViewById(R.id.recordVideoNoButton)).setTextColor(appearance.backgroundColor);
                ((Button) findViewById(R.id.recordVideoNoButton)).setTypeface(appearance.regularFont);
                ((Button) findViewById(R.id.recordVideoNoButton)).setBackgroundColor(appearance.buttonColor);

                // Yes goes through the camera and storage permission steps in
                // enableVideoRecording; No marks the question as answered. Both end in a setup
                // pass once they are done.
                findViewById(R.id.recordVideoYesButton).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        EvmerelActivity.this.enableVideoRecording(v);
                    }
                });

                findViewById(R.id.recordVideoNoButton).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        EvmerelActivity.this.skipVideoRecording(v);
                    }
                });
                break;
            }
            case EventCountdown:
                setContentView(R.layout.evmerel_countdown);
                ((TextView) findViewById(R.id.countdownEventTitle)).setText(demoMode ? "Demo Mode" : eventController.getActiveEventSegmentTitle());
                findViewById(R.id.countdownLayout).setBackgroundColor(appearance.backgroundColor);
                ((TextView) findViewById(R.id.countdownEventTitle)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.countdownEventTitle)).setTypeface(appearance.boldFont);
                ((TextView) findViewById(R.id.countdownDaysLabel)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.countdownDaysLabel)).setTypeface(appearance.regularFont);
                ((TextView) findViewById(R.id.countdownDaysValue)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.countdownDaysValue)).setTypeface(appearance.boldFont);
                ((TextView) findViewById(R.id.countdownHoursLabel)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.countdownHoursLabel)).setTypeface(appearance.regularFont);
                ((TextView) findViewById(R.id.countdownHoursValue)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.countdownHoursValue)).setTypeface(appearance.boldFont);
                ((TextView) findViewById(R.id.countdownMinutesLabel)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.countdownMinutesLabel)).setTypeface(appearance.regularFont);
                ((TextView) findViewById(R.id.countdownMinutesValue)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.countdownMinutesValue)).setTypeface(appearance.boldFont);
                ((TextView) findViewById(R.id.countdownSecondsLabel)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.countdownSecondsLabel)).setTypeface(appearance.regularFont);
                ((TextView) findViewById(R.id.countdownSecondsValue)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.countdownSecondsValue)).setTypeface(appearance.boldFont);
                findViewById(R.id.countdownLeftSpacer).setBackgroundColor(appearance.foregroundColor);
                findViewById(R.id.countdownRightSpacer).setBackgroundColor(appearance.foregroundColor);
                // The first tick runs on the main looper right after this pass.
                // countdownTimerEnabled lets resetScreens cancel it when another screen replaces
                // this one.
                if (!demoMode) {
                    countdownTimer = new Handler(getMainLooper());
                    countdownTimer.post(updateEventCountdown);
                    countdownTimerEnabled = true;
                }
                break;
            case SoundlessCountdown:
                setContentView(R.layout.evmerel_countdown);
                ((TextView) findViewById(R.id.countdownEventTitle)).setText(demoMode ? "Demo Mode" : eventController.getActiveEventSegmentTitle());
                findViewById(R.id.countdownLayout).setBackgroundColor(appearance.backgroundColor);
                ((TextView) findViewById(R.id.countdownEventTitle)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.countdownEventTitle)).setTypeface(appearance.boldFont);
                ((TextView) findViewById(R.id.countdownDaysLabel)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.countdownDaysLabel)).setTypeface(appearance.regularFont);
                ((TextView) findViewById(R.id.countdownDaysValue)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.countdownDaysValue)).setTypeface(appearance.boldFont);
                ((TextView) findViewById(R.id.countdownHoursLabel)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.countdownHoursLabel)).setTypeface(appearance.regularFont);
                ((TextView) findViewById(R.id.countdownHoursValue)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.countdownHoursValue)).setTypeface(appearance.boldFont);
                ((TextView) findViewById(R.id.countdownMinutesLabel)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.countdownMinutesLabel)).setTypeface(appearance.regularFont);
                ((TextView) findViewById(R.id.countdownMinutesValue)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.countdownMinutesValue)).setTypeface(appearance.boldFont);
                ((TextView) findViewById(R.id.countdownSecondsLabel)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.countdownSecondsLabel)).setTypeface(appearance.regularFont);
                ((TextView) findViewById(R.id.countdownSecondsValue)).setTextColor(appearance.foregroundColor);
                ((TextView) findViewById(R.id.countdownSecondsValue)).setTypeface(appearance.boldFont);
                findViewById(R.id.countdownLeftSpacer).setBackgroundColor(appearance.foregroundColor);
                findViewById(R.id.countdownRightSpacer).setBackgroundColor(appearance.foregroundColor);
                if (!demoMode) {
                    countdownTimer = new Handler(getMainLooper());
                    // The soundless countdown follows the network controller's startDate instead
                    // of the event's start. When it ends it shows the event screen directly rather
                    // than rerunning setup.
                    countdownTimer.post(updateSoundlessCountdown);
                    countdownTimerEnabled = true;
                }
                break;
            default:
                return;
        }

        // Applies to all screens that call setContentView
        ((TextView) findViewById(R.id.copyright)).setTextColor(appearance.foregroundColor);
        PPTintImage.tintImageButton((ImageButton) findViewById(R.id.closeButton), appearance.foregroundColor);
        if (intentExtras.getBoolean(EvmerelActivityIntentKeyHideCloseButton, false))
            findViewById(R.id.closeButton).setVisibility(View.INVISIBLE);

        // Stored only after a screen has been built; the default case returns earlier and leaves
        // it unchanged.
        currentScreen = screen;
    }

    /**
     * Posts one Runnable per screen in enum order, 5000 ms apart. The first runs at 0 ms and the
     * twelfth, VideoRecording, at 55000 ms. onPause removes any that are still pending.
     */
    private void demoAllScreens() {
        demoMode = true;

        int screenDelay = 0;
        demoScreenHandler = new Handler();
        for(final EvmerelScreen screen : EvmerelScreen.values()) {
            demoScreenHandler.postDelayed(new Runnable() {
                @Override public void run() {
                    EvmerelActivity.this.showScreen(screen);
                }
            }, screenDelay * 5000);
            screenDelay ++;
        }
    }

    /**
     * Ticks every 500 ms while the remaining time is larger than the event's countdown window,
     * showing the time left as two-digit days, hours, minutes and seconds. Once the time left is
     * within the window, it stops and reruns setup, whose countdown check then lets the session go
     * on.
     */
    private Runnable updateEventCountdown = new Runnable() {
        @Override
        public void run() {
            // Returns without rescheduling after onPause, which ends the tick chain.
            if (eventController == null) return;

            TextView daysValue = (TextView) findViewById(R.id.countdownDaysValue);
            TextView hoursValue = (TextView) findViewById(R.id.countdownHoursValue);
            TextView minutesValue = (TextView) findViewById(R.id.countdownMinutesValue);
            TextView secondsValue = (TextView) findViewById(R.id.countdownSecondsValue);

            long countdownLength = demoMode ? 89999 : eventController.getActiveEventStartDate() - (System.currentTimeMillis()/1000L);
            long countdownAutostartThreshold = demoMode ? 0 : eventController.getActiveEventCountdown();

            if (countdownLength > countdownAutostartThreshold) {
                // Splits the remaining seconds by 86400, 3600 and 60 in turn. For example, 89999 s
                // is 1 day with 3599 left, which is 0 hours, 59 minutes and 59 seconds, shown as
                // 01, 00, 59, 59.
                long days = countdownLength / 86400;
                countdownLength -= days * 86400;
                long hours = countdownLength / 3600;
                countdownLength -= hours * 3600;
                long minutes = countdownLength / 60;
                countdownLength -= minutes * 60;
                long seconds = countdownLength;

                daysValue.setText(String.format("%02d", days));
                hoursValue.setText(String.format("%02d", hours));
                minutesValue.setText(String.format("%02d", minutes));
                secondsValue.setText(String.format("%02d", seconds));

                countdownTimer.postDelayed(this, 500);
            } else {
                // The tick chain ends here. The flag is cleared so that resetScreens, run by the
                // screen change that setup causes, no longer touches the handler, which is now
                // null.
                countdownTimer = null;
                countdownTimerEnabled = false;
                setupEventController();
            }
        }
    };

    private Runnable updateSoundlessCountdown = new Runnable() {
        @Override
        public void run() {
            if (eventController == null) return;

            TextView daysValue = (TextView) findViewById(R.id.countdownDaysValue);
            TextView hoursValue = (TextView) findViewById(R.id.countdownHoursValue);
            TextView minutesValue = (TextView) findViewById(R.id.countdownMinutesValue);
            TextView secondsValue = (TextView) findViewById(R.id.countdownSecondsValue);
            // Returns without rescheduling when the countdown views are gone, as happens once a
            // different layout has been set.
            if (daysValue == null || hoursValue == null || minutesValue == null || secondsValue == null) return;

            FNPNetworkLiveController networkController = FNPNetworkLiveController.sharedInstance();
            // The threshold is 0, so unlike the event countdown there is no window: the event
            // screen appears only when startDate has been reached.
            long countdownLength = networkController.startDate - (System.currentTimeMillis()/1000L);
            long countdownAutostartThreshold = 0;

            if (countdownLength > countdownAutostartThreshold) {
                long days = countdownLength / 86400;
                countdownLength -= days * 86400;
                long hours = countdownLength / 3600;
                countdownLength -= hours * 3600;
                long minutes = countdownLength / 60;
                countdownLength -= minutes * 60;
                long seconds = countdownLength;

                daysValue.setText(String.format("%02d", days));
                hoursValue.setText(String.format("%02d", hours));
                minutesValue.setText(String.format("%02d", minutes));
                secondsValue.setText(String.format("%02d", seconds));

                countdownTimer.postDelayed(this, 500);
            } else {
                countdownTimer = null;
                countdownTimerEnabled = false;
                showScreen(EvmerelScreen.Event);
            }
        }
    };

    @SuppressWarnings("UnusedParameters")
    public void handleMenuButton(View view) {
        // Goes through onBackPressed, which first pops a web or wallet fragment from the back
        // stack and otherwise finishes the activity.
        onBackPressed();
    }

    public void submitMultisectorSelection(@SuppressWarnings("UnusedParameters") View view) {
        ListView pickerView = (ListView) findViewById(R.id.multisectorPickerView);
        pickerView.getFirstVisiblePosition();
        pickerView.getLastVisiblePosition();
        // The chosen row is the middle one of five visible rows, two below the first visible row.
        // Subtracting the same padding again gives the index in the unpadded key list. For
        // example, a first visible row of 1 gives padded row 3 and key index 1.
        int selectedSector = pickerView.getFirstVisiblePosition() + PickerViewPaddingElementCount;

        SharedPreferences pref = getApplicationContext().getSharedPreferences(EvmerelSharedPreferences, 0);
        SharedPreferences.Editor prefEditor = pref.edit();
        prefEditor.putInt(EvmerelSharedPreferencesKeyLastSelectedSector, selectedSector);
        prefEditor.apply();

        ArrayList<String> multisectorKeys = eventController.getActiveEventMultisectorSortedMappingKeys();
        String multisectorKey = multisectorKeys.get(selectedSector - PickerViewPaddingElementCount);
        JSONObject multisectorMapping = eventController.getActiveEventMultisectorMapping();
        // A missing or non-integer mapping value falls back to sector 0 with an empty key, so
        // setup still gets past the picker.
        try {
            int multisectorValue = multisectorMapping.getInt(multisectorKey);
            // The sector is stored through setLightshowSector, which setup checks against -1, and
            // in the two fields that onPause resets.
            eventController.setLightshowSector(multisectorValue);
            eventController.multisectorValue = multisectorValue;
            eventController.multisectorKey = multisectorKey;
        } catch (JSONException e) {
            Log.i("EvmerelActivity", "Error processing Multisector mapping. Defaulting to 0");
            eventController.setLightshowSector(0);
            eventController.multisectorValue = 0;
            eventController.multisectorKey = "";
        }

        setupEventController();
    }

    public void openMultisectorSupportLink(@SuppressWarnings("UnusedParameters") View view) {
        // The help page replaces the picker layout in a full-screen web fragment and goes on the
        // back stack, so back returns to the picker.
        Fragment fragment = new FNPWebViewFragment();
        Bundle arguments = new Bundle();
        arguments.putString("url", eventController.getActiveEventMultisectorSupportURL());
        arguments.putBoolean("fullscreen", true);
        fragment.setArguments(arguments);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, android.R.animator.fade_in, android.R.animator.fade_out);
        transaction.replace(R.id.multisectorLayout, fragment, "Multisector Help");
        transaction.addToBackStack("Multisector Help");
        transaction.commit();
    }

    @SuppressWarnings("UnusedParameters")
    public void submitAgeSelection(View view) {
        DatePicker picker = (DatePicker) findViewById(R.id.ageVerificationPickerView);

        // The birth date plus the minimum age is compared with now. If that date is still in the
        // future the user is too young, and only an alert shows. With a minimum age of 18, someone
        // born in year Y passes once their eighteenth birthday in year Y+18 has been reached.
        Calendar now = Calendar.getInstance();
        Calendar dob = Calendar.getInstance();
        dob.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        dob.add(Calendar.YEAR, eventController.getActiveEventMinimumAge());

        if (now.before(dob)) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getString(R.string.evmerel_age_verification_failed_title));
            alert.setMessage(getString(R.string.evmerel_age_verification_failed_message));
            alert.setPositiveButton("OK", null);
            alert.create().show();
        } else {
            // dob still holds the birth year plus the minimum age, and the minimum age is added
            // back. The stored age is therefore the current year minus the birth year, counted in
            // whole calendar years. dob is then reset to the picked date, so the stored birthday
            // is the real one, in milliseconds.
            now.setTime(new Date());
            int age = now.get(Calendar.YEAR) - dob.get(Calendar.YEAR) + eventController.getActiveEventMinimumAge();
            dob.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());

            long birthday = dob.getTimeInMillis();

            SharedPreferences pref = getApplicationContext().getSharedPreferences(EvmerelSharedPreferences, 0);
            SharedPreferences.Editor prefEditor = pref.edit();
            prefEditor.putInt(EvmerelSharedPreferencesKeyUserAge, age);
            prefEditor.putLong(EvmerelSharedPreferencesKeyUserBirthday, birthday);
            prefEditor.apply();

            setupEventController();
        }
    }

    @SuppressWarnings("UnusedParameters")
    public void openAgeVerificationTerms(View view) {
        // Without a terms URL for the active event the button does nothing.
        String URL = eventController.getActiveEventMinimumAgeURL();
        if (URL == null) return;

        Fragment fragment = new FNPWebViewFragment();
        Bundle arguments = new Bundle();
        arguments.putString("url", URL);
        arguments.putBoolean("fullscreen", true);
        fragment.setArguments(arguments);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, android.R.animator.fade_in, android.R.animator.fade_out);
        transaction.replace(R.id.ageVerificationLayout, fragment, "Terms and Conditions");
        transaction.addToBackStack("Terms and Conditions");
        transaction.commit();
    }

    /**
     * The page replaces the event layout and goes on the back stack, so back returns to the event
     * screen.
     */
    private void openEventLink(String link) {
        Fragment fragment = new FNPWebViewFragment();
        Bundle arguments = new Bundle();
        arguments.putString("url", link);
        arguments.putBoolean("fullscreen", true);
        fragment.setArguments(arguments);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, android.R.animator.fade_in, android.R.animator.fade_out);

        transaction.replace(R.id.eventLayout, fragment, "Event Link");
        transaction.addToBackStack("Event Link");
        transaction.commit();
    }

    private void openWalletLink(String link) {
        // The wallet fragment gets only the URL, without the fullscreen flag that the web
        // fragments receive.
        Fragment fragment = new FNPWalletFragment();
        Bundle arguments = new Bundle();
        arguments.putString("url", link);
        fragment.setArguments(arguments);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, android.R.animator.fade_in, android.R.animator.fade_out);

        transaction.replace(R.id.eventLayout, fragment, "Passbook");
        transaction.addToBackStack("Passbook");
        transaction.commit();
    }

    /**
     * Adapter for the padded sector list. Each row's text is one entry, and a blank entry gives an
     * empty row.
     */
    private class FNPMultisectorAdapter extends ArrayAdapter<String> {
        FNPMultisectorAdapter(Context context, ArrayList<String> sectors) {
            super(context, 0, sectors);
        }

        @SuppressWarnings("NullableProblems")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String sector = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.evmerel_picker_element, parent, false);
            }
            TextView tvName = (TextView) convertView.findViewById(R.id.pickerElementTitle);
            ListView pickerView = (ListView) findViewById(R.id.multisectorPickerView);

            tvName.setText(sector);
            // The minimum height is a fifth of the picker height plus one pixel, so five rows fill
            // the picker. For a 500 px picker each row is at least 101 px.
            tvName.setMinimumHeight(pickerView.getHeight() / 5 + 1);

            return convertView;
        }

        /**
         * Rows are disabled so tapping selects nothing; the choice is whichever row is scrolled
         * into the middle.
         */
        @SuppressWarnings("NullableProblems")
        public boolean isEnabled(int position) {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @SuppressWarnings("NullableProblems") String permissions[], @SuppressWarnings("NullableProblems") int[] grantResults) {
        // A denied or cancelled request does nothing, and the current screen stays up. Request
        // codes here must match the PermissionRequestCode constants passed to requestPermissions.
        // Code 0 matches no case and is ignored.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                // PermissionRequestCodeRestartClean comes from the microphone screen. The activity
                // restarts with its original Intent so that audio capture starts fresh with the
                // permission in place.
                case PermissionRequestCodeRestartClean:
                    // finish, a startActivity call with both transitions set to 0 and the
                    // no-animation flag restart the activity without visible animation. The Intent
                    // it was started with brings the launch extras back.
                    Intent intent = getIntent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    finish();
                    overridePendingTransition(0, 0);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    break;
                case PermissionRequestCodeSetupEventController:
                    setupEventController();
                    break;
                // PermissionRequestCodeRequestWriteAccess is the camera grant. Storage write access
                // is checked next, and only with both granted does video get enabled.
                case PermissionRequestCodeRequestWriteAccess:
                    if (android.os.Build.VERSION.SDK_INT > 22 && !hasWritePermission())
                        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionRequestCodeSkipVideoRecording);
                    else {
                        skipVideoRecording = true;
                        cameraController = FNPCameraController.sharedInstance();
                        setupEventController();
                    }
                    break;
                // PermissionRequestCodeSkipVideoRecording is the storage grant, which is the last
                // permission video recording needs.
                case PermissionRequestCodeSkipVideoRecording:
                    skipVideoRecording = true;
                    cameraController = FNPCameraController.sharedInstance();
                    setupEventController();
                    break;
            }
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Events that arrive after onPause are dropped.
        if (eventController == null) return;

        String changedProperty = event.getPropertyName();
        switch (changedProperty) {
            case "startDate":
            {
                FNPNetworkLiveController controller = FNPNetworkLiveController.sharedInstance();
                long currentTimestamp = System.currentTimeMillis()/1000L;

                // Both dates being 0 means no schedule has arrived yet. A start in the future
                // shows the soundless countdown. A time between start and stop shows the event
                // screen and makes sure listening runs, and after the stop nothing changes.
                if (controller.startDate == 0 && controller.stopDate == 0) {
                    // ignore
                } else if (controller.startDate > currentTimestamp) {
                    showScreen(EvmerelScreen.SoundlessCountdown);
                } else if (controller.stopDate > currentTimestamp) {
                    showScreen(EvmerelScreen.Event);
                    startListening();
                }
            }
                break;

            case "state":
            {
                final FNPLiveController.EvmerelState state = (FNPLiveController.EvmerelState) event.getNewValue();
                // The new state is captured in a final variable and handled in a Runnable on the
                // UI thread, because every case changes views.
                runOnUiThread(new Runnable() {
                    public void run() {
                        switch (state) {
                            case Listening:
                            {
                                long currentTimestamp = System.currentTimeMillis()/1000L;
                                long startDate = eventController.getActiveEventStartDate();
                                long countdown = eventController.getActiveEventCountdown();
                                // Listening with a known start shows the countdown until the
                                // event's window is reached, and otherwise the event screen with
                                // the overlay visible. A start of 0 leads to the failure screen.
                                if (startDate > 0) {
                                    if (startDate - currentTimestamp > countdown) {
                                        showScreen(EvmerelScreen.EventCountdown);
                                    } else {
                                        showScreen(EvmerelScreen.Event);
                                        findViewById(R.id.eventOverlayLayout).setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    showScreen(EvmerelScreen.EventFailure);
                                }
                                break;
                            }

                            case Lightshow:
                                // When Lightshow is supported the overlay is hidden. If a camera
                                // controller exists and nothing is recording or scheduled, a
                                // recording is scheduled from the light show timecode.
                                if (supportedStates.contains(FNPLiveController.EvmerelState.Lightshow)) {
                                    showScreen(EvmerelScreen.Event);
                                    findViewById(R.id.eventOverlayLayout).setVisibility(View.INVISIBLE);

                                    if (cameraController != null && !videoRecordingIsActive && !cameraController.isRecording()) {
                                        float currentTimecode = eventController.liveController.getTimecode();
                                        float videoStartTimecode = eventController.getActiveEventVideoRecordingStartTimecode();
                                        float videoEndTimecode = eventController.getActiveEventVideoRecordingEndTimecode();
                                        // Delays are the gaps between timecodes rounded to whole
                                        // seconds, or 0 once a point has passed. For example, at
                                        // timecode 30.0 with a window from 45.0 to 120.0,
                                        // recording starts after 15000 ms and stops after 90000
                                        // ms. With 10 s or less left before the end, nothing is
                                        // scheduled.
                                        long secondsUntilVideoStart = currentTimecode < videoStartTimecode ? Math.round(videoStartTimecode - currentTimecode) : 0;
                                        long secondsUntilVideoStop = currentTimecode < videoEndTimecode ? Math.round(videoEndTimecode - currentTimecode) : 0;

                                        if (secondsUntilVideoStop > 10) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Audio output is muted for the recording, and the
                                                    // file gets a random name in the app's files
                                                    // directory. If preparing or starting the camera
                                                    // fails, the preview is hidden and the controller is
                                                    // released and dropped, so no later Lightshow event
                                                    // in this activity records.
                                                    FNPAudioLiveController.sharedInstance().mute();
                                                    videoRecordingFilePath = EvmerelActivity.this.getFilesDir() + "/" + UUID.randomUUID().toString() + ".mp4";
                                                    findViewById(R.id.videoPreviewLayout).setVisibility(View.VISIBLE);
                                                    cameraController.setPreview((SurfaceView) findViewById(R.id.videoPreview));
                                                    if (cameraController.prepare(videoRecordingFilePath) && cameraController.startRecording()) {
                                                        videoRecordingIsActive = true;
                                                    } else {
                                                        findViewById(R.id.videoPreviewLayout).setVisibility(View.INVISIBLE);
                                                        cameraController.release();
                                                        cameraController = null;
                                                        videoRecordingIsActive = false;
                                                    }
                                                }
                                            }, (int) secondsUntilVideoStart * 1000);

                                            // Set at once rather than when recording begins, so
                                            // Lightshow events during the start delay don't
                                            // schedule another pair of Runnables.
                                            videoRecordingIsActive = true;
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Acts only if the camera is still recording, so it
                                                    // does nothing after a failed start or after onPause
                                                    // has already stopped the recording. It saves the
                                                    // path and restores audio. Then it moves the video
                                                    // to the gallery, or requests storage access with
                                                    // code 0, which leaves the file for the orphan
                                                    // prompt.
                                                    if (cameraController != null && cameraController.isRecording()) {
                                                        stopVideoRecording();
                                                        findViewById(R.id.videoPreviewLayout).setVisibility(View.INVISIBLE);
                                                        FNPAudioLiveController.sharedInstance().unmute();

                                                        if (Build.VERSION.SDK_INT > 22 && !hasWritePermission()) {
                                                            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                                                        } else {
                                                            transferVideo();
                                                        }

                                                        videoRecordingIsActive = false;
                                                    }
                                                }
                                            }, (int) secondsUntilVideoStop * 1000);
                                        }
                                    }
                                } else {
                                    showScreen(EvmerelScreen.Event);
                                    findViewById(R.id.eventOverlayLayout).setVisibility(View.VISIBLE);
                                }
                                break;

                            case Fanbingo:
                                // For Fanbingo and Live the overlay is hidden only when the state
                                // is supported. Otherwise the event screen stays with the overlay
                                // showing.
                                if (supportedStates.contains(FNPLiveController.EvmerelState.Fanbingo)) {
                                    showScreen(EvmerelScreen.Event);
                                    findViewById(R.id.eventOverlayLayout).setVisibility(View.INVISIBLE);
                                } else {
                                    showScreen(EvmerelScreen.Event);
                                    findViewById(R.id.eventOverlayLayout).setVisibility(View.VISIBLE);
                                }
                                break;

                            case Live:
                                if (supportedStates.contains(FNPLiveController.EvmerelState.Live)) {
                                    showScreen(EvmerelScreen.Event);
                                    findViewById(R.id.eventOverlayLayout).setVisibility(View.INVISIBLE);
                                } else {
                                    showScreen(EvmerelScreen.Event);
                                    findViewById(R.id.eventOverlayLayout).setVisibility(View.VISIBLE);
                                }
                                break;

                            // Reset only brings the overlay back over the current screen and
                            // doesn't switch screens.
                            case Reset:
                                findViewById(R.id.eventOverlayLayout).setVisibility(View.VISIBLE);
                                break;

                            case EventDataInvalid:
                                // Invalid data clears the group's cache before the update failure
                                // screen appears; its retry downloads everything again.
                                eventController.clearCacheForCurrentEventGroup();
                                showScreen(EvmerelScreen.UpdateFailure);
                                break;

                            case EventDataMissing:
                                showScreen(EvmerelScreen.EventFailure);
                                break;

                            case MicAccessDenied:
                                // A denied microphone leads back to the permission screen, whose
                                // grant restarts the activity.
                                showScreen(EvmerelScreen.RecordingPermission);
                                break;

                        }
                    }
                });
                }
                break;
        }
    }

    /**
     * Screens that showScreen can build; the order of declaration is the order in which
     * demoAllScreens shows them.
     */
    private enum EvmerelScreen {
        SoundlessCountdown,
        EventCountdown,
        Event,
        EventUpdateInfo,
        SoundlessUpdateInfo,
        UpdateFailure,
        EventFailure,
        RecordingPermission,
        LocationPermission,
        MultisectorSelect,
        AgeVerification,
        VideoRecording,
    }
}
