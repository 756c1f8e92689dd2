/*
 * Robolectric tests of FNPEventController against the replacement server. cachedGroup loads the
 * event group's cache through updateEventCache. steer puts a SteeredLiveController in place of the
 * live controller, so each test sets the state, data indices and timecode by hand, calls
 * updateMoment and reads the resulting colour, image and link. Shared module state is cleared
 * before and after each test.
 */
package com.evmerel.Evmerel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicReference;

import es.lorroto.swissicehockey.AppRun;
import replacement.ReplacementServer;

/** The event cache of an event group and the moment (colour, image, link) it gives for the live state. */
@RunWith(RobolectricTestRunner.class)
public class FNPEventControllerTest {

    /**
     * Base path of the event group's files; URLs in the cache are built from it.
     */
    private static final String GROUP = "https://storage.googleapis.com/static-config.example/appmanager/v1/event-group/lorroto-hockey/";

    /** The show source, steered by the test: state, data indices, timecode and live values. */
    private static class SteeredLiveController extends FNPLiveController {
        /**
         * Return values for the overridden getters below; the two live indices start at -1.
         */
        int lightshowIndex;
        int liveType;
        int liveIndex1 = -1;
        int liveIndex2 = -1;
        float timecode;

        void play(EvmerelState playing) {
            // Sets the state field of FNPLiveController directly, with no sound or network behind
            // it.
            state = playing;
        }

        int getFanbingoDataIndex() {
            return 0;
        }

        int getLightshowDataIndex() {
            return lightshowIndex;
        }

        int getLiveType() {
            return liveType;
        }

        int getLiveIndex1() {
            return liveIndex1;
        }

        int getLiveIndex2() {
            return liveIndex2;
        }

        int getFanbingoPhase() {
            return 0;
        }

        /**
         * Listening, the timecode and purge do nothing, so no real audio or timer runs under the
         * tests.
         */
        public void startListening() {
        }

        public void stopListening() {
        }

        void stopTimecode() {
        }

        public float getTimecode() {
            return timecode;
        }

        public void purge() {
        }
    }

    @Before
    @After
    public void freshModule() {
        EvmerelActivityTest.clearModuleState();
    }

    private static FNPEventController.CacheUpdateErrorCode update(FNPEventController events) {
        // The callback comes later, so the result goes into an AtomicReference and the test waits
        // up to 20 s for it to be set.
        AtomicReference<FNPEventController.CacheUpdateErrorCode> result = new AtomicReference<>();
        events.updateEventCache(result::set);
        assertTrue(AppRun.runUntil(() -> result.get() != null, 20000));
        return result.get();
    }

    private static FNPEventController cachedGroup() {
        FNPEventController events = FNPEventController.sharedInstance();
        // The application is given as context before the group is set and its cache loaded.
        events.context = RuntimeEnvironment.getApplication();
        events.setEventGroupID("lorroto-hockey");
        // Every test that calls this starts from a fully downloaded cache.
        assertEquals(FNPEventController.CacheUpdateErrorCode.DownloadsFinishedSuccessfully, update(events));
        return events;
    }

    private static SteeredLiveController steer(FNPEventController events, FNPLiveController.EvmerelState state) {
        SteeredLiveController live = new SteeredLiveController();
        live.play(state);
        // Replacing liveController makes updateMoment read the steered values; Lightshow and Live
        // must be supported, or the moment stays black.
        events.liveController = live;
        events.setSupportedStates(EnumSet.of(FNPLiveController.EvmerelState.Lightshow, FNPLiveController.EvmerelState.Live));
        return live;
    }

    @Test
    public void cacheHoldsTheEventThatHasNotEndedAndStartsFirstAndAFailedUpdateKeepsIt() {
        ReplacementServer server = AppRun.server();
        FNPEventController events = cachedGroup();

        // Of a past, a current and a later event, the current one is active.
        assertEquals("bergtal-seeland", events.getActiveEventID());
        // Start date and countdown come from the server's show; 20 is the countdown window in
        // seconds.
        assertEquals(server.showStart(), events.getActiveEventStartDate());
        assertEquals(20, events.getActiveEventCountdown());
        assertEquals(16, events.getActiveEventMinimumAge());
        assertEquals(GROUP + "pages/terms.html", events.getActiveEventMinimumAgeURL());
        assertEquals(2, events.getActiveEventMultisectorMapping().optInt("Südkurve"));
        assertTrue(events.activeEventSupportsVideoRecording());
        assertEquals(90f, events.getActiveEventVideoRecordingEndTimecode(), 0f);
        assertFalse(events.activeEventUsesAlternateFrequencyBand());
        // Network bingo reads its game from this single token file.
        assertArrayEquals(new String[]{GROUP + "live/bingo-1.json"}, events.getActiveEventNetworkFanbingoTokenURLs());

        // The debug server has no data under this path: the update fails and the cache stays as it was.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.evmerel.Evmerel", 0).edit().putString("debugServerPath", "empty").commit();
        // DataDownloadFailed is returned, while the active event and its start stay those of the
        // last good update.
        assertEquals(FNPEventController.CacheUpdateErrorCode.DataDownloadFailed, update(events));
        assertTrue(server.requests.contains("debug-server.example GET /empty/events.json"));
        assertEquals("bergtal-seeland", events.getActiveEventID());
        assertEquals(server.showStart(), events.getActiveEventStartDate());
    }

