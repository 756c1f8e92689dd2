/*
 * Base for the controllers that drive the show state. Subclasses supply the data indices, live
 * values and timecode, and change state through setState, which stores the new value at once and
 * announces it as a "state" property change on the main thread. Listeners register through the add
 * and remove methods, and subclasses can fire further properties on the same change support.
 */
package com.evmerel.Evmerel;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public abstract class FNPLiveController {
    
    /**
     * Starts as Undefined and is read through getState; it is written via setState so that
     * listeners hear every change.
     */
    protected EvmerelState state = EvmerelState.Undefined;
    PropertyChangeSupport   changes = new PropertyChangeSupport(this);
    
    public enum EvmerelState
    {
        Undefined,
        EventDataLoaded,
        EventDataMissing,
        EventDataInvalid,
        MicAccessDenied,
        AudioError,
        UnknownError,
        Listening,
        Lightshow,
        Fanbingo,
        Live,
        Reset
    }
    
    void setState(final EvmerelState newState) {
        final EvmerelState oldState = this.state;
        this.state = newState;
        
        // dispatch change notification to the main thread
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The field is updated synchronously on the calling thread, but listeners are called later
        // on the main looper with the old and new values captured here; PropertyChangeSupport
        // sends no event when both are equal.
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                FNPLiveController.this.changes.firePropertyChange("state",
                                                                  oldState,
                                                                  newState);
            }
        };
        mainHandler.post(myRunnable);
        
        Log.i("FNPLiveController", "New State:  " + newState.toString());
    }
    
    EvmerelState getState() {
        return state;
    }
    
    abstract int getFanbingoDataIndex();
    abstract int getLightshowDataIndex();
    
    // live data
    abstract int getLiveType();
    abstract int getLiveIndex1();
    abstract int getLiveIndex2();
    
    abstract int getFanbingoPhase();
    
    void addPropertyChangeListener(PropertyChangeListener l)
    {
        changes.addPropertyChangeListener(l);
    }
    
    void removePropertyChangeListener(PropertyChangeListener l)
    {
        changes.removePropertyChangeListener(l);
    }
    
    public abstract void startListening();
    public abstract void stopListening();
    abstract void stopTimecode();

    public abstract float getTimecode();
    
    abstract public void purge();
}
