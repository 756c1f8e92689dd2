/*
 * Drives the show without a network source: starting enters the light show state at once, and the
 * timecode is the wall clock minus an offset that setTimecode places so the clock reads a chosen
 * value at that moment. A single instance is kept until purge drops it.
 */
package com.evmerel.Evmerel;

public class FNPManualLiveController extends FNPLiveController {
    
    private static FNPManualLiveController sharedInstance = null;
    
    private long timecodeOffset = 0;
    
    static FNPManualLiveController sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new FNPManualLiveController();
        }
        return sharedInstance;
    }
    
    private FNPManualLiveController() {
        super();
    }
    
    public void purge() {
        sharedInstance = null;
    }
    
    public void startListening() {
        setState(EvmerelState.Lightshow);
    }
    
    public void stopListening() {
        setState(EvmerelState.Undefined);
    }
    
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
        return 0;
    }
    
    void stopTimecode() {
        timecodeOffset = 0;
        setState(EvmerelState.Listening);
    }
    
    /**
     * With setTimecode(2.5) called at 10000 ms, the offset is 7500, so a call at 11000 ms returns
     * 3.5 seconds; with the offset at 0, the result is the full epoch time in seconds.
     */
    public float getTimecode() {
        long timecode = System.currentTimeMillis() - timecodeOffset;
        return (float)timecode / 1000;
    }
    
    public void setTimecode(float timecode) {
        timecodeOffset = System.currentTimeMillis() - (long)(1000 * timecode);
    }
}