    @Test
    public void lightshowMomentFollowsTheTimecodeAndTheChosenSector() {
        AppRun.server();
        FNPEventController events = cachedGroup();
        SteeredLiveController live = steer(events, FNPLiveController.EvmerelState.Lightshow);

        live.timecode = 5;
        // The first call after loading reports every kind of change, as nothing was shown yet; the
        // same timecode again reports none.
        assertEquals(EnumSet.allOf(FNPEventController.EvmerelMomentChange.class), events.updateMoment());
        assertEquals(Color.parseColor("#C8102E"), events.getMomentColor());
        assertNull(events.getMomentImage());
        assertTrue(events.updateMoment().isEmpty());                       // nothing changed

        live.timecode = 12;
        // At 12 s the colour and image change, but the link is not reported, since it stays unset.
        assertEquals(EnumSet.of(FNPEventController.EvmerelMomentChange.Color, FNPEventController.EvmerelMomentChange.Image), events.updateMoment());
        assertEquals(Color.WHITE, events.getMomentColor());
        assertEquals(64, ((Bitmap) events.getMomentImage()).getWidth());    // media/logo.png from the cache

        live.timecode = 25;
        events.updateMoment();
        assertEquals(Color.parseColor("#0B2545"), events.getMomentColor());
        assertEquals("ext://web.example/club/tickets.html", events.getMomentLink());

        // Südkurve (sector 2) has a timeline of its own.
        events.setLightshowSector(2);
        // Timecodes 12 and 16 hit Südkurve's own moments, with no link at 12.
        live.timecode = 12;
        events.updateMoment();
        assertEquals(Color.parseColor("#F2C14E"), events.getMomentColor());
        assertNull(events.getMomentLink());
        live.timecode = 16;
        events.updateMoment();
        assertEquals(Color.parseColor("#2E7D32"), events.getMomentColor());

        // Before the first moment, and for a data index the event has no lightshow for, there is none.
        live.timecode = -1;
        events.updateMoment();
        // Black is the colour when no moment applies.
        assertEquals(Color.BLACK, events.getMomentColor());
        live.timecode = 12;
        // The event has no lightshow for index 1, so the same timecode now gives black.
        live.lightshowIndex = 1;
        events.updateMoment();
        assertEquals(Color.BLACK, events.getMomentColor());
    }

    @Test
    public void liveMomentMatchesTypeAndIndicesAndPrefersTheChosenSector() {
        AppRun.server();
        FNPEventController events = cachedGroup();
        SteeredLiveController live = steer(events, FNPLiveController.EvmerelState.Live);

        // Type 1 matches on the first index; liveIndex2 keeps its -1 default here.
        live.liveType = 1;
        live.liveIndex1 = 3;
        events.updateMoment();
        assertEquals(Color.WHITE, events.getMomentColor());                 // the entry for every sector
        events.setLightshowSector(2);
        events.updateMoment();
        assertEquals(Color.parseColor("#F2C14E"), events.getMomentColor()); // Südkurve's own entry for index 3

        // Type 2 matches on both indices: 1 and 4 give red with the image, while 1 and 5 match no
        // entry.
        live.liveType = 2;
        live.liveIndex1 = 1;
        live.liveIndex2 = 4;
        events.updateMoment();
        assertEquals(Color.parseColor("#C8102E"), events.getMomentColor());
        assertEquals(64, ((Bitmap) events.getMomentImage()).getWidth());
        live.liveIndex2 = 5;
        events.updateMoment();
        assertEquals(Color.BLACK, events.getMomentColor());
        assertNull(events.getMomentImage());

        // A state the screen does not support shows nothing.
        events.setSupportedStates(EnumSet.of(FNPLiveController.EvmerelState.Lightshow));
        // Live is no longer supported, so indices that matched before now give black.
        live.liveIndex2 = 4;
        events.updateMoment();
        assertEquals(Color.BLACK, events.getMomentColor());
    }
}
