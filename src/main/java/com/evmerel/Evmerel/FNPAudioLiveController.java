package com.evmerel.Evmerel;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

/**
 * Audio client mode: listens on the microphone for the show signal carried in the venue audio.
 *
 * The format of that signal is not known to this module, so the samples are read (which keeps the
 * microphone open and reports recording failures) but not decoded: the controller reports
 * Listening, MicAccessDenied, AudioError and Undefined, and no data index or timecode.
 */
public class FNPAudioLiveController extends FNPLiveController {

    private static FNPAudioLiveController sharedInstance = null;

    private static final int SAMPLE_RATE = 44100;

    public enum FNPFrequencyBand {
        Default,
        Low
    }

    /**
     * The band of the venue signal; the event chooses it before listening starts.
     */
    public FNPFrequencyBand band = FNPFrequencyBand.Default;

    private volatile AudioRecord audioRecord = null;
    private volatile boolean listening = false;
    private volatile boolean muted = false;

    static FNPAudioLiveController sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new FNPAudioLiveController();
        }
        return sharedInstance;
    }

    private FNPAudioLiveController() {
        super();
    }

    /**
     * Drops the singleton; the next sharedInstance() creates a fresh one, while callers holding
     * the old object keep it.
     */
    public void purge() {
        sharedInstance = null;
    }

    /**
     * Opens the microphone and reports Listening. Without the record permission it reports
     * MicAccessDenied, and AudioError when the microphone cannot be opened. Calling it again while
     * listening changes nothing.
     */
    public synchronized void startListening() {
        if (listening) return;

        if (!hasRecordingPermission()) {
            setState(EvmerelState.MicAccessDenied);
            return;
        }

        listening = true;
        // While muted the microphone stays closed until unmute.
        if (muted || openMicrophone()) {
            setState(EvmerelState.Listening);
        }
    }

    public synchronized void stopListening() {
        listening = false;
        closeMicrophone();
        setState(EvmerelState.Undefined);
    }

    /**
     * Releases the microphone for another user (the video recorder) without leaving the current
     * state.
     */
    public synchronized void mute() {
        muted = true;
        closeMicrophone();
    }

    /**
     * Takes the microphone back after mute, if still listening.
     */
    public synchronized void unmute() {
        muted = false;
        if (listening && audioRecord == null) {
            openMicrophone();
        }
    }

    // No signal is decoded, so there is no data index, live data or fanbingo phase.
    int getLiveType() {
        return 0;
    }

    int getLiveIndex1() {
        return -1;
    }

    int getLiveIndex2() {
        return -1;
    }

    int getFanbingoPhase() {
        return 0;
    }

    int getFanbingoDataIndex() {
        return -1;
    }

    int getLightshowDataIndex() {
        return -1;
    }

    void stopTimecode() {
        if (listening) {
            setState(EvmerelState.Listening);
        }
    }

    /**
     * The show timecode comes from the signal; without a decoded signal it stays 0.
     */
    public float getTimecode() {
        return 0;
    }

    private boolean hasRecordingPermission() {
        Context context = FNPEventController.sharedInstance().context;
        // Before API 23 permissions are granted at install; without a context the microphone
        // itself reports a missing permission.
        if (context == null || Build.VERSION.SDK_INT < 23) return true;
        return context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens and starts the recorder and its reading thread. On failure the controller stops
     * listening and reports the matching state.
     */
    private boolean openMicrophone() {
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            Log.e("FNPAudioLiveController", "Audio format not supported.");
            listeningFailed(EvmerelState.AudioError);
            return false;
        }

        final AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
        } catch (SecurityException e) {
            listeningFailed(EvmerelState.MicAccessDenied);
            return false;
        } catch (IllegalArgumentException e) {
            Log.e("FNPAudioLiveController", "Could not create audio recorder. " + e.getMessage());
            listeningFailed(EvmerelState.AudioError);
            return false;
        }

        try {
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("Audio recorder not initialized.");
            }
            record.startRecording();
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                throw new IllegalStateException("Audio recorder did not start.");
            }
        } catch (IllegalStateException e) {
            Log.e("FNPAudioLiveController", "Could not start recording. " + e.getMessage());
            record.release();
            listeningFailed(EvmerelState.AudioError);
            return false;
        } catch (SecurityException e) {
            record.release();
            listeningFailed(EvmerelState.MicAccessDenied);
            return false;
        }

        audioRecord = record;
        Thread readingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                readSamples(record, bufferSize / 2);
            }
        }, "FNPAudioLiveController");
        readingThread.start();
        return true;
    }

    /**
     * Reads until the recorder is closed. A read error while the recorder is still in use ends
     * listening with AudioError.
     */
    private void readSamples(AudioRecord record, int samples) {
        short[] buffer = new short[samples];
        while (audioRecord == record) {
            int read = record.read(buffer, 0, buffer.length);
            if (read < 0) {
                synchronized (this) {
                    // A recorder closed on purpose (stop or mute) also fails to read.
                    if (audioRecord == record) {
                        Log.e("FNPAudioLiveController", "Audio recording failed: " + read);
                        closeMicrophone();
                        listeningFailed(EvmerelState.AudioError);
                    }
                }
                return;
            }
            if (read == 0) {
                // Nothing available yet.
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private synchronized void closeMicrophone() {
        AudioRecord record = audioRecord;
        audioRecord = null;
        if (record != null) {
            try {
                record.stop();
            } catch (IllegalStateException ignored) {
            }
            record.release();
        }
    }

    private void listeningFailed(EvmerelState state) {
        listening = false;
        setState(state);
    }
}
